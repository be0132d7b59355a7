/*
 * Shows a paged, searchable list of a community's notes fetched from a backend through Volley, and
 * lets the community's author or admins narrow it to a sub-community picked from a drill-down
 * popup. loadNotes fetches pages of up to 20 notes with lastItemId as a cursor and turns each JSON
 * item into a TransferReceipt in the shared items list. It then hands control to updateListState,
 * which decides whether more pages exist and re-runs the search filter. ArticleAdapter shows a
 * filtered snapshot of items produced by ArticleFilter. Chosen branches are kept as a stack in
 * branchHistory, and picking a branch or backing out of one changes groupId, resets the cursor and
 * reloads both the notes and the child branches that BranchAdapter shows.
 */
package mirivik.fintech.oorth.v2.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.CommunityMembership;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.TransferReceipt;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * The fields below are shared by the request callbacks, the scroll listener, the popups and both
 * adapters. Volley delivers responses on the main thread and Filter publishes there, so only
 * ArticleFilter.performFiltering runs off it.
 */
public class ArticleListFragment extends Fragment implements Refreshable {

    /**
     * onCreateView makes exactly one of these visible: layoutMember holds the list, and
     * layoutNoMember is shown to users who may not see it.
     */
    private LinearLayout layoutMember;
    private NestedScrollView layoutNoMember;
    private ArticleAdapter adapter;
    /**
     * The list the request callbacks fill. ArticleAdapter starts with this same instance as both
     * its shown and original list, so it is cleared or appended to in place and the field is never
     * reassigned.
     */
    private ArrayList<TransferReceipt> items;
    /**
     * Scratch values that the scroll listener reads from the layout manager on each downward
     * scroll. They are used only for the end-of-list test.
     */
    int firstVisibleItem = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    /**
     * Paging cursor sent as itemId. 0 asks for the first page, and each successful response
     * replaces it with the itemId the server returns.
     */
    private int lastItemId = 0;
    /**
     * Size of the last page received. updateListState treats exactly 20 as a sign that another
     * page may follow.
     */
    private int itemCount = 0;
    /**
     * hasMore allows scroll paging. loadingMore is true while a scroll-triggered page is in
     * flight, and it makes loadNotes append instead of replacing the list.
     */
    private Boolean hasMore = false;
    private Boolean loadingMore = false;
    private TextView noDataView;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefresh;
    private EditText searchInput;
    /**
     * onCreateView replaces this with the app's current group. Its ids drive the views shown, the
     * edit permissions and the default groupId sent to the server.
     */
    private UserAccount currentAccount = new UserAccount();
    private boolean fromCommunityChat = false;
    /**
     * Written when a branch row is tapped or when Back returns to a branch.
     */
    private String selectedBranchName;
    private long selectedBranchId;
    private LinearLayout filterLayout;
    private EditText selectedBranchInput;

    private BranchAdapter branchAdapter;
    /**
     * BranchAdapter holds this same instance. loadSubcommunities clears and refills it in place,
     * so a notify is enough for the selector to show the new level.
     */
    private ArrayList<CommunityMembership> branches = new ArrayList<>();


    /**
     * Sub-community whose notes are listed. When it is 0 or negative, loadNotes sends the current
     * account's id instead.
     */
    private long groupId = 0;
    /**
     * Stack of branches chosen in the selector, newest last. A row tap pushes onto it and Back
     * pops from it.
     */
    private List<CommunityMembership> branchHistory = new ArrayList<>();

    public ArticleListFragment() {
        this.items = new ArrayList<>();
    }


    /**
     * Asks the server to remove the note identified by its transaction id. When the response has
     * no error flag, it shows a toast and reloads the list from the first page. The loading dialog
     * is hidden after any parsed response and on a network error; a server error flag leaves the
     * list untouched.
     */
    private void deleteNote(final TransferReceipt transactions){

        loadingDialog.showDialog();
        ApiRequest PostRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/notes.remove", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    itemCount = 0;
                    if(!response.getBoolean("error")){
                        Toast.makeText(getActivity(),getString(R.string.successdelete),Toast.LENGTH_SHORT).show();
                        // Resetting the cursor makes the reload start at the first page instead of
                        // after the last page fetched, so the removed note disappears from the
                        // rebuilt list.
                        lastItemId = 0;
                        loadNotes();
                    }
                } catch (JSONException e) {
                    String TAG = "try : "+e.getMessage();
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(transactions.getTransactionId()));
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(PostRequest);
    }

    /**
     * Returns the top of branchHistory. When the stack is empty it returns a new
     * CommunityMembership, so loadSubcommunities and the Back handler never receive null.
     */
    private CommunityMembership getLastBranch(){
        if(branchHistory.size() >= 1){
            return branchHistory.get(branchHistory.size() - 1);
        }

        return new CommunityMembership();
    }

    /**
     * Fetches one page of up to 20 notes for groupId, or for the current account when groupId is
     * not positive, starting after lastItemId. A scroll-triggered call, where loadingMore is true,
     * appends the page; every other call clears items first. Both the success path and the error
     * path end in updateListState, which recomputes hasMore and releases loadingMore.
     */
    private void loadNotes(){
        loadingDialog.showDialog();
        ApiRequest PostRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/artikel.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null){
                    // Refresh, branch changes, deletion and the first load all arrive here with
                    // loadingMore false, so their results replace the list instead of extending
                    // it.
                    if(!loadingMore){
                        items.clear();
                    }
                    // The error listener may have replaced this text with the no-response message,
                    // so each response restores the empty-list wording before visibility is
                    // decided.
                    noDataView.setText(R.string.lt_belum_ada_data);
                    try {
                        if(!response.getBoolean("error")){
                            // The server supplies the next cursor. Storing it before parsing means
                            // the next scroll-triggered call asks for the items after this page.
                            lastItemId = response.getInt("itemId");
                            JSONArray dataArray = response.getJSONArray("items");
                            // This count later decides hasMore: a page of 20 keeps paging on,
                            // while a page of 13 ends it.
                            itemCount = dataArray.length();
                            String TAG = "array length : "+itemCount;
                            if(dataArray.length()>0){
                                noDataView.setVisibility(View.GONE);
                                for(int i=0;i<dataArray.length();i++){
                                    JSONObject item = (JSONObject) dataArray.get(i);


                                    item.toString();

                                    // Each field starts at 0 or an empty string and is read only
                                    // when its key is present, so a missing key leaves the default
                                    // in the note instead of throwing.
                                    long id = 0;
                                    long fromUserId = 0;
                                    String post = "";
                                    String imgUrl = "";
                                    String description = "";
                                    String dateStart  = "";
                                    String category = "";
                                    String notes = "";
                                    String myLike = "";
                                    int likeCount = 0;
                                    int commentCount = 0;
                                    String descriptionNotes = "";
                                    String isPrivate = "";
                                    String message = "";
                                    long createAt = 0;
                                    // This groupId belongs to the item and shadows the fragment
                                    // field only inside this loop. getParams below still reads the
                                    // field.
                                    int groupId = 0;
                                    String date = "";
                                    String rePostsCount = "";


                                    if(item.has("id")){
                                        id = item.getLong("id");
                                    }
                                    if(item.has("fromUserId")){
                                        fromUserId = item.getLong("fromUserId");
                                    }
                                    if(item.has("post")){
                                        post = item.getString("post");
                                    }
                                    if(item.has("imgUrl")){
                                        imgUrl = item.getString("imgUrl");
                                    }
                                    if(item.has("description")){
                                        description = item.getString("description");
                                    }
                                    if(item.has("dateStart")){
                                        dateStart = item.getString("dateStart");
                                    }
                                    if(item.has("category")){
                                        category = item.getString("category");
                                    }
                                    if(item.has("urgent")){
                                        notes = item.getString("urgent");
                                    }
                                    if(item.has("myLike")){
                                        myLike = item.getString("myLike");
                                    }
                                    if(item.has("likesCount")){
                                        likeCount = item.getInt("likesCount");
                                    }
                                    if(item.has("commentsCount")){
                                        commentCount = item.getInt("commentsCount");
                                    }
                                    if(item.has("createAt")){
                                        createAt = item.getLong("createAt");
                                    }
                                    if(item.has("groupId")){
                                        groupId = item.getInt("groupId");
                                    }
                                    if(item.has("date")){
                                        date = item.getString("date");
                                    }
                                    if(item.has("rePostsCount")){
                                        rePostsCount = item.getString("rePostsCount");
                                    }
                                    if(item.has("description_notes")){
                                        descriptionNotes = item.getString("description_notes");
                                    }
                                    if(item.has("is_private")){
                                        isPrivate = item.getString("is_private");
                                    }

                                    if(item.has("slug")){
                                        message = item.getString("slug");
                                    }

                                    // Values are kept under TransferReceipt's own setters. The
                                    // author id goes into totalAmount, the title into
                                    // receiverName, date into title, likesCount and commentsCount
                                    // into count and limit, myLike into senderAccount, is_private
                                    // into reference and slug into message. The adapter, the menu
                                    // and the detail screen read them back under those names.
                                    TransferReceipt note = new TransferReceipt();
                                    note.setTransactionId(id);
                                    note.setTotalAmount(fromUserId);
                                    note.setReceiverName(post);
                                    note.setLocation(imgUrl);
                                    note.setCategory(description);
                                    note.setReceiverBank(descriptionNotes);
                                    note.setStatus(dateStart);
                                    note.setCurrency(category);
                                    note.setNote(notes);
                                    note.setSenderAccount(myLike);
                                    note.setCount(likeCount);
                                    note.setLimit(commentCount);
                                    note.setDuration(createAt);
                                    note.setPriority(groupId);
                                    note.setTitle(date);
                                    note.setDescription(rePostsCount);
                                    note.setReference(isPrivate);
                                    note.setMessage(message);
                                    items.add(note);
                                }
                                // This runs only when items were added. The empty and error cases
                                // rely on updateListState, which notifies the adapter again in
                                // every case.
                                adapter.notifyDataSetChanged();
                            }else{
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            noDataView.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after a JSON error as well, so the refresh spinner always stops and
                        // the paging state is settled whatever the response held.
                        swipeRefresh.setRefreshing(false);
                        updateListState();
                    }
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the current list is kept and noDataView shows the
                // no-response text. updateListState's filter callback hides that text again if the
                // list still has rows, and it clears loadingMore so a later scroll can retry.
                loadingDialog.hideDialog();
                noDataView.setText(getString(R.string.noresponse));
                noDataView.setVisibility(View.VISIBLE);
                updateListState();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so groupId and
                // lastItemId are read at send time. For example, groupId 0 with a current account
                // id of 57 sends groupId 57.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId > 0 ? groupId:currentAccount.getAccountId()));
                params.put("itemId", String.valueOf(lastItemId));
                params.put("limit", "20");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(PostRequest);
    }

    /**
     * Fetches the children of the given branch and replaces the branches list with those whose
     * getArticles() is 1, tagging each child with its parent's event id and nickname. The group
     * requested is the branch's subcommunity id, or the current account id when that id is not
     * positive. The loading dialog is hidden whether the call succeeds or fails.
     */
    private void loadSubcommunities(final CommunityMembership branch) {

        ApiRequest PostRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/group.subkomunitasByAccessPrivilege", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(!response.getBoolean("error")){
                        // The list is cleared only when the server reports success, so an error
                        // flag leaves the previous level's rows in the selector.
                        branches.clear();

                        // A response without a data key gives an empty level, and the selector
                        // then shows no rows.
                        JSONArray dataArray = new JSONArray();

                        if(response.has("data")){
                            dataArray = response.getJSONArray("data");
                        }

                        for(int i=0;i<dataArray.length();i++){
                            CommunityMembership communityMembership = new CommunityMembership();
                            communityMembership.parse(dataArray.getJSONObject(i));
                            // Each child records its parent's event id and nickname.
                            communityMembership.setEventId(branch.getEventId());
                            communityMembership.setNickname(branch.getNickname());

                            // Only children whose getArticles() is 1 are listed, so the others can
                            // never be chosen or drilled into from the selector.
                            if(communityMembership.getArticles() == 1){
                                branches.add(communityMembership);
                            }
                        }

                        branchAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    String TAG = "try : "+e.getMessage();
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // On an empty history the branch is a new CommunityMembership. If its subcommunity
                // id is not positive, the request is made with the current account's id.
                params.put("groupId", Long.toString(branch.getSubcommunityId() > 0 ? branch.getSubcommunityId() : currentAccount.getAccountId()));
                params.put("itemId", String.valueOf(0));
                params.put("search", "");
                params.put("privilege", "");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(PostRequest);
    }

    // Returns the view's bounds in screen coordinates, or null if they cannot be determined.
    public static Rect getScreenRect(View v) {
        // Combines the on-screen origin with the view's size. A view at (40, 300) that is 100 wide
        // and 50 tall gives left 40, top 300, right 140 and bottom 350.
        if (v == null)
            return null;
        int[] location = new int[2];
        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location_rect = new Rect();
        location_rect.left = location[0];
        location_rect.top = location[1];
        location_rect.right = location_rect.left + v.getWidth();
        location_rect.bottom = location_rect.top + v.getHeight();
        return location_rect;
    }

    /**
     * Asks for confirmation, quoting the note's title (receiverName) in the message. Only the
     * positive button calls deleteNote, and either button closes the dialog.
     */
    private void confirmDelete(final TransferReceipt transactions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Persetujuan");
        builder.setMessage("Hapus note \""+transactions.getReceiverName()+"\" ?");

        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                deleteNote(transactions);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Opens a small popup with edit and delete actions just below the left edge of the tapped menu
     * icon, positioned with getScreenRect. Edit opens the web editor in WebViewActivity for this
     * note, passing the signed-in id, access token and note id in the address. Delete goes through
     * confirmDelete.
     */
    private void showNoteMenu(final LinearLayout root, final ImageView v, final TransferReceipt notes) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.note_popup_layout, null);
        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }
        LinearLayout ubah = (LinearLayout) popupView.findViewById(R.id.ubah);
        LinearLayout hapus = (LinearLayout) popupView.findViewById(R.id.hapus);
        // Edit is hidden only for the restricted account, and only on notes it did not write;
        // totalAmount holds the author id. Delete stays visible in every case.
        if (App.getInstance().getId()== App.getInstance().getRestrictedAccountId() && App.getInstance().getId() != notes.getTotalAmount()) {
            ubah.setVisibility(View.GONE);
        } else {
            ubah.setVisibility(View.VISIBLE);
        }

        ubah.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View popupView) {
                        popupWindow.dismiss();
                        Intent i = new Intent(getActivity(), WebViewActivity.class);
                        i.putExtra("url","https://www.portal.example/"+currentAccount.getUsername()+"/edit_article_mobile?accountId="+String.valueOf(App.getInstance().getId())+"&accessToken="+App.getInstance().getAccessToken()+"&id="+String.valueOf(notes.getTransactionId()));
                        i.putExtra("title",getString(R.string.note));
                        startActivity(i);
                    }
                });

        hapus.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View popupView) {
                        popupWindow.dismiss();
                        confirmDelete(notes);
                    }
                });

        // dismiss the popup window when touched outside
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key events, so Back closes it. Together with
        // outside-touchable and a background, a tap outside also dismisses it.
        popupWindow.setFocusable(true);
        // set window background to transparent
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.showAtLocation(root, Gravity.TOP | Gravity.LEFT, ArticleListFragment.getScreenRect(v).left, ArticleListFragment.getScreenRect(v).bottom);
    }



    /**
     * Shows the branch selector at the top-right corner of root, bound to the shared
     * branchAdapter, and loads the children of the branch on top of branchHistory. Tapping a row
     * in BranchAdapter goes one level down, and the Back row goes one level up. Both paths reset
     * the cursor and reload the notes and the child list.
     */
    private void showBranchSelector(LinearLayout root, LinearLayout v) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_branch_selector, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }

        final RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler);
        LinearLayout layoutBack = (LinearLayout) popupView.findViewById(R.id.layoutBack);


        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // branchAdapter is assigned near the end of onCreateView, and this popup opens only from a
        // later click, so the adapter already exists here.
        recyclerView.setAdapter(branchAdapter);


        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back pops the most recently chosen branch and returns to its parent, selected by
                // its own subcommunity id as a row tap does. Popping on an empty history does
                // nothing.
                if(branchHistory.size() >= 1){
                    branchHistory.remove(branchHistory.size() - 1);
                }
                CommunityMembership lastBranch = getLastBranch();

                // With an empty history this is the id of a new CommunityMembership, which
                // loadNotes uses only if it is positive and otherwise replaces with the current
                // account id.
                groupId = lastBranch.getSubcommunityId();
                selectedBranchName = lastBranch.getFullName();

                selectedBranchInput.setText(lastBranch.getFullName());
                // The cursor is reset so the reload starts at the first page of the branch just
                // returned to.
                lastItemId = 0;
                loadNotes();
                loadSubcommunities(lastBranch);


            }
        });

        // Opening the popup shows the children of the branch chosen last, so reopening it resumes
        // at the same level.
        loadSubcommunities(getLastBranch());

        // dismiss the popup window when touched outside
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // set window background to transparent
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.showAtLocation(root, Gravity.TOP | Gravity.LEFT, ArticleListFragment.getScreenRect(root).right, ArticleListFragment.getScreenRect(root).top);
    }

    /**
     * Sets hasMore from the last page size: exactly 20 means another page may exist, and any other
     * count means the end. It then refreshes the adapter, re-runs the current search on the
     * updated items and clears the loading flags. Every loadNotes outcome ends here, so this is
     * what allows the next scroll-triggered page.
     */
    public void updateListState() {
        if(itemCount == 20){
            hasMore = true;
        }else{
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // Re-applies the current search so the shown list follows the reloaded items; the empty
        // view follows the list once the filter has published it.
        adapter.getFilter().filter(searchInput.getText().toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if(adapter.getItemCount() == 0){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
        // loadingMore is cleared only here, and the scroll listener starts no further page until
        // it is.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==100){
            loadNotes();
        }
    }

    /**
     * Builds the view. It shows the list to followers of the current group and to its author, and
     * the non-member view to everyone else. It wires search, pull-to-refresh and scroll paging,
     * shows the branch filter only to the author or either admin, and starts the first load. Every
     * object that loadNotes and updateListState use (loadingDialog, swipeRefresh, noDataView,
     * searchInput, adapter) is assigned before that first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tab_artikel_fragment, container, false);
        // All later id comparisons, edit permissions and the default groupId read this group.
        currentAccount = App.getInstance().getCurrentGroup();
        layoutNoMember = (NestedScrollView) rootView.findViewById(R.id.layoutnomember);
        layoutMember = (LinearLayout) rootView.findViewById(R.id.layoutmember);

        // Following is enough to see the list. Otherwise only the group's author sees it.
        if(currentAccount.getFollow()) {
            layoutMember.setVisibility(View.VISIBLE);
            layoutNoMember.setVisibility(View.GONE);
        }else{
            if(App.getInstance().getId() == currentAccount.getAccountAuthor()){
                layoutMember.setVisibility(View.VISIBLE);
                layoutNoMember.setVisibility(View.GONE);
            }else{
                layoutMember.setVisibility(View.GONE);
                layoutNoMember.setVisibility(View.VISIBLE);
            }
        }

        searchInput = (EditText) rootView.findViewById(R.id.inputsearch);
        searchInput.setHint(getResources().getString(R.string.cari_artikel));
        // RecyclerView node initialized here
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.myRecycler);
        // set a vertical LinearLayoutManager
        final LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page. loadingMore is not set, so
                // loadNotes replaces the list.
                lastItemId = 0;
                loadNotes();
            }
        });
        loadingDialog = new LoadingDialog(getActivity());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls are checked for reaching the end of the list.
                if(dy > 0) {
                    String TAG = "dy > 0 || loadingmore = " + String.valueOf(loadingMore);
                    visibleItemCount = recyclerViewLayoutManager.getChildCount();
                    totalItemCount = recyclerViewLayoutManager.getItemCount();
                    firstVisibleItem = recyclerViewLayoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // The end is reached when the visible rows cover the last position. For
                        // example, 20 items with the first visible at 12 and 8 on screen gives 20
                        // ≥ 20. A page is requested only if the last page was full and no
                        // pull-to-refresh is running.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Setting this before the request stops later scroll events from
                            // starting a second page, and it makes loadNotes append instead of
                            // clear.
                            loadingMore = true;
                            String s = ("Last Item Wow ! : "+lastItemId);
                            loadNotes();

                        }
                    }
                }else{
                    String TAG = "dy <= 0 ||loadingmore = " + String.valueOf(loadingMore);
                }

            }
        });

        // specify an adapter
        adapter = new ArticleAdapter(getActivity(),items);
        // The adapter receives the fragment's items list itself, so rows added by loadNotes appear
        // once a filter run publishes them.
        recyclerView.setAdapter(adapter);

        noDataView = (TextView) rootView.findViewById(R.id.nodata);

        // Each keystroke filters a fresh copy of items. noDataView is not touched here; only
        // updateListState changes it.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        filterLayout = (LinearLayout) rootView.findViewById(R.id.layoutFilterSub);
        selectedBranchInput = (EditText) rootView.findViewById(R.id.edSelectedCommunity);

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBranchSelector(filterLayout, filterLayout);
            }
        });

        // The branch filter stays visible only when the signed-in id is the group's author, admin1
        // or admin2.
        long accountId = App.getInstance().getId();
        if (((currentAccount.getAccountAuthor() == accountId) || (currentAccount.getAdmin1() == accountId) ||
                (currentAccount.getAdmin2() == accountId))) {


        } else {
            filterLayout.setVisibility(View.GONE);
        }

        loadNotes();

        // Created after the first load is queued. Only the selector popup and loadSubcommunities
        // use it, and both run after onCreateView returns.
        branchAdapter = new BranchAdapter(getActivity(),branches);



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    // Adapter Class
    public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> implements Filterable {

        /**
         * items is the list the rows are drawn from, and each filter result replaces it.
         * originalItems stays the fragment's items list and is what every filter run copies.
         */
        ArrayList<TransferReceipt> items;
        ArrayList<TransferReceipt> originalItems;
        ArticleFilter filter;
        public class ArticleViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView dateView;
            private TextView likeCountView;
            private ImageView loveIcon;
            private ImageView menuIcon;
            private ImageView shareIcon;
            private TextView commentCountView;
            private LinearLayout rowLayout;
            private LinearLayout commentButton;


            public ArticleViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.nama);
                rowLayout = v.findViewById(R.id.row);
                dateView = (TextView) v.findViewById(R.id.tanggal);
                likeCountView = (TextView) v.findViewById(R.id.countsuka);
                commentCountView = (TextView) v.findViewById(R.id.countkomentar);
                commentButton = (LinearLayout) v.findViewById(R.id.buttonKomentar);
                loveIcon = (ImageView) v.findViewById(R.id.loveimage);
                shareIcon = (ImageView) v.findViewById(R.id.share);
                menuIcon = (ImageView) v.findViewById(R.id.menu);

            }
        }


        /**
         * Both references start as the same list, so until the first filter publishes, rows come
         * straight from the fragment's items.
         */
        public ArticleAdapter(Context context, ArrayList<TransferReceipt> list) {
            items = list;
            originalItems = list;
        }



        @Override
        public void onBindViewHolder(ArticleViewHolder holder, final int position) {
            // Positions index into the filtered list, so the bound note is the one on screen even
            // while a search is active.
            final TransferReceipt note = items.get(position);
            final long id = note.getTransactionId();

            // The stored date text, kept in title, is parsed as yyyy-MM-dd HH:mm:ss and shown as
            // day, full month name and year.
            holder.dateView.setText(App.formatDate(note.getTitle(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy"));

            holder.titleView.setText(note.getReceiverName());

            // Counts of zero or below are shown as 0.
            if(note.getCount()>0) {
                holder.likeCountView.setText(String.valueOf(note.getCount()));
            }else{
                holder.likeCountView.setText("0");
            }

            if(note.getLimit()>0) {
                holder.commentCountView.setText(String.valueOf(note.getLimit()));
            }else{
                holder.commentCountView.setText("0");
            }


            // Share is hidden when reference, the item's is_private value, is "1", and shown
            // otherwise.
            if (note.getReference().equals("1")) {
                holder.shareIcon.setVisibility(View.GONE);
            } else {
                holder.shareIcon.setVisibility(View.VISIBLE);
            }



            // The row, the comment button and the comment count all open the detail screen with
            // the same extras, taken from this note and the current group.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ArtikelDetailActivity.class);
                    i.putExtra("eventId", note.getTransactionId());
                    i.putExtra("eventTitle", note.getReceiverName());
                    i.putExtra("eventDescription", note.getReceiverBank());
                    i.putExtra("eventFromUserId",note.getTotalAmount());
                    i.putExtra("eventDate", note.getTitle());
                    i.putExtra("isPrivate", note.getReference());
                    i.putExtra("countLike", String.valueOf(note.getCount()));
                    i.putExtra("getMyLike", note.getSenderAccount());
                    i.putExtra("isFromCommunityChat", fromCommunityChat);
                    i.putExtra("fromGroupUsername", currentAccount.getUsername());
                    i.putExtra("fromGroupFullname", currentAccount.getFullname());
                    i.putExtra("slug", String.valueOf(note.getMessage()));
                    startActivity(i);
                }
            });

            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoteMenu(holder.rowLayout, holder.menuIcon, note);
                }
            });


            UserAccount account = (App.getInstance().getCurrentGroup() != null) ? App.getInstance().getCurrentGroup() : new UserAccount();

            // The menu is shown to the note's author, held in totalAmount, or to the group's
            // author or either admin. The non-short-circuit | evaluates all four comparisons.
            boolean canEdit = ((App.getInstance().getId() == note.getTotalAmount())
                    | (App.getInstance().getId() == ArticleListFragment.this.currentAccount.getAccountAuthor())
                    | (App.getInstance().getId() == ArticleListFragment.this.currentAccount.getAdmin1())
                    | (App.getInstance().getId() == ArticleListFragment.this.currentAccount.getAdmin2()));

            if (canEdit) {
                holder.menuIcon.setVisibility(View.VISIBLE);
            } else {
                holder.menuIcon.setVisibility(View.GONE);
            }


            if (note.getReference() != null && note.getReference().equalsIgnoreCase("1") ) {
                holder.shareIcon.setVisibility(View.GONE);
            }else{
                holder.shareIcon.setVisibility(View.VISIBLE);
            }


            // myLike is compared as text, so only exactly "true" shows the active heart and the
            // red count.
            if (note.getSenderAccount().equals("true")) {
                holder.loveIcon.setImageResource(R.drawable.perk_active);
                holder.likeCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else {
                holder.loveIcon.setImageResource(R.drawable.like);
                holder.likeCountView.setTextColor(ContextCompat.getColor(getActivity(),R.color.gray));
            }



            // The view flips before the request. For example, a liked note with count 4 shows 3
            // and turns grey. senderAccount on the note flips at once, but its count changes only
            // when the server answers with likesCount and myLike. Nothing is rebound on that
            // reply, and an error leaves the flipped view as it is.
            holder.loveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int total = 0;
                    try {
                        total = note.getCount();
                    }catch (NumberFormatException e){}
                    if (note.getSenderAccount().equals("true")) {
                        holder.loveIcon.setImageResource(R.drawable.like);
                        note.setSenderAccount("false");
                        total= total - 1;
                        holder.likeCountView.setText(String.valueOf(total));
                        holder.likeCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
                    } else {
                        holder.loveIcon.setImageResource(R.drawable.perk_active);
                        holder.likeCountView.setTextColor(ContextCompat.getColor(getActivity(),  R.color.red));
                        note.setSenderAccount("true");
                        total = total + 1;
                        holder.likeCountView.setText(String.valueOf(total));
                    }
                    ApiRequest PostRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/items.like", null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // The server's values replace the local ones on the model, so
                                    // the next bind of this row shows the server's count and like
                                    // state.
                                    note.setCount(response.getInt("likesCount"));
                                    note.setSenderAccount(response.getString("myLike"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("accountId", Long.toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            params.put("itemId", Long.toString(id));
                            return params;
                        }
                    };

                    App.getInstance().addToRequestQueue(PostRequest);
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ArtikelDetailActivity.class);
                    i.putExtra("eventId", note.getTransactionId());
                    i.putExtra("eventTitle", note.getReceiverName());
                    i.putExtra("eventDescription", note.getReceiverBank());
                    i.putExtra("eventFromUserId",note.getTotalAmount());
                    i.putExtra("eventDate", note.getTitle());
                    i.putExtra("isPrivate", note.getReference());
                    i.putExtra("countLike", String.valueOf(note.getCount()));
                    i.putExtra("getMyLike", note.getSenderAccount());
                    i.putExtra("isFromCommunityChat", fromCommunityChat);
                    i.putExtra("fromGroupUsername", currentAccount.getUsername());
                    i.putExtra("fromGroupFullname", currentAccount.getFullname());
                    i.putExtra("slug", String.valueOf(note.getMessage()));
                    startActivity(i);
                }
            });


            holder.commentCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ArtikelDetailActivity.class);
                    i.putExtra("eventId", note.getTransactionId());
                    i.putExtra("eventTitle", note.getReceiverName());
                    i.putExtra("eventDescription", note.getReceiverBank());
                    i.putExtra("eventFromUserId",note.getTotalAmount());
                    i.putExtra("eventDate", note.getTitle());
                    i.putExtra("isPrivate", note.getReference());
                    i.putExtra("countLike", String.valueOf(note.getCount()));
                    i.putExtra("getMyLike", note.getSenderAccount());
                    i.putExtra("isFromCommunityChat", fromCommunityChat);
                    i.putExtra("fromGroupUsername", currentAccount.getUsername());
                    i.putExtra("fromGroupFullname", currentAccount.getFullname());
                    i.putExtra("slug", String.valueOf(note.getMessage()));
                    startActivity(i);
                }
            });

            // Tapping the like count opens the list of likers for this item id.
            holder.likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), LikesActivity.class);
                    i.putExtra("itemId", id);
                    startActivity(i);
                }
            });


            // Share builds a link from the note's slug, which is kept in message, and hands it to
            // SocialActions.
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post p = new Post();

                    String title = note.getReceiverName();
                    if (title != null) {
                        title = title.toLowerCase().replace(" ", "-");

                    }
                    p.setLink("https://www.portal.example/notes/" + note.getMessage());

                    SocialActions a_content_activity = new SocialActions(getActivity());
                    a_content_activity.shareItem(p,getActivity());
                }
            });


        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every row uses the same layout, and viewType is ignored.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lainnya_note_layout, parent, false);

            ArticleViewHolder vh = new ArticleViewHolder(view);
            return vh;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return (items == null) ? 0 : items.size() ;
        }

        @Override
        public Filter getFilter() {
            // The filter is created once and is given a fresh snapshot of originalItems on each call.
            if (filter == null) {
                // The filter keeps this adapter so that publishResults can swap the adapter's
                // items.
                filter = new ArticleFilter(originalItems, this);
            }
            filter.items = new ArrayList<>(originalItems);
            return filter;
        }
    }


    /**
     * Filters notes by a case-insensitive substring of their titles (receiverName).
     * performFiltering reads only the snapshot list that getFilter assigns before each run, and
     * publishResults replaces the adapter's list on the main thread.
     */
    private class ArticleFilter extends Filter {

        private ArrayList<TransferReceipt> items;
        private ArticleAdapter adapter;

        public ArticleFilter( ArrayList<TransferReceipt> items,ArticleAdapter adapter) {
            this.items = items;
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<TransferReceipt> items = this.items;
            // A null or empty query returns the whole snapshot. Otherwise both sides are
            // upper-cased before contains, so "bud" matches "Budget plan".
            if ((constraint != null) && constraint.length() > 0) {
                ArrayList<TransferReceipt> filter = new ArrayList<>();

                for (int count = 0; count < items.size(); count++) {
                    if (items.get(count).getReceiverName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filter.add(items.get(count));
                    }
                }

                results.count = filter.size();
                results.values = filter;

            } else {
                results.count = items.size();
                results.values = items;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // From here the adapter draws from the result list itself. Later changes to the
            // fragment's items reach the screen only after the next filter run.
            adapter.items = (ArrayList<TransferReceipt>) results.values;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows one level of branches from the shared branches list. Tapping a row pushes that branch
     * onto branchHistory and makes it the active filter for the notes list.
     */
    public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.BranchViewHolder> {

        ArrayList<CommunityMembership> branches;

        public class BranchViewHolder extends RecyclerView.ViewHolder {
            private TextView label;
            private LinearLayout rowLayout;


            public BranchViewHolder(View v) {
                super(v);
                label = (TextView) v.findViewById(R.id.tvText);
                rowLayout = (LinearLayout) v.findViewById(R.id.row);
            }
        }


        public BranchAdapter(Context context, ArrayList<CommunityMembership> list) {
            branches = list;
        }


        @Override
        public void onBindViewHolder(BranchViewHolder holder, int position) {
            final CommunityMembership branch = branches.get(position);


            holder.label.setText(branch.getFullName());


            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Pushing first makes the selector reopen at this branch and gives Back a
                    // level to return from.
                    branchHistory.add(branch);

                    // The event id and nickname copied from the parent in loadSubcommunities
                    // become the selected id and name. The notes themselves are filtered by the
                    // subcommunity id below.
                    selectedBranchId = branch.getEventId();
                    selectedBranchName = branch.getNickname();

                    groupId = branch.getSubcommunityId();

                    selectedBranchInput.setText(branch.getFullName());
                    // The cursor is reset so loadNotes starts at the first page of this branch and
                    // replaces the list. loadSubcommunities then swaps the rows for this branch's
                    // children.
                    lastItemId = 0;

                    loadNotes();
                    loadSubcommunities(branch);
                }
            });
        }

        @Override
        public BranchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_layout, parent, false);

            BranchViewHolder vh = new BranchViewHolder(view);
            return vh;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return (branches == null) ? 0 : branches.size() ;
        }

    }


}

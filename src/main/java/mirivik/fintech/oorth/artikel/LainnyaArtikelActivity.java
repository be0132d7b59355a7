/*
 * Shows the current community's articles as a list that can be searched and paged, loading 20
 * items at a time from a remote endpoint and mapping each item into a TransferReceipt held in the
 * shared notes list. onCreate sets up the list, pull-to-refresh, paging on scroll and a title
 * filter, then calls loadNotes. loadNotes either replaces or extends the list, depending on
 * isLoadingMore, and always finishes through updateListState, which sets hasMore and clears the
 * paging flags. Owners, admins and moderators also get a create option and a sub-community picker,
 * which narrows the list by changing groupId through a stack of selections. Row menus give edit
 * and delete, and a like changes the row at once before the server is told.
 */
package mirivik.fintech.oorth.artikel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.CommunityMembership;
import mirivik.fintech.oorth.model.TransferReceipt;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class LainnyaArtikelActivity extends AppCompatActivity {


    private EditText searchInput;
    private Toolbar toolbar;
    private TextView noDataView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shown before every list, delete and sub-community request and hidden in their response and
     * error callbacks.
     */
    private LoadingDialog loadingHelper;
    /**
     * Paging cursor sent as itemId; 0 asks for the first page, and each successful load replaces
     * it with the itemId the response returns.
     */
    private int lastItemId = 0;
    /**
     * Number of items in the last page; updateListState compares it with the page size of 20 to
     * decide whether more pages exist.
     */
    private int fetchedCount = 0;
    private NoteAdapter noteAdapter;
    /**
     * The one list that NoteAdapter receives as both its displayed list and its filter source, so
     * clearing or adding here changes what the adapter shows when no search text is active.
     */
    private ArrayList<TransferReceipt> notes = new ArrayList<>();
    /**
     * These three are written by the scroll listener and compared there to decide when to fetch
     * the next page.
     */
    int lastVisibleItem = 0;
    int firstVisibleItem = 0;
    int totalItemCount = 0;
    /**
     * Set just before a scroll-triggered load so the response adds to the list instead of clearing
     * it; updateListState resets it after every completed load.
     */
    private Boolean isLoadingMore = false;
    /**
     * True only when the last page held exactly 20 items; paging on scroll is skipped while it is
     * false.
     */
    private Boolean hasMore = false;
    /**
     * Replaced in onCreate by the chat community or the regular community; its owner, admin and
     * moderator ids control the filter bar, the create option and the row menus, and its id is the
     * default group for loading.
     */
    private UserAccount communityAccount = new UserAccount();
    private boolean fromCommunityChat = false;
    private EditText selectedGroupInput;
    private LinearLayout filterLayout;
    private long selectedGroupId;
    private String selectedGroupName;
    private ArrayList<CommunityMembership> subCommunities = new ArrayList<>();
    private SubCommunityAdapter subCommunityAdapter;
    /**
     * Group whose articles are loaded; 0 or less makes loadNotes fall back to communityAccount's
     * id.
     */
    private long groupId = 0;
    /**
     * Path of sub-communities tapped in the picker; the last entry is the current selection, and
     * the picker's back action removes it and selects the one before.
     */
    private List<CommunityMembership> selectionStack = new ArrayList<>();


    /**
     * Builds the screen, chooses which community account to use, wires the refresh, scroll, search
     * and filter listeners, and starts the first load with lastItemId at 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(LainnyaArtikelActivity.class);

        setContentView(R.layout.activity_lainnya_note);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.artikel));

        // Without extras, or without the key, fromCommunityChat keeps its default of false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromCommunityChat = extras.containsKey("isFromCommunityChat") ? extras.getBoolean("isFromCommunityChat") : false;
        }

        // The flag chosen here is also passed on to the detail screen, so both screens agree on
        // which community they belong to.
        if (fromCommunityChat) {
            communityAccount = App.getInstance().getChatCommunity();
        } else {
            communityAccount = App.getInstance().getCurrentGroup();
        }


        searchInput = findViewById(R.id.inputsearch);
        searchInput.setHint(getResources().getString(R.string.cari_artikel));


        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        // Final so the scroll listener below can read positions from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // A pull resets the cursor to 0 so loadNotes fetches the first page; isLoadingMore is
        // false here, so the response clears the list before adding items.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastItemId = 0;
                loadNotes();
            }
        });


        loadingHelper = new LoadingDialog(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Only downward scrolls (dy > 0) can start paging; other scrolls change nothing.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    String isLoadingLog = "dy > 0 || loadingmore = " + String.valueOf(isLoadingMore);
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoadingMore) {
                        // Loads once firstVisibleItem + lastVisibleItem reaches totalItemCount;
                        // for example, values of 5 and 15 against a total of 20 give 20 >= 20, so
                        // the next page is requested.
                        if (firstVisibleItem + lastVisibleItem >= totalItemCount) {
                            // The request also needs hasMore from the last page and
                            // swipeRefresh.i() false, on top of the isLoadingMore check above.
                            if (hasMore) {
                                if (!swipeRefresh.isRefreshing()) {
                                    // Set before the call so further scroll events wait for this
                                    // request, and so the response adds to the list rather than
                                    // replacing it.
                                    isLoadingMore = true;
                                    String lastItemIdLog = "Last Item Wow ! : " + lastItemId;
                                    // Uses the lastItemId saved from the previous response as the
                                    // cursor for the next page.
                                    loadNotes();
                                }
                            }
                        }
                    }
                } else {
                    String isLoadingLog = "dy <= 0 ||loadingmore = " + String.valueOf(isLoadingMore);
                }
            }
        });

        // The adapter keeps references to this same list, so loadNotes only has to change notes
        // and notify.
        noteAdapter = new NoteAdapter(this, notes);
        recyclerView.setAdapter(noteAdapter);

        noDataView = findViewById(R.id.nodata);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change in the search text filters again; an empty text restores the full
                // list.
                noteAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        filterLayout = (LinearLayout) findViewById(R.id.layoutFilterSub);
        selectedGroupInput = (EditText) findViewById(R.id.edSelectedCommunity);
        // Tapping the filter bar opens the sub-community picker anchored to the bar itself.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupSelector(filterLayout, filterLayout);
            }
        });

        // Hides the sub-community filter from anyone who is not the owner, admin or moderator of
        // the chosen community.
        long accountId = App.getInstance().getId();
        if (communityAccount.getAccountAuthor() != accountId && communityAccount.getAdmin1() != accountId && communityAccount.getAdmin2() != accountId) {
            filterLayout.setVisibility(View.GONE);
        }

        // First load: lastItemId is 0 and isLoadingMore is false, so the list starts from the top.
        loadNotes();

        // The picker and loadSubCommunities both use this adapter, and neither can run before
        // onCreate returns.
        subCommunityAdapter = new SubCommunityAdapter(this, subCommunities);

    }


    /**
     * Request code 100 reloads the list; lastItemId is not reset, so the request uses the current
     * cursor, and the list is cleared first because isLoadingMore is false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100) {
            loadNotes();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_catatan, menu);
        MenuItem buatCatatan = menu.findItem(R.id.options_menu_buat_catatan);
        buatCatatan.setTitle(getString(R.string.buat_artikel));

        // The create option shows only when the current account id equals the community's owner,
        // admin or moderator id.
        boolean showBuat = false;

        if (communityAccount.getAccountAuthor() == App.getInstance().getId() ||
                communityAccount.getAdmin1() == App.getInstance().getId() ||
                communityAccount.getAdmin2() == App.getInstance().getId()) {
            showBuat = true;
        }

        if (showBuat) {
            buatCatatan.setVisible(true);
        } else {
            buatCatatan.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.options_menu_buat_catatan:
                // Opens the article editor in a web view, with the community username, the account
                // id and the access token in the URL.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.web.example/" + communityAccount.getUsername() + "/add_article_mobile" + "?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance().getAccessToken());
                intent.putExtra("title", getString(R.string.artikel));
                startActivity(intent);

                return true;

            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends a removal request for the note's transaction id; when the response's error flag is not
     * set, it shows a toast, resets the cursor to 0 and reloads the first page.
     */
    private void deleteNote(TransferReceipt Note) {
        loadingHelper.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/notes.remove", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {

                try {

                    // Cleared before the response is checked, so a following updateListState
                    // treats the list as having no further pages until a new load sets the value.
                    fetchedCount = 0;
                    if (!json.getBoolean("error")) {
                        Toast.makeText(LainnyaArtikelActivity.this, getString(R.string.successdelete), Toast.LENGTH_SHORT).show();
                        lastItemId = 0;
                        loadNotes();
                    }
                } catch (org.json.JSONException e) {
                    String errorMessage = "try : " + e.getMessage();
                    e.printStackTrace();
                }
                // Runs after both success and a parse exception, so the loading dialog is always
                // hidden once a response arrives.
                loadingHelper.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loadingHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                // The server identifies the note by its transaction id, which loadNotes fills from
                // the item's id key.
                params.put("itemId", String.valueOf(Note.getTransactionId()));
                params.put("language", "en");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }


    /**
     * Requests one page of up to 20 articles for groupId (or the community), starting after
     * lastItemId, and turns each item into a TransferReceipt in the shared notes list.
     */
    private void loadNotes() {
        loadingHelper.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/artikel.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {

                if (json != null) {
                    // A fresh load, such as the first load, a refresh, a delete or a group change,
                    // replaces the list; only a scroll-triggered load keeps the existing items.
                    if (!isLoadingMore) {
                        notes.clear();
                    }
                    noDataView.setText(R.string.lt_belum_ada_data);

                    try {
                        if (!json.getBoolean("error")) {
                            // Saved as the cursor for the next page request.
                            lastItemId = json.getInt("itemId");

                            JSONArray array = json.getJSONArray("items");
                            // Stored for updateListState, which uses it to decide whether another
                            // page may exist.
                            fetchedCount = array.length();
                            String arrayCount = "array length : " + fetchedCount;
                            // An empty page shows the no-data view, but when paging the existing
                            // items remain and updateListState hides the view again because the
                            // adapter still has items.
                            if (array.length() > 0) {
                                noDataView.setVisibility(View.GONE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    // Each key that is missing from an item falls back to 0 or an
                                    // empty string, so the string fields read later in
                                    // onBindViewHolder are never left null by this mapping.
                                    long id = 0;
                                    if (object.has("id")) {
                                        id = object.getLong("id");
                                    }
                                    long fromUserId = 0;
                                    if (object.has("fromUserId")) {
                                        fromUserId = object.getLong("fromUserId");
                                    }
                                    String postMessage = object.has("post") ? object.getString("post") : "";
                                    String title = object.has("imgUrl") ? object.getString("imgUrl") : "";
                                    String address = object.has("description") ? object.getString("description") : "";
                                    String date = object.has("dateStart") ? object.getString("dateStart") : "";
                                    String time = object.has("category") ? object.getString("category") : "";
                                    String location = object.has("urgent") ? object.getString("urgent") : "";
                                    String reminder = object.has("myLike") ? object.getString("myLike") : "";
                                    int likesCount = object.has("likesCount") ? object.getInt("likesCount") : 0;
                                    int commentsCount = object.has("commentsCount") ? object.getInt("commentsCount") : 0;
                                    long createAt = object.has("createAt") ? object.getLong("createAt") : 0;
                                    // Local to the loop, so it shadows the groupId field and does
                                    // not change which group is loaded.
                                    int groupId = object.has("groupId") ? object.getInt("groupId") : 0;
                                    String reportReference = object.has("date") ? object.getString("date") : "";
                                    String rePostsCount = object.has("rePostsCount") ? object.getString("rePostsCount") : "";
                                    String rePostDescription = object.has("description_notes") ? object.getString("description_notes") : "";
                                    String reference = object.has("is_private") ? object.getString("is_private") : "";
                                    String slug = "";

                                    if (object.has("slug")) {
                                        slug = object.getString("slug");
                                    }

                                    // Response keys map onto setters of other names: post to
                                    // receiverName (title and search), description_notes to
                                    // receiverBank, fromUserId to totalAmount (author), date to
                                    // title (row date), is_private to reference, myLike to
                                    // senderAccount, likesCount to count, commentsCount to limit
                                    // and slug to message.
                                    TransferReceipt NoteObj = new TransferReceipt();
                                    NoteObj.setTransactionId(id);
                                    NoteObj.setTotalAmount(fromUserId);
                                    NoteObj.setReceiverName(postMessage);
                                    NoteObj.setLocation(title);
                                    NoteObj.setCategory(address);
                                    NoteObj.setReceiverBank(rePostDescription);
                                    NoteObj.setStatus(date);
                                    NoteObj.setCurrency(time);
                                    NoteObj.setNote(location);
                                    NoteObj.setSenderAccount(reminder);
                                    NoteObj.setCount(likesCount);
                                    NoteObj.setLimit(commentsCount);
                                    NoteObj.setDuration(createAt);
                                    NoteObj.setPriority(groupId);
                                    NoteObj.setTitle(reportReference);
                                    NoteObj.setDescription(rePostsCount);
                                    NoteObj.setReference(reference);
                                    NoteObj.setMessage(slug);

                                    notes.add(NoteObj);

                                }
                                // Notifies after the loop, once per page, instead of once per
                                // item.
                                noteAdapter.notifyDataSetChanged();
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    } finally {
                        swipeRefresh.setRefreshing(false);
                        updateListState();
                    }
                }

                loadingHelper.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On a network error the no-data view shows the no-response text; the next reply
                // sets the no-data text back.
                loadingHelper.hideDialog();
                noDataView.setText(getString(R.string.noresponse));
                noDataView.setVisibility(View.VISIBLE);
                // Resets isLoadingMore and hasMore so a later scroll can try again.
                updateListState();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // For example, groupId 0 and a community id of 42 send "42"; after a sub-community
                // is picked, its id is sent instead.
                params.put("groupId", Long.toString(groupId <= 0 ? communityAccount.getId() : groupId));
                params.put("itemId", String.valueOf(lastItemId));
                // Must match the 20 in updateListState; a different limit would leave hasMore
                // always false and stop paging.
                params.put("limit", "20");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }


    /**
     * Fetches the children of the given membership for the picker, keeping only those whose
     * getArticles() is 1 and stamping each one with the parent's eventId and nickname.
     */
    private void loadSubCommunities(CommunityMembership community) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.subkomunitasByAccessPrivilege", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {


                try {
                    if (!json.getBoolean("error")) {
                        // The list is cleared only when the error flag is not set, so a failed
                        // response leaves the previous choices on screen.
                        subCommunities.clear();

                        JSONArray array;

                        // A response without a data key yields an empty array, which empties the
                        // picker.
                        if (json.has("data")) {
                            array = json.getJSONArray("data");
                        } else {
                            array = new JSONArray();
                        }

                        for (int i = 0; i < array.length(); i++) {
                            CommunityMembership groupObj = new CommunityMembership();
                            groupObj.parse(array.getJSONObject(i));

                            // Each child keeps a copy of the parent's event id and nickname.
                            groupObj.setEventId(community.getEventId());
                            groupObj.setNickname(community.getNickname());

                            if (groupObj.getArticles() == 1) {
                                subCommunities.add(groupObj);
                            }
                        }
                        subCommunityAdapter.notifyDataSetChanged();
                    }
                } catch (org.json.JSONException e) {
                    String errorMessage = "try : " + e.getMessage();
                    e.printStackTrace();
                }
                loadingHelper.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loadingHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                // A membership whose subcommunity id is 0 or less, such as the empty one from
                // getLastSelectedGroup, asks for the top-level community's children.
                params.put("groupId", Long.toString(community.getSubcommunityId() <= 0 ? communityAccount.getId() : community.getSubcommunityId()));
                // Always asks for the first page, with no search text and an empty privilege
                // value.
                params.put("itemId", String.valueOf(0));
                params.put("search", "");
                params.put("privilege", "");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Filters articles by a case-insensitive substring of receiverName and hands the result back
     * to the adapter.
     */
    private class NoteFilter extends Filter {

        /**
         * Holds a snapshot of the adapter's allNotes taken in getFilter, so a search covers every
         * loaded item.
         */
        private ArrayList<TransferReceipt> notes;

        private NoteAdapter adapter;

        public NoteFilter(ArrayList<TransferReceipt> notes, NoteAdapter adapter) {
            this.notes = notes;
            this.adapter = adapter;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence s) {
            FilterResults filterResults = new FilterResults();
            ArrayList<TransferReceipt> notes = this.notes;


            // A null or empty query returns the full list unchanged.
            if (s != null && s.length() > 0) {
                ArrayList<TransferReceipt> filterList = new ArrayList<>();
                for (int i = 0; i < notes.size(); i++) {
                    // Both sides are upper-cased, so the query "rapat" matches the title "Rapat
                    // Umum".
                    if (notes.get(i).getReceiverName().toUpperCase().contains(s.toString().toUpperCase())) {
                        filterList.add(notes.get(i));
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = notes.size();
                filterResults.values = notes;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence s, Filter.FilterResults filterResults) {
            // Swaps only the displayed list; allNotes is kept, so clearing the query shows
            // everything again. updateListState runs the filter again after each load, so items
            // added to notes appear while a query is active too.
            adapter.notes = (ArrayList<TransferReceipt>) filterResults.values;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the articles with their date, like and comment counts, and wires like, share, menu,
     * comments and detail navigation for each row.
     */
    public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> implements Filterable {

        /**
         * Created on the first getFilter call and reused after that.
         */
        NoteFilter filter;
        ArrayList<TransferReceipt> notes;
        ArrayList<TransferReceipt> allNotes;

        /**
         * Both fields start as the same list; only filter results later point notes elsewhere.
         */
        public NoteAdapter(Context context, ArrayList<TransferReceipt> notes) {
            this.notes = notes;
            this.allNotes = notes;
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.lainnya_note_layout, parent, false);

            return new NoteViewHolder(view);
        }

        public class NoteViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;

            private TextView dateView;

            private TextView likeCountView;
            private TextView commentCountView;
            private LinearLayout commentButton;

            private ImageView likeIcon;
            private ImageView shareButton;
            private ImageView menuButton;

            //All views at single item row of recycler list
            private LinearLayout rowLayout;

            public NoteViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.nama);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
                dateView = (TextView) view.findViewById(R.id.tanggal);
                likeCountView = (TextView) view.findViewById(R.id.countsuka);
                commentCountView = (TextView) view.findViewById(R.id.countkomentar);
                commentButton = (LinearLayout) view.findViewById(R.id.buttonKomentar);
                likeIcon = (ImageView) view.findViewById(R.id.loveimage);
                shareButton = (ImageView) view.findViewById(R.id.share);
                menuButton = (ImageView) view.findViewById(R.id.menu);
            }
        }

        @Override
        public void onBindViewHolder(final NoteViewHolder holder, final int position) {
            final TransferReceipt note = notes.get(position);
            final long transactionId = note.getTransactionId();

            // The value comes from the response's date key, and the two patterns passed are the
            // incoming and the displayed form of the date.
            holder.dateView.setText(App.formatDate(note.getTitle(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy"));
            holder.nameView.setText(note.getReceiverName());

            // Zero or negative counts are shown as "0".
            if (note.getCount() > 0) {
                holder.likeCountView.setText(String.valueOf(note.getCount()));
            } else {
                holder.likeCountView.setText("0");
            }

            if (note.getLimit() > 0) {
                holder.commentCountView.setText(String.valueOf(note.getLimit()));
            } else {
                holder.commentCountView.setText("0");
            }

            // A reference of "1" (from is_private) hides the share button; the same rule is
            // applied again below with a null check.
            if (note.getReference().equals("1")) {
                holder.shareButton.setVisibility(View.GONE);
            } else {
                holder.shareButton.setVisibility(View.VISIBLE);
            }


            // Opens the detail screen with the note's fields and the community names; the comment
            // button and comment count below send the same extras.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LainnyaArtikelActivity.this, ArtikelDetailActivity.class);
                    intent.putExtra("eventId", note.getTransactionId());
                    intent.putExtra("eventTitle", note.getReceiverName());
                    intent.putExtra("eventDescription", note.getReceiverBank());
                    intent.putExtra("eventFromUserId", note.getTotalAmount());
                    intent.putExtra("eventDate", note.getTitle());
                    intent.putExtra("isPrivate", note.getReference());
                    intent.putExtra("isFromCommunityChat", fromCommunityChat ? true : false);
                    intent.putExtra("fromGroupUsername", communityAccount.getUsername());
                    intent.putExtra("fromGroupFullname", communityAccount.getFullname());
                    intent.putExtra("slug", String.valueOf(note.getMessage()));
                    startActivity(intent);
                }
            });

            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNoteMenu(holder.rowLayout, holder.menuButton, note);
                }
            });

            UserAccount userAccount = App.getInstance().getCurrentGroup() == null ? new UserAccount() : App.getInstance().getCurrentGroup();

            boolean isMenuVisible = false;

            // The row menu shows for the note's author (totalAmount holds fromUserId) and for the
            // community's owner, admin or moderator.
            if (App.getInstance().getId() == note.getTotalAmount() ||
                    App.getInstance().getId() == communityAccount.getAccountAuthor() ||
                    App.getInstance().getId() == communityAccount.getAdmin1() ||
                    App.getInstance().getId() == communityAccount.getAdmin2()
            ) {
                isMenuVisible = true;
            }

            if (isMenuVisible) {
                holder.menuButton.setVisibility(View.VISIBLE);
            } else {
                holder.menuButton.setVisibility(View.GONE);
            }

            if (note.getReference() != null) {
                if (note.getReference().equalsIgnoreCase("1")) {
                    holder.shareButton.setVisibility(View.GONE);
                } else {
                    holder.shareButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.shareButton.setVisibility(View.VISIBLE);
            }


            // senderAccount holds the myLike string; only "true" draws the active icon and red
            // count.
            if (note.getSenderAccount().equals("true")) {
                holder.likeIcon.setImageResource(R.drawable.perk_active);
                holder.likeCountView.setTextColor(androidx.core.content.ContextCompat.getColor(LainnyaArtikelActivity.this, R.color.red));
            } else {
                holder.likeIcon.setImageResource(R.drawable.like);
                holder.likeCountView.setTextColor(androidx.core.content.ContextCompat.getColor(LainnyaArtikelActivity.this, R.color.gray));
            }
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The displayed count starts from the stored count, which is updated at once
                    // here and again when the server replies.
                    int likeCount = 0;
                    try {
                        likeCount = note.getCount();
                    } catch (NumberFormatException ignored) {
                    }
                    final String wasLiked = note.getSenderAccount();
                    final int previousCount = note.getCount();
                    // Changes the row at once; for example, a liked note with count 3 shows 2 and
                    // flips to unliked before the request is sent.
                    if (note.getSenderAccount().equals("true")) {
                        holder.likeIcon.setImageResource(R.drawable.like);
                        note.setSenderAccount("false");
                        holder.likeCountView.setText(String.valueOf(--likeCount));
                        holder.likeCountView.setTextColor(androidx.core.content.ContextCompat.getColor(LainnyaArtikelActivity.this, R.color.gray));
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.perk_active);
                        holder.likeCountView.setTextColor(androidx.core.content.ContextCompat.getColor(LainnyaArtikelActivity.this, R.color.red));
                        note.setSenderAccount("true");
                        holder.likeCountView.setText(String.valueOf(++likeCount));
                    }
                    note.setCount(likeCount);

                    ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/items.like", null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            try {
                                if (!json.getBoolean("error")) {
                                    // Stores the server's count and like state on the note; the
                                    // row text keeps the value set above until the row is bound
                                    // again.
                                    note.setCount(json.getInt("likesCount"));
                                    note.setSenderAccount(json.getString("myLike"));
                                } else {
                                    note.setSenderAccount(wasLiked);
                                    note.setCount(previousCount);
                                    noteAdapter.notifyDataSetChanged();
                                }
                            } catch (org.json.JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            note.setSenderAccount(wasLiked);
                            note.setCount(previousCount);
                            noteAdapter.notifyDataSetChanged();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("accountId", Long.toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            // Uses the id captured at bind time, which is the note's transaction
                            // id.
                            params.put("itemId", Long.toString(transactionId));
                            return params;
                        }
                    };
                    App.getInstance().addToRequestQueue(apiRequest);
                }
            });


            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LainnyaArtikelActivity.this, ArtikelDetailActivity.class);
                    intent.putExtra("eventId", note.getTransactionId());
                    intent.putExtra("eventTitle", note.getReceiverName());
                    intent.putExtra("eventDescription", note.getReceiverBank());
                    intent.putExtra("eventFromUserId", note.getTotalAmount());
                    intent.putExtra("eventDate", note.getTitle());
                    intent.putExtra("isPrivate", note.getReference());
                    intent.putExtra("isFromCommunityChat", fromCommunityChat ? true : false);
                    intent.putExtra("fromGroupUsername", communityAccount.getUsername());
                    intent.putExtra("fromGroupFullname", communityAccount.getFullname());
                    intent.putExtra("slug", String.valueOf(note.getMessage()));
                    startActivity(intent);
                }
            });

            holder.commentCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LainnyaArtikelActivity.this, ArtikelDetailActivity.class);
                    intent.putExtra("eventId", note.getTransactionId());
                    intent.putExtra("eventTitle", note.getReceiverName());
                    intent.putExtra("eventDescription", note.getReceiverBank());
                    intent.putExtra("eventFromUserId", note.getTotalAmount());
                    intent.putExtra("eventDate", note.getTitle());
                    intent.putExtra("isPrivate", note.getReference());
                    intent.putExtra("isFromCommunityChat", fromCommunityChat ? true : false);
                    intent.putExtra("fromGroupUsername", communityAccount.getUsername());
                    intent.putExtra("fromGroupFullname", communityAccount.getFullname());
                    intent.putExtra("slug", String.valueOf(note.getMessage()));
                    startActivity(intent);
                }
            });

            // Tapping the like count opens the list of likers for this item.
            holder.likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LainnyaArtikelActivity.this, LikesActivity.class);
                    intent.putExtra("itemId", transactionId);
                    startActivity(intent);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Post post = new Post();
                    String eventTitle = note.getReceiverName();

                    if (eventTitle != null) {
                        String formattedEventTitle = eventTitle.toLowerCase().replace(" ", "-");
                    }
                    // The share link is built from the note's slug, held in message.
                    post.setLink("https://www.web.example/notes/" + note.getMessage());

                    SocialActions socialActions = new SocialActions(LainnyaArtikelActivity.this);
                    socialActions.shareItem(post, LainnyaArtikelActivity.this);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return (null != notes ? notes.size() : 0);
        }

        @Override
        public Filter getFilter() {
            // The filter is built on allNotes, so it searches the full list even while notes holds
            // a filtered result; it is given a fresh snapshot of allNotes on each call.
            if (filter == null) {
                filter = new NoteFilter(allNotes, this);
            }
            filter.notes = new ArrayList<>(allNotes);

            return filter;
        }
    }


    /**
     * Asks for confirmation and calls deleteNote only from the positive button; cancelling just
     * closes the dialog.
     */
    private void confirmDeleteNote(final TransferReceipt note) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Persetujuan");
        alertDialogBuilder.setMessage("Hapus note \"" + note.getReceiverName() + "\" ?");
        alertDialogBuilder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                deleteNote(note);
                arg0.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Shows an edit and delete popup for one note, placed just under the menu icon.
     */
    private void showNoteMenu(LinearLayout layout, ImageView view, final TransferReceipt note) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.note_popup_layout, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(5.0f);
        }
        final LinearLayout ubah = (LinearLayout) popupView.findViewById(R.id.ubah);
        LinearLayout hapus = (LinearLayout) popupView.findViewById(R.id.hapus);


        // Edit is hidden when the current account is the restricted account and did not write the
        // note; delete stays visible.
        if (App.getInstance().getId() == App.getInstance().getRestrictedAccountId() && App.getInstance().getId() != note.getTotalAmount()) {
            ubah.setVisibility(View.GONE);
        } else {
            ubah.setVisibility(View.VISIBLE);
        }

        ubah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Intent intent = new Intent(LainnyaArtikelActivity.this, WebViewActivity.class);
                // The edit page receives the note's transaction id as id, along with the same
                // account id and access token as the create page.
                intent.putExtra("url", "https://www.web.example/" + communityAccount.getUsername() + "/edit_article_mobile" + "?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance().getAccessToken() + "&id=" + String.valueOf(note.getTransactionId()));
                intent.putExtra("title", getString(R.string.note));
                startActivity(intent);
            }
        });
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                confirmDeleteNote(note);
            }
        });
        // Outside touch plus focus plus a background drawable let a tap outside close the popup.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Places the popup at the icon's left edge and bottom edge in screen coordinates.
        popup.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, getViewBounds(view).left, getViewBounds(view).bottom);

    }

    /**
     * Returns the view's on-screen rectangle, or null for a null view; for example, a 40x40 view
     * at (100, 300) gives left 100, top 300, right 140 and bottom 340.
     */
    public static Rect getViewBounds(View view) {
        int location[] = new int[2];
        Rect rect;
        if (view != null) {
            try {
                view.getLocationOnScreen(location);
            } catch (NullPointerException npe) {
                return null;
            }
            rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + view.getWidth();
            rect.bottom = rect.top + view.getHeight();
        } else {
            return null;
        }
        return rect;
    }

    /**
     * Opens the sub-community picker beside the filter bar, loads the children of the current
     * selection, and gives a back action that moves up one level.
     */
    private void showGroupSelector(LinearLayout layout, LinearLayout createGroup) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_branch_selector, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(5.0f);
        }
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler);
        LinearLayout back = popupView.findViewById(R.id.layoutBack);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Shares the activity's adapter, so the loadSubCommunities responses refresh this popup's
        // list in place.
        recyclerView.setAdapter(subCommunityAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the top of the stack, then selects the new top, the parent, by its own
                // subcommunity id as a row tap does. With an empty stack nothing is removed, and
                // the empty membership points groupId back to the community default.
                if (selectionStack.size() >= 1) {
                    selectionStack.remove(selectionStack.size() - 1);
                }
                CommunityMembership group = getLastSelectedGroup();
                selectedGroupName = group.getFullName();
                selectedGroupInput.setText(group.getFullName());
                groupId = group.getSubcommunityId();
                // Resets the cursor so the reload starts from the first page of the restored
                // group.
                lastItemId = 0;
                loadNotes();

                loadSubCommunities(group);
            }
        });


        // With an empty stack this loads the top-level community's children.
        loadSubCommunities(getLastSelectedGroup());

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Places the popup at the filter bar's right edge and top edge.
        popup.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, getViewBounds(layout).right, getViewBounds(layout).top);

    }

    /**
     * Never returns null; with no selection it returns a new, empty membership, which the loading
     * code treats as the top-level community.
     */
    private CommunityMembership getLastSelectedGroup() {
        if (selectionStack.size() >= 1) {
            return selectionStack.get(selectionStack.size() - 1);
        }

        return new CommunityMembership();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called after every completed list load to set the paging state and the empty view.
     */
    public void updateListState() {

        // Only a full page of exactly 20 allows more; for example, 20 items set hasMore and 7
        // clear it. A last page of exactly 20 leads to one more request, which returns 0 items and
        // clears it.
        if (fetchedCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        noteAdapter.notifyDataSetChanged();

        // Applies the current search again so the shown list follows the reloaded items. Checks
        // the adapter's count once the filter has published it, so a search with no matches also
        // shows the no-data view.
        noteAdapter.getFilter().filter(searchInput.getText().toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if (noteAdapter.getItemCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
        // Cleared here so the next scroll can start a new page and the next plain load replaces
        // the list again.
        isLoadingMore = false;
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Lists the children of the current picker level; tapping one pushes it onto selectionStack
     * and loads both its articles and its children.
     */
    public class SubCommunityAdapter extends RecyclerView.Adapter<SubCommunityAdapter.SubCommunityViewHolder> {

        /**
         * The same list object as the activity's subCommunities, which loadSubCommunities clears
         * and refills.
         */
        ArrayList<CommunityMembership> subCommunities;

        public SubCommunityAdapter(Context context, ArrayList<CommunityMembership> subCommunities) {
            this.subCommunities = subCommunities;
        }

        @Override
        public SubCommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.selector_layout, parent, false);

            return new SubCommunityViewHolder(view);
        }

        public class SubCommunityViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            //All views at single item row of recycler list
            private LinearLayout rowLayout;

            public SubCommunityViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.tvText);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
            }
        }

        @Override
        public void onBindViewHolder(final SubCommunityViewHolder holder, final int position) {
            final CommunityMembership group = subCommunities.get(position);
            holder.textView.setText(group.getFullName());

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pushes the tapped group so the back action can return to it; groupId becomes
                    // its subcommunity id, and the cursor is reset before the first page of its
                    // articles is loaded.
                    selectionStack.add(group);
                    selectedGroupId = group.getEventId();
                    selectedGroupName = group.getNickname();
                    groupId = group.getSubcommunityId();
                    selectedGroupInput.setText(group.getFullName());
                    lastItemId = 0;
                    loadNotes();
                    // Fetches the tapped group's children so the picker moves down one level.
                    loadSubCommunities(group);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (null != subCommunities ? subCommunities.size() : 0);
        }
    }
}

/*
 * Shows a vertical feed of posts in a RecyclerView. Pages are fetched with a Volley POST and
 * handed to a WorkspaceViewModel, whose getItemsB LiveData observer pushes the stored list into
 * the adapter. A swipe refresh clears the updatedAt cursor and reloads. Scrolling down to the last
 * item pages on, but only after the previous load has finished. Item menu actions raised by the
 * adapter are dispatched in onCreateView to edit, hide, delete, repost, report, copy-link, promote
 * and share flows. Hide and delete call the server and drop the post from the view model on
 * success. The loading flags, the cursor and the items list are shared by all these paths.
 */
package mirivik.fintech.oorth.forum;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.snackbar.Snackbar;
import com.pkmmte.view.CircularImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.feed.HomeFeedAdapter;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.db.room.viewmodel.WorkspaceViewModel;
import mirivik.fintech.oorth.v2.network.Error504Handler;
import mirivik.fintech.oorth.v2.dynamic.callback.StatusCallback;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class UmpanFragment extends Fragment implements Refreshable,
        SwipeRefreshLayout.OnRefreshListener, StatusCallback {
    private View rootView;
    private WorkspaceViewModel feedViewModel;
	/**
	 * List handed to the adapter in onCreate and onCreateView. loadFeed appends parsed posts to
	 * it, and the LiveData observer later swaps the field for the view model's list.
	 */
	private List<ShareContent> items = new ArrayList<ShareContent>();
    /**
     * Recomputed on every onScrolled call and compared to decide whether the last row has come
     * into view.
     */
    int firstVisibleItem = 0,
            visibleItemCount = 0,totalItemCount=0;;
	/**
	 * Count of entries in the last response's items array, removed posts included. It is reset to
	 * 0 at the start of each successful response.
	 */
	private int fetchedCount = 0;
    private Error504Handler errorReporter;
    private TextView messageView;
    private RecyclerView recyclerView;
    private HomeFeedAdapter feedAdapter;
    private Snackbar snackbar;
    /**
     * isLoading blocks a second scroll-triggered load while one is in flight. loadFinished stays
     * false until the first load completes or fails, so scroll paging cannot start before then.
     * restoreState comes from the saved bundle and suppresses the initial load in onCreateView.
     */
    private Boolean  isLoading = false, loadFinished = false, restoreState = false;
    /**
     * Paging cursor taken from the last successful response. While it is empty, getParams leaves
     * it out of the request.
     */
    private String updatedAt = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    String logTag ="umpan fragment";
    public UmpanFragment() {}

    /**
     * Needs onCreateView to have run, because messageView is only assigned there.
     */
    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * The position is an index into the adapter's list. Confirming forwards it to deletePost, and
     * cancelling only closes the dialog.
     */
    private void showDeleteConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(""
                + getResources().getString(R.string.konfirm_hapus_feed));
        builder.setMessage(""
                + getResources().getString(R.string.konfirm_hapus_feed_2));
        builder.setPositiveButton(""
                + getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        deletePost(position);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                ""
                        + getResources().getString(
                        R.string.action_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Same shape as the delete confirmation, but the positive button hands the adapter position to
     * blockItem.
     */
    private void showHideConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(""
                + getResources().getString(R.string.konfirm_hide_feed));
        builder.setMessage(""
                + getResources().getString(R.string.konfirm_hide_feed_2));
        builder.setPositiveButton(""
                + getResources().getString(R.string.action_hide),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        blockItem(position);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                ""
                        + getResources().getString(
                        R.string.action_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * postId here is really an adapter position, as showRepostDialog passes it through. The
     * positive button opens a personal repost (isCommunityShare false) and the negative button a
     * community repost (true).
     */
    private void showShareDialog(final int postId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getText(R.string.label_post_share));
        builder.setMessage(getText(R.string.label_post_share_desc));
        builder.setPositiveButton("Personal",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRepostActivity(postId, false);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Komunitas",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRepostActivity(postId, true);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Informs the user that the post is still uploading. The negative button is hidden, so the
     * single remaining button just dismisses.
     */
    private void showUploadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_popupmenu_confirmation, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        CircularImageView imgDialog = (CircularImageView) view.findViewById(R.id.imgDialog);
        TextView tvTitleConfirm = (TextView) view.findViewById(R.id.tvMessage);
        Button btnYes = (Button) view.findViewById(R.id.btnPositive);
        Button btnNo = (Button) view.findViewById(R.id.btnNegative);

        imgDialog.setImageResource(R.drawable.icon_urgent);
        btnNo.setVisibility(View.GONE);
        tvTitleConfirm.setText(R.string.post_kamu_masih_dalam_proses_upload);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window only exists after create(). Making its background transparent lets the
        // inflated layout's own shape show instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Posts accountId and accessToken, plus updatedAt when a cursor is held. On a response it
     * stores the raw JSON, records the new cursor and parses each entry into a ShareContent with
     * the feed view type. Posts that are not removed are both appended to items and inserted as
     * one batch into the view model. finishLoading always runs after a response and after an error
     * if the fragment is still attached.
     */
    public void loadFeed() {
        ApiRequest jsonObjectReq = new ApiRequest(
                Request.Method.POST, "https://api.app.example/api/node/method/beranda.getNew", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String logMessage = "getBeranda ==> " + response.toString();
                // The raw body is cached before parsing, so it is saved even when the server flags
                // an error or parsing later fails.
                App.setPreference("json_beranda_feed",response.toString());

                try {
                    fetchedCount = 0;
                    JSONArray array;
                    JSONObject jSON;
                    // A missing "error" key makes getBoolean throw. The catch below absorbs that,
                    // and the finally block still ends the load.
                    if (!response.getBoolean("error")){
                        if(response.has("updatedAt")){
                            updatedAt = response.getString("updatedAt");
                        }
                        List<ShareContent> items_1 = new ArrayList<>();
                        if(response.has("items")) {
                            array = response.getJSONArray("items");
                            fetchedCount = array.length();
                            if (fetchedCount>0) {
                                for (int i = 0; i < array.length(); i++) {
                                    jSON = (JSONObject) array.get(i);
                                    ShareContent temp = new ShareContent();
                                    temp.fromJson(jSON);
                                    temp.setViewType(ShareContent.VIEW_TYPE_FEED);
                                    // Only posts with removedAt of zero or less are kept. An entry
                                    // with removedAt 0 is shown, while one with any positive
                                    // timestamp is skipped but still counted in fetchedCount.
                                    if(temp.getRemovedAt()<=0) {
                                        UmpanFragment.this.items.add(temp);
                                        items_1.add(temp);
                                    }
                                }
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs even when the batch is empty, for example when "items" is absent or
                        // every entry was removed.
                        UmpanFragment.this.feedViewModel.insertAll(items_1);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the refresh spinner, snackbar and isLoading are reset
                    // even when a JSONException interrupts parsing.
                    finishLoading();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
				// Volley can answer after the fragment has left its activity. finishLoading and
				// the error handler need getText and views, so both are skipped in that case.
				if(isAdded() && getActivity()!=null) {
					finishLoading();
					errorReporter.handleError(error);
				}
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String logMessage;
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // For example, after a response that carried updatedAt "X", the next scroll load
                // sends updatedAt=X. After onRefresh empties the cursor, no updatedAt parameter is
                // sent.
                if (!updatedAt.equals("")) {
                    params.put("updatedAt", updatedAt);
                    logMessage = logTag + " updateAt " + updatedAt;
                }
                logMessage = logTag + " accountId " + Long.toString(App.getInstance().getId());
                logMessage = logTag + " accessToken " + App.getInstance().getAccessToken();
                logMessage = logTag + " updateAt " + updatedAt;
                return params;
            }
        };
        // Allows 100000 ms before timing out and makes zero retries, so a slow feed request is
        // never resent automatically.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(jsonObjectReq);
    }

    /**
     * Returns null until onCreateView has obtained the view model.
     */
    public WorkspaceViewModel getFeedViewModel() {
        return feedViewModel;
    }

    /**
     * Marks a load as done, which enables scroll paging. It redraws the list, then shows the
     * empty-list text only when the adapter is empty and the fragment is visible, and hides the
     * message otherwise. It relies on swipeRefreshLayout and snackbar, which are both created in
     * onCreateView.
     */
    public void finishLoading() {
        loadFinished = true;
        this.feedAdapter.notifyDataSetChanged();
        if (feedAdapter.getItemCount() == 0) {
            if(isVisible()) {
                setMessageText(getText(R.string.label_empty_list).toString());
            }
        }
        else {
            hideMessage();
        }
        isLoading = false;

        swipeRefreshLayout.setRefreshing(false);
        snackbar.dismiss();
    }

    /**
     * Copies the post's link as plain text labelled "post url". Any failure, such as a position
     * past the end of the list, is caught and only printed.
     */
    public void copyPostLink(final int position) {
        try {
            final ShareContent item = feedAdapter.getItems().get(position);
            ClipboardManager clipboard = (ClipboardManager) getActivity()
                    .getSystemService(getActivity().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("post url", item.getLink());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), android.widget.Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The item is looked up before the connectivity check. A bad position therefore throws, and
     * the catch swallows it without showing a toast.
     */
    public void blockItem(int position) {
        try {
            final ShareContent item = feedAdapter.getItems().get(position);
            if (feedAdapter.getItemCount() != 0)
                hideMessage();
            if (App.getInstance().isConnected()) {
                blockPost(item);
            } else {
                Toast.makeText(getActivity(), getText(R.string.msg_network_error),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a repost (a non-zero getRePostId), the original post's id and author are sent instead of
     * the wrapper's. For example, post 50 reposting post 40 sends rePostId 40 and the original
     * author's username. Results come back under request code 12.
     */
    public void openRepostActivity(int postId, boolean isCommunityShare) {
        try {
            final ShareContent item = feedAdapter.getItems().get(postId);
            long rePostId = item.getId();
            String username = item.getFromUserUsername();

            if (item.getRePostId() != 0) {
                rePostId = item.getRePostId();
                username = item.getRePostFromUserUsername();
            }
            Intent rePost = new Intent(getActivity(), RePostItemActivity.class);
            rePost.putExtra("position", postId);
            rePost.putExtra("rePostId", rePostId);
            rePost.putExtra("username", username);
            rePost.putExtra("isShareCommunity", isCommunityShare);
            startActivityForResult(rePost, 12);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the post id and the chosen reason index through SocialActions, or shows a
     * network-error toast when offline.
     */
    public void reportPost(final ShareContent item, int reportId) {
        try {
            if (App.getInstance().isConnected()) {
                new SocialActions(getActivity()).reportPost(item.getId(), reportId);
            } else {
                Toast.makeText(getActivity(), getText(R.string.msg_network_error),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showReportDialog(final int position) {

        // Four reasons backed by report labels 0, 1, 2 and 4. The index sent is the array
        // position, so the last label is reported as 3.
        final String[] items = new String[] {
                getText(R.string.label_profile_report_0).toString(),
                getText(R.string.label_profile_report_1).toString(),
                getText(R.string.label_profile_report_2).toString(),
                getText(R.string.label_profile_report_4).toString()
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getText(R.string.label_post_report_title));
        // The first reason is preselected, so pressing OK without touching the list reports reason
        // 0.
        alert.setSingleChoiceItems(items, 0, null);
        alert.setPositiveButton(getText(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                final ShareContent item = feedAdapter.getItems().get(position);
                reportPost(item, selectedPosition);
            }
        });
        // The listener has no body. The AlertDialog still closes itself when the button is tapped.
        alert.setNegativeButton(getText(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.create().show();
    }

    @Override
    public void onRefresh() {
        // When offline, nothing is requested and only the spinner is stopped. Online, isLoading is
        // cleared so this load and later scroll loads are not blocked.
        if (App.getInstance().isConnected()) {
            isLoading = false;
            // A refresh asks for the first page (no cursor); scrolling pages on from updatedAt.
            updatedAt = "";
            loadFeed();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The text is updated and the view is shown.
     */
    public void setMessageText(final String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * On restore, the items list from the field initializer is kept and the "restore" flag is
     * read, which defaults to false when the key is missing. On a fresh start, a new empty list is
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            feedAdapter = new HomeFeedAdapter(getActivity(), items);
            restoreState = savedInstanceState.getBoolean("restore");
            savedInstanceState.getInt("itemId");
        } else {
            items = new ArrayList<>();
            feedAdapter = new HomeFeedAdapter(getActivity(), items);
            restoreState = false;
        }
    }

    public void showRepostDialog(int postId) {
        showShareDialog(postId);
    }

    /**
     * A LinearLayoutManager whose vertical scrolling can be switched off. While it is off,
     * canScrollVertically reports false no matter what the parent allows.
     */
    public class CustomLayoutManager extends LinearLayoutManager
    {
        private boolean scrollEnabled = true;
        public CustomLayoutManager(Context context) {
            super(context);
        }
        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }
        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Builds the view and wires, in order: the swipe refresh, the adapter over items, the layout
     * manager, the view model, the loading snackbar, the scroll pager, the LiveData observer, the
     * initial load and the item action dispatcher. The observer needs the adapter and view model
     * in place first, and the initial load needs the snackbar and swipe layout that finishLoading
     * touches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_umpan, container, false);

        // Do this to Change visibility of Keyboard when showed.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        errorReporter = new Error504Handler(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        swipeRefreshLayout.setOnRefreshListener(this);
        messageView = (TextView) rootView.findViewById(R.id.message);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerFeeds);
        // A new adapter is made for each new view over the current items list. setFragment gives
        // the adapter a reference back to this fragment.
        feedAdapter = new HomeFeedAdapter(getActivity(), items);
        feedAdapter.setFragment(this);
        GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 1);
        final CustomLayoutManager layoutManager = new CustomLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);

        layoutManager.setScrollEnabled(false);
        
        // Scoped to this fragment, so recreating the view returns the same view model instance and
        // its stored items.
        feedViewModel = new ViewModelProvider(this).get(WorkspaceViewModel.class);

        // Kept open indefinitely while a scroll-triggered load runs, and dismissed by
        // finishLoading.
        snackbar = Snackbar.make(recyclerView, R.string.loading, Snackbar.LENGTH_INDEFINITE);

        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // snackbar_text is the Material Snackbar's message view. It is restyled here to white 18sp
        // text on up to two lines.
        TextView textView =  (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(2);;
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                int scroll = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                if (scroll == 0){
                    MainActivity.showToolbars();
                }
                if (dy > 0) {
                    // For example, 5 visible rows starting at index 15 of 20 gives 20 >= 20. A
                    // load then starts if the user is scrolling down, nothing is loading, an
                    // earlier load has finished and no swipe refresh is running.
                    if ((!isLoading) && ((visibleItemCount + firstVisibleItem) >= totalItemCount) && (loadFinished)
                            && (!swipeRefreshLayout.isRefreshing())) {
                        // Set before the request goes out, so later scroll events do not queue
                        // duplicate loads until finishLoading clears it.
                        isLoading = true;
                        snackbar.show();
                        loadFeed();
                    }
                }else{
                    // The toolbars are shown again when the list is at the top, and on any scroll
                    // event that is not downward.
                    MainActivity.showToolbars();
                }
            }
        });

        // The observer is tied to the fragment's view, so it stops when this view is destroyed.
        feedViewModel.getItemsB().observe(getViewLifecycleOwner(), new Observer<List<ShareContent>>() {
            @Override
            public void onChanged(List<ShareContent> shareContents) {
                // Each emission replaces both the field and the adapter's list with the view
                // model's list. Batches inserted by loadFeed or removed by hide and delete reach
                // the screen this way.
                String log = "Feed SIZE : " + shareContents.size();
                items = shareContents;
                feedAdapter.setItems(shareContents);
            }
        });

        // Skipped on restore. Otherwise a loading message is shown, and the load runs at once when
        // the adapter is empty or after a 5000 ms delay when it already holds items. The
        // no-argument Handler posts to the looper of the main thread that runs onCreateView.
        if (!restoreState) {
            setMessageText(getText(R.string.msg_loading_2).toString());
            if (feedAdapter != null && feedAdapter.getItems().size() <= 0) {
                loadFeed();
            } else {
                Runnable update = new Runnable() {
                    public void run() {
                        loadFeed();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(update, 5000);
            }
        }

        // Dispatches by the tapped menu item's id. The position indexes the adapter's current
        // list.
        feedAdapter.setItemActionListener(new HomeFeedAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View view, ShareContent shareContent, int action, int position) {


                switch (action){
                    case R.id.action_edit:
                        final ShareContent itemWall = feedAdapter.getItems().get(position);
                        // A sellType of zero or more opens the sell editor with groupId 0.
                        // isComunity is 1 when the post belongs to a group and 0 otherwise.
                        // Results return under request code 10.
                        if (itemWall.getSellType() >= 0) {
                            Intent intent = new Intent(getActivity(),
                                    NewSellOnFeedActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("itemId", itemWall.getId());
                            intent.putExtra("groupId", 0);
                            if(itemWall.getGroupId()!=0){
                                intent.putExtra("isComunity",1);
                            }else{
                                intent.putExtra("isComunity",0);
                            }

                            startActivityForResult(intent, 10);
                        } else {
                            // Posts that are not sales open NewItemActivity with request code 10.
                            // Only non-reposts also carry the post's eventId.
                            if (itemWall.getRePostId() != 0) {
                                long grouo = itemWall.getGroupId();
                                int comunittySell = grouo< 0 ? -1:(grouo == 0 ? 0 :1);
                                Intent intent = new Intent(getActivity(),
                                        NewItemActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("itemId", itemWall.getId());
                                intent.putExtra("groupId", itemWall.getGroupId());
                                intent.putExtra("groupName", itemWall.getGroupId());
                                startActivityForResult(intent, 10);
                            } else {
                                Intent intent = new Intent(getActivity(),
                                        NewItemActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("itemId", itemWall.getId());
                                intent.putExtra("groupId", itemWall.getGroupId());
                                intent.putExtra("groupName", itemWall.getGroupId());
                                intent.putExtra("eventId", Long.valueOf(itemWall.getEventId()));
                                startActivityForResult(intent, 10);
                            }
                        }
                    break;
                case R.id.action_hide:
                    UmpanFragment.this.showHideConfirm(position);
                    break;
                case R.id.action_promote:
                    final ShareContent itemWall1 = feedAdapter.getItems().get(position);
                    Intent intent = new Intent(getActivity(),
                            WebViewActivity.class);
                    intent.putExtra("url", "https://promo.app.example/setup_iklan_allday.html");
                    intent.putExtra("title", "App Promo");
                    // Builds a URL-encoded form body from the account, token, post id and the
                    // post's public page address, passed as postData. If encoding throws, the web
                    // view still opens without postData.
                    try {
                        String postData = "accountId=" + URLEncoder.encode(String
                                .valueOf(App.getInstance().getId()), "UTF-8")
                                + "&accessToken="
                                + URLEncoder.encode(App.getInstance().getAccessToken(), "UTF-8")
                                + "&postId="
                                + URLEncoder.encode(String.valueOf(itemWall1.getId()), "UTF-8")
                                + "&url="
                                + URLEncoder.encode("https://www.app.example/"+itemWall1.getFromUserUsername()+"/post/"+itemWall1.getId(), "UTF-8");
                        intent.putExtra("postData", postData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("allow_back_history", true);
                    getActivity().startActivity(intent);
                    break;
                case R.id.action_remove:
                    UmpanFragment.this.showDeleteConfirm(position);
                    break;

                case R.id.action_repost:
                    UmpanFragment.this.showRepostDialog(position);
                    break;
                case R.id.action_report:
                    UmpanFragment.this.showReportDialog(position);
                    break;
                case R.id.action_chat_copy:
                    final ShareContent itemWall3 = feedAdapter.getItems().get(position);
                    UmpanFragment.this.copyPostLink(position);
                    break;
                case R.id.action_share:
                    try {
                        ShareContent itemWall2 = UmpanFragment.this.feedAdapter.getItems().get(position);
                        // An uploadStatus of 0 shows the still-uploading dialog. Otherwise a fresh
                        // ShareContent carrying only the post's public link, built from the author
                        // username and post id, is shared.
                        if (itemWall2.getUploadStatus() == 0) {
                            UmpanFragment.this.showUploadingDialog();
                        } else {
                            ShareContent contenPost = new ShareContent();
                            contenPost.setLink("https://www.app.example/"+itemWall2.getFromUserUsername()+"/post/"+itemWall2.getId());
                            SocialActions socialActions = new SocialActions(getActivity());
                            socialActions.shareContent(contenPost, getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        });

        return rootView;
    }

    /**
     * Follows the same lookup, message and connectivity steps as blockItem, but ends in
     * requestRemoveItem. Failures, including a bad position, are only printed.
     */
    public void deletePost(int position) {
        try {
            final ShareContent items = feedAdapter.getItems().get(position);
            if (feedAdapter.getItemCount() != 0)
                hideMessage();

            if (App.getInstance().isConnected()) {

                requestRemoveItem(items);
            } else {
                Toast.makeText(getActivity(), getText(R.string.msg_network_error),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends accountId, accessToken and itemId. No retry policy is set here, unlike loadFeed. On an
     * error response, a toast is shown only while the fragment is still attached to its activity.
     */
    private void requestRemoveItem(final ShareContent contentPost) {
        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://site.example/api/v2/method/items.remove",
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The post is dropped from the view model only when the server reports no
                    // error.
                    if(!response.getBoolean("error")){
                        UmpanFragment.this.feedViewModel.remove(contentPost);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(UmpanFragment.this.getActivity(), UmpanFragment.this.getActivity().getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(contentPost.getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Sends the post's id as postId. When the server reports no error, the post is marked blocked
     * on the same object and then removed from the view model, and the observer then drops it from
     * the list.
     */
    private void blockPost(final ShareContent contentPost) {
        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://site.example/api/v2/method/item.block_post", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(!response.getBoolean("error")){
                        contentPost.setBlocked(true);
                        UmpanFragment.this.feedViewModel.remove(contentPost);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(UmpanFragment.this.getActivity(), UmpanFragment.this.getActivity().getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(contentPost.getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Always reports not ready.
     */
    @Override
	public boolean isReady() {
		return false;
	}

    @Override
    public void showMessage(String message) {

    }
}

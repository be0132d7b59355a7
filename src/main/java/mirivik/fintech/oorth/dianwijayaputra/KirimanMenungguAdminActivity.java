/*
 * Lists posts that the group.get_item_unpublish endpoint returns in pages of up to 20, shown
 * through PostAdapter2 with pull-to-refresh and scroll paging. Paging is driven by lastItemId,
 * loadingMore and hasMore. Every action method receives a row position and reads the Post from
 * items. Menus for the post's author, or for an account matching a group admin id or the app admin
 * id, enable sharing and pass hiddenPost as true, while other viewers get the photo dialog.
 * lastItemId and items are public fields, so the cursor and the list the adapter shows are
 * reachable from outside this class.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.GroupPostActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;
import mirivik.fintech.oorth.feed.PostAdapter2;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * onCreate passes this activity to PostAdapter2 as its listener, so row actions arrive with an
 * index into items.
 */
public class KirimanMenungguAdminActivity extends AppCompatActivity implements DeletePostDialog.Listener, ProfileReportDialog.Listener, MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener, SharePostDialog.Listener, GroupPostActionDialog.FeedShareCallback, PostActionListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private PostAdapter2 adapter;

    ListView listView;
    private Toolbar toolbar;
    /**
     * The scroll listener sets this before requesting the next page. While it is true, the
     * response appends to items; finishLoading and swipe refresh clear it.
     */
    private Boolean loadingMore = false;
    /**
     * True only when the last response held exactly 20 items, and it gates scroll paging. Starting
     * false means no paging happens before the first full page.
     */
    private Boolean hasMore = false;
    /**
     * Cursor sent as the itemId parameter, overwritten by each response whose error flag is false
     * and reset to 0 by a refresh.
     */
    public int lastItemId = 0;
    /**
     * Length of the latest response's items array, and 0 when the error flag is set or the array
     * is missing.
     */
    private int itemCount = 0;
    /**
     * The adapter shows this same list, and every position parameter in this class indexes into
     * it.
     */
    public ArrayList<Post> items = new ArrayList<>();

    @Override
    public void showRepostMenu(int position) {

        // Only the position goes into the arguments, not the Post.
        FragmentManager fm = getFragmentManager();
        DialogFragment alertDialog = new SharePostDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        alertDialog.setArguments(args);
        alertDialog.show(fm, "alert_repost_action");
    }

    @Override
    public void showPostMenu(int position) {
        Post item = items.get(position);
        // The item's own author (s() equals the account) and the c()/d()/getAdminId() matches get the
        // group action dialog with share enabled and hidden set; everyone else gets the photo
        // dialog.
        if (item.getFromUserId() == App.getInstance().getId()) {

            FragmentManager fm = getFragmentManager();
            DialogFragment alertDialog = new GroupPostActionDialog();
            Bundle args = new Bundle();
            args.putInt("position", position);

            // Unlike the owner menu on the other list screen, share is enabled here and hiddenPost
            // is true.
            args.putBoolean("editAllowed", true);
            args.putBoolean("removeAllowed", true);
            args.putBoolean("shareAllowed", true);
            args.putBoolean("hiddenPost", true);

            alertDialog.setArguments(args);
            alertDialog.show(fm, "alert_group_my_post_action");
        } else if (item.getGroupAdmin1Id() == App.getInstance().getId() | item.getGroupAdmin2Id() == App.getInstance().getId() | App.getInstance().getId() == App.getInstance().getAdminId()) {

            FragmentManager fm = getFragmentManager();
            DialogFragment alertDialog = new GroupPostActionDialog();
            Bundle args = new Bundle();
            args.putInt("position", position);

            // Editing is also allowed when s() equals getAdminId(), which the branch condition does not
            // check.
            args.putBoolean("editAllowed", item.getFromUserId() == App.getInstance().getAdminId() | item.getGroupAdmin1Id() == App.getInstance().getId() | item.getGroupAdmin2Id() == App.getInstance().getId() | App.getInstance().getId() == App.getInstance().getAdminId());
            args.putBoolean("removeAllowed", true);
            args.putBoolean("shareAllowed", true);
            args.putBoolean("hiddenPost", true);

            alertDialog.setArguments(args);
            alertDialog.show(fm, "alert_group_my_post_action");
        } else {
            // Viewers matching none of the ids get PhotoActionDialog with only the position.
            FragmentManager fm = getFragmentManager();
            DialogFragment alertDialog = new PhotoActionDialog();
            Bundle args = new Bundle();
            args.putInt("position", position);
            alertDialog.setArguments(args);
            alertDialog.show(fm, "alert_group_post_action");
        }

    }

    @Override
    public void sharePost(int position) {

        Post post = items.get(position);

        // Example: a post with rePostId 55 sends 55 as rePostId, and one with rePostId 0 sends its
        // own id. No username extra is added on this screen.
        long itemId = post.getId();

        // a repost is shared by its original item
        if (post.getRePostId() != 0) {
            itemId = post.getRePostId();
        }
        Intent intent = new Intent(this, RePostItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("rePostId", itemId);
        // Request code 12 marks the repost screen's result; showItem uses 10.
        startActivityForResult(intent, 12);

    }

    @Override
    public void sharePhoto(int position) {
        Post item = items.get(position);
        SocialActions socialActions = new SocialActions(this);

        // A positive sell id produces the marketplace link form. Any other value builds the link
        // from the author's username and the post id.
        if (Integer.valueOf(item.getSellId()) > 0) {
            item.setLink("https://www.share.example/marketplace/" + item.getSellId());
        } else {
            item.setLink("https://www.share.example/" + item.getFromUserUsername() + "/post/" + item.getId());
        }
        // The link must be set first because shareItem gets this same Post, and the link stays on
        // the object held in items.
        socialActions.shareItem(item, this);

    }

    @Override
    public void submitProfileReport(int position, int reason) {
        Post item = items.get(position);
        if (App.getInstance().isConnected()) {
            SocialActions socialActions = new SocialActions(this);
            // The report is keyed by post id, and reason is forwarded unchanged.
            socialActions.reportPost(item.getId(), reason);
        } else {
            Toast.makeText(this, getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hidePhoto(int position) {
    }

    @Override
    public void hideItem(int position) {
        // This only opens the delete confirmation with the position; nothing changes in items
        // here.
        FragmentManager fm = getFragmentManager();
        DialogFragment alertDialog = new DeletePostDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        alertDialog.setArguments(args);
        alertDialog.show(fm, "alert_dialog_post_delete");
    }

    @Override
    public void removePhoto(int position) {
        Post item = items.get(position);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the Post's current link field, which sharePhoto sets on the same object, under
        // the label "post url".
        ClipData clip = ClipData.newPlainText("post url", item.getLink());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reportItem(int position) {

    }

    @Override
    public void showItem(int position) {
        Post item = items.get(position);
        Intent intent = new Intent(this, NewItemActivity.class);
        intent.putExtra("position", position);
        // The editor gets the post id, its group and event context, and the list position.
        intent.putExtra("itemId", item.getId());
        intent.putExtra("groupId", item.getGroupId());
        intent.putExtra("groupName", item.getGroupId());
        intent.putExtra("fromHomeKomunitas", true);
        intent.putExtra("eventId", Long.valueOf(item.getEventId()));

        // Request code 10 separates the editor's result from the repost screen's 12.
        startActivityForResult(intent, 10);
    }

    /**
     * Examples: 20 items in the response set hasMore to true. 7 items, or an error response with
     * itemCount 0, set it to false and stop scroll paging.
     */
    public void finishLoading() {
        // a full page of 20 means more items may follow
        if (itemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        // Clearing this re-enables scroll paging. It also means the next response replaces items
        // unless a scroll sets the flag again first.
        loadingMore = false;
    }

    public void loadItems() {
        // While the spinner shows, onScroll will not start another page because it checks
        // isRefreshing.
        swipeRefreshLayout.setRefreshing(true);
        ApiRequest jsonReq = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.get_item_unpublish", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Clearing happens before the error flag is checked, so a refresh that
                            // gets an error response empties the list.
                            if (!loadingMore) {
                                items.clear();
                            }
                            // Reset first so that a response with an error flag or without items
                            // counts as an empty page.
                            itemCount = 0;
                            if (!response.getBoolean("error")) {
                                // If itemId is missing, getInt throws JSONException before any
                                // item is added.
                                lastItemId = response.getInt("itemId");
                                if (response.has("items")) {
                                    JSONArray result = response.getJSONArray("items");

                                    // Taken from the array length before parsing, so finishLoading
                                    // sees the full page size even if a Post fails to build.
                                    itemCount = result.length();
                                    if (itemCount > 0) {

                                        for (int i = 0; i < result.length(); i++) {
                                            JSONObject post = (JSONObject) result.get(i);
                                            Post item = new Post(post);
                                            items.add(item);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Posts added before the failure stay in items, and finishLoading
                            // still runs next.
                            e.printStackTrace();
                        }
                        finishLoading();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // itemCount still holds the previous response's value here, so hasMore is
                // recomputed from that older page.
                finishLoading();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Identity and group come from App, and itemId carries the paging cursor, which is
                // 0 on the first load and after a refresh.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("itemId", Integer.toString(lastItemId));
                return params;
            }

        };
        // The request is queued and loadItems returns at once. The listeners above run when the
        // response or error arrives.
        App.getInstance().addToRequestQueue(jsonReq);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kiriman_menunggu_admin);
        // Add Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menunggukiriman));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        LoadingDialog activityHelper = new LoadingDialog(this);

        // swipeRefreshLayout and the adapter must be ready before loadItems at the end, which
        // turns on the spinner immediately and redraws the adapter later.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // PostAdapter2 shares the items list, so notifyDataSetChanged after any change to items
        // updates the rows.
        adapter = new PostAdapter2(this, items, this);
        listView = findViewById(R.id.listView);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: rows 15 to 19 visible of 20 gives 15 + 5 = 20, equal to the total, so
                // the next page is requested if hasMore is true. An empty list gives 0 + 0 = 0 but
                // is stopped by hasMore being false.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && !loadingMore && hasMore && !swipeRefreshLayout.isRefreshing()) {
                    // Set before the request so the response appends and repeated scroll events do
                    // not queue another load.
                    loadingMore = true;
                    loadItems();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner stops and the current list stays.
                if (App.getInstance().isConnected()) {
                    // Resetting both means the response replaces items from the start.
                    lastItemId = 0;
                    loadingMore = false;
                    loadItems();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // First load, starting with cursor 0 and appending off.
        loadItems();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deletePost(int position) {
        // The Post is kept so its id is still available after the row is removed.
        Post item = items.get(position);
        // Removal from the list happens before and regardless of the connection check, so when
        // offline the row vanishes without a server request.
        items.remove(position);
        adapter.notifyDataSetChanged();
        int itemCount = listView.getAdapter().getCount();

        if (App.getInstance().isConnected()) {
            SocialActions socialActions = new SocialActions(this);
            socialActions.removeItem(item.getId());
        } else {
            Toast.makeText(this, getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }
}

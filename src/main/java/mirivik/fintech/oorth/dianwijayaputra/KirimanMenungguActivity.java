/*
 * Shows a pull-to-refresh list of posts that the group.get_item_MyUnpublish endpoint returns in
 * pages of up to 20, and sends every post action back to a Post looked up by its index in items.
 * loadItems posts the account, access token, group and the lastItemId cursor. Its response either
 * replaces items, on the first load or a swipe refresh, or appends to it when the scroll listener
 * has set loadingMore. finishLoading then sets hasMore and redraws the list. Menus and dialogs are
 * given only a position, and the methods here read items.get(position) again, so changing items
 * while a dialog is open changes which post a later call acts on.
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
import mirivik.fintech.oorth.feed.PostAdapter;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * onCreate passes this activity to the adapter as its listener, so row actions reach these methods
 * with the row's index in items.
 */
public class KirimanMenungguActivity extends AppCompatActivity implements DeletePostDialog.Listener, ProfileReportDialog.Listener, MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener, SharePostDialog.Listener, GroupPostActionDialog.FeedShareCallback, PostActionListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private PostAdapter adapter;
    ListView listView;
    private Toolbar toolbar;
    /**
     * True only after a response held exactly 20 items. The scroll listener loads the next page
     * only while this is true, so its initial false keeps paging off until the first full page
     * arrives.
     */
    private Boolean hasMore = false;

    /**
     * The scroll listener sets this before a page request, and finishLoading and swipe refresh
     * clear it. While it is true, the next response is appended to items instead of replacing
     * them.
     */
    private Boolean loadingMore = false;


    /**
     * Paging cursor, sent as the itemId parameter. Each response without an error flag overwrites
     * it with the response's itemId, and a refresh resets it to 0 as on the first load.
     */
    private int lastItemId = 0;
    /**
     * Length of the items array in the latest parsed response. It is 0 when the response has its
     * error flag set or has no items array, and finishLoading compares it with 20.
     */
    private int itemCount = 0;
    /**
     * The same list object is handed to the adapter, and every position received by this class
     * indexes into it.
     */
    private ArrayList<Post> items = new ArrayList<>();

    @Override
    public void showRepostMenu(int position) {

        // The dialog receives only the position, not the Post itself.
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

        // The first branch matches when the item's s() equals the signed-in account (getId()) and
        // allows edit and remove; the second matches when c(), d() or the account is getAdminId(), and
        // marks the post as hidden.
        if (item.getFromUserId() == App.getInstance().getId()) {

            FragmentManager fm = getFragmentManager();
            DialogFragment alertDialog = new GroupPostActionDialog();
            Bundle args = new Bundle();
            args.putInt("position", position);

            args.putBoolean("editAllowed", true);
            args.putBoolean("removeAllowed", true);
            args.putBoolean("shareAllowed", false);
            args.putBoolean("hiddenPost", false);
            args.putBoolean("copyUrlAllowed", false);

            alertDialog.setArguments(args);
            alertDialog.show(fm, "alert_group_my_post_action");
        }  else if (item.getGroupAdmin1Id() == App.getInstance().getId() | item.getGroupAdmin2Id() == App.getInstance().getId() | App.getInstance().getId() == App.getInstance().getAdminId()) {

            FragmentManager fm = getFragmentManager();
            DialogFragment alertDialog = new GroupPostActionDialog();
            Bundle args = new Bundle();
            args.putInt("position", position);

            // Editing is also allowed when the item's s() equals getAdminId(), even though the branch
            // condition doesn't check that.
            args.putBoolean("editAllowed", item.getFromUserId() == App.getInstance().getAdminId() | item.getGroupAdmin1Id() == App.getInstance().getId() | item.getGroupAdmin2Id() == App.getInstance().getId() | App.getInstance().getId() == App.getInstance().getAdminId());
            args.putBoolean("removeAllowed", true);
            args.putBoolean("shareAllowed", false);
            args.putBoolean("hiddenPost", true);

            alertDialog.setArguments(args);
            alertDialog.show(fm, "alert_group_my_post_action");
        } else {
            // Any other viewer gets PhotoActionDialog with only the position and no permission
            // flags.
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

        // These default to this post's own id and author. Example: a post with rePostId 55 sends
        // 55 and the repost author's username, while a post with rePostId 0 sends its own id and
        // username.
        long itemId = post.getId();
        String feedUser = post.getFromUserUsername();

        // a repost is shared by its original item and author
        if (post.getRePostId() != 0) {
            itemId = post.getRePostId();
            feedUser = post.getRePostFromUserUsername();
        }
        Intent intent = new Intent(this, RePostItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("rePostId", itemId);
        intent.putExtra("username", feedUser);
        // Request code 12 identifies the repost screen's result; showItem (edit) uses 10.
        startActivityForResult(intent, 12);

    }

    @Override
    public void sharePhoto(int position) {
        Post item = items.get(position);
        SocialActions socialActions = new SocialActions(this);

        // A positive sell id selects the marketplace link form. Otherwise the link is built from
        // the author's username and the post id.
        if (Integer.valueOf(item.getSellId()) > 0) {
            item.setLink("https://www.share.example/marketplace/" + item.getSellId());
        } else {
            item.setLink("https://www.share.example/" + item.getFromUserUsername() + "/post/" + item.getId());
        }
        // setLink has to run first because shareItem receives this same Post object. The link also
        // stays on the Post held in items after sharing.
        socialActions.shareItem(item, this);

    }

    @Override
    public void submitProfileReport(int position, int reason) {
        Post item = items.get(position);
        // isConnected() gates every network action here; without it only a toast is shown and nothing is
        // sent.
        if (App.getInstance().isConnected()) {
            SocialActions socialActions = new SocialActions(this);
            // The report is keyed by the post id rather than the position, and reason is passed
            // through unchanged.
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
        // Nothing is removed here. This only opens the delete confirmation, carrying the position
        // in its arguments.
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
        // Copies whatever link the Post currently holds under the fixed label "post url".
        // sharePhoto writes that field on the same object.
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
        // The editor receives the post id together with its group and event context and the list
        // position.
        intent.putExtra("itemId", item.getId());
        intent.putExtra("groupId", item.getGroupId());
        intent.putExtra("groupName", item.getGroupId());
        intent.putExtra("fromHomeKomunitas", true);
        intent.putExtra("eventId", Long.valueOf(item.getEventId()));

        startActivityForResult(intent, 10);
    }

    /**
     * Examples: a response with 20 items sets hasMore to true. A response with 7 items, or one
     * with its error flag set (itemCount 0), sets it to false, which stops scroll paging until a
     * later load brings a full page.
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
        // Clearing this re-enables scroll paging. The next response will replace items unless the
        // scroll listener sets the flag again before it arrives.
        loadingMore = false;
    }

    public void loadItems() {
        // The spinner is turned on before the request is queued, which also blocks scroll paging
        // because onScroll checks isRefreshing.
        swipeRefreshLayout.setRefreshing(true);

        ApiRequest jsonReq = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.get_item_MyUnpublish", null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A non-paging load clears the list before the error flag is checked,
                            // so a refresh whose response is flagged as an error leaves the list
                            // empty.
                            if (!loadingMore) {
                                items.clear();
                            }
                            // Reset before parsing so that an error flag or a missing items array
                            // counts as an empty page.
                            itemCount = 0;
                            if (!response.getBoolean("error")) {
                                // The cursor is updated before any items are read. If itemId is
                                // absent, getInt throws JSONException and that response's items
                                // are skipped.
                                lastItemId = response.getInt("itemId");
                                if (response.has("items")) {
                                    JSONArray result = response.getJSONArray("items");

                                    // Counted from the array length before any Post is built, so
                                    // finishLoading sees the full page size even if parsing stops
                                    // partway.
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
                            // After a parse failure, the posts already added stay in the list, and
                            // finishLoading still runs below.
                            e.printStackTrace();
                        }
                        // Reached after parsing whether it succeeded or not, so the spinner and
                        // loadingMore are always reset after a response.
                        finishLoading();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error itemCount keeps the previous response's value, so hasMore is
                // recomputed from that older page size.
                finishLoading();
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Account, token and group come from App rather than from any post. itemId carries
                // the cursor, which is 0 on the first load and after a refresh.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("itemId", Integer.toString(lastItemId));
                return params;
            }

        };
        // The request runs asynchronously, so the listeners above run after loadItems has already
        // returned.
        App.getInstance().addToRequestQueue(jsonReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kiriman_menunggu);
        // Add Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menunggukiriman));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        LoadingDialog activityHelper = new LoadingDialog(this);

        // The views and the adapter must exist before the loadItems call at the end. That call
        // uses swipeRefreshLayout immediately and the adapter once the response arrives.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The adapter wraps the same items list, so calling notifyDataSetChanged is enough after
        // items changes.
        adapter = new PostAdapter(this, items, this);
        listView = findViewById(R.id.listView);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: rows 15 to 19 visible out of 20 gives 15 + 5 = 20, which equals the
                // total and requests the next page if hasMore is true. An empty list gives 0 + 0 =
                // 0, which also matches, but hasMore starts out false.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && !loadingMore && hasMore && !swipeRefreshLayout.isRefreshing()) {
                    // Set before loadItems so that the response appends to items and further
                    // scroll callbacks do not queue a second request.
                    loadingMore = true;
                    loadItems();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is simply stopped and the list is left unchanged.
                if (App.getInstance().isConnected()) {
                    // Resetting the cursor and the paging flag makes the response rebuild items
                    // from scratch.
                    lastItemId = 0;
                    loadingMore = false;
                    loadItems();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Initial load, with lastItemId still 0 and loadingMore false, so the response fills items
        // from empty.
        loadItems();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void deletePost(int position) {
        // The Post is read before removal because the server call still needs its id after the row
        // is gone.
        Post item = items.get(position);
        // The row is removed locally before the connection check and regardless of its result.
        // When offline, the post disappears from the list but no removal request is sent.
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

/*
 * Runs a text search over feed posts and lets the user act on each result. onCreate wires up the
 * list, the search field, pull-to-refresh and scroll paging, then calls loadSearchResults. That
 * method posts the query and a cursor to the items search endpoint; the reply replaces or extends
 * postList, and finishLoading then updates hasMore, the heading and the spinner. The fields
 * loading, lastItemId, pageItemCount, hasMore and searchGeneration carry paging state between
 * these calls. Actions on a post, reported by HomeFeedAdapter, go through confirmation dialogs or
 * menus and end in local list edits with SocialActions calls, or in editor and repost screens.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;
import mirivik.fintech.oorth.feed.HomeFeedAdapter;
import mirivik.fintech.oorth.model.ShareContent;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Acts as the listener for the post menu, report, delete and share dialogs; the overridden
 * callbacks below take a position in postList.
 */
public class PencarianKirimanActivity extends AppCompatActivity implements PostActionListener,
        ProfileReportDialog.Listener, DeletePostDialog.Listener, SharePostDialog.Listener{
    private SearchView searchView;
    private ImageView backButton;
    private String query;

    private RecyclerView recyclerView;
    private TextView messageView;
    private SwipeRefreshLayout swipeRefresh;
    private HomeFeedAdapter adapter;
    /**
     * Backing list shared with the adapter; every change here is followed by a
     * notifyDataSetChanged call so the RecyclerView matches it.
     */
    private ArrayList<ShareContent> postList = new ArrayList<>();

    /**
     * Paging cursor taken from the last reply's itemId and sent back as the itemId parameter; 0
     * asks for the first page.
     */
    private int lastItemId;
    /**
     * Number of items in the last successful reply; finishLoading compares it with 20 to set
     * hasMore.
     */
    private int pageItemCount;
    /**
     * loading is true only while a scroll-triggered next page is in flight; onResponse reads it to
     * choose between appending and replacing, and finishLoading clears it.
     */
    private Boolean loading = false, hasMore = false;
    /**
     * Raised on each submitted search; every request captures the value, and its reply is ignored
     * if the value has changed since.
     */
    private int searchGeneration = 0;

    /**
     * Scratch values written by the scroll listener on each downward scroll.
     */
    int visibleItemCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount2 = 0;

    /**
     * The index is captured as final so the positive button deletes the post that was chosen when
     * the dialog opened.
     */
    private void confirmDelete(final int index) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(""+getResources().getString(R.string.konfirm_hapus_feed));
        alert.setMessage(""+getResources().getString(R.string.konfirm_hapus_feed_2));


        alert.setPositiveButton(""+getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // deletePost runs before the dismiss and catches its own exceptions, so the dialog
                // always closes.
                deletePost(index);
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(""+getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
    /**
     * Same pattern as confirmDelete, but the positive button leads to hidePost.
     */
    private void confirmHide(final int index) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(""+getResources().getString(R.string.konfirm_hide_feed));
        alert.setMessage(""+getResources().getString(R.string.konfirm_hide_feed_2));


        alert.setPositiveButton(""+getResources().getString(R.string.action_hide), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                hidePost(index);
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(""+getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * The "Ya" button leads to sharePost, which opens the repost screen; "Batalkan" only closes
     * the dialog.
     */
    private void confirmShare(int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getText(R.string.label_post_share));
        alert.setMessage(getText(R.string.label_post_share_desc));


        alert.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sharePost(position);
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("Batalkan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void showRepostMenu(int position) {
        confirmShare(position);
    }

    @Override
    public void showPostMenu(int position) {
        try {
            // Compares the post author's id with the logged-in account id; own posts get
            // MyPostActionDialog2, other posts get PhotoActionDialog, and both receive the
            // position in their arguments.
            if(postList.get(position).getFromUserId() == App.getInstance().getId()) {
                FragmentManager fm = getFragmentManager();
                DialogFragment dialog = new MyPostActionDialog2();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                dialog.setArguments(bundle);
                dialog.show(fm, "alert_my_post_action");
            } else {
                FragmentManager fm = getFragmentManager();
                DialogFragment dialog = new PhotoActionDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                dialog.setArguments(bundle);
                dialog.show(fm, "alert_post_action");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sharePost(int position) {
        try {
            ShareContent post = postList.get(position);
            // Defaults to the post's own id and author.
            long repostId = post.getId();
            String usn = post.getFromUserUsername();
            // a repost is shared as its original post
            if(post.getRePostId()!=0) {
                repostId = post.getRePostId();
                usn = post.getRePostFromUserUsername();
            }
            // Starts the repost screen with request code 12. Example: a repost whose getRePostId
            // is 55 sends rePostId 55 and the original author's username, not its own id.
            Intent newIntent = new Intent(PencarianKirimanActivity.this, RePostItemActivity.class);
            newIntent.putExtra("position", position);
            newIntent.putExtra("rePostId", repostId);
            newIntent.putExtra("username", usn);
            startActivityForResult(newIntent, 12);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a ShareContent that holds only a link made from the author's username and the post
     * id, and hands it to SocialActions.shareContent with this activity.
     */
    public void sharePost2(int position) {
        try {
            ShareContent post = postList.get(position);
            ShareContent shareContent = new ShareContent();
            shareContent.setLink("https://www.web-portal.example/" + post.getFromUserUsername() + "/post/" + post.getId());
            SocialActions socialActions = new SocialActions(PencarianKirimanActivity.this);
            socialActions.shareContent(shareContent, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void submitProfileReport(int position, int selectedItem) {


        try {
            ShareContent post = postList.get(position);
            // The report is sent only when connected, with selectedItem as the reason code;
            // offline, only a toast is shown and nothing is sent.
            if(App.getInstance().isConnected()) {
                SocialActions socialActions = new SocialActions(PencarianKirimanActivity.this);
                socialActions.reportPost(post.getId(), selectedItem);
            } else {
                Toast.makeText(this, getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation for this screen passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencarian_kiriman);
        new LoadingDialog(this);
        Bundle bundle = getIntent().getExtras();
        bundle.getString("type");
        // The query from the extras is shown in the heading and used for the first load.
        query = bundle.getString("query");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        messageView = (TextView) findViewById(R.id.message);
        messageView.setText(getString(R.string.hasilpencarian)+" \""+query+"\"");
        searchView = (SearchView) findViewById(R.id.searchView);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Vertical list; the layout manager is captured by the scroll listener to read positions.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(PencarianKirimanActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new HomeFeedAdapter(this, postList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // load the next page once the end of the list is reached
                if(dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount2 = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    // Here firstVisibleItem holds the child count and visibleItemCount the first
                    // visible position. Example: 6 children shown from position 14 in a list of 20
                    // gives 6 + 14 = 20 ≥ 20, so the next page is fetched if hasMore is set.
                    if (!loading && (firstVisibleItem + visibleItemCount >= totalItemCount2)) {
                        if (hasMore) {
                            // While the spinner runs, a request is already in flight, so no second
                            // one is started.
                            if (!swipeRefresh.isRefreshing()) {
                                // Set before the request so the reply appends instead of
                                // replacing, and so later scroll events do not start another page.
                                loading = true;
                                loadSearchResults(query);
                            }
                        }

                    }
                }
            }
        });

        adapter.setItemActionListener(new HomeFeedAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View view, ShareContent post, int action, int position) {
                switch (action) {
                    case R.id.action_repost:
                        // own posts and reposts of own posts cannot be reposted
                        if (post.getFromUserId() != App.getInstance().getId()) {
                            if (post.getRePostFromUserId() != App.getInstance().getId()) {
                                showRepostMenu(position);
                            } else {
                                Toast.makeText(PencarianKirimanActivity.this, getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PencarianKirimanActivity.this, getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.action_share:
                        sharePost2(position);
                        break;
                    case R.id.action_edit: {
                        ShareContent post3 = postList.get(position);
                        // Posts with sellType above 0 open NewSellOnFeedActivity with isComunity
                        // 0; all others open NewItemActivity. Both use request code 10, groupId 0
                        // and the post id as itemId.
                        if(post3.getSellType()>0) {
                            Intent newIntent = new Intent(PencarianKirimanActivity.this, NewSellOnFeedActivity.class);
                            newIntent.putExtra("position", position);
                            newIntent.putExtra("itemId", post3.getId());
                            newIntent.putExtra("groupId", 0);
                            newIntent.putExtra("isComunity", 0);
                            startActivityForResult(newIntent, 10);
                        }else{

                            Intent newIntent = new Intent(PencarianKirimanActivity.this, NewItemActivity.class);
                            newIntent.putExtra("position", position);
                            newIntent.putExtra("itemId", post3.getId());
                            newIntent.putExtra("groupId", 0);
                            startActivityForResult(newIntent, 10);

                        }

                        break;
                    }
                    case R.id.action_hide:
                        confirmHide(position);
                        break;
                    case R.id.action_report:
                        showReportDialog(position);
                        break;
                    case R.id.action_remove:
                        confirmDelete(position);
                        break;
                    case R.id.action_chat_copy:
                        confirmDelete(position);
                        break;
                }
            }
        });

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        // Links the search field to this activity's searchable configuration and keeps it expanded
        // instead of collapsed to an icon.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        searchView.setIconified(false);

        // The inner text field is reached through the search_src_text id so that its hint text and
        // white hint colour can be set.
        AutoCompleteTextView autoComplete = (SearchView.SearchAutoComplete)searchView.
                findViewById(R.id.search_src_text);

        autoComplete.setHint(getText(R.string.placeholder_search));
        autoComplete.setHintTextColor(androidx.core.content.ContextCompat.getColor(PencarianKirimanActivity.this, R.color.white));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing changes nothing; the query is taken when the search is submitted.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String qry) {
                // A new search restarts from the first page. loading is set false so the reply
                // replaces the list, and searchGeneration is raised so replies still in flight for
                // the old query are dropped.
                query = qry;
                lastItemId = 0;
                loading = false;
                searchGeneration++;
                loadSearchResults(query);
                return false;
            }

        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts the current query from the first page; searchGeneration is left
                // unchanged, so replies already in flight for it are still applied.
                lastItemId = 0;
                loadSearchResults(query);
            }
        });

        // The first load must replace the list, so loading is cleared before it starts.
        loading = false;
        loadSearchResults(query);
    }

    /**
     * Shows the spinner, captures the current generation and queues a POST to the items search
     * endpoint. The reply is handled on the main thread by the listeners below, which both end in
     * finishLoading unless the reply is stale.
     */
    public void loadSearchResults(final String query) {
        swipeRefresh.setRefreshing(true);
        final int generation = searchGeneration;
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/items.search", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply to a search that a newer one has replaced is dropped.
                if (generation != searchGeneration) {
                    return;
                }
                try {
                    // a fresh search replaces the list, loading more appends to it
                    if (!loading) {
                        // The list is cleared before the error flag is checked, so a fresh search
                        // whose reply reports an error ends with an empty list and the no-data
                        // message.
                        postList.clear();
                    }
                    // Reset first, so an error reply or a reply without items counts as an empty
                    // page and turns hasMore off.
                    pageItemCount = 0;

                    if (!response.getBoolean("error")) {
                        // The server's itemId becomes the cursor for the next page request.
                        lastItemId = response.getInt("itemId");

                        if (response.has("items")) {
                            org.json.JSONArray items = response.getJSONArray("items");
                            pageItemCount = items.length();
                            if (pageItemCount > 0) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject rObj = (JSONObject) items.get(i);
                                    ShareContent post = new ShareContent();
                                    post.fromJson(rObj);
                                    postList.add(post);

                                }
                                // finishLoading notifies again, so this call only refreshes the
                                // list earlier when items were added.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (org.json.JSONException e) {
                    // On malformed JSON, the items parsed before the failure stay in the list, and
                    // finishLoading still runs.
                    e.printStackTrace();
                }
                finishLoading();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A stale error is ignored, like a stale reply, and leaves the spinner and state
                // to the newer request.
                if (generation != searchGeneration) {
                    return;
                }
                // The error path does not reset pageItemCount, so hasMore follows the last
                // successful reply.
                finishLoading();
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these values when it builds the request body, so itemId is whatever
                // lastItemId holds at that time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("search", query);
                params.put("itemId", Integer.toString(lastItemId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    public void finishLoading() {
        // a full page of 20 items means more results may follow
        if(pageItemCount==20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        // Needed even when nothing was added: a fresh search with zero results cleared the list in
        // onResponse, and only this call shows the empty list.
        adapter.notifyDataSetChanged();
        if(adapter.getItemCount()==0) {
            messageView.setText(getString(R.string.nodata));
        } else {
            messageView.setText(getString(R.string.hasilpencarian)+" \""+query+"\"");
        }
        // Clearing loading lets the next scroll start another page. It also makes the next reply
        // replace the list unless a scroll sets the flag again.
        loading = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Removes the post from the list before the connection check, so offline it disappears locally
     * with a toast but no blockPost call. Online, blockPost is sent with the post id.
     */
    public void hidePost(int position) {
        try {
            ShareContent post = postList.get(position);
            postList.remove(position);
            adapter.notifyDataSetChanged();
            if(App.getInstance().isConnected()) {
                SocialActions socialActions = new SocialActions(PencarianKirimanActivity.this);
                socialActions.blockPost(post.getId());
            } else {
                Toast.makeText(this, getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the report dialog with the post position and a starting reason of 0 in its arguments.
     */
    public void showReportDialog(int position) {
        FragmentManager fm = getFragmentManager();
        DialogFragment dialog = new ProfileReportDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("reason",0);
        dialog.setArguments(bundle);
        dialog.show(fm, "alert_dialog_post_report");
    }

    @Override
    public void deletePost(int position) {
        try {
            ShareContent post = postList.get(position);
            postList.remove(position);
            adapter.notifyDataSetChanged();
            if(App.getInstance().isConnected()) {
                SocialActions socialActions = new SocialActions(PencarianKirimanActivity.this);
                socialActions.removeItem(post.getId());
            } else {
                Toast.makeText(this, getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

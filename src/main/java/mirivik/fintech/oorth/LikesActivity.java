/*
 * Pages through an item's likers using a cursor. loadLikers sends likeId, where 0 means the first
 * page, and stores the likeId the server returns for the next call. The scroll listener asks for
 * another page when the user reaches the end of the list, guarded by the loading and hasMore
 * flags, and a pull-to-refresh resets the cursor. Every response, whether it succeeds or fails,
 * ends in finishLoading, which clears the flags and updates the list and the empty view.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.feed.UserListAdapter;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The people who like an item (extra "itemId", long), 20 at a time as the list scrolls; a tap
 * opens the person's profile.
 */
public class LikesActivity extends ActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    Toolbar toolbar;
    private long itemId;
    /**
     * Paging cursor: 0 asks for the first page; after each successful response it holds the value
     * the server returned.
     */
    private long likeId = 0;
    /**
     * Set while a request is in flight so that repeated onScroll calls near the end do not send
     * the same page again.
     */
    private boolean loading = false;
    /**
     * Starts false, so scrolling loads nothing until a first page has come back full.
     */
    private boolean hasMore = false;
    private final ArrayList<UserProfile4> likers = new ArrayList<>();
    private UserListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(LikesActivity.class);

        setContentView(R.layout.activity_likes);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.title_activity_likes));

        itemId = getIntent().getLongExtra("itemId", 0);

        emptyView = (TextView) findViewById(R.id.nodata);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);

        ListView listView = (ListView) findViewById(R.id.listLikes);
        adapter = new UserListAdapter(this, likers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LikesActivity.this, ProfileActivity.class);
                // The adapter is built over this same list, so a row position indexes straight
                // into likers.
                intent.putExtra("profileId", likers.get(position).getId());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // Loads when the last visible row reaches the end: first 5 + visible 15 >= total
                // 20 triggers a load. total > 0 keeps an empty list from triggering one.
                if (hasMore && !loading && first + visible >= total && total > 0) {
                    loadLikers();
                }
            }
        });

        // The spinner is turned on here because a load started from code does not show it by
        // itself.
        refreshLayout.setRefreshing(true);
        loadLikers();
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next response a first page, which replaces the list; the
        // old rows stay visible until that response arrives.
        likeId = 0;
        loadLikers();
    }

    private void loadLikers() {
        loading = true;
        // Captured when the request is sent, so whether the list is cleared depends on the cursor
        // that was sent, not on likeId when the response comes back.
        final boolean firstPage = likeId == 0;
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/likes.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean defaults to true, so a response without "error" counts as a
                        // failure: the list, cursor and hasMore stay as they were.
                        if (!response.optBoolean("error", true)) {
                            if (firstPage) {
                                likers.clear();
                            }
                            // If the server omits likeId this becomes 0, and the next load is then
                            // treated as a first page.
                            likeId = response.optLong("likeId");
                            JSONArray items = response.optJSONArray("items");
                            // A missing items array counts as zero rows, which also turns hasMore
                            // off.
                            int count = items == null ? 0 : items.length();
                            for (int i = 0; i < count; i++) {
                                likers.add(new UserProfile4(items.optJSONObject(i)));
                            }
                            // A full page of 20 means more may follow; 7 rows means the end, and
                            // scrolling stops loading. A last page of exactly 20 costs one more
                            // request that returns fewer.
                            hasMore = count == 20;
                        }
                        finishLoading();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list and hasMore are kept; clearing loading lets the next
                        // scroll to the end try again.
                        finishLoading();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(itemId));
                params.put("likeId", Long.toString(likeId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Called after both success and failure, so the flags and the spinner are always reset when a
     * request finishes.
     */
    private void finishLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        // The empty message depends only on the list, so a failed first load also shows it.
        emptyView.setVisibility(likers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

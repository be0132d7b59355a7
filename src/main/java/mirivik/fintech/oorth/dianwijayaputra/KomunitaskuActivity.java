/*
 * Lists the groups of the signed-in account in a ListView, loading them from the server in pages.
 * loadMyGroups posts the account id, also as profileId, with the cursorItemId cursor, then appends
 * the parsed UserAccount rows to the list shared with GroupAdapter. Both its reply and error paths
 * end in finishLoading, which decides hasMore, switches between the empty message and the list,
 * and swaps the shimmer placeholder for the content. The scroll listener sets loadingMore before
 * requesting a further page, which makes the reply append instead of replacing the list. Tapping a
 * row opens GroupActivity for that group.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feed.GroupAdapter;
import mirivik.fintech.oorth.model.UserAccount;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class KomunitaskuActivity extends AppCompatActivity {
    private ListView listView;
    private ArrayList<UserAccount> groups;
    private GroupAdapter adapter;
    private LoadingDialog loader;
    private Toolbar toolbar;
    /**
     * Paging cursor taken from each successful reply and sent back as itemId; 0 requests the first
     * page.
     */
    private int cursorItemId = 0;
    /**
     * True while a scroll-triggered page is pending; the reply then appends instead of clearing,
     * and finishLoading resets it.
     */
    private Boolean loadingMore = false;
    private TextView noDataText;
    private ImageView splashImage;
    /**
     * True only when the last counted page held exactly 20 items.
     */
    private Boolean hasMore = false;
    /**
     * Row count of the latest reply, reset to 0 when each reply arrives; finishLoading reads it to
     * set hasMore.
     */
    private int itemCount = 0;
    private ShimmerFrameLayout shimmerView;
    private LinearLayout contentLayout;

    public void loadMyGroups()
    {
        loader.showDialog();
        // The shimmer placeholder replaces the content on every load, including later pages, until
        // finishLoading swaps them back.
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
        contentLayout.setVisibility(View.GONE);
        ApiRequest r = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getMyGroups", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    // A first load clears the list so it is replaced; a paging load keeps the rows
                    // and appends.
                    if(!loadingMore) {
                        groups.clear();
                    }
                    // Reset before the error check, so an error reply counts as an empty page and
                    // ends paging.
                    itemCount = 0;
                    if(!response.getBoolean("error")){
                        // getInt throws if itemId is missing or not a number; then no rows of this
                        // reply are added, and finally still runs.
                        cursorItemId = response.getInt("itemId");
                        if(response.has("items")){
                            JSONArray results = response.getJSONArray("items");
                            itemCount = results.length();
                            if(results.length() > 0){
                                for (int i = 0; i < results.length(); i++){
                                    JSONObject objAccount = (JSONObject) results.get(i);
                                    UserAccount user = new UserAccount(objAccount);
                                    groups.add(user);
                                }
                            }
                        }
                    }
                }catch (org.json.JSONException e){
                    e.printStackTrace();
                }finally {
                    // Runs whether or not parsing failed, so the shimmer is stopped and the
                    // content shown after every reply.
                    finishLoading();
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                }
                loader.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // itemCount is not reset on a failed request, so finishLoading derives hasMore
                // from the previous reply's size.
                loader.hideDialog();
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The signed-in account id is sent both as accountId and as profileId.
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("itemId", Integer.toString(cursorItemId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(r);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komunitasku);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.komunitasku));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        shimmerView = (ShimmerFrameLayout)findViewById(R.id.shimmer_view_container);
        contentLayout = (LinearLayout) findViewById(R.id.layout_isi);
        // Hidden until the first load finishes; finishLoading makes it visible.
        contentLayout.setVisibility(View.GONE);
        App.getInstance().setCurrentActivity(KomunitaskuActivity.class);
        loader = new LoadingDialog(this);
        noDataText = (TextView)findViewById(R.id.nodata);
        splashImage = (ImageView)findViewById(R.id.splash);
        listView = (ListView)findViewById(R.id.drawerCommunityList);
        groups = new ArrayList<>();
        adapter = new GroupAdapter(this, groups);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true consumes every touch after forwarding it to the list itself, so
                // the list still scrolls and handles its own taps.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Load the next page when the last row becomes visible
                if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 20 && hasMore && !loadingMore) {
                    // Example: with 20 rows, row 19 visible, a last page of 20 and no pending
                    // load, loadingMore is set first, so the reply appends and repeated scroll
                    // callbacks start no second request.
                    loadingMore = true;
                    loadMyGroups();
                }
            }
        });
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are UserAccount objects, and the account id of the group is passed to
                // GroupActivity as groupId.
                UserAccount account = (UserAccount) parent.getItemAtPosition(position);
                Intent i = new Intent(KomunitaskuActivity.this, GroupActivity.class);
                i.putExtra("groupId", account.getAccountId());
                startActivity(i);
            }
        });
        loadMyGroups();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void hideEmptyState()
    {
        noDataText.setVisibility(View.GONE);
        splashImage.setVisibility(View.GONE);
    }
    /**
     * Called after every load, successful or failed; it also hides the loader and ends the
     * shimmer.
     */
    public void finishLoading()
    {
        // A full page of 20 items means more may follow
        if(itemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // The empty message and splash image appear only when no rows at all are held, for example
        // when the first page came back empty.
        if(adapter.getCount() == 0) {
            showEmptyMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideEmptyState();
        }
        loadingMore = false;
        loader.hideDialog();

        shimmerView.clearAnimation();
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the given text together with the splash image; hideEmptyState hides both.
     */
    public void showEmptyMessage(String message)
    {
        noDataText.setText(message);
        noDataText.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.VISIBLE);
    }
}

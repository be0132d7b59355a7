/*
 * Searches user profiles by text and by a type taken from the launching intent, showing results in
 * pages. loadUsers posts the query, the type and a userId cursor to the search endpoint; the reply
 * replaces or extends userList, and finishLoading then updates hasMore, the heading and the
 * spinner. Scroll paging, pull-to-refresh and submitted searches all go through loadUsers and
 * share the loading, cursor and generation fields as state.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feed.UserListAdapter2;
import mirivik.fintech.oorth.model.UserProfile4;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class PencarianOrangKomunitasActivity extends AppCompatActivity {

    private SearchView searchView;
    private ImageView backButton;
    private String query;
    /**
     * Sent as the type parameter with every request; it is an empty string when the extras lack a
     * type key.
     */
    private String userType;

    private RecyclerView recyclerView;
    private TextView messageView;
    private SwipeRefreshLayout swipeRefresh;
    private UserListAdapter2 adapter;
    private ArrayList<UserProfile4> userList = new ArrayList<UserProfile4>();

    /**
     * totalCount is stored from the reply's itemCount; lastUserId is the paging cursor sent back
     * as userId, with 0 meaning the first page.
     */
    private int totalCount, lastUserId;
    private int pageItemCount;
    /**
     * loading is true only while a scroll-triggered next page is in flight; it selects append over
     * replace in onResponse.
     */
    private Boolean loading = false, hasMore = false;
    /**
     * Raised on each submitted search; replies whose captured value no longer matches are dropped.
     */
    private int searchGeneration = 0;

    int visibleItemCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount2 = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencarian_orang_komunitas);
        new LoadingDialog(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, userType and query stay null.
        if (bundle!=null) {
            userType = bundle.containsKey("type") ? bundle.getString("type") : "";
            query = bundle.containsKey("query") ? bundle.getString("query") : "";
        }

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

        final LinearLayoutManager layoutManager = new LinearLayoutManager(PencarianOrangKomunitasActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new UserListAdapter2(this, userList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // load the next page once the end of the list is reached
                if(dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount2 = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    // Example: 5 children shown from position 15 in a list of 20 gives 5 + 15 = 20
                    // ≥ 20, so the next page loads if hasMore is set and no refresh is running.
                    if (!loading && (firstVisibleItem + visibleItemCount >= totalItemCount2)) {
                        if (hasMore) {
                            if (!swipeRefresh.isRefreshing()) {
                                loading = true;
                                loadUsers(query);
                            }
                        }

                    }
                }
            }
        });

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        searchView.setIconified(false);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String qry) {
                // Resets the cursor and loading so the reply replaces the list, and raises
                // searchGeneration so older replies are dropped; clearFocus takes focus off the
                // field before the request.
                query = qry;
                lastUserId = 0;
                loading = false;
                searchGeneration++;
                searchView.clearFocus();
                loadUsers(query);
                return false;
            }

        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts the current query from the first page without changing
                // searchGeneration, so replies already in flight still apply.
                lastUserId = 0;
                loadUsers(query);
            }
        });

        searchView.setQuery(query, true);

        searchView.clearFocus();
        loadUsers(query);
    }

    /**
     * Shows the spinner, captures the current generation and queues a POST whose reply fills
     * userList through the listeners below.
     */
    public void loadUsers(final String query) {
        swipeRefresh.setRefreshing(true);
        final int generation = searchGeneration;

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/app.search", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (generation != searchGeneration) {
                    return;
                }

                try {
                    // a fresh search replaces the list, loading more appends to it
                    if (!loading) {
                        userList.clear();
                    }
                    // Reset before the error check, so an error reply or a reply without items
                    // turns hasMore off in finishLoading.
                    pageItemCount = 0;

                    if (!response.getBoolean("error")) {
                        // The server's itemId becomes the cursor for the next page.
                        totalCount = response.getInt("itemCount");
                        lastUserId = response.getInt("itemId");

                        if (response.has("items")) {
                            org.json.JSONArray items = response.getJSONArray("items");
                            pageItemCount = items.length();
                            if (pageItemCount > 0) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject rObj = (JSONObject) items.get(i);
                                    UserProfile4 userProfile = new UserProfile4(rObj);
                                    userList.add(userProfile);

                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (org.json.JSONException e) {
                    // Items parsed before a JSON failure stay in the list, and finishLoading still
                    // runs.
                    e.printStackTrace();
                }
                finishLoading();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (generation != searchGeneration) {
                    return;
                }
                // pageItemCount keeps its last successful value on this path, so hasMore does not
                // change because of the error.
                finishLoading();
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // These values are read when Volley builds the request body, so userId reflects
                // lastUserId at that moment.
                params.put("query", query);
                params.put("type", userType);
                params.put("userId", Integer.toString(lastUserId));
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
        // Notifies even when nothing was added, so a list cleared by a fresh search with no
        // results is redrawn empty and the no-data message shows.
        adapter.notifyDataSetChanged();
        if(adapter.getItemCount()==0) {
            messageView.setText(getString(R.string.nodata));
        } else {
            messageView.setText(getString(R.string.hasilpencarian)+" \""+query+"\"");
        }
        loading = false;
        swipeRefresh.setRefreshing(false);
    }


}

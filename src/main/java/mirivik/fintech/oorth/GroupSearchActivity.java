/*
 * Searches groups and shows them in a paged list. Before any search is submitted it loads a
 * preload list, and once a query is submitted it loads search results for that query instead. Both
 * loaders post to the server with the current itemId as a paging cursor. They either replace or
 * append rows in items, depending on the loading flag, and always end in onLoadFinished, which
 * sets hasMore, refreshes the adapter and switches between the empty message and the count header.
 * The scroll listener asks for the next page when the last row shows, and the rows, mode, cursor,
 * count and typed query survive recreation through the saved-instance bundle.
 */
package mirivik.fintech.oorth;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.feed.GroupAdapter;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class GroupSearchActivity extends ActivityBase implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    SearchView searchView = null;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout headerContainer;
    ListView listView;
    TextView messageText;
    TextView headerText;
    /**
     * True while a page request started by the scroll listener is pending. The response handlers
     * read it to append to items (true) or clear items first (false), and onLoadFinished resets
     * it.
     */
    Boolean loading = false;
    /**
     * Set by onLoadFinished, and true only when the last successful parse yielded exactly 20 rows.
     * A page of 19 or 0 rows stops scroll paging.
     */
    Boolean hasMore = false;
    private ArrayList<UserAccount> items;
    private GroupAdapter adapter;
    /**
     * Number of rows in the latest response. The response handlers reset it to 0 before parsing,
     * so an error flag or a parse failure leaves hasMore false.
     */
    private int lastItemCount = 0;
    /**
     * Paging cursor sent as the itemId parameter: 0 asks for the first page, and each successful
     * response replaces it with the server's itemId for the following page.
     */
    private int itemId = 0;
    /**
     * True when the activity was rebuilt from a bundle that already holds the rows, so onCreate
     * skips the initial preload request.
     */
    private Boolean restoring = false;
    /**
     * True until submitSearch runs. It picks which loader scroll paging uses and hides the
     * result-count header while preload rows are shown.
     */
    private Boolean preload = true;
    public int itemsCount;
    /**
     * queryText follows the SearchView text on every change, searchQuery is the trimmed text
     * actually sent, and lastQuery is the query echoed by the last successful search response.
     */
    public String queryText;
    public String searchQuery;
    public String lastQuery;

    @Override
    public void onRefresh () {
        // Pull-to-refresh reruns the search from the first page for the typed text; with no
        // connection or blank text it only stops the spinner.
        searchQuery = queryText;
        searchQuery = searchQuery.trim();
        if (App.getInstance().isConnected() && searchQuery.length() != 0) {
            // A zero cursor, with loading left false, makes the response clear items instead of
            // appending to them.
            itemId = 0;
            loadSearchResults();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * searchView is assigned only in onCreateOptionsMenu, so callers rely on the menu having been
     * created.
     */
    public String getSearchViewQuery () {
        return searchView.getQuery().toString().trim();
    }

    public void hideMessage () {
        messageText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed () {
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(GroupSearchActivity.class);

        setContentView(R.layout.activity_group_search);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        headerContainer = (LinearLayout) findViewById(R.id.container_header);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.container_items);
        swipeRefresh.setOnRefreshListener(this);

        headerText = (TextView) findViewById(R.id.headerText);
        messageText = (TextView) findViewById(R.id.message);
        listView = (ListView) findViewById(R.id.listView);

        items = new ArrayList<>();
        adapter = new GroupAdapter(this, items);

        // A rebuilt activity takes its rows, mode, cursor, count and query from the keys written
        // by onSaveInstanceState, and a new adapter wraps the restored list so adapter and items
        // share one list.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new GroupAdapter(this, items);
            preload = savedInstanceState.getBoolean("preload");
            restoring = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
            itemsCount = savedInstanceState.getInt("itemsCount");
            queryText = savedInstanceState.getString("queryText");
            searchQuery = queryText;
        } else {
            items = new ArrayList<>();
            adapter = new GroupAdapter(this, items);
            preload = true;
            restoring = false;
            itemId = 0;
            itemsCount = 0;
            queryText = "";
            searchQuery = "";
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final UserAccount item = (UserAccount) parent.getItemAtPosition(position);
                Intent intent = new Intent(GroupSearchActivity.this, GroupActivity.class);
                intent.putExtra("groupId", item.getAccountId());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                // True when the last row is visible, e.g. first 15 + count 5 = total 20 asks for
                // the next page.
                if (first + count == total) {
                    // loading and hasMore keep this to one page request at a time and stop it
                    // after a short page.
                    if (!loading && hasMore && !swipeRefresh.isRefreshing()) {
                        if (preload) {
                            // Setting loading before the request makes its response append rows
                            // instead of clearing them.
                            loading = true;
                            loadPreloadItems();
                        } else {
                            // If the box text was edited since the last search, scrolling loads
                            // nothing until the new text is submitted, so pages for different
                            // queries never mix.
                            searchQuery = getSearchViewQuery();
                            if (searchQuery.equals(lastQuery)) { // allow load more after last search
                                loading = true;
                                loadSearchResults();
                            }
                        }
                    }
                }
            }
        });

        // Sets the first screen state, which also applies after recreation. No query and no rows
        // shows the start message. Rows without a query are preload rows (header hidden) or
        // earlier results (count header). A query with no rows shows the no-results message.
        if (queryText.length() == 0) {
            if (listView.getAdapter().getCount() == 0) {
                showMessage(getString(R.string.label_group_search_start_screen_msg));
                headerContainer.setVisibility(View.GONE);
            } else {
                if (preload) {
                    headerText.setVisibility(View.GONE);
                    headerContainer.setVisibility(View.GONE);
                } else {
                    headerContainer.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.VISIBLE);
                    headerText.setText(getText(R.string.label_group_search_results) + " " + Integer.toString(itemsCount));
                }

                hideMessage();
            }
        } else {
            if (listView.getAdapter().getCount() == 0) {
                showMessage(getString(R.string.label_search_results_error));
                headerContainer.setVisibility(View.GONE);
            } else {
                headerContainer.setVisibility(View.VISIBLE);
                headerText.setText(getText(R.string.label_group_search_results) + " " + Integer.toString(itemsCount));
                hideMessage();
            }
        }

        // Only a fresh start fetches preload rows; a restored activity shows the rows it saved.
        if (!restoring) {
            if (preload) {
                loadPreloadItems();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.options_menu_main_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }

        if (searchView != null) {
            // Restores the kept text so a rebuilt activity shows its query; false means the text
            // is not submitted again.
            searchView.setQuery(queryText, false);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);

            SearchView.SearchAutoComplete searchAutoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchAutoCompleteTextView.setHint(getText(R.string.placeholder_search));
            searchAutoCompleteTextView.setHintTextColor(ContextCompat.getColor(this, R.color.white));
            searchAutoCompleteTextView.setTextColor(ContextCompat.getColor(this, R.color.white));

            // Returning false from both handlers leaves the SearchView's default handling in
            // place, and only submit starts a request.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange (String newText) {
                    // write input text
                    queryText = newText;
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit (String query) {
                    // write input text
                    queryText = query;
                    submitSearch();
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("preload", preload);
        // Always true here, so the next onCreate treats the rows as already loaded and skips
        // preloading.
        savedInstanceState.putBoolean("restore", true);
        savedInstanceState.putInt("itemId", itemId);
        savedInstanceState.putInt("itemsCount", itemsCount);
        savedInstanceState.putString("queryText", queryText);
        savedInstanceState.putParcelableArrayList("State Adapter Data", this.items);
    }

    public void onLoadFinished () {
        // 20 is the page size the paging relies on: 20 rows sets hasMore true, while 7 rows sets
        // it false.
        if (lastItemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();
        // Clearing loading re-enables scroll paging and makes the next non-scroll request replace
        // the list.
        loading = false;
        swipeRefresh.setRefreshing(false);

        // In either mode, an empty list after a load shows the no-results message and hides the
        // header.
        if (listView.getAdapter().getCount() == 0) {
            showMessage(getString(R.string.label_search_results_error));
            headerContainer.setVisibility(View.GONE);
        } else {
            hideMessage();

            if (preload) {
                headerContainer.setVisibility(View.GONE);
                headerText.setVisibility(View.GONE);
            } else {
                headerContainer.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(getText(R.string.label_group_search_results) + " " + Integer.toString(itemsCount));
            }
        }
    }

    public void loadPreloadItems () {
        // Does nothing once a search has been submitted, because submitSearch sets preload to
        // false for good.
        if (preload) {
            swipeRefresh.setRefreshing(true);

            ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.searchPreload", null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse (JSONObject result) {
                    try {
                        // A first-page request (loading false) replaces the rows; a
                        // scroll-triggered page is added after them.
                        if (!loading) {
                            items.clear();
                        }

                        lastItemCount = 0;

                        // When the error flag is set, itemsCount, itemId and the rows stay as they
                        // were, and lastItemCount stays 0.
                        if (!result.getBoolean("error")) {
                            itemsCount = result.getInt("itemsCount");
                            itemId = result.getInt("itemId");

                            if (result.has("items")) {
                                // This local items hides the field, which is why rows are added
                                // through GroupSearchActivity.this.items.
                                JSONArray items = result.getJSONArray("items");

                                lastItemCount = items.length();

                                if (lastItemCount > 0) {
                                    for (int index = 0; index < items.length(); index++) {
                                        JSONObject item = (JSONObject) items.get(index);
                                        UserAccount itemObj = new UserAccount(item);

                                        GroupSearchActivity.this.items.add(itemObj);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // finally makes onLoadFinished run even when parsing throws, so loading
                        // and the spinner are always reset.
                        onLoadFinished();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse (VolleyError error) {
                    // lastItemCount is reset on this path, so a failed request leaves hasMore false.
                    lastItemCount = 0;
                    onLoadFinished();

                }
            }) {

                @Override
                protected Map<String, String> getParams () {
                    // Parameters are built when the request is sent, so itemId is read at send
                    // time rather than when the request object was made.
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());

                    params.put("itemId", Integer.toString(itemId));

                    return params;
                }
            };

            App.getInstance().addToRequestQueue(request);
        }
    }

    public void loadSearchResults () {
        swipeRefresh.setRefreshing(true);

        // Follows the same flow as loadPreloadItems but sends searchQuery. It also stores the
        // echoed query in lastQuery, which the scroll listener compares with the box text before
        // paging.
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.search", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse (JSONObject result) {
                try {
                    if (!loading) {
                        items.clear();
                    }

                    lastItemCount = 0;

                    if (!result.getBoolean("error")) {
                        itemsCount = result.getInt("itemsCount");
                        lastQuery = result.getString("query");
                        itemId = result.getInt("itemId");

                        if (result.has("items")) {
                            JSONArray items = result.getJSONArray("items");

                            lastItemCount = items.length();

                            if (lastItemCount > 0) {
                                for (int index = 0; index < items.length(); index++) {
                                    JSONObject item = (JSONObject) items.get(index);
                                    UserAccount itemObj = new UserAccount(item);

                                    GroupSearchActivity.this.items.add(itemObj);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    onLoadFinished();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse (VolleyError error) {
                lastItemCount = 0;
                onLoadFinished();

                // Unlike the preload loader, a failed search also shows a toast.
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams () {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("query", searchQuery);

                params.put("itemId", Integer.toString(itemId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    public void submitSearch () {
        // Leaves preload mode permanently: paging, the header and the scroll listener switch to
        // search results.
        preload = false;
        searchQuery = getSearchViewQuery();

        if (App.getInstance().isConnected()) {
            // Restarts at the first page; with loading false the response replaces the preload or
            // earlier rows.
            itemId = 0;
            loadSearchResults();
        } else {
            // When offline, the current rows stay, but preload is already false, so paging now
            // follows the search branch.
            Toast.makeText(getApplicationContext(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage (String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }
}

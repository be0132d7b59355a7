/*
 * Lists a profile's friends with search, pull-to-refresh and scroll-triggered paging, using one
 * POST endpoint for all three. Every load goes through loadFriends. It shows a shimmer, sends the
 * paging cursor itemId and the search text, and onLoadFinished restores the view when the reply
 * arrives. The fields loadingMore and itemId decide whether a reply replaces the list or is
 * appended to it. hasMore controls whether scrolling asks for another page. The list, the cursor
 * and hasMore are saved in the instance state, so a recreated fragment shows the saved rows
 * without loading them again.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feed.ProfileFollowAdapter;
import mirivik.fintech.oorth.model.Friend;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.feature.Refreshable;

public class FriendsFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {
    private ProfileFollowAdapter adapter;
    /**
     * The same list object is handed to the adapter, so responses change it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<Friend> items;
    /**
     * Zero means no profile was given in the intent, and onCreate then falls back to the signed-in
     * account's id.
     */
    private long profileId = 0;
    /**
     * itemId is the paging cursor sent with each request and replaced by the server's value; 0
     * asks for the first page. itemCount is the size of the last page received.
     */
    private int itemId = 0, itemCount = 0;
    /**
     * loadingMore is true only while an append page is in flight, which keeps the list from being
     * cleared. restoring skips the first load after recreation.
     */
    private Boolean loadingMore = false, hasMore = false, restoring = false;
    private ShimmerFrameLayout shimmerLayout;
    private RelativeLayout contentLayout;
    RecyclerView recyclerView;
    TextView messageView;
    ImageView splashView;
    SwipeRefreshLayout refreshLayout;
    int firstVisibleItem = 0, childCount = 0, totalItemCount = 0;
    private String searchQuery = "";
    // Counts loadFriends calls so only the response to the latest request is applied.
    private int loadRequest = 0;

    public FriendsFragment() {
    }

    @Override
    public void onRefresh() {
        // When offline, no request is made and only the spinner is stopped. Resetting itemId to 0
        // makes the load start from the first page.
        if (App.getInstance().isConnected()) {
            itemId = 0;
            loadFriends(searchQuery);
        } else
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentFragment(FriendsFragment.class);
        setHasOptionsMenu(true);

        // The bundle keys must match the ones written in onSaveInstanceState, and a restored list
        // is wrapped in a new adapter.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new ProfileFollowAdapter(getActivity(), items);
            hasMore = savedInstanceState.getBoolean("viewMore");
            restoring = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
        } else {
            items = new ArrayList<Friend>();
            adapter = new ProfileFollowAdapter(getActivity(), items);
            restoring = false;
            itemId = 0;
        }

        profileId = getActivity().getIntent().getLongExtra("profileId", 0);
        if (profileId == 0) {
            profileId = App.getInstance().getId();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.options_menu_main_search);
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();

        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_white));

        AutoCompleteTextView searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint(getText(R.string.placeholder_search));
        searchTextView.setHintTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
        searchTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query resets the cursor and clears loadingMore, so the reply
                // replaces the list instead of appending to it. Returning false leaves
                // SearchView's default handling in place.
                searchQuery = query;
                itemId = 0;
                loadingMore = false;
                loadFriends(searchQuery);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not search. Only clearing the field reloads the unfiltered
                // list.
                if (newText.length() == 0) {
                    searchQuery = "";
                    itemId = 0;
                    loadFriends("");
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_friends,
                container, false);

        shimmerLayout = (ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container);
        contentLayout = (RelativeLayout) v.findViewById(R.id.layout_isi);

        contentLayout.setVisibility(View.GONE);
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        messageView = (TextView) v.findViewById(R.id.message);
        splashView = (ImageView) v.findViewById(R.id.splash);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. The last row is visible when childCount plus
                // firstVisibleItem reaches totalItemCount; for example, 8 rows shown from position
                // 12 of 20 gives 20 ≥ 20. The next page is then requested unless a load is
                // running, no more pages are expected, or a refresh is in progress.
                if (dy > 0) {
                    childCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!loadingMore) {
                        if ((childCount + firstVisibleItem) >= totalItemCount) {
                            if (hasMore && !refreshLayout.isRefreshing()) {
                                loadingMore = true;
                                loadFriends(searchQuery);
                            }
                        }
                    }
                }
            }
        });

        // The empty-list label is set first. For a fresh start it is then replaced by the loading
        // message.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        // A restored fragment already has its rows, so it skips the request and shows the content
        // right away.
        if (!restoring) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadFriends(searchQuery);
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("viewMore", hasMore);
        // Always stored as true, so any recreation from this bundle takes the restoring path.
        outState.putBoolean("restore", true);
        outState.putInt("itemId", itemId);
        outState.putParcelableArrayList("State Adapter Data", items);
    }

    public void loadFriends(String search) {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(View.GONE);

        // Setting the refresh state to true also blocks scroll-triggered loads, which check
        // isRefreshing, until onLoadFinished clears it.
        refreshLayout.setRefreshing(true);
        // Captured per call and compared with loadRequest when the reply arrives.
        final int request = ++loadRequest;
        String url = "https://app.example/api/v2/method/friends.get";

        // method 1 is POST
        ApiRequest r = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment is detached. Touching views
                        // or resources then would crash, so it is dropped. A response to an older,
                        // superseded request is dropped as well.
                        if (request == loadRequest && FriendsFragment.this.isAdded() && getActivity() != null) {
                            // A refresh or search replaces the list; a page load from scrolling
                            // appends to it.
                            if (!loadingMore)
                                items.clear();
                            try {
                                // Reset before parsing, so a reply with error set or without an
                                // items array counts as an empty page and turns hasMore off.
                                itemCount = 0;
                                if (response.getBoolean("error")) {

                                } else {
                                    int oldItemId = itemId;
                                    // The server's cursor replaces the local one and is sent with
                                    // the next page request.
                                    itemId = response.getInt("itemId");
                                    if (response.has("items")) {
                                        JSONArray itemList = response.getJSONArray("items");
                                        itemCount = itemList.length();
                                        if (itemCount > 0) {
                                            for (int i = 0; i < itemList.length(); i++) {
                                                JSONObject json = (JSONObject) itemList.get(i);
                                                json.toString();
                                                Friend item = new Friend(json);
                                                items.add(item);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and on a parse failure alike, so the shimmer and
                                // spinner are always cleared for the latest request.
                                onLoadFinished();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Uses the same staleness and attachment check as the success path, then
                        // finishes the load without changing the list.
                        if (request == loadRequest && FriendsFragment.this.isAdded() && getActivity() != null) {
                            onLoadFinished();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // All values are sent as strings. profileId is the target profile, accountId and
                // accessToken identify the caller, and search may be empty for an unfiltered list.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                params.put("itemId", Long.toString(itemId));
                params.put("language", App.getInstance().getLanguage());
                params.put("search", search);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(r);
    }

    /**
     * The message text and the splash image are always shown or hidden together.
     */
    public void hideMessage() {
        messageView.setVisibility(View.GONE);
        splashView.setVisibility(View.GONE);
    }

    /**
     * Completes the latest load, success or failure. It clears loadingMore, hides the shimmer overlay
     * and shows the content.
     */
    public void onLoadFinished() {
        // a full page of 20 means more items may follow
        if (itemCount == 20) {
            // For example, a page of 20 items sets hasMore, and a page of 13 clears it so
            // scrolling stops asking for more.
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();

        // The empty label is chosen after the adapter has been notified, so it reflects the merged
        // list rather than only the last page.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }
        loadingMore = false;
        refreshLayout.setRefreshing(false);

        shimmerLayout.clearAnimation();
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void showMessage(String msg) {
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
    }
}

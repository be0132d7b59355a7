/*
 * Shows a searchable, paged list of friends who can be invited to a group, loaded from a server
 * API by POST. onCreate restores or creates the item list and its adapter and resolves the profile
 * and group ids, and onCreateView wires the swipe refresh, the search controls and a scroll
 * listener, then starts the first load unless state is being restored. Every load goes through
 * loadFriends: its response handler replaces the list, or appends to it while paging, keeps the
 * server's itemId cursor, and then calls onLoadFinished, which decides from the page size whether
 * more pages exist. The fields itemId, loadingMore and hasMore tie these steps together: resetting
 * itemId to 0 asks for a fresh first page, and loadingMore makes the next response append instead
 * of replace.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.FriendInviteAdapter;
import mirivik.fintech.oorth.model.Friend;
import mirivik.fintech.oorth.util.ApiRequest;

public class FriendInviteFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list shared with the adapter; the response handler changes it in place, so the
     * adapter must be notified afterwards, which onLoadFinished does.
     */
    private ArrayList<Friend> items;
    private FriendInviteAdapter adapter;
    private SearchView searchView;
    private ImageButton searchButton;
    private long profileId = 0;
    /**
     * Paging cursor sent with each request; 0 asks for the first page, and each successful
     * response overwrites it with the server's "itemId".
     */
    private int itemId = 0;
    /**
     * Raw number of items in the last successful response, counting hidden ones; it is reset to 0
     * before parsing.
     */
    private int lastLoadCount = 0;
    /**
     * True while a scroll-triggered page request is in flight; the response handler then appends
     * instead of clearing the list.
     */
    private Boolean loadingMore = false;
    private Boolean hasMore = false;
    /**
     * Set from saved state so that a recreated fragment shows its saved items instead of fetching
     * again.
     */
    private Boolean restoring = false;
    /**
     * This field is static, so every instance shares it and the most recently created view owns
     * it until that view is destroyed.
     */
    public static SwipeRefreshLayout refreshLayout;
    TextView messageView;
    ImageView splashView;
    RecyclerView recyclerView;
    /**
     * Scroll metrics written by the scroll listener on each downward scroll.
     */
    int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount=0;
    /**
     * Stays 0 when the app has no current group.
     */
    private long groupId = 0;

    /**
     * A pull to refresh resets the cursor so the first page replaces the list.
     */
    @Override
    public void onRefresh() {
        if(App.getInstance().isConnected()) {
            this.itemId = 0;
            this.loadFriends(searchView.getQuery().toString());
        } else {
            // Offline, nothing will load, so the spinner is stopped at once.
            refreshLayout.setRefreshing(false);
        }
    }

    public FriendInviteFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentFragment(FriendInviteFragment.class);
        this.setHasOptionsMenu(false);

        if(savedInstanceState != null) {
            // The adapter wraps this same list object, so later changes to items show up in the
            // adapter.
            this.items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            this.adapter = new FriendInviteAdapter(getActivity(), this.items);
            this.hasMore = savedInstanceState.getBoolean("viewMore");
            this.restoring = savedInstanceState.getBoolean("restore");
            this.itemId = savedInstanceState.getInt("itemId");
        } else {
            this.items = new ArrayList<Friend>();
            this.adapter = new FriendInviteAdapter(getActivity(), this.items);
            this.restoring = false;
            this.itemId = 0;
        }

        // The profile id comes as a long extra of the host activity's intent; without it the signed-in account is used
        this.profileId = getActivity().getIntent().getLongExtra("profileId", 0);
        if (this.profileId == 0) {
            this.profileId = App.getInstance().getId();
        }
        if (App.getInstance().getCurrentGroup() != null) {
            this.groupId = App.getInstance().getCurrentGroup().getId();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        final View fragLayout = inflater.inflate(R.layout.fragment_invite_friends, container, false);

        // This writes the static field, so it now points at this instance's layout.
        this.refreshLayout = (SwipeRefreshLayout) fragLayout.findViewById(R.id.container_items);
        this.refreshLayout.setOnRefreshListener(this);

        this.searchButton = (ImageButton) fragLayout.findViewById(R.id.buttoncari);
        this.messageView = (TextView) fragLayout.findViewById(R.id.message);
        this.splashView = (ImageView) fragLayout.findViewById(R.id.splash);
        this.searchView = (SearchView) fragLayout.findViewById(R.id.search);

        this.recyclerView = (RecyclerView) fragLayout.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);
        // Load the next page when scrolling down reaches the end of the list
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // With 20 items loaded, the first visible at position 12 and 8 visible, 12
                        // + 8 >= 20 loads the next page, but only if the last page was full and no
                        // load is already showing the spinner.
                        if ( (visibleItemCount + firstVisibleItem) >= totalItemCount && hasMore && !refreshLayout.isRefreshing()) {
                            loadingMore = true;
                            loadFriends(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });

        // A restored, non-empty list hides the message; an empty one shows the empty-list text.
        if (this.adapter.getItemCount() == 0)
            this.showMessage(getText(R.string.label_empty_list).toString());
        else
            this.hideMessage();

        // On a fresh start a loading message is shown and the first page is requested; a restored
        // instance keeps its saved items without a request.
        if (!this.restoring) {
            this.showMessage(getText(R.string.msg_loading_2).toString());

            this.itemId = 0;
            this.loadFriends(searchView.getQuery().toString());
        }

        //set search
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button restarts from the first page but leaves loadingMore as it is, unlike
                // a submitted query.
                itemId=0;
                loadFriends(searchView.getQuery().toString());
            }
        });

        //set search
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                itemId = 0;
                // Clearing loadingMore makes the response replace the list instead of appending to
                // it.
                loadingMore = false;
                loadFriends(searchView.getQuery().toString());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; only a
                // submit or the button starts a search.
                return false;
            }
        });

        return fragLayout;
    }

    @Override
    public void onDestroyView() {
        // The static field is cleared only if it still points at this fragment's layout, so a
        // newer instance's layout is not dropped.
        if (refreshLayout == getView().findViewById(R.id.container_items)) {
            refreshLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("viewMore", this.hasMore);
        // A recreated fragment reads this flag and skips its initial load.
        outState.putBoolean("restore", true);
        outState.putInt("itemId", this.itemId);
        outState.putParcelableArrayList("State Adapter Data", items);
    }

    public void loadFriends(final String extra) {
        // The scroll listener checks isRefreshing, so showing the spinner here also blocks a
        // second page load while this one runs.
        this.refreshLayout.setRefreshing(true);

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.friendToInvite", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The response can arrive after the fragment has left its activity; views are not
                // touched then.
                if(!isAdded() || getActivity() == null)
                    return;

                // A fresh load replaces the list, while a scroll-triggered load appends to it.
                if (!loadingMore) {
                    items.clear();
                }

                try {

                    // An error flag or a missing "items" array therefore leaves the count at 0,
                    // which makes hasMore false.
                    lastLoadCount = 0;
                    if (!response.getBoolean("error")) {
                        int thistime = itemId;

                        // The cursor returned by the server is kept for the next page request.
                        itemId = response.getInt("itemId");

                        if(response.has("items")) {
                            JSONArray jsonItems = response.getJSONArray("items");
                            lastLoadCount = jsonItems.length();

                            if (lastLoadCount > 0) {
                                for (int i = 0; i < jsonItems.length(); i++) {
                                    JSONObject object = (JSONObject) jsonItems.get(i);

                                    Friend item = new Friend(object);
                                    // Hidden friends are skipped but still counted in
                                    // lastLoadCount, so a full page that contains hidden entries
                                    // still reports that more pages exist.
                                    if(!item.isHidden())
                                        items.add(item);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Running this in finally stops the spinner and clears loadingMore even when
                    // parsing throws.
                    onLoadFinished();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isAdded() || getActivity() == null)
                    return;
                // On a network error the items are left unchanged, and clearing loadingMore lets a
                // later scroll try again.
                onLoadFinished();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these values when it builds the request body, so the current itemId
                // and profileId are sent.
                Map<String, String> p = new HashMap<String, String>();
                p.put("accountId", Long.toString(App.getInstance().getId()));
                p.put("accessToken", App.getInstance().getAccessToken());
                p.put("profileId", Long.toString(profileId));
                p.put("itemId", Long.toString(itemId));
                p.put("groupId", Long.toString(groupId));
                // The language parameter is fixed to English.
                p.put("language", "en");
                // The search text is sent as given; an empty query is sent as an empty string.
                p.put("search",extra);

                return p;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    public void hideMessage() {
        this.messageView.setVisibility(View.GONE);
        this.splashView.setVisibility(View.GONE);
    }

    /**
     * Ends every load, whether it succeeded or failed, and updates paging state and the visible
     * message.
     */
    public void onLoadFinished() {
        // The page size is 20: a response with 20 raw items means another page may follow, while
        // 13 items means the end was reached.
        if (this.lastLoadCount == 20) {
            this.hasMore = true;
        } else {
            this.hasMore = false;
        }

        this.adapter.notifyDataSetChanged();

        if (this.adapter.getItemCount() == 0)
            this.showMessage(getText(R.string.label_empty_list).toString());
        else
            this.hideMessage();

        // Clearing the flag lets the scroll listener request the next page.
        this.loadingMore = false;

        // The static refreshLayout must still be set here, which holds while this fragment's view
        // exists.
        this.refreshLayout.setRefreshing(false);
    }

    /**
     * The message text and the splash image are always shown together and hidden together by
     * hideMessage.
     */
    public void showMessage(String text) {
        this.messageView.setText(text);
        this.messageView.setVisibility(View.VISIBLE);
        this.splashView.setVisibility(View.VISIBLE);
    }
}

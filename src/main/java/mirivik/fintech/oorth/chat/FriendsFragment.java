/*
 * Shows a searchable, paged list of friends and hands the chosen one back to the host activity as
 * a result. onCreate restores or creates the shared item list and its adapter. onCreateView wires
 * swipe refresh, search, scroll paging and tap handling, and starts the first load unless state
 * was restored. loadFriends posts a request that uses itemId as the paging cursor; the response
 * either replaces or extends the list, then onFriendsLoaded recomputes hasMore and the empty-list
 * message. The loadingMore flag and the refreshing state of the swipe layout keep page loads from
 * overlapping.
 */
package mirivik.fintech.oorth.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.FriendListAdapter;
import mirivik.fintech.oorth.model.Friend;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class FriendsFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Same list instance given to the adapter, so loadFriends mutates it in place and
     * notifyDataSetChanged shows the change; assigning a new list would leave the adapter on the
     * old one.
     */
    private ArrayList<Friend> items;
    private FriendListAdapter adapter;
    TextView messageView;
    ImageView splashView;

    /**
     * Account whose friends are listed; 0 means no extra was given and the signed-in account is
     * used.
     */
    private long profileId = 0;
    /**
     * Paging cursor sent as a request parameter: 0 asks for the first page, and each successful
     * response replaces it with the server's "itemId".
     */
    private int itemId = 0;

    private SearchView searchView;
    private ShimmerFrameLayout shimmerLayout;

    SwipeRefreshLayout refreshLayout;
    /**
     * Number of items in the most recent successful response; onFriendsLoaded uses it to decide
     * whether another page may exist.
     */
    private int lastPageSize = 0;

    RecyclerView recyclerView;
    /**
     * True while a next-page request is in flight; it makes the response append rather than clear,
     * and stops the scroll listener from firing again.
     */
    private Boolean loadingMore = false;
    private Boolean hasMore = false;
    /**
     * True only when state came from a saved bundle, in which case onCreateView skips the initial
     * load.
     */
    private Boolean restored = false;

    /**
     * Scroll metrics, overwritten by the scroll listener on each downward scroll.
     */
    int firstVisible = 0;
    int visibleCount = 0;
    int totalItems = 0;

    public FriendsFragment() {

    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            // Resetting the cursor makes the refresh fetch the first page, and since loadingMore
            // is false the response replaces the list.
            itemId = 0;
            try {
                // Keeps any active search filter applied to the refreshed list.
                if (searchView.getQuery().length() > 0){
                    loadFriends(searchView.getQuery().toString());
                }else {
                    loadFriends("");
                }
            } catch (Exception e) {
                // Stops the spinner the swipe gesture started if the load could not be started.
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            // Offline: only stop the spinner; the list stays as it is.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment class as the current one with the application singleton.
        App.getInstance().setCurrentFragment(FriendsFragment.class);

        setHasOptionsMenu(false);

        // Keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new mirivik.fintech.oorth.feed.FriendListAdapter(getActivity(), items);

            hasMore = savedInstanceState.getBoolean("viewMore");
            restored = savedInstanceState.getBoolean("restore");

            itemId = savedInstanceState.getInt("itemId");

        } else {
            items = new ArrayList<>();
            adapter = new FriendListAdapter(getActivity(), items);

            restored = false;
            itemId = 0;

        }

        // Read from the launching activity's intent; getLongExtra yields 0 when the extra is
        // absent.
        profileId = getActivity().getIntent().getLongExtra("profileId", 0);

        if (profileId == 0) {
            profileId = App.getInstance().getId();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_friends, parentView, false);

        refreshLayout = rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        messageView = rootView.findViewById(R.id.message);
        splashView = rootView.findViewById(R.id.splash);

        searchView = rootView.findViewById(R.id.search);

        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);

        // The shimmer placeholder is hidden and stopped; the text message and splash image serve
        // as the loading indicator instead.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);

        try {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting a query restarts from the first page with the query as the
                    // filter.
                    itemId = 0;
                    loadFriends(query);
                    // Returning false leaves the SearchView's default submit handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Clearing the text reloads the unfiltered first page; other edits send
                    // nothing until submit.
                    if (newText.length() == 0) {
                        itemId = 0;
                        loadFriends("");
                    }
                    return false;
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

        recyclerView = rootView.findViewById(R.id.recycler_view);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleCount = linearLayoutManager.getChildCount();
                    totalItems = linearLayoutManager.getItemCount();
                    firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

                    // Load the next page once the end of the list is reached
                    if (!loadingMore) {
                        // Triggers when the last item is on screen, e.g. 8 visible from position
                        // 12 with 20 items gives 20 >= 20; it also needs hasMore and no running
                        // refresh, so swipe refresh and paging never overlap.
                        if (visibleCount + firstVisible >= totalItems) {
                            if (hasMore) {
                                if (!refreshLayout.isRefreshing()) {
                                    // Set before the request so its response appends to the list.
                                    loadingMore = true;
                                    loadFriends(searchView.getQuery().toString());
                                }
                            }
                        }
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Friend item = items.get(position);
                // Friends with messages disabled only produce a toast, and the activity stays
                // open.
                if (item.getAllowMessages() == 0){
                    Toast.makeText(getActivity(), item.getFullname()+" "+getActivity().getString(R.string.friend_dont_allow_message), Toast.LENGTH_SHORT).show();
                }else {
                    // A chat id of 0 or less means no chat exists yet, so result code 5000 carries
                    // the profile details for starting one; otherwise 5001 carries the existing
                    // chat id and friend id.
                    if (item.getChatId() <= 0) {
                        Intent intent = new Intent();
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", item.getAccountId());
                        intent.putExtra("withProfile", item.getFullname());
                        intent.putExtra("urlphoto", item.getAvatarUrl());
                        intent.putExtra("isOnline", item.isOnline());
                        intent.putExtra("timeAgo", item.getTimeAgo());

                        String s=""+Integer.valueOf(""+item.getChatId());
                        getActivity().setResult(5000, intent);
                        getActivity().finish();

                    } else {
                        Intent chatintent = new Intent();
                        chatintent.putExtra("chatId", Integer.valueOf("" + item.getChatId()));
                        chatintent.putExtra("friendId", item.getAccountId());

                        String s=""+Integer.valueOf(""+item.getChatId());
                        getActivity().setResult(5001, chatintent);
                        getActivity().finish();
                    }
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // With restored items the message is hidden right away; a fresh start shows the empty
        // label until the loading message replaces it.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadFriends("");
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("viewMore", hasMore);
        // Always true, so a recreated fragment reuses the saved items instead of reloading.
        outState.putBoolean("restore", true);

        outState.putInt("itemId", itemId);

        // putParcelableArrayList requires Friend to be Parcelable.
        outState.putParcelableArrayList("State Adapter Data", items);
    }

    public void loadFriends(final String search) {
        // The spinner runs for every load, including scroll paging, and its refreshing state is
        // what blocks further paging triggers.
        refreshLayout.setRefreshing(true);

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/friends.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        // The response can arrive after the fragment is detached, so views are not
                        // touched then.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        // For any load that is not paging, the list is cleared before parsing, so
                        // an error response or a failed parse leaves it empty.
                        if (!loadingMore)
                            items.clear();

                        try {
                            // Reset first so an error flag or a missing "items" array counts as an
                            // empty page and ends paging.
                            lastPageSize = 0;
                            if (!response.getBoolean("error")) {
                                final int oldItemId = itemId;
                                // Cursor the next page request will send.
                                itemId = response.getInt("itemId");

                                if (response.has("items")) {
                                    final JSONArray array = response.getJSONArray("items");
                                    lastPageSize = array.length();
                                    if (lastPageSize > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            final JSONObject jsonObject = (JSONObject) array.get(i);
                                            final Friend item = new Friend(jsonObject);
                                            items.add(item);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        } finally {
                            // Runs even after a parse failure, so the spinner and loadingMore are
                            // always reset.
                            onFriendsLoaded();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detachment guard as the success path.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        // Current items stay as they are, but onFriendsLoaded still resets the
                        // spinner and loadingMore; lastPageSize keeps its previous value.
                        onFriendsLoaded();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Form parameters: the search text is the value captured by this loadFriends call,
                // while the remaining values come from the app singleton and fragment fields.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                params.put("itemId", Long.toString(itemId));
                params.put("language", App.getInstance().getLanguage());
                params.put("search", search);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
        splashView.setVisibility(View.GONE);
    }

    public void onFriendsLoaded() {
        // A full page of 20 items means more may follow
        if (lastPageSize == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        // The adapter reads the shared list that was mutated in place.
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        // Cleared last, after the list is updated, so the scroll listener can request the next
        // page again.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * The splash image is shown together with the text; hideMessage hides both.
     */
    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);

    }



    /**
     * Turns raw touches on the RecyclerView into per-item tap and long-press callbacks, using a
     * GestureDetector to recognise the gestures.
     */
    static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
            void onItemLongClick(View view, int position);
        }

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true when a tap's
                    // finger lifts, which is when onInterceptTouchEvent fires onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long-press callback is raised by the detector itself, so the item is
                    // looked up from this event's coordinates.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && RecyclerItemClickListener.this.listener != null) {
                        RecyclerItemClickListener.this.listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){}

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e){}

        @Override
        public boolean onInterceptTouchEvent( RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit, the detector only receives events that land on a child
            // while a listener is set; the adapter position is taken from that child.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Never intercepts, so children and scrolling still receive every event.
            return false;
        }
    }



}

/*
 * Shows a paged, pull-to-refresh list of events fetched from a backend calendar endpoint, with
 * role-dependent buttons that open search, group-creation and event-creation screens. onCreateView
 * builds the views, wires the listeners and issues the first load. Later loads come from scrolling
 * to the end, a swipe, or a local broadcast carrying new date filters, and all of them go through
 * loadEvents. loadEvents posts the request and, on reply, either replaces or appends to the items
 * list the adapter reads. isLoading, hasMore, lastItemId, resultCount and requestGeneration are
 * shared by these paths and settled by finishLoading. Each row's like button changes the row at
 * once, then takes the server's values or reverts on failure.
 */
package mirivik.fintech.oorth.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.WordingBuatEventActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.SearchGlobalActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Keeps the paging and filter state across loads. loadEvents and finishLoading use views assigned
 * in onCreateView, so they rely on that method having run first.
 */
public class CompletedEventsFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Broadcasts with this action, sent through LocalBroadcastManager, reach eventDoneReceiver. It
     * reads the extras startDate, endDate, useFilterDate and myCommunityOnly.
     */
    public static String ACTION_EVENTS_DONE = "broadcast.get.event.selesai";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private EventAdapter adapter;
    private Button createGroupButton;

    private LinearLayout emptyLayout;

    /**
     * The adapter is handed this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged is what changes the rows on screen.
     */
    private ArrayList<EventItem> items = new ArrayList<>();

    /**
     * These date parts only build the date strings of the first load in onCreateView; nothing in
     * the fragment changes them afterwards.
     */
    private int startYear = 2017;
    private int endYear = 2017;

    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;

    /**
     * Sent as the itemId request parameter. It is set to zero before each load that starts over
     * and replaced by the itemId of each successful reply, so a scroll load sends the value the
     * previous reply returned.
     */
    private int lastItemId = 0;
    /**
     * Number of items in the latest parsed reply, and zero when the reply has the error flag or
     * fails to parse. finishLoading reads it to decide hasMore; a network error leaves it
     * unchanged.
     */
    private int resultCount = 0;

    /**
     * If this is true when loadEvents is called, the reply is appended instead of replacing the
     * list. The scroll listener sets it just before its load, finishLoading clears it, and the
     * receiver forces it false.
     */
    private Boolean isLoading = false;
    /**
     * Example: the first load takes generation 1, and a scroll load started afterwards shares 1. A
     * swipe then raises it to 2, so any reply still tagged 1 returns early.
     */
    private int requestGeneration = 0;
    /**
     * Starts false because isLoading starts false, so scrolling requests nothing until
     * finishLoading has seen a reply with a full page.
     */
    private Boolean hasMore = isLoading;

    private Button searchButton;
    private Button createEventButton;

    /**
     * Scroll metrics, written only inside the scroll listener just before its end-of-list test.
     */
    int firstVisibleItem = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;

    /**
     * Both flags are sent as "1" or "0" with every list request. The receiver sets them; nothing
     * else changes them.
     */
    private boolean useFilterDate = false;
    private boolean myCommunityOnly = false;
    /**
     * Dates of the most recent loadEvents call, reused by scroll and swipe loads so paging keeps
     * the active filter.
     */
    private String currentStartDate;
    private String currentEndDate;

    private BroadcastReceiver eventDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast restarts paging from the beginning with the dates it carries; isLoading
            // is set false, so the reply replaces the list instead of appending, and a page load
            // still in flight is superseded.
            lastItemId = 0;
            isLoading = false;
            String startDate = intent.getStringExtra("startDate");
            String endDate = intent.getStringExtra("endDate");
            // Absent boolean extras fall back to false, which turns the date filter and the
            // community-only filter off.
            useFilterDate = intent.getBooleanExtra("useFilterDate", false);
            myCommunityOnly = intent.getBooleanExtra("myCommunityOnly",false);

            lastItemId = 0;
            loadEvents("", startDate, endDate, useFilterDate);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the fragment's whole lifetime rather than the view's. onDestroy
        // unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(eventDoneReceiver, new IntentFilter(ACTION_EVENTS_DONE));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_komite_selesai, container, false);

        // Shown when a reply has no items or has the error flag, and hidden as soon as a reply
        // brings items.
        emptyLayout = (LinearLayout)view.findViewById(R.id.nodata);

        searchButton = (Button)view.findViewById(R.id.carikomunitas);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(getActivity(), SearchGlobalActivity.class);
                startActivity(intent);
            }
        });

        createGroupButton = (Button)view.findViewById(R.id.buatKomunitas);
        createEventButton = (Button)view.findViewById(R.id.buatAcaraKomunitas);

        createEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(getActivity(), WordingBuatEventActivity.class);
                startActivity(intent);
            }
        });

        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(getActivity(), NewGroupActivity.class);
                startActivity(intent);
            }
        });

        // Role 0 shows search and group creation and hides event creation; any other role gets the
        // reverse. The role is read once per view creation.
        int role =App.getInstance().getUserRole();
        if (role == 0){
            searchButton.setVisibility(View.VISIBLE);
            createGroupButton.setVisibility(View.VISIBLE);
            createEventButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
            createGroupButton.setVisibility(View.GONE);
            createEventButton.setVisibility(View.VISIBLE);
        }



        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        // The adapter keeps the list by reference, so it always reflects the fragment's items
        // field.
        adapter = new EventAdapter(getActivity(), items);

        // Month and day are not zero-padded, so the default start and end both read "2017-0-1";
        // scroll and swipe loads send the dates of the last load, including a broadcast's.
        String startDate = String.valueOf(startYear + "-" + startMonth + "-" + startDay);
        String endDate = String.valueOf(endYear + "-" + endMonth + "-" + endDay);

        // Final so the scroll listener below can query positions from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only a downward scroll, where dy is positive, can start a page load; upward
                // scrolls and layout passes with dy 0 are ignored.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // Example: 5 rows visible from position 15 with 20 items in total gives 5
                        // + 15 >= 20, so the next page loads. That happens only if the last reply
                        // was a full page and no swipe load is showing its spinner.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before the call so loadEvents appends the reply and so further
                            // scroll events cannot start a second page load.
                            isLoading = true;
                            loadEvents("", currentStartDate, currentEndDate, useFilterDate);
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe goes back to the first page with the dates of the last load; the reply
                // replaces the list when isLoading is false.
                lastItemId = 0;
                loadEvents("", currentStartDate, currentEndDate, useFilterDate);
            }
        });

        lastItemId = 0;
        // The first load runs with isLoading false, so it takes a new generation and replaces the
        // empty list.
        loadEvents("", startDate, endDate, useFilterDate);

        return view;
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate; otherwise the manager would keep delivering
        // to a destroyed fragment.
        LocalBroadcastManager
                .getInstance(getContext())
                .unregisterReceiver(eventDoneReceiver);

        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }


    /**
     * Records the dates for later scroll and swipe loads and shows the spinner. It decides append
     * or replace from isLoading, then queues a POST whose listeners parse the reply into EventItem
     * objects. Date strings are sent exactly as given.
     */
    public void loadEvents(String query, final String startDate, final String endDate, final boolean useFilterDate) {

        currentStartDate = startDate;
        currentEndDate = endDate;
        // Only finishLoading turns the spinner off, and only a current reply reaches it. A
        // superseded reply leaves the spinner to the newer load.
        swipeRefresh.setRefreshing(true);
        // Responses of a load superseded by a newer first-page load are ignored.
        final boolean append = isLoading;
        // An append reuses the current generation, so a scroll load stays valid alongside the
        // first-page load it follows. A replace increments it.
        final int generation = append ? requestGeneration : ++requestGeneration;
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app-backend.example/api/v2/method/calendar_my_group.get", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Returning here skips finishLoading, so a stale reply changes neither the
                        // list nor the loading state.
                        if (generation != requestGeneration) return;

                        // A null reply leaves the list as it is, but finishLoading below still
                        // runs.
                        if(response != null) {

                            // The clear happens before the error check, so a replacing load whose
                            // reply has the error flag or fails to parse leaves an empty list.
                            if (!append) {
                                items.clear();
                            }
                            try {
                                // Reset first, so a reply with the error flag or a parse failure
                                // counts as zero items and finishLoading sets hasMore false.
                                resultCount = 0;
                                if (!response.getBoolean("error")) {
                                    // getInt throws JSONException when itemId is missing; the
                                    // catch below then skips every item of this reply.
                                    lastItemId = response.getInt("itemId");
                                    JSONArray itemsArray = response.getJSONArray("items");
                                    resultCount = itemsArray.length();
                                    if (resultCount > 0) {
                                        emptyLayout.setVisibility(View.GONE);
                                        for (int i = 0; i < itemsArray.length(); i++) {

                                            JSONObject obj = (JSONObject) itemsArray.get(i);

                                            // Every field is optional and defaults to an empty
                                            // string or zero. A field present with the wrong type
                                            // throws JSONException, which stops the loop; items
                                            // already added stay in the list.
                                            String id = "";
                                            if (obj.has("id")) {
                                                id = obj.getString("id");
                                            }

                                            if (obj.has("fromUserId")) {
                                                obj.getString("fromUserId");
                                            }

                                            String title = "";
                                            if (obj.has("post")) {
                                                title = obj.getString("post");
                                            }

                                            String imgUrl = "";
                                            if (obj.has("imgUrl")) {
                                                imgUrl = obj.getString("imgUrl");
                                            }

                                            String description = "";
                                            if (obj.has("description")) {
                                                description = obj.getString("description");
                                            }

                                            String date = "";
                                            if (obj.has("dateStart")) {
                                                date = obj.getString("dateStart");
                                            }

                                            if (obj.has("category")) {
                                                obj.getString("category");
                                            }

                                            String urgent = "";
                                            if (obj.has("urgent")) {
                                                urgent = obj.getString("urgent");
                                            }

                                            String linkUrl = "";
                                            if (obj.has("myLike")) {
                                                linkUrl = obj.getString("myLike");
                                            }

                                            int likesCount = 0;
                                            if (obj.has("likesCount")) {
                                                // org.json's getInt also accepts a numeric string,
                                                // such as "12", and converts it.
                                                likesCount = obj.getInt("likesCount");
                                            }

                                            String commentsCount = "";
                                            if (obj.has("commentsCount")) {
                                                commentsCount = obj.getString("commentsCount");
                                            }

                                            String location = "";
                                            if (obj.has("location")) {
                                                location = obj.getString("location");
                                            }

                                            // group posts show the group's name, other posts the author's
                                            long groupId = 0;
                                            String fullname = "";
                                            if (obj.has("groupId")) {
                                                groupId = obj.getLong("groupId");
                                            }
                                            // An absent or non-positive groupId uses the author's
                                            // full name. Either name stays empty when its field is
                                            // missing.
                                            if (groupId > 0) {
                                                if (obj.has("fromGroupFullname")) {
                                                    fullname = obj.getString("fromGroupFullname");
                                                }
                                            } else {
                                                if (obj.has("fromUserFullname")) {
                                                    fullname = obj.getString("fromUserFullname");
                                                }
                                            }

                                            String dateEnd = "";
                                            if (obj.has("date_end")) {
                                                dateEnd = obj.getString("date_end");
                                            }

                                            String userName = "";
                                            if (obj.has("fromUserUsername")) {
                                                userName = obj.getString("fromUserUsername");
                                            }

                                            boolean liked = false;
                                            if (obj.has("myLike")) {
                                                // getBoolean accepts a JSON boolean or the strings
                                                // "true" and "false" in any case; any other value
                                                // throws JSONException.
                                                liked = obj.getBoolean("myLike");
                                            }

                                            // The organizer name is passed empty here and set just
                                            // after from fullname.
                                            EventItem item = new EventItem(id, title, "", imgUrl, date,
                                                    dateEnd, linkUrl, description, location, urgent,
                                                    liked, userName, likesCount, commentsCount);
                                            item.setOrganizerName(fullname);

                                            items.add(item);
                                        }
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }

                                    // One notification per page rather than per item;
                                    // finishLoading notifies again afterwards.
                                    adapter.notifyDataSetChanged();

                                } else {
                                    // The error flag shows the empty view; a replacing load has
                                    // already cleared the list above.
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged. finishLoading still runs after
                                // the try, so the spinner stops and isLoading is cleared.
                                e.printStackTrace();
                            }

                        }
                        finishLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stale failures are dropped the same way as stale replies.
                if (generation != requestGeneration) return;
                // resultCount keeps its previous value here. If the last reply was a full page of
                // 20, hasMore stays true and the next scroll retries.
                finishLoading();
                // The empty view appears only when no items are shown, so a failed page load keeps
                // the rows already on screen.
                emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body. lastItemId and
                // myCommunityOnly are read at that moment, while the dates and useFilterDate were
                // captured when loadEvents was called.
                Map<String, String> params = new HashMap<>();
                // Account id and access token come from the App singleton at send time.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                params.put("startdate", startDate);
                params.put("enddate",endDate);
                params.put("type", "0");
                params.put("filterdate", useFilterDate ? "1" : "0");
                params.put("my_community_only",myCommunityOnly ? "1" : "0");
                return params;
            }
        };

        // Requests run on the shared queue; listeners are called back on the main thread, where
        // they change views and the list.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Called only by the two listeners, and only for current replies. Example: resultCount 20 sets
     * hasMore true; resultCount 7 sets it false.
     */
    public void finishLoading() {
        // a full page of 20 items means more may follow
        if (resultCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // Cleared near the end so the scroll listener may start the next page only after this page
        // is in the list.
        isLoading = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * An inner class, so its listeners can call the fragment's getActivity and startActivity.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        ArrayList<EventItem> items;

        /**
         * Stores the list by reference, with no copy, so the fragment's changes show after a
         * notify.
         */
        public EventAdapter(Context context, ArrayList<EventItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final EventViewHolder holder, final int position) {

            // Listeners made below capture this event and holder. Each bind replaces the listeners
            // a recycled holder had before.
            final EventItem event = items.get(position);

            // hide share button
            holder.shareButton.setVisibility(View.GONE);

            holder.titleView.setText(String.valueOf(event.getTitle()));
            // At most the first 10 characters of each date are shown, e.g. "2017-03-05 10:00"
            // becomes "2017-03-05"; a shorter or empty date from a missing field is shown whole.
            holder.timeView.setText(event.getDateStart().substring(0, Math.min(10, event.getDateStart().length())) + " - " + event.getDateEnd().substring(0, Math.min(10, event.getDateEnd().length())));
            holder.locationView.setText(String.valueOf(event.getLocation()));
            holder.organizerLayout.setVisibility(View.VISIBLE);
            holder.communityView.setText(event.getOrganizerName());

            // Only the exact string "1" picks the orange background and its label; any other
            // value, including empty, picks the blue one. Padding is set again after each
            // background change because a background resource can replace the view's padding.
            if (event.getUrgent().equals("1")) {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_orange_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Penting");
            } else {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_blue_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Biasa");
            }

            try {

                // A null or empty URL sets the placeholder drawable directly, without a network
                // load. Otherwise Picasso crops the image to 800 by 800 and uses the same drawable
                // while loading and on failure. into() on a recycled ImageView replaces any load
                // still pending for it.
                if (event.getImageUrl() == null || event.getImageUrl().equals("")) {
                    holder.photoView.setImageResource(R.drawable.avatar_komunitas);
                } else {

                    Picasso picasso = Picasso.get();
                    picasso.load(event.getImageUrl())
                            .placeholder(R.drawable.avatar_komunitas)
                            .error(R.drawable.avatar_komunitas)
                            .resize(800, 800)
                            .centerCrop()
                            .noFade()
                            .into(holder.photoView);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the event's fields together with a fixed expired
                    // flag of true.
                    Intent intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", event.getTitle());
                    intent.putExtra("eventDate", event.getDateStart());
                    intent.putExtra("eventDescription", event.getDescription());
                    intent.putExtra("id", String.valueOf(event.getEventId()));
                    intent.putExtra("imgUrl", event.getImageUrl());
                    intent.putExtra("event_expired", true);
                    startActivity(intent);
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    // Long.valueOf parses the string id, so the extra is a Long. An empty id from
                    // a missing field throws NumberFormatException here.
                    intent.putExtra("itemId", Long.valueOf(event.getEventId()));
                    startActivity(intent);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ShareContent shareContent = new ShareContent();
                        shareContent.setLink("https://www.app-site.example/" + event.getUsername() + "/post/" + event.getEventId());
                        new SocialActions(getActivity()).shareContent(shareContent, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // A local class, so each listener captures the event and holder of the bind that made
            // it. Nested classes share them for the like request and its reply.
            class LikeClickListener implements View.OnClickListener {
                @Override
                public void onClick(View view) {

                    // Update user interface to make it look like a like is processed
                    if (event.isLiked()) {
                        holder.likeIcon.setImageResource(R.drawable.like);
                        event.setLiked(false);
                        // Example: a liked event with 5 likes becomes unliked with 4. A second tap
                        // makes it liked with 5 again.
                        event.setLikesCount(event.getLikesCount() - 1);
                        holder.likeCountView.setText(String.valueOf(event.getLikesCount()));
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.perk_active);
                        event.setLiked(true);
                        event.setLikesCount(event.getLikesCount() + 1);
                        holder.likeCountView.setText(String.valueOf(event.getLikesCount()));
                    }

                    // Each tap sends its own request, so quick repeated taps toggle locally each
                    // time. The replies then overwrite the state in arrival order.
                    LikeRequest likeRequest = new LikeRequest(Request.Method.POST, "https://app-backend.example/api/v2/method/items.like", null, new LikeResponseListener(), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            revertLike();
                        }
                    });

                    App.getInstance().addToRequestQueue(likeRequest);
                }

                // Puts back the like state and count the tap changed. The holder is redrawn only
                // while it still shows this event; a recycled one takes its like again when bound.
                void revertLike() {
                    // Flips back whatever the tap set. After the tap from 5 liked to 4 unliked,
                    // this restores liked with 5.
                    boolean liked = !event.isLiked();
                    event.setLiked(liked);
                    event.setLikesCount(event.getLikesCount() + (liked ? 1 : -1));
                    // Identity comparison with the tag set during binding tells whether this
                    // holder still shows the event.
                    if (holder.likeIcon.getTag() == event) {
                        holder.likeIcon.setImageResource(liked ? R.drawable.perk_active : R.drawable.like);
                        holder.likeCountView.setText(String.valueOf(event.getLikesCount()));
                    }
                }

                /**
                 * On success, the server's count and like state overwrite the optimistic values.
                 * The error flag reverts the tap, and a reply missing a field leaves the
                 * optimistic state as it is.
                 */
                class LikeResponseListener implements Response.Listener<JSONObject> {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Update user interface with the like state from the response
                            if (!response.getBoolean("error")) {
                                event.setLikesCount(response.getInt("likesCount"));
                                event.setLiked(response.getBoolean("myLike"));

                                holder.likeCountView.setText(response.getString("likesCount"));

                                if (event.isLiked()) {
                                    holder.likeIcon.setImageResource(R.drawable.perk_active);
                                } else {
                                    holder.likeIcon.setImageResource(R.drawable.like);
                                }

                            } else {
                                revertLike();
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

                /**
                 * Its parameters are built at send time and identify the liked item by the event's
                 * string id.
                 */
                class LikeRequest extends ApiRequest {
                    public LikeRequest(int method, String url, Map<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
                        super(method, url, headers, listener, errorListener);
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        params.put("itemId", event.getEventId());
                        return params;
                    }
                }
            }

            // A new listener per bind. The tag links the like icon to the event now shown, for
            // revertLike's check.
            holder.likeButton.setOnClickListener(new LikeClickListener());
            holder.likeIcon.setTag(event);
            // Count and icon are rebuilt from the event on every bind, so a like changed while the
            // row was off screen shows correctly when it returns.
            holder.likeCountView.setText(String.valueOf(event.getLikesCount()));

            // Show the correct like icon depending on whether the current user liked this event
            if (event.isLiked()) {
                holder.likeIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.likeIcon.setImageResource(R.drawable.like);
            }
        }


        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View eventView = inflater.inflate(R.layout.events_layout, parent, false);

            // Return a new holder instance
            EventViewHolder viewHolder = new EventViewHolder(eventView);

            return viewHolder;
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the child views once per inflated row so binding does not search the layout
         * again.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private ImageView photoView;
            private TextView timeView;
            private TextView locationView;
            private TextView communityView;
            private TextView urgentLabel;
            private TextView commentCountView;
            TextView likeCountView;
            private LinearLayout detailLayout;
            private Button joinButton;
            ImageView likeIcon;
            private LinearLayout commentButton;
            private LinearLayout likeButton;
            private LinearLayout shareButton;
            private LinearLayout organizerLayout;

            public EventViewHolder(View view) {
                super(view);


                titleView = (TextView) view.findViewById(R.id.judul);
                photoView = (ImageView) view.findViewById(R.id.foto);
                timeView = (TextView) view.findViewById(R.id.time);
                locationView = (TextView) view.findViewById(R.id.location);
                urgentLabel = (TextView) view.findViewById(R.id.labelUrgent);
                commentCountView = (TextView) view.findViewById(R.id.countkomentar);
                likeCountView = (TextView) view.findViewById(R.id.countLike);
                detailLayout = (LinearLayout) view.findViewById(R.id.linear);
                joinButton = (Button) view.findViewById(R.id.buttongabung);
                likeIcon = (ImageView) view.findViewById(R.id.loveimage);
                commentButton = (LinearLayout) view.findViewById(R.id.buttonKomentar);
                likeButton = (LinearLayout) view.findViewById(R.id.buttonsuka);
                shareButton = (LinearLayout) view.findViewById(R.id.buttonShare);
                communityView = (TextView) view.findViewById(R.id.tvKomunitas);
                organizerLayout = (LinearLayout) view.findViewById(R.id.layoutPenggalang);
            }
        }
    }

    /**
     * Holds one event row. The like state, like count and organizer name are the only fields that
     * can change. Since the list keeps the same objects, like changes survive rebinding.
     */
    public class EventItem {

        private String eventId;
        private String title;
        private String imageUrl;

        private String dateStart;
        private String dateEnd;
        private String description;
        private String location;

        private String urgent;

        private boolean liked;
        private String username;
        private int likesCount;
        private String organizerName = "";

        /**
         * organizerName starts empty and changes only through setOrganizerName.
         */
        public EventItem(String eventId, String title, String organizerName, String imageUrl, String dateStart, String dateEnd, String myLike, String description, String location, String urgent, boolean liked, String username, int likesCount, String commentCount){
            this.eventId = eventId;
            this.title = title;
            this.imageUrl = imageUrl;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.description = description;
            this.location = location;
            this.urgent = urgent;
            this.liked = liked;
            this.username = username;
            this.likesCount = likesCount;
        }

        public String getDateEnd() {
            return dateEnd;
        }

        public String getDateStart() {
            return dateStart;
        }

        public String getDescription() {
            return description;
        }

        public String getUsername() {
            return username;
        }

        public String getEventId() {
            return eventId;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public String getLocation() {
            return location;
        }

        public String getOrganizerName() {
            return organizerName;
        }

        public String getTitle() {
            return title;
        }

        public String getUrgent() {
            return urgent;
        }

        public String getImageUrl(){
            return imageUrl;
        }

        public boolean isLiked(){
            return liked;
        }

        /**
         * Used by the like handlers for the optimistic change, the revert and the server's count.
         */
        public void setLikesCount(int likesCount) {
            this.likesCount = likesCount;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setOrganizerName(String organizerName) {
            this.organizerName = organizerName;
        }
    }
}

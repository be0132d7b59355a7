/*
 * Shows a paged, pull-to-refresh list of events for a date range and lets the user open, comment
 * on and like each event. onCreateView builds the current month's range and calls loadEvents.
 * Later loads come from scrolling to the end, a swipe refresh, or a filter broadcast that replaces
 * the dates and flags. Each response fills the shared events list that EventListAdapter renders,
 * and finishLoading then updates the paging flags. The lastItemId cursor and the isLoading flag
 * decide whether a response continues the list or replaces it, and loadEvents needs the views that
 * onCreateView sets.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class RecommendedEventFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Action that filter broadcasts must carry. The receiver registered in onCreate listens for
     * it, and onReceive also compares it ignoring case.
     */
    public static String ACTION_EVENT_ONGOING = "broadcast.get.event.berlangsung";
    /**
     * Sent as my_community_only "1" or "0". It stays true until a filter broadcast arrives, and a
     * broadcast without the extra sets it to false.
     */
    boolean myCommunityOnly = true;
    /**
     * Range sent by scroll and swipe loads. It is set from the month range in onCreateView and
     * replaced by every filter broadcast.
     */
    private String currentStartDate, currentEndDate;
    private RecyclerView recyclerView;
    private EventListAdapter adapter;
    private LinearLayout noDataLayout;
    /**
     * The same list object is handed to the adapter, so the response listener's clear and add
     * calls show up after notifyDataSetChanged.
     */
    private ArrayList<EventItem> events = new ArrayList<EventItem>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button createEventButton, searchCommunityButton, createCommunityButton;

    /**
     * These defaults are overwritten in onCreateView before any date string is built from them.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;

    /**
     * Paging cursor. It is reset to 0 before a fresh load and set from the response's "itemId".
     * getParams reads it when the request is sent, so the next page starts where the last one
     * ended.
     */
    private int lastItemId = 0;
    /**
     * Number of items in the last parsed response. It is reset to 0 at the start of each parse,
     * and finishLoading compares it with the page size.
     */
    private int itemCount = 0;
    /**
     * hasMore allows scroll loads. isLoading is true only while a scroll-triggered page load runs,
     * and it makes the response append to the list instead of clearing it.
     */
    private Boolean hasMore = false, isLoading = false;

    /**
     * Scratch values written by the scroll listener each time the list moves down.
     */
    int visibleItemCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount = 0;

    /**
     * Sent as filterdate "1" or "0". It stays false until a filter broadcast sets it.
     */
    private boolean useFilterDate = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadEvents uses swipeRefreshLayout, noDataLayout and adapter, so it can only run after
        // this method has assigned them below.
        View rootview = inflater.inflate(R.layout.fragment_lainnya_event_disarankan_berlangsung, container, false);


        searchCommunityButton =(Button)rootview.findViewById(R.id.carikomunitas) ;
        searchCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchGlobalActivity.class);
                startActivity(i);
            }
        });
        createCommunityButton =(Button)rootview.findViewById(R.id.buatKomunitas) ;
        createEventButton =(Button)rootview.findViewById(R.id.buatAcaraKomunitas) ;
        createEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WordingBuatEventActivity.class);
                startActivity(i);
            }
        });
        createCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), NewGroupActivity.class);
                startActivity(i);
            }
        });
        // With no communities, the search and create-community buttons are shown and create-event
        // is hidden; otherwise the reverse. The count is read only when the view is created.
        if (App.getInstance().getCommunityCount() <=0){
            searchCommunityButton.setVisibility(View.VISIBLE);
            createCommunityButton.setVisibility(View.VISIBLE);
            createEventButton.setVisibility(View.GONE);
        }else {
            searchCommunityButton.setVisibility(View.GONE);
            createCommunityButton.setVisibility(View.GONE);
            createEventButton.setVisibility(View.VISIBLE);
        }

        noDataLayout = (LinearLayout) rootview.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe_refresh);


        // The adapter holds a reference to events, not a copy, so later changes to the list reach
        // it.
        adapter = new EventListAdapter(getActivity(),events);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Date today = new Date();
        final Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(today);

        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the date string.
        startYear = currentDate.get(Calendar.YEAR);
        startMonth = currentDate.get(Calendar.MONTH) + 1;
        // Both days come from a fresh calendar for the current month. In April this gives day 1 to
        // day 30, and in February day 1 to day 28 or 29.
        startDay = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);

        endYear = currentDate.get(Calendar.YEAR);
        endMonth = currentDate.get(Calendar.MONTH) + 1;
        endDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        // The parts are joined without zero padding, so a third-month range reads like "YYYY-3-1"
        // to "YYYY-3-31". They are kept in fields that a filter broadcast replaces, so scrolling
        // and pull-to-refresh send the dates of the last filtered load.
        final String startDate = startYear + "-" + startMonth + "-" + startDay;
        final String endDate = endYear + "-" + endMonth + "-" +endDay;
        currentStartDate = startDate;
        currentEndDate = endDate;



        // Loads the next page once the list is scrolled to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load.
                if (dy > 0){
                    // The attached child count plus the first visible position is compared with
                    // the item total. For example, 20 items, 6 children and first visible position
                    // 14 give 20 >= 20, so the next page loads; a smaller sum waits.
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (isLoading != true) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore == true){
                            // No page load starts while a full reload is refreshing. isLoading is
                            // set before the call so that further scroll events don't start a
                            // second request.
                            if (swipeRefreshLayout.isRefreshing() == false) {
                                isLoading = true;
                                loadEvents("",currentStartDate,currentEndDate,useFilterDate);
                            }
                        }
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cursor goes back to the first page. isLoading stays false, so the response
                // replaces the list.
                lastItemId = 0;
                loadEvents("",currentStartDate,currentEndDate,useFilterDate);
            }
        });

        lastItemId = 0;
        // The first load uses the local month range, which matches currentStartDate and
        // currentEndDate at this point.
        loadEvents("",startDate,endDate,useFilterDate);

        return rootview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and removed in onDestroy, so it also gets
        // broadcasts while the view is not shown. Its dates come from the broadcast and replace
        // the month range used for scrolling and refresh.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(eventReceiver, new IntentFilter(ACTION_EVENT_ONGOING));
    }
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give null dates and false flags. myCommunityOnly, on until a filter
            // turns it off, is what getParams sends.
            if (intent.getAction().equalsIgnoreCase(ACTION_EVENT_ONGOING)) {
                lastItemId = 0;
                String startDate = intent.getStringExtra("startDate");
                String endDate = intent.getStringExtra("endDate");
                currentStartDate = startDate;
                currentEndDate = endDate;

                useFilterDate = intent.getBooleanExtra("useFilterDate",false);
                myCommunityOnly = intent.getBooleanExtra("myCommunityOnly",false);

                lastItemId = 0;
                // Reloads from the first page with the broadcast's dates and flags. The response
                // clears the list unless a scroll page load is still marked as running.
                loadEvents("",startDate,endDate,useFilterDate);
            }
        }
    };

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Left empty. Swipe refreshes go to the anonymous listener set in onCreateView, not to this
     * method.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // fragment instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
        super.onDestroy();
    }

    /**
     * Turns on the refresh spinner and queues a POST. The body comes from getParams when Volley
     * sends it. The success listener parses the page and the error listener only resets state.
     * Both end in finishLoading, which turns the spinner off again.
     */
    public void loadEvents(final String type, final String startDate,final String endDate, final boolean filterDate){
        swipeRefreshLayout.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.eventapp.example/api/node/method/calendar_all_group.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        // A null response skips parsing but still reaches finishLoading below.
                        if (response != null){
                            // Only a scroll page load keeps the old rows. Refreshes, filters and
                            // the first load start from an empty list.
                            if (!isLoading){
                                events.clear();
                            }

                            try {
                                // Reset before parsing, so a response that fails before its items
                                // are counted leaves 0 and ends paging.
                                itemCount = 0;
                                // When the server reports an error, nothing is added and the
                                // no-data layout is shown. The list has already been cleared
                                // unless this was a page load.
                                if (!response.getBoolean("error")){

                                    // Missing keys make getInt or getJSONArray throw
                                    // JSONException. The catch below then skips the rest of the
                                    // page, and finishLoading still runs.
                                    lastItemId = response.getInt("itemId");
                                    org.json.JSONArray items = response.getJSONArray("items");
                                    itemCount = items.length();

                                    if (itemCount > 0) {
                                        noDataLayout.setVisibility(View.GONE);
                                        for (int i = 0; i < items.length(); i++) {

                                            JSONObject item = (JSONObject) items.get(i);

                                            // Defaults of "" and 0 mean that missing keys give
                                            // empty text and a zero count instead of failing the
                                            // row.
                                            String id = "";
                                            String fromUserUsername = "";
                                            String post = "";
                                            String startDate = "";
                                            String endDate= "";
                                            String imgUrl ="";
                                            String description = "";
                                            String urgent = "";
                                            String myLike = "";
                                            int likesCount = 0;
                                            String commentsCount = "";
                                            String location ="";
                                            String fromCommunityFullName ="";
                                            Long groupId;
                                            boolean liked = false;

                                            if (item.has("id")) {
                                                id = item.getString("id");
                                            }
                                            if (item.has("fromUserId")) {
                                                item.getString("fromUserId");
                                            }
                                            if (item.has("fromUserUsername")) {
                                                fromUserUsername = item.getString("fromUserUsername");
                                            }
                                            if (item.has("post")){
                                                post = item.getString("post");
                                            }
                                            if (item.has("imgUrl")){
                                                imgUrl = item.getString("imgUrl");
                                            }
                                            if (item.has("description")){
                                                description = item.getString("description");
                                            }
                                            if (item.has("dateStart")){
                                                startDate = item.getString("dateStart");
                                            }
                                            if (item.has("date_end")){
                                                endDate = item.getString("date_end");
                                            }
                                            if (item.has("category")){
                                                item.getString("category");
                                            }
                                            if (item.has("urgent")){
                                                urgent = item.getString("urgent");
                                            }
                                            // getBoolean accepts a JSON boolean or the text "true"
                                            // or "false". Any other value throws, which stops the
                                            // loop and keeps the rows added so far.
                                            if (item.has("myLike")){
                                                myLike = item.getString("myLike");
                                                liked = item.getBoolean("myLike");
                                            }
                                            if (item.has("likesCount")) {
                                                likesCount = item.getInt("likesCount");
                                            }
                                            if (item.has("commentsCount")) {
                                                commentsCount = item.getString("commentsCount");
                                            }
                                            if (item.has("location")) {
                                                location = item.getString("location");
                                            }
                                            // groupId is 0 unless the item carries one. The branch
                                            // below uses that to pick whose name fills the
                                            // organizer field.
                                            groupId = 0L;
                                            if (item.has("groupId")){
                                                groupId = item.getLong("groupId");
                                            }
                                            // Group events show the group's name, others the author's
                                            if (groupId > 0){
                                                if (item.has("fromGroupFullname")) {
                                                    fromCommunityFullName = item.getString("fromGroupFullname");
                                                }
                                            }else {
                                                if (item.has("fromUserFullname")) {
                                                    fromCommunityFullName = item.getString("fromUserFullname");
                                                }
                                            }

                                            EventItem eventItem = new EventItem(id,post,"",imgUrl,startDate,endDate,
                                                    myLike,description,location,urgent,liked,fromUserUsername,likesCount,commentsCount);
                                            eventItem.setOrganizerName(fromCommunityFullName);

                                            events.add(eventItem);
                                        }
                                        // A non-empty page always tells the hosting screen to show
                                        // its create-event button. The broadcast is skipped if the
                                        // fragment has no activity.
                                        Intent intent = new Intent(ExploreEventAllKomunitasActivity.createEventAction);
                                        intent.putExtra("isShowButton",true);
                                        if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                    }else {
                                        // On an empty page, the button flag follows the community
                                        // count: shown when the user has at least one community,
                                        // hidden otherwise.
                                        noDataLayout.setVisibility(View.VISIBLE);

                                        if (App.getInstance().getCommunityCount() > 0){
                                            Intent intent = new Intent(ExploreEventAllKomunitasActivity.createEventAction);
                                            intent.putExtra("isShowButton",true);
                                            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        }else {
                                            Intent intent = new Intent(ExploreEventAllKomunitasActivity.createEventAction);
                                            intent.putExtra("isShowButton",false);
                                            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        }

                                    }
                                    // Runs only on a non-error response, after the list has been
                                    // rebuilt or appended to.
                                    adapter.notifyDataSetChanged();
                                }else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for every response, including null and ones that failed to
                        // parse, so the spinner and isLoading are always reset.
                        finishLoading();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The no-data layout appears only if the list is empty, so a failed page
                        // load keeps the rows already shown.
                        finishLoading();
                        noDataLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("itemId",String.valueOf(lastItemId));

                params.put("startdate",startDate);
                params.put("enddate",endDate);
                params.put("type","1");
                params.put("filterdate",filterDate ? "1" : "0");
                // Both flags travel as "1" or "0" text.
                params.put("my_community_only",myCommunityOnly ? "1" : "0");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Called after every success or failure. It re-renders the list, clears isLoading so the next
     * scroll can load, and stops the spinner. With 20 items hasMore becomes true; with 13 it
     * becomes false, and scrolling stops loading.
     */
    public void finishLoading(){
        // A full page of 20 items means more may follow
        if (itemCount == 20){
            hasMore = true;
        }else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Holds one parsed event. The extra and myLike constructor arguments are not stored; liked
     * carries the like state. organizerName is set after construction and defaults to "".
     */
    public class EventItem {

        public EventItem(String id, String title, String extra, String imageUrl, String startDate, String endDate, String myLike, String description,
                         String location, String urgent, boolean liked, String username, int likesCount, String commentCount){

            this.id = id;
            this.title = title;
            this.imageUrl = imageUrl;
            this.startDate = startDate;
            this.endDate = endDate;
            this.description = description;
            this.location = location;
            this.urgent = urgent;
            this.liked = liked;
            this.username = username;
            this.likesCount = likesCount;
            this.commentCount = commentCount;
        }

        private String id;
        private String title;
        private String imageUrl;
        private String startDate;
        private String endDate;
        private String location;
        private String description;
        private String urgent;
        /**
         * liked and likesCount are the only fields that change after parsing. Like taps, like
         * responses and revertLike update them.
         */
        private boolean liked;
        private String username;
        private String commentCount;
        private int likesCount;
        private String organizerName = "";

        public String getOrganizerName() {
            return organizerName;
        }

        public void setOrganizerName(String organizerName) {
            this.organizerName = organizerName;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrgent() {
            return urgent;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public boolean isLiked() {
            return liked;
        }

        public String getLocation() {
            return location;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public void setLikesCount(int likesCount) {
            this.likesCount = likesCount;
        }

        public String getDescription() {
            return description;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Binds one row per entry of the fragment's events list and sends the row's like requests.
     */
    public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventListViewHolder> {

        ArrayList<EventItem> items;

        public EventListAdapter(Context context, ArrayList<EventItem> eventItems){
            this.items = eventItems;
        }

        @Override
        public EventListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_layout,parent,false);
            EventListViewHolder vh = new EventListViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(final EventListViewHolder holder, int position) {
            final EventItem item = items.get(position);

            // Hidden on every bind, so recycled rows never show it.
            holder.shareButton.setVisibility(View.GONE);
            holder.titleView.setText(String.valueOf(item.getTitle()));
            // At most the first ten characters of each date are shown, for
            // example the date part of a timestamp.
            holder.timeView.setText(item.getStartDate().substring(0, Math.min(10, item.getStartDate().length())) + " - " + item.getEndDate().substring(0, Math.min(10, item.getEndDate().length())));

            holder.locationView.setText(String.valueOf(item.getLocation()));
            holder.commentCountView.setText(item.getCommentCount());
            holder.likeCountView.setText(String.valueOf(item.getLikesCount()));

            holder.organizerLayout.setVisibility(View.VISIBLE);
            holder.communityName.setText(item.getOrganizerName());

            // A urgent value of "1" gets the orange label and its text. Any other value, including
            // the "" default, gets the blue one.
            if (item.getUrgent().equals("1")) {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_orange_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Penting");
            } else {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_blue_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Biasa");
            }

            try {
                // A null or empty URL sets the default avatar without any image request. Otherwise
                // Picasso shows that avatar while loading and on error, and center-crops to 800 by
                // 800. onlyScaleDown means images smaller than that are not enlarged.
                if (item.getImageUrl() != null) {
                    if (!item.getImageUrl().equals("")) {
                        RequestCreator request = Picasso.get().load(item.getImageUrl());
                        request.placeholder(R.drawable.avatar_komunitas);
                        request.error(R.drawable.avatar_komunitas);
                        request.resize(800, 800);
                        request.centerCrop();
                        request.onlyScaleDown();
                        request.into(holder.photoView);
                    } else {
                        holder.photoView.setImageResource(R.drawable.avatar_komunitas);
                    }
                } else {
                    holder.photoView.setImageResource(R.drawable.avatar_komunitas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the event detail with the title, start date, description, id and
                    // image. event_expired is always false from this list.
                    Intent i = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    i.putExtra("eventTitle", item.getTitle());
                    i.putExtra("eventDate", item.getStartDate());
                    i.putExtra("eventDescription", item.getDescription());
                    i.putExtra("id", String.valueOf(item.getId()));
                    i.putExtra("imgUrl", item.getImageUrl());
                    i.putExtra("event_expired", false);
                    startActivity(i);
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ViewItemActivity.class);
                    // The id is parsed as a long. An empty or non-numeric id, such as the ""
                    // default, makes Long.valueOf throw NumberFormatException.
                    i.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(i);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShareContent shareContent = new ShareContent();
                        shareContent.setLink("https://www.eventapp.example/" + item.getUsername() + "/post/" + item.getId());
                        SocialActions socialActions = new SocialActions(getActivity());
                        socialActions.shareContent(shareContent,getActivity());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Created on each bind for this item and holder. When error is false, the server's
            // count and like state replace the optimistic ones. When error is true, the tap is
            // reverted. A JSONException is ignored and leaves the optimistic state.
            final com.android.volley.Response.Listener<JSONObject> likeResponseListener = new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (!response.getBoolean("error")){
                            item.setLikesCount(response.getInt("likesCount"));
                            item.setLiked(response.getBoolean("myLike"));
                            holder.likeCountView.setText(response.getString("likesCount"));

                            if (item.isLiked()) {
                                holder.likeIcon.setImageResource(R.drawable.perk_active);
                            }else {
                                holder.likeIcon.setImageResource(R.drawable.like);
                            }
                        } else {
                            revertLike(item);
                        }
                    } catch (JSONException e) {
                    }
                }
            };

            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Update the UI right away, the server response corrects it afterwards
                    if (item.isLiked()) {
                        holder.likeIcon.setImageResource(R.drawable.like);
                        item.setLiked(false);
                        // For example, a liked event with 5 likes becomes unliked with 4, and the
                        // reverse tap gives 6 again.
                        item.setLikesCount(item.getLikesCount() - 1);
                        holder.likeCountView.setText(String.valueOf(item.getLikesCount()));
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.perk_active);
                        item.setLiked(true);
                        item.setLikesCount(item.getLikesCount() + 1);
                        holder.likeCountView.setText(String.valueOf(item.getLikesCount()));
                    }

                    ApiRequest request = new ApiRequest(Request.Method.POST, "https://eventapi.example/api/v2/method/items.like", null,
                            likeResponseListener,
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network failure undoes the optimistic change.
                                    revertLike(item);
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("accountId",Long.toString(App.getInstance().getId()));
                            params.put("accessToken",App.getInstance().getAccessToken());
                            // The item id is sent as the text it was parsed from.
                            params.put("itemId",item.getId());
                            return params;
                        }
                    };
                    App.getInstance().addToRequestQueue(request);

                }
            });

            // Holders are reused for other items, so the icon is set on every bind to match this
            // item.
            if (item.isLiked()) {
                holder.likeIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.likeIcon.setImageResource(R.drawable.like);
            }

        }


        /**
         * Puts back the like state and count a tap changed. The rows are bound again from the
         * items, so a holder now showing another item keeps that item's like.
         */
        void revertLike(EventItem item) {
            // Flips the state and moves the count the same way. For example, a tap that made the
            // event liked with 6 reverts to unliked with 5.
            boolean liked = !item.isLiked();
            item.setLiked(liked);
            item.setLikesCount(item.getLikesCount() + (liked ? 1 : -1));
            notifyDataSetChanged();
        }



        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up its views once when created, so binds only set values.
         */
        public class EventListViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private ImageView photoView;
            private TextView timeView;
            private TextView locationView;
            private TextView urgentLabel;
            private TextView commentCountView;

            private TextView communityName;
            private LinearLayout organizerLayout;

            TextView likeCountView;
            ImageView likeIcon;
            private Button joinButton;
            private LinearLayout itemLayout ;
            private LinearLayout commentButton;
            private LinearLayout likeButton;
            private LinearLayout shareButton;


            public EventListViewHolder(View itemView) {
                super(itemView);

                this.titleView = (TextView) itemView.findViewById(R.id.judul);
                this.photoView = (ImageView) itemView.findViewById(R.id.foto);
                this.timeView = (TextView) itemView.findViewById(R.id.time);
                this.locationView = (TextView) itemView.findViewById(R.id.location);
                this.urgentLabel = (TextView) itemView.findViewById(R.id.labelUrgent);
                this.commentCountView = (TextView) itemView.findViewById(R.id.countkomentar);
                this.likeCountView = (TextView) itemView.findViewById(R.id.countLike);
                this.itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                joinButton = (Button) itemView.findViewById(R.id.buttongabung);

                this.likeIcon = (ImageView) itemView.findViewById(R.id.loveimage);
                this.commentButton = (LinearLayout) itemView.findViewById(R.id.buttonKomentar);
                this.likeButton = (LinearLayout) itemView.findViewById(R.id.buttonsuka);
                this.shareButton = (LinearLayout) itemView.findViewById(R.id.buttonShare);

                this.communityName = (TextView) itemView.findViewById(R.id.tvKomunitas);
                this.organizerLayout = (LinearLayout) itemView.findViewById(R.id.layoutPenggalang);
            }
        }
    }
}

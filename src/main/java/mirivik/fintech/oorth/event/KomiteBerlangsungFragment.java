/*
 * Shows a paged, pull-to-refresh list of events for the signed-in account, fetched by POST and
 * filtered by a date range that starts as the current month and can be replaced by a local
 * broadcast. The first load in onCreateView, the swipe handler, the scroll listener and the
 * broadcast receiver all call loadEvents, whose reply either replaces or extends eventList, the
 * list the adapter reads from. isLoading marks a page append, lastItemId carries the paging cursor
 * between requests, and requestGeneration lets a newer first-page load discard older replies.
 * finishLoading ends each reply that is not discarded by deciding whether more pages exist.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * Holds all list state; the adapter, view holder and item types are inner classes, so they can
 * call getActivity and startActivity directly.
 */
public class KomiteBerlangsungFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Action the receiver below listens for; a sender supplies the startDate, endDate,
     * useFilterDate and myCommunityOnly extras on it.
     */
    public static String ACTION_EVENT_BERLANGSUNG = "broadcast.get.event.berlangsung";
    private Button createCommunityButton;
    private Button createEventButton;
    private RecyclerView recyclerView;
    private EventAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing or adding here and then calling
     * notifyDataSetChanged is how the rows change.
     */
    private ArrayList<EventItem> eventList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noDataLayout;
    /**
     * Placeholder values; onCreateView overwrites all six with the current month before the first
     * load.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;
    /**
     * Paging cursor: 0 asks for the first page, and each successful reply stores the server's
     * itemId here for the next request.
     */
    private int lastItemId = 0;
    /**
     * Number of items in the last handled reply; finishLoading treats exactly 20 as a full page.
     */
    private int itemsCount = 0;
    private Button searchButton;
    /**
     * True while a scroll-triggered page load is pending; loadEvents reads it to choose between
     * appending and replacing.
     */
    private Boolean isLoading = false;
    /**
     * Incremented by each replacing load; a reply whose captured value no longer matches is
     * dropped.
     */
    private int requestGeneration = 0;
    /**
     * Set by finishLoading; the scroll listener fetches another page only while this is true.
     */
    private Boolean hasMore = false;
    int firstVisibleItem = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    /**
     * Set by the broadcast and sent as filterdate 1 or 0; it stays false until the first broadcast
     * arrives.
     */
    private boolean useFilterDate = false;
    boolean myCommunityOnly = false;
    /**
     * Dates of the most recent loadEvents call, reused by swipe refresh and by paging.
     */
    private String currentStartDate = "";
    private String currentEndDate = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so it pairs with the unregister in
        // onDestroy and can fire while no view exists.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(receiver, new IntentFilter(ACTION_EVENT_BERLANGSUNG));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_komite_berlangsung, container, false);
        // Each of the three buttons only starts another activity; which of them is visible is
        // decided from the community count below.
        searchButton = (Button) view.findViewById(R.id.carikomunitas);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchGlobalActivity.class);
                startActivity(intent);
            }
        });
        createCommunityButton = (Button) view.findViewById(R.id.buatKomunitas);
        createEventButton = (Button) view.findViewById(R.id.buatAcaraKomunitas);
        createEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WordingBuatEventActivity.class);
                startActivity(intent);
            }
        });

        createCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewGroupActivity.class);
                startActivity(intent);
            }
        });
        // With no communities (a count of zero or below) the screen offers search and community
        // creation and hides event creation; otherwise only event creation shows.
        int memberOfGroup = App.getInstance().getCommunityCount();
        if (memberOfGroup <= 0) {
            searchButton.setVisibility(View.VISIBLE);
            createCommunityButton.setVisibility(View.VISIBLE);
            createEventButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
            createCommunityButton.setVisibility(View.GONE);
            createEventButton.setVisibility(View.VISIBLE);
        }
        noDataLayout = (LinearLayout) view.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        adapter = new EventAdapter(getActivity(), eventList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        Date dt = new Date();
        Calendar cl = Calendar.getInstance();
        cl.setTime(dt);
        startYear = cl.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the usual month number.
        startMonth = cl.get(Calendar.MONTH) + 1;
        // getActualMinimum gives 1 and getActualMaximum gives the current month's length, so for a
        // 30-day month numbered 4 the strings end in -4-1 and -4-30, with no zero padding.
        startDay = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);
        endYear = cl.get(Calendar.YEAR);
        endMonth = cl.get(Calendar.MONTH) + 1;
        endDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        final String startDateText = startYear + "-" + startMonth + "-" + startDay;
        final String endDateText = endYear + "-" + endMonth + "-" + endDay;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never starts a page load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // The end counts as reached when the visible rows include the last
                        // position: with 20 items, the first visible at 14 and 6 on screen, 14 + 6
                        // >= 20 starts a load, but not while the refresh spinner is showing.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount && hasMore && !swipeRefreshLayout.isRefreshing()) {
                            // Set before the call so that loadEvents treats this request as an
                            // append and keeps the current generation.
                            isLoading = true;
                            // Paging uses the dates of the last page request, so later pages keep
                            // the same range.
                            loadEvents("", currentStartDate, currentEndDate, useFilterDate);
                        }
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting the cursor makes the request fetch the first page; isLoading is left
                // as it is, so the reply replaces the list when no page load is pending.
                lastItemId = 0;
                loadEvents("", currentStartDate, currentEndDate, useFilterDate);
            }
        });

        // The first load uses the current month; useFilterDate is still false here, so filterdate
        // is sent as 0.
        lastItemId = 0;
        loadEvents("", startDateText, endDateText, useFilterDate);

        return view;
    }

    @Override
    public void onDestroy() {
        // Must match the register in onCreate, or the local broadcast manager keeps a reference to
        // this receiver.
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Binds eventList rows to events_layout; it keeps the list reference it is given, so changes
     * to eventList show after notifyDataSetChanged.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        ArrayList<EventItem> items;
        public EventAdapter(Context context, ArrayList<EventItem> items) {
            this.items = items;
        }
        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_layout, parent, false);
            EventViewHolder vh = new EventViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            final EventItem item = items.get(position);
            // The share row is hidden for every bound item.
            holder.shareButton.setVisibility(View.GONE);
            holder.titleView.setText(String.valueOf(item.getTitle()));
            // Keeps at most the first 10 characters of each date; a shorter or empty value is
            // shown whole.
            holder.timeView.setText(item.getDateStart().substring(0, Math.min(10, item.getDateStart().length())) + " - " + item.getDateEnd().substring(0, Math.min(10, item.getDateEnd().length())));
            holder.locationView.setText(String.valueOf(item.getLocation()));
            // commentsCount is kept as a String, so it is set as text directly; it is empty when
            // the reply lacks that key.
            holder.commentCountView.setText(item.getCommentsCount());
            holder.likeCountView.setText(String.valueOf(item.getLikesCount()));
            holder.organizerLayout.setVisibility(View.VISIBLE);
            holder.communityNameView.setText(item.getOrganizerName());
            // priority comes from the reply's urgent field and is never null (a missing key gives
            // empty), so equals cannot throw; only 1 gets the orange Penting label, and anything
            // else, including empty, gets the blue Biasa one.
            if (item.getPriority().equals("1")) {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_orange_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Penting");
            } else {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_blue_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Biasa");
            }
            try
            {
                // A recycled holder needs an image either way, so a null or empty URL sets the
                // static avatar in place of the previous row's picture.
                if(item.getImgUrl() != null && !item.getImgUrl().equals(""))
                {
                    RequestCreator piccasso = Picasso.get().load(item.getImgUrl());
                    piccasso.placeholder(R.drawable.avatar_komunitas);
                    piccasso.error(R.drawable.avatar_komunitas);
                    // centerCrop crops to an 800 by 800 square, and onlyScaleDown keeps smaller
                    // images at their own size instead of enlarging them.
                    piccasso.resize(800, 800);
                    piccasso.centerCrop();
                    piccasso.onlyScaleDown();
                    piccasso.into(holder.photoView);
                } else {
                    holder.photoView.setImageResource(R.drawable.avatar_komunitas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the id as a String and event_expired as false for
                    // every row of this list.
                    Intent intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", item.getTitle());
                    intent.putExtra("eventDate", item.getDateStart());
                    intent.putExtra("eventDescription", item.getDescription());
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("imgUrl", item.getImgUrl());
                    intent.putExtra("event_expired",false);
                    startActivity(intent);
                }
            });
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    // The comments screen takes itemId as a long, so the id string must parse as a
                    // number when this is clicked.
                    intent.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShareContent shareContent = new ShareContent();
                        shareContent.setLink("https://www.share.example" + "/" +item.getUsername()+"/post/"+item.getId());
                        SocialActions socialAction = new SocialActions(getActivity());
                        socialAction.shareContent(shareContent, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The listener receives the adapter, the item and this holder's icon and count views;
            // the icon below is set from the item's current liked flag, so a recycled holder shows
            // this row's state.
            holder.likeButton.setOnClickListener(new LikeClickListener(this, item, holder.loveIcon, holder.likeCountView));
            if (item.isLiked()) {
                holder.loveIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.loveIcon.setImageResource(R.drawable.like);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter shows no rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Caches each row's view lookups once per inflated layout, so binding does not search the
         * view tree again.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView photoView;
            private TextView timeView;
            private TextView locationView;
            private TextView urgentLabel;
            private TextView commentCountView;
            TextView likeCountView;
            private LinearLayout detailLayout;
            private Button joinButton;
            ImageView loveIcon;
            private LinearLayout commentButton;
            private LinearLayout likeButton;
            private LinearLayout shareButton;
            private TextView communityNameView;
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
                loveIcon = (ImageView) view.findViewById(R.id.loveimage);
                commentButton = (LinearLayout) view.findViewById(R.id.buttonKomentar);
                likeButton = (LinearLayout) view.findViewById(R.id.buttonsuka);
                shareButton = (LinearLayout) view.findViewById(R.id.buttonShare);
                communityNameView = (TextView) view.findViewById(R.id.tvKomunitas);
                organizerLayout = (LinearLayout) view.findViewById(R.id.layoutPenggalang);
            }
        }
    }

    /**
     * Tells the hosting screen whether to show its add-event button; nothing is sent once the
     * fragment is detached.
     */
    private void broadcastShowButton(boolean show) {
        if (getActivity() == null) return;
        Intent shareIntent = new Intent(ExploreEventAllKomunitasActivity.createEventAction);
        shareIntent.putExtra("isShowButton", show);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(shareIntent);
    }

    /**
     * Starts over with the first page using the dates and flags from the broadcast; later paging
     * uses the same dates.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isLoading is set false, so the reply replaces the list and a page load still in
            // flight is superseded.
            lastItemId = 0;
            isLoading = false;
            // Missing string extras come back as null; the two boolean extras default to false.
            String startDate = intent.getStringExtra("startDate");
            String endDate = intent.getStringExtra("endDate");
            useFilterDate = intent.getBooleanExtra("useFilterDate", false);
            myCommunityOnly = intent.getBooleanExtra("myCommunityOnly", false);
            lastItemId = 0;
            loadEvents("", startDate, endDate, useFilterDate);
        }
    };

    /**
     * Sends one POST for a page of events and applies the reply: a call made while isLoading is
     * true appends to eventList, and any other call replaces it. startDate and endDate become the
     * current range for later refreshes and pages, the spinner starts right away, and
     * finishLoading stops it.
     */
    public void loadEvents(final String search, final String startDate, final String endDate, final boolean useFilterDate) {

        currentStartDate = startDate;
        currentEndDate = endDate;
        // The spinner also holds back paging, since the scroll listener skips while it is
        // refreshing.
        swipeRefreshLayout.setRefreshing(true);
        // Responses of a load superseded by a newer first-page load are ignored.
        final boolean append = isLoading;
        // For example, with requestGeneration at 3 a replacing call uses 4, and a page append
        // started afterwards also uses 4; if another replacing call then takes 5, both earlier
        // replies are dropped when they arrive.
        final int generation = append ? requestGeneration : ++requestGeneration;
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/calendar_my_group.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A stale reply returns before finishLoading, so it neither stops the
                        // newer load's spinner nor clears isLoading.
                        if (generation != requestGeneration) return;
                        if (response != null) {
                            // A first-page reply clears the list before the error flag is checked,
                            // so a reply with error set leaves the list empty with the no-data
                            // view showing.
                            if(!append)
                                eventList.clear();
                            try {
                                // Reset so that a reply with error set counts as zero items and
                                // ends paging in finishLoading.
                                itemsCount = 0;
                                if (!response.getBoolean("error")) {
                                    // The next page request sends this value back as itemId.
                                    lastItemId = response.getInt("itemId");
                                    JSONArray items = response.getJSONArray("items");
                                    itemsCount = items.length();
                                    if (itemsCount > 0) {
                                        noDataLayout.setVisibility(View.GONE);
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject eventObj = (JSONObject) items.get(i);
                                            // Each missing key falls back to empty, 0 or false, so
                                            // a partial object still yields a row.
                                            String id = eventObj.has("id") ? eventObj.getString("id") : "";
                                            String fromUserId = eventObj.has("fromUserId") ? eventObj.getString("fromUserId") : "";
                                            String title = eventObj.has("post") ? eventObj.getString("post") : "";
                                            String imgUrl = eventObj.has("imgUrl") ? eventObj.getString("imgUrl") : "";
                                            String description = eventObj.has("description") ? eventObj.getString("description") : "";
                                            String dateStart = eventObj.has("dateStart") ? eventObj.getString("dateStart") : "";
                                            String category = eventObj.has("category") ? eventObj.getString("category") : "";
                                            String priority = eventObj.has("urgent") ? eventObj.getString("urgent") : "";
                                            String myLike = eventObj.has("myLike") ? eventObj.getString("myLike") : "";
                                            int likesCount = eventObj.has("likesCount") ? eventObj.getInt("likesCount") : 0;
                                            String commentsCount = eventObj.has("commentsCount") ? eventObj.getString("commentsCount") : "";
                                            String location = eventObj.has("location") ? eventObj.getString("location") : "";
                                            String username = eventObj.has("fromUserUsername") ? eventObj.getString("fromUserUsername") : "";
                                            Boolean liked = eventObj.has("myLike") ? eventObj.getBoolean("myLike") : false;
                                            Long groupId = eventObj.has("groupId") ? eventObj.getLong("groupId") : 0;
                                            String organizerName = "";
                                            // A positive groupId means a community posted the
                                            // event, so its full name is shown; otherwise the
                                            // posting user's full name is used.
                                            if(groupId > 0)
                                                organizerName = eventObj.has("fromGroupFullname") ? eventObj.getString("fromGroupFullname") : "";
                                            else
                                                organizerName = eventObj.has("fromUserFullname") ? eventObj.getString("fromUserFullname") : "";
                                            String endDateText = eventObj.has("date_end") ? eventObj.getString("date_end") : "";
                                            EventItem item = new EventItem(id, title, "", imgUrl, dateStart, endDateText, myLike, description, location, priority, liked, username, likesCount, commentsCount);
                                            item.setOrganizerName(organizerName);
                                            eventList.add(item);
                                        }
                                        // A reply with items always asks the host to show its
                                        // add-event button.
                                        broadcastShowButton(true);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        // With no items, the add-event button is requested only
                                        // for users in at least one community.
                                        int memberOfGroup = App.getInstance().getCommunityCount();
                                        broadcastShowButton(memberOfGroup > 0);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        finishLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same generation check as in the success path keeps a stale failure from
                // ending a newer load.
                if (generation != requestGeneration) return;
                finishLoading();
                // Rows already listed are kept on failure; the no-data view shows only when
                // nothing is listed.
                noDataLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }) {

            // Volley calls getParams when it builds the body, so lastItemId and myCommunityOnly
            // are read at send time, while the dates and filter flag are the values captured by
            // this call.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                params.put("type", "1");
                params.put("filterdate", useFilterDate ? "1" : "0");
                params.put("my_community_only", !myCommunityOnly ? "0" : "1");
                return params;
            }
        };
        // Each attempt waits 5000 ms; retry rethrows the error at once, so Volley makes no second
        // attempt and the error listener runs after the first failure.
        apiRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // Adding request to request queue
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Called after each reply that is not dropped. Exactly 20 items means another page may exist,
     * while a shorter page, or the 0 set for an error reply, stops the scroll listener from asking
     * for more. Clearing isLoading makes the next loadEvents call a replacing one unless the
     * scroll listener sets it again.
     */
    public void finishLoading() {
        if (itemsCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Holds one row's data; the liked flag, like count and organizer name can change after
     * construction, and the other fields are fixed by the constructor.
     */
    public class EventItem implements LikeClickListener.Item {

        private String id;
        private String title;
        private String priority;
        private String dateStart;
        private String dateEnd;
        private String description;
        private String location;
        private String imgUrl;
        private boolean liked;
        private int likesCount;
        private String commentsCount;
        /**
         * Defaults to empty, so a row whose organizer name was never set shows blank text rather
         * than null.
         */
        private String organizerName = "";
        private String username;
        public EventItem(String id, String title, String typeEvent, String imgUrl, String dateStart, String dateEnd, String category, String description, String location, String priority, boolean liked, String username, int likesCount, String commentsCount) {
            super();
            this.id = id;
            this.title = title;
            this.imgUrl = imgUrl;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.description = description;
            this.location = location;
            this.priority = priority;
            this.liked = liked;
            this.username = username;
            this.likesCount = likesCount;
            this.commentsCount = commentsCount;
        }

        public String getCommentsCount() {
            return commentsCount;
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

        public String getId() {
            return id;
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

        public String getPriority() {
            return priority;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public boolean isLiked() {
            return liked;
        }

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

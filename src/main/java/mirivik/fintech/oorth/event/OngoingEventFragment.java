/*
 * Shows a scrolling list of events for the current month and a chosen group, loaded page by page
 * from the calendar.get API. onCreateView builds the list and an adapter over the shared events
 * list, then calls loadEvents. The scroll listener, the swipe-to-refresh listener and a local
 * broadcast each call loadEvents again, and each reply or error ends in updateViewState, which
 * sets hasMore, shows or hides the no-data view and clears isLoading. The fields itemId, isLoading
 * and the current date range carry paging state between these calls. Each row's like button is
 * handled by a LikeClickListener over its EventItem.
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

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.UserAccount;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class OngoingEventFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * A local broadcast with this action reloads the list; refreshReceiver reads the startDate,
     * endDate, useFilterDate and selectedCommunity extras from it.
     */
    public static String BROADCAST_ACTION = "broadcast.get.event.berlangsung";

    private EventAdapter adapter;
    /**
     * The same list object is handed to EventAdapter, so loadEvents changes what the adapter shows
     * by clearing and adding to this list and then notifying.
     */
    private ArrayList<EventItem> events = new ArrayList<>();
    private NestedScrollView noDataView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * These starting values are replaced in onCreateView by the current month's first and last day
     * before any load is sent.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;

    /**
     * Paging cursor sent as itemId: 0 asks for the first page, and each successful reply replaces
     * it with the reply's itemId so the next scroll load continues from there.
     */
    private int itemId = 0;
    /**
     * Size of the last reply's page, reset to 0 at the start of each reply; updateViewState treats
     * exactly 20 as a full page.
     */
    private int itemCount = 0;

    /**
     * True only while a scroll-triggered page load is pending; its reply then appends to events
     * instead of clearing them, and updateViewState sets it back to false.
     */
    private Boolean isLoading = Boolean.FALSE;
    /**
     * Set by updateViewState; the scroll listener asks for another page only while it is true.
     */
    private Boolean hasMore = Boolean.FALSE;

    int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;
    /**
     * Group whose events are loaded and whose name is shown on each row; onCreateView replaces
     * this placeholder with the chat community or the current group.
     */
    private UserAccount accountInfo = new UserAccount();

    private boolean isFromCommunityChat = false;
    private boolean useFilterDate = false;
    private boolean hasCommunityFilter = false;

    /**
     * Set from a broadcast; while it is above 0, getParams sends it as groupId instead of
     * accountInfo's account id.
     */
    private long selectedCommunityId = 0;

    /**
     * The range of the most recent loadEvents call, reused by the scroll and swipe listeners so
     * later pages keep a range chosen by a broadcast.
     */
    private String currentStartDate;
    private String currentEndDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver spans the whole
        // fragment lifetime rather than one view.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter(BROADCAST_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lainnya_event_berlangsung, container, false);
        noDataView = (NestedScrollView) view.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        adapter = new EventAdapter(getActivity(), events);

        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to send the month counted from 1.
        startMonth = calendar.get(Calendar.MONTH) + 1;
        // A fresh Calendar is also set to now, so these give the current month's first and last
        // day: 1 and 28 to 31.
        startDay = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        // No zero padding is added, so the third month's first day ends in "-3-1".
        String startDate = startYear + "-" + startMonth + "-" + startDay;
        String endDate = endYear + "-" + endMonth + "-" + endDay;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, with positive dy, can trigger a page load.
                if (dy > 0) {
                    // A page is requested once the attached child count plus the first visible
                    // position reaches the item count, for example 6 children from position 14
                    // with 20 items loaded; isLoading, a false hasMore or an active refresh blocks
                    // it.
                    firstVisibleItem = layoutManager.getChildCount();

                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoading) {
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            isLoading = true;
                            // The dates used here are the range of the last load, including one
                            // received by broadcast.
                            loadEvents("", currentStartDate, currentEndDate, useFilterDate, hasCommunityFilter);
                        }
                    }
                }
            }
        });

        // The host activity's intent decides whose events are shown; without the
        // isFromCommunityChat extra the current group is used.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            isFromCommunityChat = extras.containsKey("isFromCommunityChat") ?
                    extras.getBoolean("isFromCommunityChat") : false;
        }

        // accountInfo is set before the first loadEvents below because getParams reads it for
        // groupId and each row shows its name.
        if (isFromCommunityChat) {
            accountInfo = App.getInstance().getChatCommunity();
        } else {
            accountInfo = App.getInstance().getCurrentGroup();
        }

        // Swipe refresh restarts paging at itemId 0 with the last range; isLoading is false, so
        // the reply replaces the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemId = 0;
                loadEvents("", currentStartDate, currentEndDate, useFilterDate, hasCommunityFilter);
            }
        });

        // The first load uses the computed current-month range, which loadEvents also stores for
        // the scroll and swipe listeners.
        itemId = 0;
        loadEvents("", startDate, endDate, useFilterDate, hasCommunityFilter);
        return view;
    }

    @Override
    public void onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before onCreateView has built the list there is nothing to reload; onCreateView
            // loads it once it does.
            if (swipeRefresh == null) {
                return;
            }
            String startDate = intent.getStringExtra("startDate");
            String endDate = intent.getStringExtra("endDate");
            // The filter flag and community are stored in fields, so later scroll and swipe loads
            // use them too.
            useFilterDate = intent.getBooleanExtra("useFilterDate", false);
            selectedCommunityId = intent.getLongExtra("selectedCommunity", 0L);
            // Resets the cursor so the broadcast's range starts from its first page.
            itemId = 0;
            loadEvents("", startDate, endDate, useFilterDate, hasCommunityFilter);
        }
    };

    @Override
    public void onRefresh() {

    }

    /**
     * Posts one calendar.get request and stores startDate and endDate as the current range. The
     * reply replaces events when isLoading is false and appends to them when it is true.
     */
    public void loadEvents(String query, final String startDate, final String endDate, final boolean useFilterDate,
                           final boolean hasCommunityFilter) {
        currentStartDate = startDate;
        currentEndDate = endDate;
        // The spinner shows during every load, and the scroll listener checks it so no page is
        // requested during a refresh.
        swipeRefresh.setRefreshing(true);

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/calendar.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            // Clearing happens before the error flag is read, so a first-page or
                            // refresh reply with the error flag set leaves the list empty.
                            if (isLoading == false) {
                                events.clear();
                            }
                            try {
                                // Reset first so a reply with no items or with the error flag set
                                // leaves hasMore false.
                                itemCount = 0;

                                if (!response.getBoolean("error")) {
                                    // The reply's itemId becomes the cursor for the next page.
                                    itemId = response.getInt("itemId");
                                    JSONArray items = response.getJSONArray("items");
                                    itemCount = items.length();

                                    if (itemCount > 0) {
                                        noDataView.setVisibility(View.GONE);
                                        for (int i = 0; i < items.length(); i++) {

                                            // Each field is optional: a missing string becomes ""
                                            // and a missing likesCount becomes 0, so a sparse item
                                            // still gets a row.
                                            JSONObject section = (JSONObject) items.get(i);
                                            String serverCursor = section.has("id") ?
                                                    section.getString("id") : "";
                                            String fromUserId = section.has("fromUserId") ?
                                                    section.getString("fromUserId") : "";
                                            String post = section.has("post") ?
                                                    section.getString("post") : "";
                                            String imgUrl = section.has("imgUrl") ?
                                                    section.getString("imgUrl") : "";
                                            String description = section.has("description") ?
                                                    section.getString("description") : "";
                                            String eventDate = section.has("dateStart") ?
                                                    section.getString("dateStart") : "";
                                            String category = section.has("category") ?
                                                    section.getString("category") : "";
                                            String urgent = section.has("urgent") ?
                                                    section.getString("urgent") : "";
                                            // myLike is read twice, as text for the constructor's
                                            // likesCount argument and as a boolean for the liked
                                            // state.
                                            String likesCount = section.has("myLike") ?
                                                    section.getString("myLike") : "";
                                            int likes_Count = section.has("likesCount") ?
                                                    section.getInt("likesCount") : 0;
                                            String commentsCount = section.has("commentsCount") ?
                                                    section.getString("commentsCount") : "";
                                            String location = section.has("location") ?
                                                    section.getString("location") : "";
                                            String fromUserUsername = section.has("fromUserUsername") ?
                                                    section.getString("fromUserUsername") : "";
                                            boolean isLiked = section.has("myLike") ?
                                                    section.getBoolean("myLike") : false;
                                            String dateEnd = section.has("date_end") ?
                                                    section.getString("date_end") : "";

                                            EventItem item = new EventItem(serverCursor,
                                                    post, "", imgUrl, eventDate, dateEnd, likesCount, description,
                                                    location, urgent, isLiked, fromUserUsername, likes_Count, commentsCount);

                                            events.add(item);
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // A JSONException stops the loop; items already added stay, and
                                // updateViewState below still redraws the list.
                                e.printStackTrace();
                            }
                        }
                        // Runs for a null reply and for one with the error flag set too, so the
                        // spinner stops and isLoading clears.
                        updateViewState();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error leaves itemCount from the previous reply, so hasMore keeps that reply's
                // result.
                updateViewState();

                // On a network error, "no data" is shown only if the list holds no items.
                noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // itemId, selectedCommunityId and accountInfo are read from the fields when this
                // runs, while the dates and filter flag come from the loadEvents arguments.
                long accountId = App.getInstance().getId();
                String accessToken = App.getInstance().getAccessToken();

                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(accountId));
                params.put("accessToken", accessToken);
                params.put("itemId", String.valueOf(itemId));
                // A community chosen by broadcast takes precedence over accountInfo; 0 means none
                // was chosen.
                long groupId = selectedCommunityId > 0 ? selectedCommunityId : accountInfo.getAccountId();
                params.put("groupId", Long.toString(groupId));
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                params.put("type", "1");
                // The filter flag is sent as "1" or "0".
                String filterDate = useFilterDate ? "1" : "0";
                params.put("filterdate", filterDate);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Ends a load and is called from both the reply and the error listener: it recomputes hasMore,
     * redraws, toggles the no-data view and clears the loading and refresh state.
     */
    public void updateViewState() {
        // a full page of 20 items means more may follow
        if (itemCount == 20) {
            hasMore = true;
        } else {
            // Any other size, fewer than 20 or more, sets it false, so scrolling stops asking for
            // pages.
            hasMore = false;
        }

        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        isLoading = false;

        swipeRefresh.setRefreshing(false);
    }

    /**
     * Binds EventItem rows from the list it is given, which is the fragment's events list; the
     * context argument is not kept.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

        ArrayList<EventItem> events;

        public EventAdapter(Context context, ArrayList<EventItem> users) {
            this.events = users;
        }

        @Override
        public void onBindViewHolder(final EventViewHolder holder, int position) {

            // Rows are recycled, so every text, listener and icon is set again here from this
            // item.
            final EventItem item = events.get(position);

            // The share row is hidden for every event in this list.
            holder.shareButton.setVisibility(View.GONE);

            holder.title.setText(String.valueOf(item.getPost()));
            // Keeps at most the first ten characters of each date. A shorter date, including ""
            // for a missing field, is shown whole.
            holder.dateTime.setText(item.getDateStart().substring(0, Math.min(10, item.getDateStart().length())) + " - " +
                    item.getDateEnd().substring(0, Math.min(10, item.getDateEnd().length())));

            holder.locationView.setText(String.valueOf(item.getLocation()));
            // commentsCount is shown as the reply's text, "" when the field was missing.
            holder.commentCount.setText(item.getCommentsCount());
            holder.likeCount.setText(String.valueOf(item.getLikesCount()));
            // Shows the name of the chat or main account chosen in onCreateView.
            holder.communityName.setText(String.valueOf(accountInfo.getFullname()));

            // Only the text "1" counts as urgent; a missing field, stored as "", gets the blue
            // label.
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
                // A null or empty URL shows the placeholder directly; otherwise Picasso shows the
                // same placeholder while loading or on failure, and scales a larger image down to
                // at most 800 by 800 and center-crops it.
                if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    RequestCreator creator =
                            Picasso.get().load(item.getImgUrl());

                    creator.placeholder(R.drawable.avatar_komunitas);
                    creator.error(R.drawable.avatar_komunitas);
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.into(holder.photo);
                } else {
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // event_expired is sent as false for every row of this list.
                    Intent intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", item.getPost());
                    intent.putExtra("eventDate", item.getDateStart());
                    intent.putExtra("eventDescription", item.getDescription());
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("imgUrl", item.getImgUrl());
                    intent.putExtra("event_expired", false);
                    startActivity(intent);
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);

                    // Long.valueOf needs the id to be numeric text.
                    intent.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        String url = "https://www.site.example/" + item.getUsername() + "/post/" + item.getId();

                        ShareContent shareContent = new ShareContent();
                        shareContent.setLink(url);
                        new SocialActions(getActivity()).shareContent(shareContent, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A new listener per bind ties the button to this row's item; its constructor also
            // tags loveIcon with the item, so a late revert for an earlier item does not redraw
            // this row.
            holder.likeButton.setOnClickListener(new LikeClickListener(this, item, holder.loveIcon, holder.likeCount));

            // Set on each bind so a recycled row's icon matches this item's liked state.
            if (item.isLiked()) {
                holder.loveIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.loveIcon.setImageResource(R.drawable.like);
            }
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.events_layout, parent, false);

            EventViewHolder vh = new EventViewHolder(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return events == null ? 0 : events.size();
        }

        public class EventViewHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private ImageView photo;
            private TextView dateTime;
            private TextView locationView, urgentLabel, commentCount;

            TextView likeCount;
            private TextView communityName;
            private LinearLayout container;
            private Button joinButton;
            ImageView loveIcon;
            private LinearLayout commentButton;
            private LinearLayout likeButton;
            private LinearLayout shareButton;

            /**
             * Looks up each row view once per inflated layout, so binds only set values.
             */
            public EventViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.judul);
                photo = (ImageView) v.findViewById(R.id.foto);
                dateTime = (TextView) v.findViewById(R.id.time);
                locationView = (TextView) v.findViewById(R.id.location);
                urgentLabel = (TextView) v.findViewById(R.id.labelUrgent);
                commentCount = (TextView) v.findViewById(R.id.countkomentar);
                likeCount = (TextView) v.findViewById(R.id.countLike);
                communityName = (TextView) v.findViewById(R.id.tvKomunitas);
                container = (LinearLayout) v.findViewById(R.id.linear);
                joinButton = (Button) v.findViewById(R.id.buttongabung);
                loveIcon = (ImageView) v.findViewById(R.id.loveimage);
                commentButton = (LinearLayout) v.findViewById(R.id.buttonKomentar);
                likeButton = (LinearLayout) v.findViewById(R.id.buttonsuka);
                shareButton = (LinearLayout) v.findViewById(R.id.buttonShare);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * One event row. liked and likesCount are the only fields with setters, and the like listeners
     * use them to change the row after a tap or a server reply. The id comes from the reply's "id"
     * field, and LikeRequest sends it as itemId.
     */
    public class EventItem implements LikeClickListener.Item {

        private String id;
        private String post;
        private boolean liked;
        private String username;
        private String imgUrl;
        private String dateStart;
        private String dateEnd;
        private String description;
        private String location;
        private String urgent;
        private int likesCount;
        private String commentsCount;

        public EventItem(String srvCursor, String post, String category,
                         String imgUrl, String dateStart, String dateEnd, String likesCount, String description,
                         String location, String urgent, boolean liked, String username,
                         int likesCount1, String commentsCount) {
            // srvCursor becomes the id, and the int likesCount1 is the stored like count.
            this.id = srvCursor;
            this.post = post;
            this.imgUrl = imgUrl;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.description = description;
            this.location = location;
            this.urgent = urgent;
            this.liked = liked;
            this.username = username;
            this.likesCount = likesCount1;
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

        public String getPost() {
            return post;
        }

        public String getUrgent() {
            return urgent;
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
    }
}

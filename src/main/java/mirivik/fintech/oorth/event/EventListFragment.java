/*
 * Shows a paged list of events fetched from a calendar endpoint, with pull-to-refresh, a next-page
 * load when the list is scrolled to its end, and a reload when a local broadcast brings new date
 * and community filters. Every load goes through loadEvents, which posts the request and, on
 * reply, either replaces or appends to the items list that EventAdapter renders; onLoadComplete
 * then resets the loading flag and spinner after success and error alike. The fields lastItemId,
 * loading and hasMore hold the paging state: lastItemId is zeroed to start from the first page and
 * otherwise taken from each reply, loading marks an append, and hasMore allows the next scroll
 * load. The receiver is registered in onCreate and removed in onDestroy.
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
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class EventListFragment extends Fragment implements Refreshable {

    /**
     * Action the date filter receiver listens for; senders supply the extras startDate, endDate,
     * useFilterDate and selectedCommunity read in onReceive.
     */
    public static String BROADCAST_ACTION = "broadcast.get.event.selesai";
    private RecyclerView recyclerView;
    private EventAdapter adapter;
    private TextView emptyView;
    /**
     * The same list object is handed to EventAdapter, so loadEvents clears or fills it here and
     * the adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<EventItem> items = new ArrayList<EventItem>();
    /**
     * The date parts only build the default range strings in onCreateView; lastItemId is the
     * paging cursor sent as itemId, where 0 asks for the first page.
     */
    private int startYear = 2017, endYear = 2017, startMonth = 0, startDay = 1, endMonth = 0, endDay = 1, lastItemId = 0;
    /**
     * Number of items in the latest parsed reply; onLoadComplete compares it with 20 to decide
     * hasMore.
     */
    private int loadedCount = 0;
    /**
     * loading is true only while a scroll-triggered page is in flight, which tells the response
     * handler to append instead of clearing; hasMore gates further scroll loads.
     */
    private Boolean loading = false, hasMore = false;
    int firstVisiblePosition = 0, visibleCount = 0, totalCount = 0;
    private SwipeRefreshLayout swipeRefresh;
    private UserAccount groupInfo = new UserAccount();
    private boolean isFromCommunityChat = false;
    /**
     * Dates from the latest filter broadcast, reused by scroll loads while useFilterDate is set.
     */
    String startDate = "", endDate = "";
    private boolean useFilterDate = false, filterEnabled = false;
    /**
     * 0 means no community was chosen, so getParams falls back to the account id in groupInfo.
     */
    private long selectedCommunityId = 0;

    private BroadcastReceiver dateFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before onCreateView has built the list there is nothing to reload; onCreateView
            // loads it once it does.
            if (swipeRefresh == null) {
                return;
            }
            // Zeroing the cursor makes the server start from the first page; loading stays false,
            // so the reply replaces the list.
            lastItemId = 0;
            startDate = intent.getStringExtra("startDate");
            endDate = intent.getStringExtra("endDate");
            useFilterDate = intent.getBooleanExtra("useFilterDate", false);
            selectedCommunityId = intent.getLongExtra("selectedCommunity", 0);
            // This passes the broadcast dates, as scrolling does while the date filter is on;
            // swipe refresh passes the dates fixed at view creation.
            loadEvents("", startDate, endDate, useFilterDate, filterEnabled);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView so broadcasts arrive for the fragment's
        // whole life; onDestroy removes it with the same manager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dateFilterReceiver, new IntentFilter(BROADCAST_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lainnya_event_selesai, container, false);
        emptyView = (TextView) view.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        adapter = new EventAdapter(getActivity(), items);

        // Joins year, month and day with dashes without zero padding, so the initial field values
        // give "2017-0-1"; the string is captured once and reused by the first load, swipe refresh
        // and unfiltered scroll loads.
        final String startDateValue = String
                .valueOf((new StringBuilder())
                        .append(startYear).append("-").append(startMonth)
                        .append("-").append(startDay));

        final String endDateValue = String.valueOf((new StringBuilder())
                .append(endYear).append("-").append(endMonth).append("-")
                .append(endDay));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can trigger a page load; upward scrolls and layout
                // passes with dy 0 are ignored.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // The last row is visible when first visible position plus visible count
                        // reaches the item count, e.g. 15 + 5 >= 20; the isRefreshing check also
                        // blocks a page load while a refresh or filter load still runs.
                        if ((visibleCount + firstVisiblePosition) >= totalCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before the request so repeated scroll events skip this block and
                            // the reply is appended after the existing rows.
                            loading = true;
                            loadEvents("", useFilterDate ? startDate : startDateValue, useFilterDate ? endDate : endDateValue, useFilterDate, filterEnabled);
                        }
                    }
                }
            }
        });

        // Extras of the hosting activity; when there are none, isFromCommunityChat keeps its
        // current value, false unless set earlier.
        Bundle b = getActivity().getIntent().getExtras();
        if(b != null) {
            if(b.containsKey("isFromCommunityChat")) {
                isFromCommunityChat = b.getBoolean("isFromCommunityChat");
            } else {
                isFromCommunityChat = false;
            }
        }

        // groupInfo supplies the groupId sent with each request while no community has come in by
        // broadcast.
        if(isFromCommunityChat) {
            groupInfo = App.getInstance().getChatCommunity();
        } else {
            groupInfo = App.getInstance().getCurrentGroup();
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page with the dates fixed at view creation,
                // replacing the list.
                lastItemId = 0;
                loadEvents("", startDateValue, endDateValue, useFilterDate, filterEnabled);
            }
        });

        // Initial load of the first page as soon as the view is built.
        lastItemId = 0;
        loadEvents("", startDateValue, endDateValue, useFilterDate, filterEnabled);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same LocalBroadcastManager instance used in onCreate so the
        // receiver no longer fires after the fragment is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dateFilterReceiver);
        super.onDestroy();
    }

    /**
     * Row data for one event; liked and likesCount have setters so LikeClickListener can change
     * them when the like button is pressed.
     */
    public class EventItem implements LikeClickListener.Item {
        private String id, title, description, location, dateStart, dateEnd, urgent, imgUrl, username;
        private boolean liked;
        private int likesCount;

        public EventItem(String id, String title, String category, String imgUrl, String dateStart, String dateEnd, String myLike,
                         String description, String location, String urgent, boolean isLiked, String username, int likesCount, String cta) {
            this.id = id;
            this.title = title;
            this.imgUrl = imgUrl;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.description = description;
            this.location = location;
            this.urgent = urgent;
            this.liked = isLiked;
            this.username = username;
            this.likesCount = likesCount;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {return title;}

        public String getUrgent(){return urgent;}

        public boolean isLiked() {return liked;}

        public void setLiked(boolean liked) {this.liked = liked;}

        public String getUsername() {return username;}

        public int getLikesCount() {return likesCount;}

        public void setLikesCount(int likesCount) {this.likesCount = likesCount;}

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDateStart() {
            return dateStart;
        }

        public String getDateEnd() {
            return dateEnd;
        }

        public String getLocation() {
            return location;
        }

        public String getDescription() {
            return description;
        }

    }

    /**
     * Binds each EventItem to a row of events_layout and wires its detail, comment, share and like
     * actions.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

        ArrayList<EventItem> items;

        public EventAdapter(Context context, ArrayList<EventItem> items) {
            this.items = items;
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.events_layout, viewGroup, false);
            return new EventViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EventViewHolder itemHolder, int i) {
            final EventItem item = items.get(i);

            // The share row is hidden on every bind, so its listener below cannot be reached from
            // the row.
            itemHolder.shareButton.setVisibility(View.GONE);
            itemHolder.title.setText(String.valueOf(item.getTitle()));
            // datePart keeps only the yyyy-MM-dd part, and shows a shorter date, including the ""
            // used when the field is missing, as it is.
            itemHolder.dateView.setText(datePart(item.getDateStart()) + " - " + datePart(item.getDateEnd()));
            itemHolder.locationView.setText(String.valueOf(item.getLocation()));
            // Only the exact string "1" gets the orange "Penting" label; any other value,
            // including the "" used when the field is missing, gets the blue "Biasa" label.
            if(item.getUrgent().equals("1")) {
                itemHolder.urgentLabel.setBackgroundResource(R.drawable.button_orange_radius);
                itemHolder.urgentLabel.setPadding(5, 5, 5, 5);
                itemHolder.urgentLabel.setText("Penting");
            } else {
                itemHolder.urgentLabel.setBackgroundResource(R.drawable.button_blue_radius);
                itemHolder.urgentLabel.setPadding(5, 5, 5, 5);
                itemHolder.urgentLabel.setText("Biasa");
            }

            // Any exception from building the image request is printed and the photo view keeps
            // whatever it showed before.
            try {
                // A null or empty URL shows the default avatar directly without going through
                // Picasso.
                if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    RequestCreator request = Picasso.get().load(item.getImgUrl());
                    request.placeholder(R.drawable.avatar_komunitas);
                    request.error(R.drawable.avatar_komunitas);
                    // The image is fitted to 800 by 800 with center crop, and onlyScaleDown leaves
                    // smaller images at their own size instead of enlarging them.
                    request.resize(800, 800);
                    request.centerCrop();
                    request.onlyScaleDown();
                    request.into(itemHolder.photo);
                } else {
                    itemHolder.photo.setImageResource(R.drawable.avatar_komunitas);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            itemHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row opens the detail screen with event_expired set to true.
                    Intent intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", item.getTitle());
                    intent.putExtra("eventDate", item.getDateStart());
                    intent.putExtra("eventDescription", item.getDescription());
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("imgUrl", item.getImgUrl());
                    intent.putExtra("event_expired", true);

                    startActivity(intent);
                }
            });

            itemHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    // The id string must parse as a long, since Long.valueOf throws
                    // NumberFormatException otherwise.
                    intent.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });

            itemHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShareContent shareContent = new ShareContent();
                        // The share link is built from the author's username and the event id.
                        String shareUrl = "https://www.share.example/" + item.getUsername() + "/post/" + item.getId();
                        shareContent.setLink(shareUrl);

                        SocialActions actions = new SocialActions(getActivity());
                        actions.shareContent(shareContent, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A new listener is attached on every bind, so a recycled holder acts on the item it
            // now shows; it gets the adapter and the icon and count views to update them after a
            // like.
            itemHolder.likeButton.setOnClickListener(new LikeClickListener(this, item, itemHolder.likeIcon, itemHolder.likeCount));
            itemHolder.likeCount.setText(String.valueOf(item.getLikesCount()));

            // The icon is set from the item's liked flag on every bind so a recycled row does not
            // keep the previous item's state.
            if(item.isLiked()) {
                itemHolder.likeIcon.setImageResource(R.drawable.perk_active);
            } else {
                itemHolder.likeIcon.setImageResource(R.drawable.like);
            }

        }

        @Override
        public int getItemCount() {
            // Guards against a null list, which shows zero rows.
            return (null != items ? items.size() : 0);
        }

        /**
         * Holds the row's views, looked up once when the row is inflated.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView title, dateView, urgentLabel, locationView, commentCount;
            TextView likeCount;
            private ImageView photo;
            ImageView likeIcon;
            private LinearLayout detailLayout, commentButton, shareButton, likeButton;
            private Button joinButton;

            public EventViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.judul);
                photo = (ImageView) view.findViewById(R.id.foto);
                dateView = (TextView) view.findViewById(R.id.time);
                locationView = (TextView) view.findViewById(R.id.location);
                urgentLabel = (TextView) view.findViewById(R.id.labelUrgent);
                commentCount = (TextView) view.findViewById(R.id.countkomentar);
                likeCount = (TextView) view.findViewById(R.id.countLike);
                detailLayout = (LinearLayout) view.findViewById(R.id.linear);
                joinButton = (Button) view.findViewById(R.id.buttongabung);
                likeIcon = (ImageView) view.findViewById(R.id.loveimage);
                commentButton=(LinearLayout)view.findViewById(R.id.buttonKomentar);
                likeButton=(LinearLayout)view.findViewById(R.id.buttonsuka);
                shareButton=(LinearLayout)view.findViewById(R.id.buttonShare);
            }
        }
    }

    /**
     * Sends one POST for a page of events; the dates and filter flag come from the caller, while
     * account, token, cursor and group are read from App and the fragment's fields inside
     * getParams.
     */
    public void loadEvents(final String lastId, final String startDate, final String endDate, final boolean filterDate, final boolean filterCommunity) {
        // Showing the spinner also makes the scroll listener's isRefreshing check block further
        // page loads until onLoadComplete hides it.
        swipeRefresh.setRefreshing(true);
        String url = "https://api.example/api/v2/method/calendar.get";
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {

                            // Without a pending scroll load this reply is a first page, so earlier
                            // rows are dropped; during a scroll load the rows are kept and new
                            // ones appended.
                            if (!loading) {
                                items.clear();
                            }

                            try {
                                // Reset first so a reply with error set, or one whose fields fail
                                // to parse before the array is read, counts as zero items and ends
                                // paging.
                                loadedCount = 0;
                                if (!response.getBoolean("error")) {
                                    // The reply's itemId becomes the cursor that the next scroll
                                    // load sends back.
                                    lastItemId = response.getInt("itemId");

                                    JSONArray jsonArray = response.getJSONArray("items");
                                    loadedCount = jsonArray.length();
                                    if(loadedCount > 0) {
                                        emptyView.setVisibility(View.GONE);
                                        // Each field falls back to "" or 0 when absent; getString
                                        // also returns numeric JSON values as their text.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = (JSONObject) jsonArray.get(i);
                                            String id = obj.has("id") ? obj.getString("id") : "";
                                            String fromUserId = obj.has("fromUserId") ? obj.getString("fromUserId") : "";
                                            String title = obj.has("post") ? obj.getString("post") : "";
                                            String imgUrl = obj.has("imgUrl") ? obj.getString("imgUrl") : "";
                                            String description = obj.has("description") ? obj.getString("description") : "";
                                            String dateStart = obj.has("dateStart") ? obj.getString("dateStart") : "";
                                            String category = obj.has("category") ? obj.getString("category") : "";
                                            String urgent = obj.has("urgent") ? obj.getString("urgent") : "";
                                            String myLike = obj.has("myLike") ? obj.getString("myLike") : "";
                                            int likesCount = obj.has("likesCount") ? obj.getInt("likesCount") : 0;
                                            String cta = obj.has("commentsCount") ? obj.getString("commentsCount") : "";
                                            String location = obj.has("location") ? obj.getString("location") : "";
                                            String dateEnd = obj.has("date_end") ? obj.getString("date_end") : "";
                                            String username = obj.has("fromUserUsername") ? obj.getString("fromUserUsername") : "";
                                            // getBoolean accepts a JSON boolean or the strings
                                            // "true" and "false"; anything else throws
                                            // JSONException, which stops the loop with the items
                                            // added so far kept, and onLoadComplete still redraws
                                            // the list.
                                            boolean isLiked = obj.has("myLike") ? obj.getBoolean("myLike") : false;

                                            EventItem item = new EventItem(id, title, "", imgUrl, dateStart, dateEnd,
                                                    myLike, description, location, urgent, isLiked, username, likesCount, cta);
                                            items.add(item);
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs for every reply, including a null one and one with error set, so
                        // the loading state is always closed.
                        onLoadComplete();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a failed request the list is left as it was, but loading and the
                        // spinner are still reset.
                        onLoadComplete();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                // A community chosen through the broadcast overrides the group from the activity.
                params.put("groupId", Long.toString(selectedCommunityId > 0 ? selectedCommunityId : groupInfo.getAccountId()));
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                params.put("type", String.valueOf(0));
                // The filter flag is sent as "1" or "0".
                params.put("filterdate", filterDate ? "1" : "0");

                return params;
            }
        };

        // Volley sends the request in the background and delivers the listeners on the main
        // thread, so they may touch the views directly.
        App.getInstance().addToRequestQueue(stringRequest);

    }

    private String datePart(String date) {
        // A date with a time part such as "2017-05-03 10:00:00" is cut to "2017-05-03".
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    public void onLoadComplete() {

        // A full page of 20 items means more may follow
        if(loadedCount == 20) {
            hasMore = true;
        } else {
            hasMore =  false;
        }

        adapter.notifyDataSetChanged();
        // The empty text shows only when no rows remain, so an appended page with zero items
        // leaves it hidden.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Clearing the flag makes the next reply replace the list unless another scroll load sets
        // it again.
        loading = false;
        swipeRefresh.setRefreshing(false);
    }

}

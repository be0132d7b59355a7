/*
 * Shows a paged list of finished events fetched from a POST API and lets the user like them.
 * loadEvents sends the filter fields and the lastItemId cursor, then either replaces or appends to
 * the shared items list, depending on isLoading, and always ends in finishLoading. A scroll
 * listener asks for the next page, pull-to-refresh restarts from cursor 0, and a local broadcast
 * replaces the date and community filters before reloading. The adapter binds each EventItem, and
 * LikeClickListener toggles a like at once, then confirms it with the server or reverts it.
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

public class FinishedEventFragment extends Fragment implements Refreshable , SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private EventAdapter adapter;
    private ArrayList<EventItem> items;
    private Button searchCommunityButton, createCommunityButton, createEventButton;
    private LinearLayout noDataLayout;
    /**
     * Action of the local broadcast that carries new filter values, handled by eventReceiver.
     * onReceive compares it without regard to case.
     */
    public static String ACTION_GET_EVENT_FINISHED = "broadcast.get.event.selesai";
    /**
     * Date parts for the first load. Month 0 is sent as is, so the default range is "2017-0-1" to
     * "2017-0-1".
     */
    private int startYear=2017, endYear=2017;
    private int startMonth=0, startDay=1;
    private int endMonth=0, endDay=1;
    /**
     * lastItemId is the paging cursor sent as "itemId": 0 asks for the first page, and each
     * successful response sets it to the server's next value. itemCount is the size of the last
     * page and decides hasMore in finishLoading.
     */
    private int lastItemId = 0, itemCount=0;
    /**
     * hasMore allows scroll paging. isLoading is true only while a scroll-triggered page is
     * pending, and it tells onResponse to append rather than clear.
     */
    private Boolean hasMore = false, isLoading = false;
    /**
     * Filled on each downward scroll from the layout manager and used only for the end-of-list
     * test.
     */
    int firstVisiblePosition = 0,visibleCount = 0,totalCount = 0;
    /**
     * Sent as the "filterdate" and "my_community_only" flags. Only eventReceiver changes them, so
     * they stay as they are until a filter broadcast arrives.
     */
    private boolean useFilterDate=false,myCommunityOnly=true;
    /**
     * Dates used by scroll and refresh loads, so they match whatever the last full load used.
     */
    private String currentStartDate, currentEndDate;

    /**
     * The list is created once with the fragment. The adapter holds the same list, so changes made
     * in loadEvents show after notifyDataSetChanged.
     */
    public FinishedEventFragment(){
        items = new ArrayList<EventItem>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered for the fragment's whole life, not just its view, and
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(eventReceiver, new IntentFilter(ACTION_GET_EVENT_FINISHED));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_lainnya_event_disarankan_selesai, container, false);
        // Empty-state layout. loadEvents and its error handler show or hide it based on the
        // response.
        noDataLayout = (LinearLayout) v.findViewById(R.id.nodata);
        searchCommunityButton = (Button) v.findViewById(R.id.carikomunitas);
        searchCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchGlobalActivity.class);
                startActivity(intent);
            }
        });
        createCommunityButton = (Button) v.findViewById(R.id.buatKomunitas);
        createEventButton = (Button) v.findViewById(R.id.buatAcaraKomunitas);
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

        // Users with no communities see the find and create community buttons. Everyone else sees
        // only the create event button.
        if(App.getInstance().getCommunityCount()==0){
            searchCommunityButton.setVisibility(View.VISIBLE);
            createCommunityButton.setVisibility(View.VISIBLE);
            createEventButton.setVisibility(View.GONE);
        }else{
            searchCommunityButton.setVisibility(View.GONE);
            createCommunityButton.setVisibility(View.GONE);
            createEventButton.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);


        // The adapter is rebuilt with each view but bound to the same items list, so items fetched
        // earlier are shown again.
        adapter = new EventAdapter(getActivity(), items);

        // The dates are built unpadded from the int fields, e.g. 2017, 0, 1 gives "2017-0-1". They
        // are kept in fields that a filter broadcast replaces, so scrolling and pull-to-refresh
        // send the dates of the last filtered load.
        final String startDate = startYear + "-" + startMonth + "-" + startDay;
        final String endDate = endYear + "-" + endMonth + "-" + endDay;
        currentStartDate = startDate;
        currentEndDate = endDate;
        // Kept final so the scroll listener can read item counts and positions from it.
        final LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. Upward scrolls and layout passes with dy 0
                // never start a page load.
                if( dy > 0 ){ //check for scroll down
                    visibleCount = layoutManager.getChildCount();
                    totalCount= layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // Loads when the last visible row reaches the end, e.g. 5 visible from
                        // position 15 with 20 total gives 20 >= 20. hasMore must be true, meaning
                        // the last page was full, and no refresh may be running, so two loads
                        // don't overlap.
                        if ((visibleCount + firstVisiblePosition) >= totalCount && hasMore && !swipeRefresh.isRefreshing())
                        {
                            // Set before the request so further scroll events don't queue
                            // duplicates and so the response appends to the list.
                            isLoading = true;

                            loadEvents("",currentStartDate,currentEndDate,useFilterDate);
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor to the first page. isLoading is false here, so the response
                // clears the list before filling it.
                lastItemId=0;
                loadEvents("",currentStartDate,currentEndDate,useFilterDate);
            }
        });
        lastItemId=0;
        // The first load uses the default dates, which currentStartDate and currentEndDate hold
        // until a filter arrives.
        loadEvents("",startDate,endDate,useFilterDate);
        return v;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
        super.onDestroy();
    }

    /**
     * Shows the refresh spinner and queues a POST with the account, token, cursor and filter
     * values. The response replaces the list, or appends a page while isLoading is true. Any
     * response or error then runs finishLoading. swipeRefresh must exist, so this runs only after
     * onCreateView.
     */
    public void loadEvents(String opt, final String startDate, final String endDate, final boolean useFilter){
        // While the spinner shows, the scroll listener's isRefreshing check stops a second load.
        swipeRefresh.setRefreshing(true);
        String url = "https://api.communityapp.example/api/node/method/calendar_all_group.get";
        ApiRequest jsObjRequest = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response skips parsing but still reaches finishLoading below.
                if (response!=null) {
                    // A refresh, filter or first load starts from an empty list. A scroll page
                    // keeps the rows already shown.
                    if(!isLoading)items.clear();
                    try {
                        // Reset first so an error flag or a parse failure leaves itemCount 0,
                        // which sets hasMore false.
                        itemCount = 0;
                        if(!response.getBoolean("error")){
                            // The next scroll load sends this value back as "itemId" to get the
                            // page that follows.
                            lastItemId = response.getInt("itemId");
                            JSONArray jsonArray = response.getJSONArray("items");
                            itemCount = jsonArray.length();
                            if (itemCount > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                for (int i = 0; (i < jsonArray.length()); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    // Defaults for keys the server leaves out: strings stay "",
                                    // counts 0 and booleans false.
                                    String id = "",imgUrl="",fromUserId="",post="",groupFullname="";
                                    String myLike="", urgent="",category="",location="";
                                    String description = "", commentsCount = "", username="", labelEvent="",endDate="";
                                    int likesCount = 0;boolean liked=false;
                                    long fromGroupId=0;
                                    if (object.has("id")) {
                                        id = object.getString("id");
                                    }
                                    if (object.has("fromUserId")){
                                        fromUserId = object.getString("fromUserId");
                                    }
                                    if (object.has("post")) {
                                        post = object.getString("post");
                                    }
                                    if (object.has("imgUrl")) {
                                        imgUrl = object.getString("imgUrl");
                                    }
                                    if (object.has("description")) {
                                        description = object.getString("description");
                                    }
                                    if (object.has("dateStart")) {
                                        // The server's "dateStart" is what the adapter shows as
                                        // the start date.
                                        labelEvent = object.getString("dateStart");
                                    }
                                    if (object.has("category")) {
                                        category = object.getString("category");
                                    }
                                    if (object.has("urgent")) {
                                        urgent = object.getString("urgent");
                                    }
                                    if (object.has("myLike")) {
                                        myLike = object.getString("myLike");
                                    }
                                    if (object.has("likesCount")) {
                                        likesCount = object.getInt("likesCount");
                                    }
                                    if (object.has("commentsCount")) {
                                        commentsCount = object.getString("commentsCount");
                                    }
                                    if (object.has("location")) {
                                        location = object.getString("location");
                                    }
                                    if (object.has("groupId")) {
                                        fromGroupId = object.getLong("groupId");
                                    }
                                    // A positive groupId means a group posted the event, so its
                                    // name is shown. Otherwise the posting user's full name is
                                    // shown in the same field.
                                    if(fromGroupId>0){
                                        if (object.has("fromGroupFullname")) {
                                            groupFullname = object.getString("fromGroupFullname");
                                        }
                                    }else{
                                        if (object.has("fromUserFullname")) {
                                            groupFullname = object.getString("fromUserFullname");
                                        }
                                    }
                                    if(object.has("date_end")) {
                                        endDate = object.getString("date_end");
                                    }
                                    if(object.has("fromUserUsername")) {
                                        username = object.getString("fromUserUsername");
                                    }

                                    // "myLike" is read twice: once as a string and once as a
                                    // boolean. A value getBoolean can't parse throws
                                    // JSONException, which ends the loop. Items added so far stay
                                    // in the list.
                                    if(object.has("myLike")) {
                                        liked = object.getBoolean("myLike");
                                    }
                                    // EventItem's constructor does not store the "" third
                                    // argument, the string myLike passed as category, or
                                    // commentsCount. The boolean liked sets the like icon.
                                    EventItem item = new EventItem(id, post, "", imgUrl, labelEvent,endDate, myLike, description, location, urgent, liked, username, likesCount, commentsCount);
                                    item.setGroupFullname(groupFullname);
                                    items.add(item);
                                }
                            } else {
                                // A page with no items shows the empty state without changing the
                                // rows already in the list.
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            // Notifies after the whole page is added. finishLoading notifies again
                            // for the paths that skip this.
                            adapter.notifyDataSetChanged();
                        }else{
                            // An error flag from the server shows the empty state. For a fresh
                            // load the list was already cleared above.
                            noDataLayout.setVisibility(View.VISIBLE);
                        }


                    } catch (JSONException e) {
                        // Parse errors are only logged, and finishLoading still runs after this
                        // block.
                        e.printStackTrace();
                    }
                }
                // Runs for both the null and non-null cases, so the spinner and isLoading are
                // always reset after a response.
                finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure keeps whatever items were already listed and shows the empty
                // view only when there are none.
                finishLoading();
                // Uses the adapter's count, which is the shared list, to decide the empty view
                // after a failure.
                noDataLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Account id and access token come from the App singleton at the time the
                // parameters are built.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // 0 for a first page, or the value from the last successful response when paging.
                params.put("itemId", String.valueOf(lastItemId));
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                // Fixed type value sent with every event request.
                params.put("type", "0");
                params.put("filterdate", (useFilter?"1":"0"));
                // This follows myCommunityOnly, which is on until a filter turns it off.
                params.put("my_community_only", (myCommunityOnly?"1":"0"));
                return params;
            }

        };
        App.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Ends every load, whether it succeeded or failed. It recomputes hasMore from itemCount, e.g.
     * 20 gives true and 7 gives false. It then clears isLoading and hides the spinner so the next
     * scroll can page again.
     */
    public void finishLoading(){
        // a full page of 20 items means more may follow
        if (itemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        // Refreshes the list even when the response path did not notify, for example after a
        // cleared list and an error flag.
        adapter.notifyDataSetChanged();
        isLoading = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Binds the shared EventItem list to rows. Each bind attaches new click listeners, including a
     * new LikeClickListener for that item.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

        ArrayList<EventItem> items;

        public EventAdapter(Context context, ArrayList<EventItem> eventItems){
            items = eventItems;
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            // Listeners below capture this item, not the position, so later taps act on the item
            // that was bound.
            final EventItem item = items.get(position);

            // The share row is hidden on every finished event.
            holder.shareButton.setVisibility(View.GONE);
            holder.title.setText(String.valueOf(item.getPost()));
            // Each date shows its first 10 characters, e.g. "2017-05-01 12:00:00" shows as
            // "2017-05-01". A shorter value, such as a missing date stored as "", is shown whole.
            String dateStart = item.getDateStart(), dateEnd = item.getDateEnd();
            holder.time.setText(dateStart.substring(0, Math.min(10, dateStart.length()))+" - "+dateEnd.substring(0, Math.min(10, dateEnd.length())));
            holder.location.setText(String.valueOf(item.getLocation()));
            holder.organizerLayout.setVisibility(View.VISIBLE);
            holder.communityName.setText(item.getGroupFullname());
            // Only the exact string "1" gets the orange urgent label. Any other value, including
            // "", gets the blue one.
            if (item.getUrgent().equals("1")) {
                holder.labelUrgent.setBackgroundResource(R.drawable.button_orange_radius);
                holder.labelUrgent.setPadding(5, 5, 5, 5);
                holder.labelUrgent.setText("Penting");
            } else {
                holder.labelUrgent.setBackgroundResource(R.drawable.button_blue_radius);
                holder.labelUrgent.setPadding(5, 5, 5, 5);
                holder.labelUrgent.setText("Biasa");
            }
            try {
                // An image URL that is null or empty shows the default community avatar without a
                // Picasso request.
                if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    RequestCreator requestCreator = Picasso.get().load(item.getImgUrl());
                    requestCreator.placeholder(R.drawable.avatar_komunitas);
                    requestCreator.error(R.drawable.avatar_komunitas);
                    // Loads are limited to 800x800 and center-cropped. onlyScaleDown keeps smaller
                    // images from being enlarged.
                    requestCreator.resize(800, 800);
                    requestCreator.centerCrop();
                    requestCreator.onlyScaleDown();
                    requestCreator.into(holder.photo);
                } else {
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opens the event detail with its title, start date, description, id and image. The
            // extra event_expired is set to true for every item in this list.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle",item.getPost());
                    intent.putExtra("eventDate",item.getDateStart());
                    intent.putExtra("eventDescription",item.getDescription());
                    intent.putExtra("id",String.valueOf(item.getId()));
                    intent.putExtra("imgUrl",item.getImgUrl());
                    intent.putExtra("event_expired",true);
                    startActivity(intent);
                }
            });
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    // The id is parsed with Long.valueOf, so this path needs a numeric id string.
                    // A value such as "" throws NumberFormatException.
                    intent.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ShareContent shareContent = new ShareContent();
                        // The share link is built from the poster's username and the item id.
                        shareContent.setLink("https://www.communityapp.example/" + item.getUsername() +"/post/"+item.getId());

                        SocialActions socialActions = new SocialActions(getActivity());
                        socialActions.shareContent(shareContent, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The listener's constructor tags loveIcon with this item, so the holder can later be
            // matched to the item it shows.
            holder.likeButton.setOnClickListener(new LikeClickListener(item, holder));
            holder.likeCount.setText(String.valueOf(item.getLikesCount()));
            // The heart icon follows the item's liked flag, which reflects any like changes made
            // since loading.
            if (item.isLiked()) {
                holder.loveIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.loveIcon.setImageResource(R.drawable.like);
            }
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates one row from events_layout without attaching it, as RecyclerView requires.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.events_layout, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (items == null ? 0 : items.size());
        }

        /**
         * Looks up each row's views once so binding does not search the view tree again.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder{
            private TextView title, location, time, labelUrgent,communityName;
            private ImageView photo;
            private LinearLayout containerLayout,organizerLayout;
            private LinearLayout commentButton, likeButton, shareButton;
            private TextView commentCount;
            TextView likeCount;
            private Button joinButton;
            ImageView loveIcon;


            public EventViewHolder(View view){
                super(view);
                title = (TextView) view.findViewById(R.id.judul);
                photo = (ImageView) view.findViewById(R.id.foto);
                time = (TextView) view.findViewById(R.id.time);
                location = (TextView) view.findViewById(R.id.location);
                labelUrgent = (TextView) view.findViewById(R.id.labelUrgent);
                commentCount = (TextView) view.findViewById(R.id.countkomentar);
                likeCount = (TextView) view.findViewById(R.id.countLike);
                containerLayout = (LinearLayout) view.findViewById(R.id.linear);
                joinButton = (Button) view.findViewById(R.id.buttongabung);
                loveIcon = (ImageView)view.findViewById(R.id.loveimage);
                commentButton = (LinearLayout) view.findViewById(R.id.buttonKomentar);
                likeButton = (LinearLayout) view.findViewById(R.id.buttonsuka);
                shareButton = (LinearLayout) view.findViewById(R.id.buttonShare);
                communityName = (TextView)view.findViewById(R.id.tvKomunitas);
                organizerLayout = (LinearLayout) view.findViewById(R.id.layoutPenggalang);
            }
        }

        /**
         * Handles a like tap for one item and holder. It changes the item and row at once, then
         * sends the like request. The server's reply or revertLike settles the final state.
         */
        class LikeClickListener implements View.OnClickListener {

            final EventItem item;
            final EventViewHolder holder;

            LikeClickListener(EventItem item,
                              EventViewHolder holder) {
                this.item = item;
                this.holder = holder;
                // Lets a revert tell whether the holder still shows this item.
                holder.loveIcon.setTag(item);
            }

            @Override
            public void onClick(View v) {
                // Toggles locally, e.g. a liked item with 5 likes becomes unliked with 4, and an
                // unliked one with 4 becomes liked with 5.
                if(item.isLiked()){
                    holder.loveIcon.setImageResource(R.drawable.like );
                    item.setLiked(false);
                    // The local count moves by one in the tapped direction. A failed or refused
                    // request undoes it.
                    item.setLikesCount((item.getLikesCount()-1));
                    holder.likeCount.setText(String.valueOf(item.getLikesCount()));
                }else{
                    holder.loveIcon.setImageResource(R.drawable.perk_active);
                    item.setLiked(true);
                    item.setLikesCount((item.getLikesCount()+1));
                    holder.likeCount.setText(String.valueOf(item.getLikesCount()));
                }
                String urlLike = "https://communityapp-id.example/api/v2/method/items.like";
                //send request to API
                LikeRequest request = new LikeRequest(this, Request.Method.POST, urlLike, null, new LikeResponseListener(this), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        revertLike();
                    }
                });
                App.getInstance().addToRequestQueue(request);
            }

            /**
             * Puts back the like state and count the tap changed. The holder is redrawn only while
             * it still shows this item; a recycled one takes the item's like again when bound.
             */
            void revertLike() {
                // Reverses the last toggle from the item's current state, e.g. liked with 5
                // becomes unliked with 4.
                boolean liked = !item.isLiked();
                item.setLiked(liked);
                item.setLikesCount(item.getLikesCount() + (liked ? 1 : -1));
                // The check is by reference. After the holder is bound to another item, the tag no
                // longer matches and only the item changes.
                if (holder.loveIcon.getTag() == item) {
                    holder.loveIcon.setImageResource(liked ? R.drawable.perk_active : R.drawable.like);
                    holder.likeCount.setText(String.valueOf(item.getLikesCount()));
                }
            }

            /**
             * The like request body sends the account, the access token and the tapped item's id.
             */
            class LikeRequest extends ApiRequest {
                final LikeClickListener clickListener;

                LikeRequest(LikeClickListener listener, int method, String url, Map params, Response.Listener responseListener, Response.ErrorListener errorListener) {
                    super(method, url, params, responseListener, errorListener);
                    clickListener = listener;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", clickListener.item.getId());
                    return params;
                }
            }

            /**
             * Takes the server's like count and state over the local guess.
             */
            class LikeResponseListener implements Response.Listener<JSONObject> {
                final LikeClickListener clickListener;

                LikeResponseListener(LikeClickListener listener) {
                    clickListener = listener;
                }

                @Override
                public void onResponse(JSONObject response) {
                    // A reply missing a key or holding a value of the wrong type throws
                    // JSONException, which is ignored, and the local toggle stays.
                    try {
                        if (!response.getBoolean("error")) {
                            // The stored count and flag take the server's values, so a later bind
                            // shows them.
                            clickListener.item.setLikesCount(response.getInt("likesCount"));
                            clickListener.item.setLiked(response.getBoolean("myLike"));
                            // The count text comes straight from the response string.
                            clickListener.holder.likeCount.setText(response.getString("likesCount"));
                            if(clickListener.item.isLiked()){
                                clickListener.holder.loveIcon.setImageResource(R.drawable.perk_active);
                            }else{
                                clickListener.holder.loveIcon.setImageResource(R.drawable.like);
                            }
                        } else {
                            // An error flag from the server undoes the local toggle.
                            clickListener.revertLike();
                        }
                    } catch (JSONException e) {
                    }
                }
            }

        }
    }

    /**
     * One event row's data. Fields come from the event JSON, and groupFullname is set after
     * construction. Likes count and liked are the only fields that change later, through the like
     * flow.
     */
    public class EventItem {

        private String id, description;
        private String post;
        private String imgUrl, username;
        private String dateStart, dateEnd, urgent, location;
        private int likesCount;
        private boolean liked;
        /**
         * Stays "" unless loadEvents sets the group or user name.
         */
        private String groupFullname="";

        /**
         * determine, category and commentsCount are accepted but not stored.
         */
        public EventItem(String id, String title, String determine, String imgUrl, String dateStart,String dateEnd, String category,
                         String description,  String location, String urgent,
                         boolean liked,String username, int likesCount, String commentsCount){
            super();
            this.id = id;
            this.post = title;
            this.imgUrl = imgUrl;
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

        public String getDescription(){
            return description;
        }

        public String getUsername(){
            return username;
        }

        public String getId() {
            return id;
        }

        public int getLikesCount(){
            return likesCount;
        }

        public String getLocation(){
            return location;
        }
        public String getGroupFullname(){
            return groupFullname;
        }
        public String getPost(){
            return post;
        }
        public String getUrgent(){
            return urgent;
        }
        public String getImgUrl(){
            return imgUrl;
        }
        public boolean isLiked(){
            return liked;
        }
        /**
         * Called by the like toggle, its revert and the server reply. No bounds are enforced.
         */
        public void setLikesCount(int count){
            likesCount = count;
        }
        public void setLiked(boolean like){
            liked = like;
        }

        public void setGroupFullname(String name) {
            this.groupFullname = name;
        }
    }

    /**
     * Applies a filter sent by local broadcast. It stores the dates and flags for later pages,
     * resets the cursor and reloads.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_GET_EVENT_FINISHED)) {
                lastItemId=0;
                // Dates are taken as sent, in whatever format the sender uses. They are not
                // rebuilt from the int fields.
                String filterStartDate = intent.getStringExtra("startDate");
                String filterEndDate = intent.getStringExtra("endDate");
                currentStartDate = filterStartDate;
                currentEndDate = filterEndDate;
                // useFilterDate is stored in the field, so later scroll and refresh loads send
                // this flag, combined with these dates.
                useFilterDate = intent.getBooleanExtra("useFilterDate",false);
                // A broadcast without this extra sets myCommunityOnly to false, so later loads
                // send "0".
                myCommunityOnly = intent.getBooleanExtra("myCommunityOnly",false);
                lastItemId=0;
                // Uses the new dates directly. The fields above keep them for later scroll and
                // refresh loads.
                loadEvents("",filterStartDate,filterEndDate,useFilterDate);
            }
        }
    };

}

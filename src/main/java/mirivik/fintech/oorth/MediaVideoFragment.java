/*
 * Shows a chat's video media as a three-column grid of thumbnails, and a tap opens
 * VideoViewActivity with that video's URL. loadMedia posts chatId, the paging cursor itemId and
 * the category "video" to the chat media endpoint, covering the content with a shimmer while it
 * waits. Each response replaces or extends items, which the adapter renders directly. updateViews
 * ends every load: it decides from the page size whether to keep paging, restores visibility and
 * resets loadingMore. View creation, pull-to-refresh and scrolling to the end all call loadMedia.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.ChatConversation;
import mirivik.fintech.oorth.util.ApiRequest;

public class MediaVideoFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Backing list shared with the adapter; loadMedia fills it in place.
     */
    private ArrayList<ChatConversation> items = new ArrayList<>();
    private MediaVideoAdapter adapter;

    /**
     * Paging cursor: 0 asks for the first page, and each successful response replaces it.
     */
    private int itemId = 0;
    /**
     * Number of items in the last parsed page; updateViews reads it to set hasMore.
     */
    private int mediaCount = 0;
    /**
     * loadingMore makes the next response append rather than replace. hasMore gates scroll paging
     * and is true only after a page of exactly 20 items.
     */
    private Boolean loadingMore = false, hasMore = false;
    int firstVisible = 0, visibleCount = 0, totalItems = 0;
    /**
     * Read from the fragment arguments in onCreateView and sent with every request.
     */
    private String chatId = "";

    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout;

    /**
     * Every call, including a scroll-triggered page load, hides the grid behind the shimmer until
     * updateViews runs.
     */
    private void loadMedia() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(View.GONE);

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat.media", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (null != response) {
                                // Appends during a scroll-triggered load; otherwise replaces the
                                // list.
                                if (!loadingMore) items.clear();
                                mediaCount = 0;
                                if (!response.getBoolean("error")) {
                                    itemId = response.getInt("itemId");
                                    JSONArray jArray = response.getJSONArray("media");
                                    mediaCount = jArray.length();
                                    if (mediaCount > 0) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jObject = (JSONObject) jArray.get(i);
                                            ChatConversation bean = new ChatConversation(jObject);
                                            items.add(bean);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // Called even after a JSON failure, so the shimmer always stops; items
                        // parsed before the failure stay in the list.
                        updateViews();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends the load the same way and leaves the list as it was.
                updateViews();
            }
        }) {


            /**
             * Passing some request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",  Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                params.put("chatId", chatId);
                // Restricts the server's media list to videos.
                params.put("kategori", "video");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.fragment_media_video, container, false);

        // getArguments returns null when no arguments were set, so this fragment must be created
        // with a bundle holding "chatId".
        this.chatId = getArguments().getString("chatId");

        shimmerLayout = this.rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = (LinearLayout)this.rootView.findViewById(R.id.layout_isi);
        // Stays hidden until the first load finishes in updateViews.
        contentLayout.setVisibility(View.GONE);
        this.emptyView = this.rootView.findViewById(R.id.nodata);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);

        adapter = new MediaVideoAdapter(getActivity(), this.items);
        // Three thumbnails per row.
        final RecyclerView.LayoutManager gridManager = new GridLayoutManager(getActivity(), 3);
        this.recyclerView.setLayoutManager(gridManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleCount = gridManager.getChildCount();
                    totalItems = gridManager.getItemCount();
                    firstVisible = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (!loadingMore) {
                        // For example, 9 visible cells starting at position 11 of 20 give 9 + 11
                        // >= 20, so the last row is on screen and the next page is requested if
                        // hasMore allows it.
                        if ((visibleCount + firstVisible) >= totalItems) {
                            if (hasMore && !refreshLayout.isRefreshing()) {
                                loadingMore = true;
                                loadMedia();
                            }
                        }
                    }
                }
            }
        });

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh during a page load is dropped, so a first-page reload cannot
                // race the append.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Restarts from the first page; loadingMore is false here, so the response
                // replaces the list.
                itemId = 0;
                loadMedia();

            }
        });

        itemId = 0;
        loadMedia();
        return this.rootView;
    }

    public void updateViews() {
        // A full page is taken to mean more may follow: 20 items set hasMore, while 7 clear it and
        // stop further scroll requests.
        if (mediaCount == 20) hasMore = true;
        else hasMore = false;
        this.adapter.notifyDataSetChanged();
        if (this.adapter.getItemCount() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        this.loadingMore = false;
        this.refreshLayout.setRefreshing(false);
        // Stops and hides the shimmer and reveals the grid, including after errors.
        shimmerLayout.clearAnimation();
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public class MediaVideoAdapter extends RecyclerView.Adapter<MediaVideoAdapter.VideoViewHolder> {
        Context context;
        ArrayList<ChatConversation> items;

        public MediaVideoAdapter(Context context, ArrayList<ChatConversation> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_video_layout, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {
            final ChatConversation item = this.items.get(position);
            try {
                // Items without a thumbnail URL show the default banner instead of the recycled
                // holder's last image.
                if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    RequestCreator loSquare =  Picasso.get().load(item.getImgUrl());
                    loSquare.error(R.drawable.banner_default);
                    loSquare.into(holder.thumbnail);
                } else {
                    // Cancels any Picasso load still pending for this recycled view, so a late
                    // image cannot replace the default banner.
                    Picasso.get().cancelRequest(holder.thumbnail);
                    holder.thumbnail.setImageResource(R.drawable.banner_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opens the player with the adapter's context, the activity given at construction,
            // passing the item's video URL as "videoUrl".
            holder.thumbnail.setOnClickListener(new  View.OnClickListener() {
               public void onClick(View v) {
                   Intent intentv = new Intent(context, VideoViewActivity.class);
                   intentv.putExtra("videoUrl", item.getVideoUrl());
                        context.startActivity(intentv);
                    }
                });
        }

        @Override
        public int getItemCount() {
            // Counts zero rather than failing when the list is null.
            return items == null ? 0 : items.size();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;


            public VideoViewHolder(View view) {
                super(view);

                thumbnail = (ImageView) view.findViewById(R.id.image);

            }
        }
    }
}

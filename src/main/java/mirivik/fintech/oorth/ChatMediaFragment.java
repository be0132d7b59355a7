/*
 * Shows the image attachments of one chat as a three-column grid, loaded page by page from the
 * server. onCreateView reads the chatId argument, sets up the grid and its listeners, and requests
 * the first page with itemId 0. loadMedia posts that cursor, and both of its listeners end in
 * finishLoading, which decides from the page size whether more pages exist and clears the loading
 * flag. A downward scroll near the end sets loading and requests the next page, which is appended;
 * a swipe-to-refresh resets the cursor, so the list is replaced. Tapping a tile opens
 * PhotoViewActivity for that image.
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

public class ChatMediaFragment extends Fragment {

    private View rootView;
    private TextView noDataText;
    private RecyclerView recyclerView;
    /**
     * Shared by reference with ImageAdapter; loadMedia clears or appends to this instance and
     * never replaces it.
     */
    private ArrayList<ChatConversation> items = new ArrayList<>();
    private ImageAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging cursor: 0 asks for the first page, and each successful response overwrites it with
     * the server's "itemId" for the next request.
     */
    private int itemId = 0;
    /**
     * Size of the most recent page; finishLoading compares it with 20 to set hasMore.
     */
    private int loadedCount = 0;

    /**
     * True only while a scroll-triggered page is in flight. onResponse reads it to append instead
     * of clearing, and the scroll listener reads it to avoid duplicate requests.
     */
    private Boolean loading = false;
    private Boolean hasMore = false;

    int firstPosition = 0;
    int visiblePosition = 0;
    int totalCount = 0;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout;
    private String chatId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_media_image, container, false);
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments Bundle.
        chatId  = getArguments().getString("chatId");

        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = rootView.findViewById(R.id.layout_isi);

        contentLayout.setVisibility(View.GONE);

        noDataText = rootView.findViewById(R.id.nodata);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.container_items);

        adapter = new ImageAdapter(getActivity(), items);
        // Three columns, so each row of the grid holds three image tiles.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Scroll listener, detects when the RecyclerView has reached the bottom and attempts to load more items
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward or horizontal movement is
                // ignored.
                if (dy > 0) {
                    visiblePosition = gridLayoutManager.getChildCount();
                    totalCount = gridLayoutManager.getItemCount();
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    firstPosition = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // Besides the position test, a next page needs hasMore, meaning the last
                        // page was full, and no scroll load already pending, so one scroll burst
                        // fires at most one request.
                        if ((visiblePosition + firstPosition) >= totalCount && hasMore && !refreshLayout.isRefreshing()) {
                            loading = true;
                            loadMedia();
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor while loading stays false makes the response clear items,
                // so a refresh replaces the grid instead of appending to it.
                if (loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                itemId = 0;
                loadMedia();
            }
        });
        itemId = 0;
        loadMedia();
        return rootView;
    }



    /**
     * Posts the current cursor and chat id. Whether the result replaces or extends items depends
     * on the loading flag at the moment the response arrives.
     */
    private void loadMedia(){

        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(View.GONE);

        String url = "https://api.example/api/v2/method/chat.media";
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Scroll loads keep the existing items and append; the initial load and
                    // refreshes start from an empty list.
                    if (loading == false) {
                        items.clear();
                    }

                    // Reset before parsing, so a server error or a missing array leaves 0 and
                    // finishLoading turns hasMore off.
                    loadedCount = 0;

                    try {

                        if (response.getBoolean("error") == false) {

                            itemId = response.getInt("itemId");
                            JSONArray feedsArr = response.getJSONArray("media");
                            // Set before the loop, so a parse failure partway through still leaves
                            // the full array length here.
                            loadedCount = feedsArr.length();
                            if (loadedCount > 0) {

                                for (int i = 0; i < feedsArr.length(); i++) {
                                    JSONObject jsonobject = (JSONObject) feedsArr.get(i);

                                    ChatConversation chatConversation = new ChatConversation(jsonobject);
                                    items.add(chatConversation);
                                }

                            }
                        }

                    } catch (JSONException e) {
                    }

                }
                // Runs for every non-null response, so the loading flag, spinner and placeholder
                // are always reset.
                finishLoading();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves items and loadedCount untouched, so hasMore is recomputed
                // from the previous page's count.
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                params.put("chatId", chatId);
                params.put("kategori", "image");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }


    public void finishLoading(){
        // a full page of 20 items means more may follow
        if (loadedCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // Checked after the notify, so the empty message reflects the list as it now stands.
        if (adapter.getItemCount() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        // Cleared here so that the next scroll can trigger a page and the next response is treated
        // as a replace unless a scroll sets it again.
        loading = false;
        refreshLayout.setRefreshing(false);

        shimmerLayout.clearAnimation();
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds each ChatConversation's image to a grid tile; it keeps the activity context so that it
     * can start the viewer.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        ArrayList<ChatConversation> items;
        Context context;

        public ImageAdapter(Context context, ArrayList<ChatConversation> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_image_layout, parent, false);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return (null != items ? items.size() : 0);
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {
            final ChatConversation chatConversation = items.get(position);


            try {
                // A null or empty URL skips loading, so a recycled tile is left cleared.
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                if (null != chatConversation.getImgUrl()) {
                    if (!chatConversation.getImgUrl().equals("")) {

                        RequestCreator requestCreator = Picasso.get().load(chatConversation.getImgUrl());
                        requestCreator.error(R.drawable.banner_default);
                        requestCreator.into(holder.imageView);


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opens the full-size viewer with the image URL, mode 2000 for a chat image, and the
            // owner id.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("imgUrl", chatConversation.getImgUrl());
                    intent.putExtra("mode", 2000); // viewing chat image
                    intent.putExtra("id", chatConversation.getOwnerId());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Holds the single ImageView of a media_image_layout tile.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.image);
            }
        }
    }
}

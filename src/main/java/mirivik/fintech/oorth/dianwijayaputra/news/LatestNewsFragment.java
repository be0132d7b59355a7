/*
 * Shows one news category as a header card plus a two-column grid. The header holds the first item
 * of a fresh load and the grid holds the rest. loadNews posts the category id and a cursor
 * (lastItemId); each reply supplies the next cursor, and finishLoad decides from the reply size
 * whether another page may exist. The isLoading flag is shared by the scroll listener, refresh and
 * reply handlers: when it is set, a reply appends to the grid, and when it is clear, the reply
 * rebuilds the header and list. The header's like icon is toggled optimistically and rolled back
 * if the server call fails.
 */
package mirivik.fintech.oorth.dianwijayaputra.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewDetailNewsActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class LatestNewsFragment extends Fragment {
    private RecyclerView newsRecycler;
    private NewsAdapter adapter;
    /**
     * Backing list for the grid; the adapter is given this same list object, so clearing or adding
     * here followed by notifyDataSetChanged is how the grid changes.
     */
    private ArrayList<NewsItem> items = new ArrayList<>();
    private View rootView;
    private TextView noDataText,titleText,sourceText,commentCountText,likeCountText;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBar;
    private LoadingDialog loadingDialog;
    private ImageView photoImage,likeImage;
    private LinearLayout commentButton,shareButton,homeLayout;
    private CardView commentCard;
    /**
     * These describe the header item and stay empty strings until the first successful reply; the
     * click handlers treat an empty newsId or shareUrl as nothing to act on.
     */
    private String newsId="",likesCount="",shareUrl="";
    /**
     * Sent as the idkategori parameter; stays "0" unless the fragment arguments supply an "id".
     */
    private String categoryId = "0";
    private boolean isLiked;
    /**
     * Paging cursor sent as itemId; 0 asks for the first page, and each successful reply replaces
     * it with the reply's own itemId.
     */
    private int lastItemId = 0;
    /**
     * Number of entries in the last reply's data array; finishLoad compares it with 20.
     */
    private int totalCount = 0;
    private ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * True while a load-more request is in flight; the reply handler also reads it to choose
     * between appending and rebuilding.
     */
    private Boolean isLoading = false ;
    /**
     * Set by finishLoad; the scroll listener only requests another page while this is true.
     */
    private Boolean hasMore = false ;
    int firstVisibleItem = 0 ;
    int visibleItemCount = 0 ;
    int totalItemCount = 0 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment class with the App singleton as the one currently shown.
        App.getInstance().setCurrentFragment(LatestNewsFragment.class);
    }
    /**
     * Converts density-independent pixels to whole pixels for the current screen, e.g. 10 dp at
     * density 2.0 gives 20 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_terbaru,container,false);
        loadingDialog = new LoadingDialog(getActivity());
        if (getArguments() != null) {
            categoryId = getArguments().getString("id");
        }

        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        titleText = (TextView) rootView.findViewById(R.id.judul);
        sourceText = (TextView) rootView.findViewById(R.id.sumber);
        commentCountText = (TextView) rootView.findViewById(R.id.countkomentar);
        likeCountText = (TextView) rootView.findViewById(R.id.countsuka);
        photoImage = (ImageView) rootView.findViewById(R.id.foto);
        commentButton = (LinearLayout) rootView.findViewById(R.id.buttonKomentar);
        shareButton = (LinearLayout) rootView.findViewById(R.id.buttonbagikan);
        homeLayout = (LinearLayout) rootView.findViewById(R.id.linearHome);
        commentCard = (CardView) rootView.findViewById(R.id.tuliskomentar);
        // Opens the detail screen for the header item. The guard matters because Long.valueOf("")
        // would throw NumberFormatException before any data has arrived.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!newsId.equals("")){

                    Intent intent = new Intent(getActivity(), ViewDetailNewsActivity.class);
                    intent.putExtra("itemId", Long.valueOf(newsId));
                    startActivity(intent);
                }
            }
        });
        // Tapping the like count opens the list of likes for the header item.
        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!newsId.equals("")){

                    Intent intent = new Intent(getActivity(), LikesActivity.class);
                    intent.putExtra("itemId", Long.valueOf(newsId));
                    startActivity(intent);
                }
            }
        });
        likeImage = (ImageView) rootView.findViewById(R.id.loveimage);
        // The like icon toggles the header item's like, but only once a header item exists.
        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!newsId.equals("")){

                    toggleLike();
                }
            }
        });
        // The comment button and the comment card below both open the same detail screen as the
        // header.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!newsId.equals("")){
                    Intent intent = new Intent(getActivity(), ViewDetailNewsActivity.class);
                    intent.putExtra("itemId", Long.valueOf(newsId));
                    startActivity(intent);
                }
            }
        });
        commentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!newsId.equals("")){
                    Intent intent = new Intent(getActivity(), ViewDetailNewsActivity.class);
                    intent.putExtra("itemId", Long.valueOf(newsId));
                    startActivity(intent);
                }
            }
        });
        // Shares the header item's web link as plain text through the system chooser; any
        // exception from starting the chooser is swallowed.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!shareUrl.equals("")){
                    try{
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Oorth");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        startActivity(Intent.createChooser(sendIntent,getString(R.string.pilih)));
                    }
                    catch (Exception ex){
                    }
                }
            }
        });



        final RecyclerView.LayoutManager layoutManager;
        // Final so the scroll listener below can read child and item counts from it.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        newsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerNews);
        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.setItemAnimator(new DefaultItemAnimator());
        // Gives 10 dp gaps, including outer edges, between the two columns.
        newsRecycler.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        adapter = new NewsAdapter(getActivity(),items);
        newsRecycler.setAdapter(adapter);
        noDataText = (TextView)rootView.findViewById(R.id.nodatanews);
        /*pagination*/
        newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count toward paging; MainActivity is told about each one.
                if(dy > 0) {
                    /* API Load More data*/
                    MainActivity.onScrollDown();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    // The cast holds because GridLayoutManager is a subclass of
                    // LinearLayoutManager.
                    firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // Fires when the last item is on screen, e.g. 20 items with 4 visible from
                        // position 16 gives 16+4 >= 20. It also needs hasMore to be set and no
                        // refresh running.
                        if ( (visibleItemCount + firstVisibleItem) >= totalItemCount && hasMore && !refreshLayout.isRefreshing()){

                            // Set before the request so further scroll events do not queue
                            // duplicate requests, and so the reply appends instead of clearing.
                            isLoading = true ;
                            loadNews();

                        }
                    }

                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor and isLoading makes the reply clear the grid and rebuild
                // the header from page one.
                lastItemId = 0;
                isLoading = false ;
                loadNews();
            }
        });
        // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0). It is off
        // while the bar is collapsed or partly collapsed, so a downward drag there scrolls the bar
        // instead of refreshing.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    refreshLayout.setEnabled(false);

                } else if (verticalOffset == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

            }
        });
        // Initial load: first page, rebuilding mode.
        lastItemId = 0;
        isLoading = false ;
        loadNews();
        return rootView;
    }
    /**
     * Adds spacing around grid cells by column. With spanCount 2, spacing 20 and includeEdge,
     * column 0 gets left 20 and right 10, and column 1 gets left 10 and right 20, so outer edges
     * and the middle gap are all 20.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Items fill rows left to right, so position modulo the span count gives the column,
            // e.g. position 5 in 2 columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, which
                // becomes the gap to the next row.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0 and the inner sides share the spacing, e.g.
                // spacing 20 gives column 0 right 10 and column 1 left 10. Only rows after the
                // first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Shows the loading dialog and posts the category request; the listeners below update the
     * header, grid and paging state.
     */
    private void loadNews(){
        loadingDialog.showDialog();
        String url ="https://oorth.id/api/v2/method/kategorinewsid.get";
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null) {
                    try {


                        // A fresh load or refresh replaces the list; a load-more keeps the
                        // existing items and appends.
                        if (!isLoading)
                            items.clear();
                        noDataText.setText(R.string.label_empty_list);
                        // Reset first so an error reply leaves totalCount at 0, which makes
                        // finishLoad clear hasMore.
                        totalCount = 0;
                        if (response.getBoolean("error")) {
                            noDataText.setVisibility(View.VISIBLE);

                        } else {
                            noDataText.setVisibility(View.GONE);
                            // The reply's itemId becomes the cursor for the next page request.
                            lastItemId = response.getInt("itemId");
                            JSONObject jsonBody ;
                            JSONArray jArray = response.getJSONArray("data");
                            // Counts every entry including the one that may go to the header, so a
                            // full page of 20 still counts as 20 in finishLoad.
                            totalCount = jArray.length();
                            if (jArray.length() > 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    jsonBody = (JSONObject) jArray.get(i);
                                    String id = "";
                                    String newsKategoriId = "";
                                    String editor = "";
                                    String source = "";
                                    String sourcePic = "";
                                    String captionPic = "";
                                    String post = "";
                                    String imgUrl = "";
                                    String likesCount = "";
                                    String commentCount = "";
                                    String newsKategoriName = "";
                                    String myLike = "false";
                                    String sourceCaption = "";
                                    String slug = "";
                                    // Each key is optional; a missing key leaves its empty-string
                                    // default, and myLike stays "false".
                                    if (jsonBody.has("id"))
                                        id = jsonBody.getString("id");
                                    if (jsonBody.has("newsKategoriId"))
                                        newsKategoriId = jsonBody.getString("newsKategoriId");
                                    if (jsonBody.has("editor"))
                                        editor = jsonBody.getString("editor");
                                    if (jsonBody.has("source"))
                                        source = jsonBody.getString("source");
                                    if (jsonBody.has("sourcePic"))
                                        sourcePic = jsonBody.getString("sourcePic");
                                    if (jsonBody.has("captionPic"))
                                        captionPic = jsonBody.getString("captionPic");
                                    if (jsonBody.has("post"))
                                        post = jsonBody.getString("post");
                                    if (jsonBody.has("imgUrl"))
                                        imgUrl = jsonBody.getString("imgUrl");
                                    if (jsonBody.has("likesCount"))
                                        likesCount = jsonBody.getString("likesCount");
                                    if (jsonBody.has("commentsCount"))
                                        commentCount = jsonBody.getString("commentsCount");
                                    if (jsonBody.has("newsKategoriName"))
                                        newsKategoriName = jsonBody.getString("newsKategoriName");
                                    if (jsonBody.has("myLike"))
                                        myLike = String.valueOf(jsonBody.getBoolean("myLike"));
                                    if (jsonBody.has("sourceCaption"))
                                        sourceCaption = jsonBody.getString("sourceCaption");
                                    if (jsonBody.has("slug"))
                                        slug = jsonBody.getString("slug");
                                    // On a fresh load the first entry fills the header card and is
                                    // not added to the grid, so the grid starts with the second
                                    // entry. During load-more every entry goes to the grid.
                                    if (i == 0 && !isLoading) {
                                        titleText.setText(post);
                                        sourceText.setText(sourceCaption);
                                        commentCountText.setText(commentCount);
                                        likeCountText.setText(likesCount);
                                        try {
                                            if (imgUrl != null) {
                                                // An image is requested only when the URL contains
                                                // "http"; otherwise the header photo is left as it
                                                // was.
                                                if (imgUrl.toLowerCase().contains("http"))
                                                    imageLoader.get(imgUrl, ImageLoader.getImageListener(photoImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        newsId = id;
                                        // Qualified with the outer class because the local
                                        // likesCount above shadows the field.
                                        LatestNewsFragment.this.likesCount = likesCount;
                                        // myLike was stored as the text of a boolean, so comparing
                                        // with "true" recovers it.
                                        isLiked = myLike.equals("true") ? true : false;
                                        // The share link is built from the item's slug; an item
                                        // without a slug gives the base path with nothing
                                        // appended.
                                        shareUrl = "https://www.oorth.me/berita/" + slug;
                                        if (isLiked)
                                            likeImage.setImageResource(R.drawable.perk_active);
                                        else
                                            likeImage.setImageResource(R.drawable.like);

                                    } else {
                                        NewsItem item = new NewsItem(id, newsKategoriId, editor, source, sourcePic, captionPic, post, imgUrl, likesCount, commentCount, newsKategoriName, myLike, sourceCaption);
                                        items.add(item);
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                // A successful reply with an empty data array still shows the
                                // empty-list message.
                                noDataText.setVisibility(View.VISIBLE);

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when parsing throws, so isLoading is always cleared and
                        // hasMore recomputed after a non-null reply.
                        finishLoad();
                    }

                }
                // The dialog and the refresh spinner are stopped even when the reply is null.
                loadingDialog.hideDialog();
                refreshLayout.setRefreshing(false);
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isLoading lets a later scroll retry; hasMore keeps its previous value.
                isLoading = false ;
                loadingDialog.hideDialog();
                refreshLayout.setRefreshing(false);
                noDataText.setText(R.string.noresponse);
                noDataText.setVisibility(View.VISIBLE);
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                // Request parameters: the App account id and access token, the category and the
                // paging cursor.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("idkategori",categoryId);
                params.put("itemId",Integer.toString(lastItemId));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Grid adapter for every item except the header; it shares the fragment's list and uses the
     * fragment's imageLoader.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
        ArrayList<NewsItem> items;
        public class NewsViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;
            private ImageView photoImage;
            private TextView sourceText;
            private LinearLayout container;
            /**
             * Handle for the image request currently filling this holder's photo, kept so a rebind
             * can cancel it.
             */
            private ImageLoader.ImageContainer photoRequest;
            public NewsViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                photoImage = (ImageView) itemView.findViewById(R.id.foto);
                sourceText = (TextView) itemView.findViewById(R.id.sumber);
                container = (LinearLayout) itemView.findViewById(R.id.linear);
            }
        }

        public NewsAdapter(Context c, ArrayList<NewsItem> items) {

            this.items = items;


        }
        @Override
        public void onBindViewHolder(NewsViewHolder h, int position) {


            final NewsItem item = items.get(position);
            // Parsed once so the click listener can capture it; each item's id must parse as a
            // long.
            final long newsId = Long.valueOf(item.getId());
            // Titles longer than 47 characters are cut to their first 47 plus "...", e.g. a
            // 60-character title shows as 50 characters.
            if(item.getTitle().length()>47)
                h.titleText.setText(item.getTitle().substring(0,47)+"...");
            else
                h.titleText.setText(item.getTitle());
            h.sourceText.setText(item.getSource());
            // Holders are recycled, so any pending image request for the previous item is
            // cancelled. Otherwise a late reply could draw the wrong photo into this cell.
            if (h.photoRequest != null) {
                h.photoRequest.cancelRequest();
                h.photoRequest = null;
            }
            try{
            if(item.getImageUrl()!=null){
                // A URL without "http" clears the photo, so a recycled cell does not keep the
                // previous item's image.
                if(item.getImageUrl().toLowerCase().contains("http"))
                    h.photoRequest = imageLoader.get(item.getImageUrl(), ImageLoader.getImageListener(h.photoImage,R.drawable.link_preview_broken_image,R.drawable.link_preview_broken_image));
                else
                    h.photoImage.setImageDrawable(null);

            }}
            catch (Exception ex){
                ex.printStackTrace();
            }
            // A new listener is set on every bind so it captures this position's id and not the
            // previous item's.
            h.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ViewDetailNewsActivity.class);
                    intent.putExtra("itemId", newsId);
                    startActivity(intent);
                }
            });
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_slider_layout, parent, false);
            return new NewsViewHolder(v);
        }
        @Override
        public int getItemCount() {
            // Reports zero items when no list was given.
            return items == null ? 0 : items.size();


        }



    }
    /**
     * Called after each non-null reply. hasMore is set only when exactly 20 entries came back,
     * e.g. 20 keeps paging on and 13 stops it. The loading flag and dialog are also cleared here.
     */
    public void finishLoad(){

        if(totalCount==20)
            hasMore = true ;
        else
            hasMore = false ;
        adapter.notifyDataSetChanged();
        isLoading = false ;
        loadingDialog.hideDialog();
    }
    /**
     * Updates the icon and count locally first so the tap feels instant, then sends the request. A
     * successful reply overwrites both with the server's values. On an error reply or network
     * failure, the icon and count go back to what they were before the tap.
     */
    private void toggleLike(){
        // Stays 0 when likesCount is not a number, so the optimistic count becomes 1 or -1 from
        // zero.
        int count = 0;
        // Snapshot of the state before the tap, used by restoreLike to undo the optimistic change.
        final boolean wasLiked = isLiked;
        final String previousCount = likesCount;
        try{
            count = Integer.parseInt(likesCount);}
        catch (NumberFormatException ex){}
        // Example: liked with count "12" becomes unliked showing "11"; unliked with "12" becomes
        // liked showing "13".
        if(isLiked){
            likeImage.setImageResource(R.drawable.like);
            isLiked = false;
            likesCount = String.valueOf(count-1);
            likeCountText.setText(likesCount);
        }else{
            likeImage.setImageResource(R.drawable.perk_active);
            isLiked = true;
            likesCount = String.valueOf(count+1);
            likeCountText.setText(likesCount);
        }
        String url ="https://oorth.id/api/v2/method/items.like";
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // On success the server's count and myLike replace the optimistic values; an
                    // error flag in the reply undoes them.
                    if(!response.getBoolean("error")){
                        likesCount = String.valueOf(response.getInt("likesCount"));
                        likeCountText.setText(String.valueOf(likesCount));
                        isLiked = response.getBoolean("myLike");
                        if(isLiked)
                            likeImage.setImageResource(R.drawable.perk_active);
                        else
                            likeImage.setImageResource(R.drawable.like);
                    } else {
                        restoreLike(wasLiked, previousCount);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreLike(wasLiked, previousCount);
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                // Identifies the header item whose like is toggled.
                params.put("itemId",newsId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Restores the like flag, count text and icon together so the three never disagree after a
     * failed toggle.
     */
    private void restoreLike(boolean wasLiked, String previousCount) {
        isLiked = wasLiked;
        likesCount = previousCount;
        likeImage.setImageResource(wasLiked ? R.drawable.perk_active : R.drawable.like);
        likeCountText.setText(likesCount);
    }

}

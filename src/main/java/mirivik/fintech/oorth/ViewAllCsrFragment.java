/*
 * Shows a searchable, sortable two-column grid of items fetched page by page from a POST endpoint,
 * with swipe-to-refresh and load-on-scroll. Each trigger (first display, search submit, clearing
 * the search, a sort choice, pull-to-refresh, scrolling to the end) sets the shared cursor state
 * and calls loadCsr. loadCsr's callback either replaces or appends to csrItems, depending on
 * loadingMore, and then calls finishLoading. finishLoading decides from the page size whether
 * another page may exist and swaps the shimmer placeholder for the content. The nested adapter
 * maps each stored HelpDetail back onto a card.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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
import mirivik.fintech.oorth.model.HelpDetail;
import mirivik.fintech.oorth.dianwijayaputra.DetailProyekActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class ViewAllCsrFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Set to false after every response or error; no shown code sets it to true.
     */
    public static boolean loading;
    private SearchView searchView;
    private LinearLayout contentLayout, filterLayout, defaultView;
    private GridLayoutManager gridLayoutManager;

    private TextView noDataText;
    /**
     * Shared list backing the adapter; loadCsr clears or appends to this same instance, so the
     * adapter sees changes without being rebuilt.
     */
    private ArrayList<HelpDetail> csrItems = new ArrayList<>();

    private CsrAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * itemId is the paging cursor sent to the server (0 asks for the first page) and replaced by
     * the value each successful response returns; totalCount is the number of items in the last
     * parsed page.
     */
    private int itemId = 0,totalCount = 0;
    /**
     * loadingMore true means the pending request should append instead of replacing; hasMore is
     * decided in finishLoading and gates scroll-triggered loads.
     */
    private Boolean loadingMore = false, hasMore = false;

    /**
     * Refreshed on every downward scroll: firstVisibleItem holds the attached child count,
     * lastVisibleItem the adapter total, visibleThreshold the first visible position.
     */
    int visibleThreshold = 0, firstVisibleItem = 0, lastVisibleItem = 0;

    private ShimmerFrameLayout shimmerView;
    /**
     * Sort key sent as "orderby"; "0" is set by the terbaru option and "1" by the terbanyak
     * option, and it persists across later searches and refreshes.
     */
    private String orderBy = "0";

    /**
     * Returns the view's bounds in screen coordinates, or null if the view is null or the position
     * lookup throws; e.g. a 200x60 view at screen (40, 300) gives left 40, top 300, right 240,
     * bottom 360.
     */
    public static Rect getScreenRect(View v) {
        if (v == null) return null;
        int location[] = new int[2];
        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    /**
     * Both options reset the cursor and append mode before reloading, so a new sort order always
     * starts from the first page with the current search text.
     */
    private void showSortPopup(final LinearLayout parent, LinearLayout filterView) {
        // Inflate the sort popup layout
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.csr_popup_layout, null);

        // Creating the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }

        // Sort options
        LinearLayout terbaruButton = (LinearLayout) layout.findViewById(R.id.terbaru);
        LinearLayout terbanyakButton = (LinearLayout) layout.findViewById(R.id.terbanyak);

        terbaruButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                itemId = 0;
                loadingMore = false;
                orderBy = "0";
                loadCsr(searchView.getQuery().toString());
            }
        });


        terbanyakButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                itemId = 0;
                loadingMore = false;
                orderBy = "1";
                loadCsr(searchView.getQuery().toString());
            }
        });

        // Display the popup just below the filter view.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A color value with zero alpha, so the popup background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        // Anchors the popup's top-left corner at the filter view's left edge and bottom edge in
        // screen coordinates, so it opens directly beneath the filter.
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, getScreenRect(filterView).left, getScreenRect(filterView).bottom);

    }

    /**
     * Runs after every request, successful or not, and ends the loading state that loadCsr
     * started.
     */
    public void finishLoading() {
        // A full page of 20 items means more may be available
        if (totalCount == 20) {
            hasMore = true;

        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();


        // The empty-state views depend on the whole list, not the last page, so an appended empty
        // page does not show "no data".
        if (adapter.getItemCount() == 0) {
            defaultView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        }

        contentLayout.setVisibility(View.VISIBLE);
        shimmerView.stopShimmer();
        shimmerView.clearAnimation();
        shimmerView.setVisibility(View.GONE);
        // Clearing this lets the scroll listener trigger the next page.
        loadingMore = false;

        // Also unblocks the scroll listener, which refuses to load while the refresh indicator is
        // showing.
        swipeRefresh.setRefreshing(false);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.getInstance().trackScreen("ViewAllCsr");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_all_csr, container, false);
        shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = rootView.findViewById(R.id.layout_isi);
        // Shimmer shows and content stays hidden until finishLoading swaps them after the first
        // response.
        shimmerView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        noDataText = rootView.findViewById(R.id.nodata);
        filterLayout = rootView.findViewById(R.id.filter);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        defaultView = rootView.findViewById(R.id.default_view_marketplace);
        swipeRefresh = rootView.findViewById(R.id.container_items);
        adapter = new mirivik.fintech.oorth.ViewAllCsrFragment.CsrAdapter(getActivity(), csrItems);
        searchView = rootView.findViewById(R.id.SvMarketPlace);
        searchView.setActivated(true);
        // Opens the search field expanded; clearFocus then takes input focus away from it.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                itemId = 0;
                loadingMore = false;
                loadCsr(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.length() == 0) {
                    itemId = 0;
                    loadingMore = false;
                    loadCsr("");
                }
                return false;
            }
        });
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    firstVisibleItem = gridLayoutManager.getChildCount();
                    lastVisibleItem = gridLayoutManager.getItemCount();
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleThreshold = layoutManager.findFirstVisibleItemPosition();
                    if (!loadingMore) {
                        // Loads the next page when attached children plus the first visible
                        // position reach the total; e.g. 20 items, 8 children, first visible 12
                        // gives 20 >= 20, so it loads if the last page was full.
                        if ((firstVisibleItem + visibleThreshold >= lastVisibleItem) && hasMore) {
                            if (!swipeRefresh.isRefreshing()) {
                                // Set before calling loadCsr so its response appends instead of
                                // clearing the list.
                                loadingMore = true;
                                loadCsr(searchView.getQuery().toString());
                            }
                        }
                    }
                }
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(contentLayout, filterLayout);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemId = 0;
                loadingMore = false;
                loadCsr(searchView.getQuery().toString());
            }
        });


        // Initial load: first page, replace mode, current (empty) query.
        itemId = 0;
        loadingMore = false;
        loadCsr(searchView.getQuery().toString());

        return rootView;
    }

    /**
     * Callers must set itemId and loadingMore first: itemId 0 with loadingMore false fetches and
     * replaces page one; loadingMore true appends the page after the current cursor.
     */
    public void loadCsr(final String query) {
        shimmerView.startShimmer();
        // Turning on the refresh indicator also blocks further scroll-triggered loads until
        // finishLoading turns it off.
        swipeRefresh.setRefreshing(true);
        String url = "https://app-api.example/api/v2/method/crowdsourcing.search.get";
        ApiRequest jsonReq = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // In replace mode the old list is cleared before parsing, so even an
                            // error payload leaves an empty list.
                            if (!loadingMore) {
                                csrItems.clear();
                            }
                            try {


                                // Reset first so an error payload or a parse failure counts as an
                                // empty page and finishLoading sets hasMore false.
                                totalCount = 0;


                                if (!response.getBoolean("error")) {

                                    // The returned itemId becomes the cursor sent with the next
                                    // page request.
                                    itemId = response.getInt("itemId");
                                    JSONArray projectsObject = response.getJSONArray("items");


                                    totalCount = projectsObject.length();

                                    if (totalCount > 0) {
                                        for (int i = 0; i < projectsObject.length(); i++) {
                                            JSONObject detailsObject = (JSONObject) projectsObject.get(i);
                                            // Fields missing from an item stay "", so every
                                            // HelpDetail string is non-null; the adapter relies on
                                            // this when it calls equals on the verify value.
                                            String id = "",name="",image="",namaProgram="",views="",status="",isVerify="";
                                            if (detailsObject.has("id")) {
                                                id = detailsObject.getString("id");
                                            }
                                            if (detailsObject.has("fullname")) {
                                                namaProgram = detailsObject.getString("fullname");
                                            }

                                            if (detailsObject.has("urlImg")) {
                                                name = detailsObject.getString("urlImg");
                                            }
                                            if (detailsObject.has("nama_program")) {
                                                image = detailsObject.getString("nama_program");
                                            }
                                            if (detailsObject.has("openedCount")) {
                                                views = detailsObject.getString("openedCount");
                                            }
                                            if (detailsObject.has("status")) {
                                                status = detailsObject.getString("status");
                                            }
                                            if (detailsObject.has("verify")) {
                                                isVerify = detailsObject.getString("verify");
                                            }
                                            // Values are stored under setters whose names differ
                                            // from the JSON keys (id in helpCategory, fullname in
                                            // messageCount, urlImg in moderatorStatus,
                                            // nama_program in helpMode, openedCount in
                                            // transactionId, status in photoUrl, verify in
                                            // groupCode); the adapter reads them back with the
                                            // matching getters.
                                            HelpDetail thum = new HelpDetail();
                                            thum.setHelpCategory(id);
                                            thum.setMessageCount(namaProgram);
                                            thum.setModeratorStatus(name);
                                            thum.setHelpMode(image);
                                            thum.setTransactionId(views);
                                            thum.setPhotoUrl(status);
                                            thum.setGroupCode(isVerify);
                                            csrItems.add(thum);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                loading = false;
                            }
                            finally {
                                loading = false;

                            }
                        }
                        // Called even for a null response, so the loading state always ends.
                        finishLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishLoading();
                loading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                params.put("search", query);
                params.put("orderby", orderBy);

                return params;
            }


        };

        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Binds HelpDetail entries to grid cards and opens the detail screen or the proposal page on
     * click.
     */
    public class CsrAdapter extends RecyclerView.Adapter<mirivik.fintech.oorth.ViewAllCsrFragment.CsrAdapter.CsrViewHolder> {
        ArrayList<HelpDetail> items;

        /**
         * The context argument is not stored; the adapter keeps the caller's list itself, so
         * changes to it show after notifyDataSetChanged.
         */
        public CsrAdapter(Context context, ArrayList<HelpDetail> items) {
            this.items = items;
        }

        @Override
        public CsrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_csr_recycle_layout, parent, false);

            return new CsrViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CsrViewHolder holder, int position) {
            final HelpDetail item = items.get(position);


            // Shows the raw status value first; the switch below replaces codes "0" to "3" with
            // text resources, and any other value is left as it is.
            holder.statusText.setText(item.getPhotoUrl());
            holder.titleText.setText(item.getHelpMode());
            holder.makerNameText.setText(item.getMessageCount());
            holder.viewCountText.setText(item.getTransactionId());

            // The badge shows only when the verify value is exactly "1"; visibility is set in both
            // branches because recycled holders keep the previous card's state.
            boolean isVerify=(item.getGroupCode().equals("1"));
            if(isVerify)
            {
                holder.verifiedBadge.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.verifiedBadge.setVisibility(View.GONE);
            }

            switch (item.getPhotoUrl()) {
                case "0":
                    holder.statusText.setText(R.string.terkirim);
                    break;
                case "1":
                    holder.statusText.setText(R.string.proses);
                    break;
                case "2":
                    holder.statusText.setText(R.string.selesai);
                    break;
                case "3":
                    holder.statusText.setText(R.string.dibatalkan);
                    break;
                default:
            }

            try {
                // An empty or missing URL gets the default drawable directly; otherwise Picasso
                // loads it and shows the same drawable while loading and on failure.
                if (item.getModeratorStatus() == null || item.getModeratorStatus().equals("")) {
                    holder.productImage.setImageResource(R.drawable.default_projectcsr);
                } else {
                    RequestCreator image = Picasso.get().load(item.getModeratorStatus());
                    image.placeholder(R.drawable.default_projectcsr);
                    image.error(R.drawable.default_projectcsr);
                    image.into(holder.productImage);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Listeners are reattached on every bind so a recycled holder acts on its current
            // item.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detail =new Intent(getActivity(),DetailProyekActivity.class);
                    // The value stored through setHelpCategory is the item's id from the response,
                    // passed to the detail activity as "itemId".
                    detail.putExtra("itemId",item.getHelpCategory());
                    startActivity(detail);
                }
            });
            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the proposal page in a browser, with the item's id as the id query
                    // parameter.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/project_crowdsourcing/submit_proposal?id="+item.getHelpCategory()));
                    startActivity(browserIntent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the empty-state check in finishLoading cannot fail on
            // one.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up each card's child views once, when the view is inflated, so binding only sets
         * their values.
         */
        public class CsrViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText, makerNameText, viewCountText, statusText;
            private ImageView productImage,verifiedBadge;
            private LinearLayout rowLayout;
            private Button submitButton;

            public CsrViewHolder(View view) {
                super(view);

                productImage = (ImageView) view.findViewById(R.id.imgProduct);
                verifiedBadge = (ImageView) view.findViewById(R.id.verified);
                submitButton = (Button) view.findViewById(R.id.ajukan);
                titleText = view.findViewById(R.id.judul);
                statusText = view.findViewById(R.id.status);
                viewCountText = view.findViewById(R.id.jumlahlihat);
                makerNameText = view.findViewById(R.id.nama_pembuat);
                rowLayout = view.findViewById(R.id.row);

            }
        }
    }
}

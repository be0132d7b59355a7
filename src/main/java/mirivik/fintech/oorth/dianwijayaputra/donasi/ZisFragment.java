/*
 * Shows a two-column grid of donation items that it fetches page by page from a remote endpoint
 * with a POST request. fetchDonasi sends the account credentials and the itemId cursor, parses
 * each returned item together with its nested detail entries, and passes the whole page to
 * StatusViewModel.insertAll. The grid is not filled from the response directly: the view model's
 * observed list is pushed into DonasiAdapter, and updateUi runs after that. Scrolling to the end
 * and pull-to-refresh both start fetches. The shared fields itemId, itemCount, isLoading and
 * hasMore control when another page is requested.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.viewmodel.StatusViewModel;
import mirivik.fintech.oorth.model.DonasiDetail;
import mirivik.fintech.oorth.model.DonationItem;
import mirivik.fintech.oorth.util.ApiRequest;

public class ZisFragment extends Fragment {

    private View rootView;

    private RecyclerView recyclerView;
    private DonasiAdapter adapter;
    private LinearLayout emptyView;
    private StatusViewModel viewModel;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * itemId is the cursor sent with every request: 0 asks for the first page, and after a
     * successful response it holds the itemId the server returned. itemCount is the size of the
     * last page received, and updateUi reads it to decide hasMore.
     */
    private int itemId = 0, itemCount = 0;
    /**
     * isLoading stops the scroll listener from starting a second fetch while one is in flight.
     * updateUi clears it and also sets hasMore.
     */
    private Boolean isLoading = false, hasMore = false;

    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout;

    /**
     * firstVisible, childCount and totalCount hold the layout manager's state as read on the
     * latest downward scroll.
     */
    int firstVisible = 0;

    int childCount = 0;

    int totalCount = 0;

    /**
     * Converts dp to pixels using the display density and rounds the result, so 10dp at density
     * 2.0 gives 20px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Queues the request and returns at once, and the result arrives later in a callback. Both the
     * success and error callbacks end in updateUi, so the loading and refreshing state is cleared
     * either way.
     */
    private void fetchDonasi() {
        ApiRequest mArrReq = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasi.zis.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                data.toString();
                if (data != null) {
                    try {
                        // Resetting itemCount first means a response whose error flag is true
                        // leaves itemCount at 0, so hasMore becomes false.
                        itemCount = 0;
                        if (!data.getBoolean("error")) {
                            // The new cursor is stored before the array is read, and the next
                            // fetch sends this value.
                            itemId = data.getInt("itemId");
                            JSONArray array = data.getJSONArray("data");
                            // update item's count here
                            itemCount = array.length();
                            // An empty page inserts nothing, so the list already shown stays as it
                            // is.
                            if (itemCount > 0) {
                                List<DonationItem> donasiItems = new ArrayList<>();
                                List<DonasiDetail> histories;

                                for (int i = 0; i < array.length(); i++) {
                                    // Each item gets its own new history list, so items never
                                    // share detail entries.
                                    histories = new ArrayList<>();
                                    JSONObject json_data = (JSONObject) array.get(i);
                                    if (json_data.has("detail_donasi")) {
                                        JSONArray detail_donasi = json_data.getJSONArray("detail_donasi");
                                        for (int k = 0; k < detail_donasi.length(); k++) {
                                            JSONObject history = (JSONObject) detail_donasi.get(k);
                                            DonasiDetail DonasiDetail = new DonasiDetail();
                                            // Missing keys fall back to id "0", an empty post and
                                            // a non-admin flag.
                                            DonasiDetail.setId(history.has("id") ? history.getString("id") : "0");
                                            DonasiDetail.setPost(history.has("post") ? history.getString("post") : "");
                                            DonasiDetail.setAdmin(history.has("is_admin") ? history.getBoolean("is_admin") : false);
                                            histories.add(DonasiDetail);
                                        }
                                    }

                                    DonationItem donationItem = new DonationItem();
                                    donationItem.parseJson(json_data);
                                    donationItem.setHistory(histories);
                                    donasiItems.add(donationItem);
                                }
                                // The page is handed over in a single call, and only after every
                                // item has parsed. A JSONException anywhere in the loop therefore
                                // drops the whole page, and the grid changes only through the
                                // observer.
                                viewModel.insertAll(donasiItems);
                            }
                        }
                    } catch (JSONException ex) {
                    }
                }
                // Runs whether the response parsed or not, so the spinner and shimmer always stop.
                updateUi();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // itemCount is not touched on a network error, so updateUi works out hasMore from
                // the previous successful page.
                updateUi();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so itemId is read at send
                // time rather than when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(mArrReq);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zis, container, false);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = rootView.findViewById(R.id.layout_isi);
        // The content stays hidden, and only the shimmer placeholder shows, until updateUi first
        // runs.
        contentLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.default_view_zis);
        swipeRefresh = rootView.findViewById(R.id.container_items);
        adapter = new DonasiAdapter(getActivity());
        // Two columns, which matches the span count given to the spacing decoration below.
        RecyclerView.LayoutManager gridManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.addItemDecoration(new ZisFragment.GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger loading the next page.
                if (dy > 0) {
                    childCount = gridManager.getChildCount();
                    totalCount = gridManager.getItemCount();
                    firstVisible = ((GridLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The end is reached when the visible children plus the first visible position
                    // cover every item. For example, 6 children from position 14 with 20 items
                    // gives 20 >= 20, so a fetch starts.
                    if (!isLoading && (childCount + firstVisible) >= totalCount) {
                        if (hasMore) {
                            // No page fetch starts while a pull-to-refresh is still running.
                            if (!swipeRefresh.isRefreshing()) {
                                // The flag is set before the request so that later scroll events
                                // don't queue another fetch, and updateUi clears it.
                                isLoading = true;
                                fetchDonasi();
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor to 0 makes the refresh ask for the first page again.
                itemId = 0;
                fetchDonasi();
            }
        });

        viewModel = new ViewModelProvider(this).get(StatusViewModel.class);

        // Observing with the view's lifecycle owner stops updates once the view is destroyed. Each
        // change replaces the adapter's whole list.
        viewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<DonationItem>>() {
            @Override
            public void onChanged(List<DonationItem> donasi) {
                String msg = "Marketplace SIZE : " + donasi.size();
                adapter.setItems(donasi);
                updateUi();
            }
        });


        // Every time the view is created, it starts from the first page.
        itemId = 0;
        fetchDonasi();

        return rootView;
    }

    /**
     * Binds each DonationItem to a card with a banner image, a shortened title and a pay button
     * that opens the payment screen.
     */
    public class DonasiAdapter extends RecyclerView.Adapter<DonasiAdapter.DonasiViewHolder> {
        List<DonationItem> items = new ArrayList<DonationItem>();

        public DonasiAdapter(Context context) {
        }

        @Override
        public void onBindViewHolder(DonasiViewHolder holder, int position) {
            final DonationItem item = items.get(position);
            try {
                // An image is only requested for a non-empty URL. Otherwise any pending load is
                // cancelled and the default banner is shown.
                if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    RequestCreator req = Picasso.get().load(item.getImgUrl());
                    req.error(R.drawable.banner_default);
                    req.into(holder.imageView);
                } else {
                    Picasso.get().cancelRequest(holder.imageView);
                    holder.imageView.setImageResource(R.drawable.banner_default);
                }
                // Names longer than 15 characters are cut to 15 and followed by "...", so a
                // 20-character name shows as 18 characters.
                if (item.getFullname() != null && item.getFullname().length() > 15) {
                    String name = item.getFullname().substring(0, 15) + "...";
                    holder.titleView.setText(name);
                } else {
                    holder.titleView.setText(item.getFullname());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's image URL, name, id, detail data, admin flag and wallet id go to
                    // JenisPembayaranActivity as extras.
                    Intent intent = new Intent(getActivity(), JenisPembayaranActivity.class);

                    // Concatenating with an empty string always passes a String, which is the text
                    // "null" when the getter returns null.
                    intent.putExtra("urlImage", "" + item.getImgUrl());
                    intent.putExtra("nama_donasi", "" + item.getFullname());
                    intent.putExtra("id_donasi", String.valueOf(item.getId()));
                    intent.putExtra("json_zis", item.getDetailDonasi());
                    intent.putExtra("is_admin", item.isAdmin());
                    intent.putExtra("id_wallet", item.getIdWallet());

                    startActivity(intent);
                }

            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, since setItems assigns whatever it is given.
            return items == null ? 0 : items.size();
        }

        @Override
        public DonasiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zis_recycle_layout, parent, false);

            return new DonasiViewHolder(view);
        }

        public class DonasiViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private Button payButton;
            private LinearLayout rowLayout;
            private TextView titleView;

            public DonasiViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgzis);
                payButton = itemView.findViewById(R.id.btnbayar);
                rowLayout = itemView.findViewById(R.id.row);
                titleView = itemView.findViewById(R.id.tvNamaKomunitas);
            }
        }

        /**
         * Keeps the caller's list reference rather than a copy, and redraws every row.
         */
        public void setItems(List<DonationItem> itemList) {
            this.items = itemList;
            notifyDataSetChanged();
        }

    }

    /**
     * Gives grid cells equal gaps by splitting the spacing between neighbouring columns.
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
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column
                // 1 gets left 10 and right 20. That gives outer edges of 20 and an inner gap of 10
                // + 10 = 20.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every item gets bottom spacing, so all
                // rows are 20 apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0 and right 10, and column 1 gets left 10 and
                // right 0. Spacing then appears only between cells, and rows after the first get a
                // top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Called from both network callbacks and from the list observer, so it can run more than once
     * per fetch.
     */
    public void updateUi() {

        // a full page of 20 items means more may follow
        if (itemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        // The empty view depends on what the adapter holds, not on the last page, so it stays
        // hidden after an empty later page.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Clearing isLoading lets the next downward scroll fetch again.
        isLoading = false;
        swipeRefresh.setRefreshing(false);

        // After the first call the shimmer stays hidden and the content visible.
        shimmerLayout.clearAnimation();
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}

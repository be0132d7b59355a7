/*
 * Product search screen where the SearchView, swipe-to-refresh and infinite scroll all go through
 * loadProducts. That method posts the query plus optional category and location filters and fills
 * the products list that ProductAdapter shows. Public static filter fields are read when building
 * each request and are handed to the filter screen, and onStart reloads the first page when
 * shouldReload is set. Each response or error that is not superseded ends in onLoadFinished. That
 * method sets hasMore, toggles the empty text, swaps the shimmer placeholder for the content and
 * clears the loading and refreshing flags.
 */
package mirivik.fintech.oorth.ppc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.FilterMarketplaceActivity;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Paged product search. nextItemId is the server cursor; a refresh, a new search or a reload on
 * start resets it to 0, and the scroll listener asks for the next page.
 */
public class PencarianProdukPPCActivity extends AppCompatActivity {
    /**
     * Checked in onStart and cleared whenever a load that is not superseded finishes, so one
     * setting triggers one reload.
     */
    public static boolean shouldReload;
    /**
     * An empty value in this field or in categoryId means that filter is left out of the request
     * parameters.
     */
    public static String latitude = "";
    public static String longitude = "";
    public static String categoryId = "";
    public static String categoryName = "";
    public static String locationName = "";
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private ArrayList<ShareContent> products = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private int nextItemId = 0;
    /**
     * Incremented by each first-page load. A response carrying a different captured value is
     * dropped, so a slow older search cannot overwrite newer results.
     */
    private int requestGeneration = 0;
    private LinearLayout filterButton;
    private SearchView searchView;
    private TextView emptyText;
    private ShimmerFrameLayout shimmerView;
    private LinearLayout contentLayout;

    /**
     * Binds each product's photo, name and price into the row; the count follows the shared
     * products list.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
        /**
         * This is the same list object as the activity's products field, so clearing or appending
         * there is what the adapter shows after notifyDataSetChanged.
         */
        ArrayList<ShareContent> products;
        public class ProductViewHolder extends RecyclerView.ViewHolder {
            public ProductViewHolder(View itemView) {
                super(itemView);
            }
        }
        public ProductAdapter(Context context, ArrayList<ShareContent> products) {
            this.products = products;
        }
        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {
            ShareContent shareContent = products.get(position);
            ((TextView) holder.itemView.findViewById(R.id.namaproduk)).setText(shareContent.getPost());
            ((TextView) holder.itemView.findViewById(R.id.harga)).setText("Rp. " + App.formatNumber(String.valueOf(shareContent.getPrice())));
            // A failed image load falls back to the default banner, and any exception from the
            // Picasso call is caught so one row cannot break binding.
            try {
                Picasso.get().load(shareContent.getImgUrl()).error(R.drawable.banner_default).into((ImageView) holder.itemView.findViewById(R.id.foto));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pencarian_produk_ppc_layout, parent, false);
            return new ProductViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return products == null ? 0 : products.size();
        }
    }

    /**
     * Holds the size of the last page received. It is reset to 0 before parsing, so a response
     * flagged as an error counts as an empty page.
     */
    private int itemCount = 0;
    /**
     * True while a scroll-triggered load is pending; loadProducts reads it to choose between
     * appending and replacing.
     */
    private Boolean loading   = false;
    /**
     * Set by onLoadFinished and required by the scroll listener before it asks for another page.
     */
    private Boolean hasMore   = false;
    int visibleCount = 0;
    int firstVisible = 0;
    int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencarian_produk_ppc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.produk));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        contentLayout = (LinearLayout) findViewById(R.id.layout_isi);
        // The shimmer placeholder stays visible and the content stays hidden until the first load
        // finishes.
        shimmerView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        emptyText = (TextView) findViewById(R.id.nodata);
        filterButton = (LinearLayout) findViewById(R.id.filter);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.container_items);
        adapter = new ProductAdapter(PencarianProdukPPCActivity.this, products);

        searchView = (SearchView) findViewById(R.id.SvMarketPlace);
        searchView.setActivated(true);
        // Expands the search field and then clears focus, so the field is open but not focused
        // when the screen appears.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Resetting the cursor and clearing loading makes the submit a first-page load
                // that replaces the list.
                nextItemId = 0;
                loading  = false;
                loadProducts(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone starts no search; only a submit does.
                return false;
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger the next page.
                if(dy > 0){
                    // firstVisible receives the number of attached rows and visibleCount receives
                    // the first visible position. Their sum reaching totalCount means the last row
                    // is on screen, for example 6 attached rows from position 14 of 20.
                    firstVisible = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // Requires no pending load, a full previous page and no active refresh, so
                        // an append is never started during a refresh's first-page load.
                        if (firstVisible + visibleCount >= totalCount && hasMore && !swipeRefresh.isRefreshing()){
                            // Set before the call, so loadProducts takes the append path for this
                            // request.
                            loading = true;
                            loadProducts(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current static filter values to the filter screen under that screen's
                // own extra keys.
                Intent searching = new Intent(PencarianProdukPPCActivity.this, FilterMarketplaceActivity.class);
                searching.putExtra("id_kategori",categoryId);
                searching.putExtra("lat",latitude);
                searching.putExtra("lng",longitude);
                searching.putExtra("isikategori",categoryName);
                searching.putExtra("isilokasi",locationName);
                searching.putExtra("from","marketplace");
                startActivity(searching);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor and clears loading so the refresh replaces the list from the
                // first page.
                nextItemId = 0;
                loading  = false;
                loadProducts(searchView.getQuery().toString());
            }
        });

        // This first load runs with loading false, so it starts a new request generation and
        // replaces the list.
        loadProducts(searchView.getQuery().toString());
    }

    /**
     * Sets hasMore from the size of the last parsed page. It always clears loading and the refresh
     * spinner, so later scrolls and refreshes are not blocked after a failure.
     */
    public void onLoadFinished(){
        // a full page of 20 items means another page may follow
        if(itemCount==20){
            hasMore = true;
        }else{
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // The empty-text view appears only when no product is held after the load.
        if(adapter.getItemCount()==0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }
        // The content replaces the shimmer placeholder on every finished load, including failed
        // ones.
        contentLayout.setVisibility(View.VISIBLE);
        shimmerView.stopShimmer();
        shimmerView.clearAnimation();
        shimmerView.setVisibility(View.GONE);
        loading = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets paging and reloads only when another screen has set shouldReload.
        if(shouldReload == true){
            nextItemId = 0;
            loading  = false;
            loadProducts(searchView.getQuery().toString());
        }
    }

    /**
     * A scroll load (loading true) appends and keeps the current generation, while any other call
     * starts a new generation. For example, if search 3 is running and the user submits again as
     * search 4, the late reply tagged 3 is discarded, as are appends started under 3.
     */
    public void loadProducts(final String query){
        // Loads may overlap; responses of a load superseded by a newer first-page load are ignored.
        shimmerView.startShimmer();
        // Captured at call time, because loading can change before the response arrives.
        final boolean append = loading;
        final int generation = append ? requestGeneration : ++requestGeneration;
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://api.service.example/api/node/method/feeds.getSellOnFeed",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (generation != requestGeneration) return;
                        if (response != null) {
                            // The list is cleared only once a non-null reply arrives, so the old
                            // items stay on screen until then.
                            if(!append){
                                products.clear();
                            }
                            try {
                                itemCount=0;
                                if (!response.getBoolean("error")) {
                                    // The cursor advances only on a reply without an error flag,
                                    // so after a failed page the next scroll asks for the same
                                    // cursor.
                                    nextItemId = response.getInt("itemId");
                                    JSONArray items = response.getJSONArray("items");
                                    itemCount = items.length();
                                    if(itemCount>0){
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject data = (JSONObject) items.get(i);
                                            ShareContent share = new ShareContent();
                                            share.fromJson(data);
                                            products.add(share);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                // shouldReload is cleared whether parsing succeeds or throws; a
                                // parse error then simply falls through to onLoadFinished.
                                shouldReload = false;
                            }finally {
                                shouldReload = false;
                            }
                        }
                        onLoadFinished();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error from a superseded load changes no state and leaves the newer
                        // load to finish the screen.
                        if (generation != requestGeneration) return;
                        onLoadFinished();
                        shouldReload = false;
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                // nextItemId is read when the parameters are built, not when loadProducts was
                // called.
                params.put("itemId",String.valueOf(nextItemId));
                params.put("search",query);
                searchView.getQuery().toString();
                // Category, latitude and longitude are sent only when their static fields are
                // non-empty.
                if(!categoryId.equals(""))
                    params.put("kategori",categoryId);
                if(!latitude.equals(""))
                    params.put("lat",latitude);
                if(!longitude.equals(""))
                    params.put("lng",longitude);
                String tes = "latnya "+ latitude;
                String tes2 = "langnya "+ longitude;
                String tes3 = "kategorinya "+ categoryId;
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}

/*
 * Shows the signed-in account's own items for sale as a scrolling list, fetched from the server in
 * pages and optionally filtered by a search string. Both loadProducts and searchProducts post the
 * account id, the access token, the lastItemId cursor and the query. On reply they either replace
 * or extend the items list that ItemAdapter renders, then call finishLoading. The isLoading flag
 * marks an appending page load: the scroll listener sets it before a request and finishLoading
 * clears it, while onStart, pull-to-refresh and search submit clear it and reset the cursor to
 * start a fresh list. loadGeneration lets a newer replacing load cause replies to earlier requests
 * to be ignored.
 */
package mirivik.fintech.oorth.marketplace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;

public class ProdukJualankuActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Button newButton;
    private ItemAdapter adapter;
    /**
     * Backing list shared by reference with ItemAdapter, so responses change it in place and then
     * notify the adapter.
     */
    private ArrayList<ShareContent> items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchView searchView;
    private TextView noDataText;
    /**
     * Paging cursor, reset to 0 before every fresh load; each successful reply stores the
     * response's itemId here, and the next request sends it back as itemId.
     */
    private  int lastItemId = 0;
    /**
     * Number of items in the latest reply; finishLoading compares it with 20 to decide hasMore.
     */
    private  int itemCount = 0;
    /**
     * True while a scroll-triggered page request is pending; the reply then appends to items
     * instead of clearing them.
     */
    private Boolean isLoading= false;
    /** Counts the loads that replace the list; a reply to an older one is dropped. */
    private int loadGeneration = 0;
    /**
     * Starts false, because isLoading is false at this point, so scrolling cannot start a page
     * load until a reply has returned exactly 20 items.
     */
    private Boolean hasMore=isLoading;
    int firstVisiblePosition =0, visibleCount =0, totalCount =0;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout;

    @Override
    protected void attachBaseContext(Context base) {
        LocaleHelper.setLocaleFromPrefs(base);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produk_jualanku);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.produk));


        shimmerLayout = findViewById(R.id.shimmer_view_container);
        contentLayout = findViewById(R.id.layout_isi);
        // The shimmer placeholder is shown and the content hidden until finishLoading swaps them.
        shimmerLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        noDataText = findViewById(R.id.nodata);
        newButton = findViewById(R.id.buatbaru);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.container_items);
        adapter = new ItemAdapter(this,items);
        searchView = (SearchView) findViewById(R.id.SvMarketPlace);
        // Keeps the search field expanded rather than collapsed to an icon, then drops focus so
        // the screen opens with the field visible but not focused.
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // A submitted query starts a new list from the first page: with isLoading cleared,
                // searchProducts takes a new generation and its reply clears items.
                lastItemId=0;
                isLoading    =false;

                searchProducts(query);
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText)
            {
                return  false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // loads the next page when scrolled down to the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger paging.
                if (dy > 0) {

                    visibleCount  = layoutManager.getChildCount();
                    totalCount     = layoutManager.getItemCount();
                    firstVisiblePosition      = layoutManager.findFirstVisibleItemPosition();

                    if(!isLoading)
                    {
                        // Example: with 20 items, 5 rows on screen and the first visible at
                        // position 15, 5 + 15 = 20 reaches the total, so the last row is showing.
                        if((visibleCount + firstVisiblePosition) >= totalCount)
                        {
                            if (hasMore==true) {

                                // Skipped while pull-to-refresh is running, because that reload
                                // replaces the list anyway.
                                if(swipeRefreshLayout.isRefreshing()==false) {
                                    // Set before the call so loadProducts keeps the current
                                    // generation and its reply appends.
                                    isLoading=true;
                                // Scroll paging calls loadProducts with the text currently in the
                                // search field.
                                loadProducts(searchView.getQuery().toString());
                                }
                            }
                        }
                    }


                }

            }
        });

        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ProdukJualankuActivity.this, NewSellOnFeedActivity.class);
                intent.putExtra("isComunity", 0);
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the search field without submitting it, then reloads the
                // unfiltered list from the first page.
                lastItemId=0;
                isLoading    =false;
                searchView.setQuery("",false);
                loadProducts(searchView.getQuery().toString());
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, so returning from the item or new-item
        // screens reloads from the first page with the current search text.
        lastItemId=0;
        isLoading =false;
        loadProducts(searchView.getQuery().toString());
    }
    /**
     * Requests one page of the account's items filtered by query, using lastItemId as the cursor;
     * a captured generation ties the reply to this call.
     */
    public void loadProducts(final String query){

       shimmerLayout.startShimmer();
        // A replacing load (isLoading false) takes a new generation, so replies to earlier
        // requests are dropped. An appending load reuses the current one, so a later refresh or
        // search also makes its reply stale. Example: a page load captures 3, a refresh raises the
        // counter to 4, and the page reply tagged 3 returns early.
        final int generation = isLoading ? loadGeneration : ++loadGeneration;
        // method 1 is POST
        ApiRequest apiRequest=new  ApiRequest(Request.Method.POST, "https://api.example/api/web/method/feeds.mySellOnFeed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Returning here also skips finishLoading, so it is the newer request's reply that
                // hides the placeholder and clears the flags.
                if (generation != loadGeneration) return;
                JSONArray jsonArray;
                JSONObject obj;
                if (response != null) {

                    // isLoading is read when the reply arrives; false means this reply replaces
                    // the list.
                    if(!isLoading) {
                        items.clear();
                    }

                    try {
                        // Reset before parsing so that a reply flagged as error, or a parse
                        // failure, counts as zero items and finishLoading sets hasMore to false.
                        itemCount=0;
                        if (!response.getBoolean("error")) {

                            lastItemId = response.getInt("itemId");
                            jsonArray = response.getJSONArray("items");
                            itemCount = jsonArray.length() ;
                            if (itemCount > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    obj = (JSONObject) jsonArray.get(i);
                                    ShareContent item = new ShareContent();
                                    item.fromJson(obj);
                                    items.add(item);

                                }
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException   ex) {
                        // Items parsed before the failing entry stay in the list; only the count
                        // is zeroed.
                        itemCount = 0;
                        Toast.makeText(ProdukJualankuActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                    }
                }
                finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != loadGeneration) return;
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // profileId and accountId both carry the same App id.
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                params.put("search", query);
                Long.toString(App.getInstance().getId());
                App.getInstance().getAccessToken();
                String.valueOf(lastItemId);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Same flow as loadProducts but against the search endpoint. It sends the text as query
     * instead of search, omits profileId, and notifies the adapter even when the reply has no
     * items.
     */
    public void searchProducts(final String query){

         shimmerLayout.startShimmer();
        final int generation = isLoading ? loadGeneration : ++loadGeneration;
        // method 1 is POST
        ApiRequest apiRequest=new  ApiRequest(Request.Method.POST, "https://api.example/api/web/method/feeds.searchMySellOnFeed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (generation != loadGeneration) return;
                JSONArray jsonArray;
                JSONObject obj;
                if (response != null) {

                    if(!isLoading) {
                        items.clear();
                    }

                    try {
                        itemCount=0;
                        if (!response.getBoolean("error")) {

                            lastItemId = response.getInt("itemId");
                            jsonArray = response.getJSONArray("items");
                            itemCount = jsonArray.length() ;
                            if (itemCount > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    obj = (JSONObject) jsonArray.get(i);
                                    ShareContent item = new ShareContent();
                                    item.fromJson(obj);

                                     items.add(item);

                                }
                            }

                            // Runs even for an empty result, so a cleared list is redrawn
                            // immediately.
                            adapter.notifyDataSetChanged();

                        }
                    } catch (JSONException ex) {
                        itemCount = 0;
                        Toast.makeText(ProdukJualankuActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                    }
                }
                finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != loadGeneration) return;
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                params.put("query", query);
                searchView.getQuery().toString();
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Ends every request that is not dropped as stale, after a success or a network error alike. A
     * 20-item reply enables paging, while a reply of 7 or an error leaves hasMore false. It then
     * shows the empty-list text when the adapter has no rows, swaps the shimmer for the content
     * and clears isLoading so scrolling can request the next page.
     */
    public void finishLoading() {
        // a full page of 20 items means more may follow
        if (itemCount == 20) {
            hasMore = true;
        }
        else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // Checked after notifying, so the empty-list text reflects the list after appends as well
        // as replacements.
        if(adapter.getItemCount()==0)
        {
            noDataText.setVisibility(View.VISIBLE);
        }
        else
        {
            noDataText.setVisibility(View.GONE);
        }
        contentLayout.setVisibility(View.VISIBLE);
        shimmerLayout.stopShimmer();
        shimmerLayout.clearAnimation();
        shimmerLayout.setVisibility(View.GONE);
        isLoading=false;

        // Also stops the pull-to-refresh spinner, which the scroll listener checks before paging.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Renders each ShareContent as a row with its title, price and picture. It stores the list
     * reference it is given, so the activity's changes to items show up after a notify call.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        ArrayList<ShareContent> items;
        public ItemAdapter(Context context, ArrayList<ShareContent> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int i) {

            final ShareContent msg =  items.get(i);

            holder.titleText.setText(msg.getPost());
            try {
                // Falls back to the unformatted price when App.formatNumber throws for this value.
                holder.priceText.setText("Rp. " + App.formatNumber(String.valueOf(msg.getPrice())));
            }
            catch( Exception e){
                holder.priceText.setText("Rp. " + String.valueOf(msg.getPrice()));
                e.printStackTrace();
            }

            try {
                // Rows with no image URL show the default banner, not a recycled row's picture.
                if (msg.getImgUrl() != null && !msg.getImgUrl().isEmpty()) {
                    RequestCreator picassoBuilder = Picasso.get().load(msg.getImgUrl());
                    // A failed download shows the default banner instead.
                    picassoBuilder.error(R.drawable.banner_default);
                    picassoBuilder.into(holder.productImage);
                } else {
                    // Cancelling first stops a load still pending for the row's earlier item from
                    // replacing the default banner later.
                    Picasso.get().cancelRequest(holder.productImage);
                    holder.productImage.setImageResource(R.drawable.banner_default);
                }
            }
            catch( Exception e){
                e.printStackTrace();
            }

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the item's detail screen, passing its id as a Long extra named itemId.
                    Intent intent = new Intent(ProdukJualankuActivity.this, ViewItemActivity.class);
                    intent.putExtra("itemId", Long.valueOf(msg.getId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.produk_jualanku_layout, viewGroup, false);
            return new ItemViewHolder(v);
        }


        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (items == null) ? 0 : items.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView productImage;
            private LinearLayout row;
            private TextView titleText;
            private TextView priceText;


            public ItemViewHolder(View v) {
                super(v);

                productImage = v.findViewById(R.id.imgProduct);
                row = v.findViewById(R.id.row);
                titleText = v.findViewById(R.id.tvPost);
                priceText  = v.findViewById(R.id.tvHarga);



            }
        }
    }
}

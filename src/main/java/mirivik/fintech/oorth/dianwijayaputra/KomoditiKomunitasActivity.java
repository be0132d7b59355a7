/*
 * Shows a group's sale posts in a two-column grid with a search field, a horizontal row of up to
 * five category chips, pull-to-refresh and scroll paging, or a donation list in its place.
 * loadItems posts one page request built from the cursor, the query, the group and the static
 * filters. Its reply fills items, and onLoadComplete then updates the paging flag and the empty
 * views. The lastItemId and loading pair decides whether a reply replaces or extends the list. The
 * static filters and the reloadItems flag, which onStart checks, live outside any one instance.
 * showZisSection parses the donation JSON into donasiItems for ZisAdapter.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Category;
import mirivik.fintech.oorth.model.DonasiDetail;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.dianwijayaputra.donasi.JenisPembayaranActivity;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Owns the three lists items, categories and donasiItems, and hands each one by reference to its
 * adapter, so an adapter sees every change once it is notified.
 */
public class KomoditiKomunitasActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView zisRecycler;
    private ZisAdapter zisAdapter;
    private LinearLayout zisLayout;
    private LinearLayout nonZisLayout;
    private LinearLayout noImageLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ItemAdapter itemAdapter;
    private CategoryAdapter categoryAdapter;
    private ArrayList<ShareContent> items = new ArrayList<ShareContent>();
    private ArrayList<Category> categories = new ArrayList<Category>();
    private ArrayList<DonasiDetail> donasiItems = new ArrayList<DonasiDetail>();
    private LinearLayout noDataLayout;
    private LinearLayout defaultViewLayout;
    private LinearLayout filterLayout;
    private  Button buatJualanButton;
    /**
     * Paging cursor, sent as itemId. A value of 0 asks for the first page, and each successful
     * reply overwrites it with the reply's itemId so the next scroll request continues from there.
     */
    private int lastItemId = 0;
    /**
     * Size of the last parsed page. It is reset to 0 before parsing, so an error reply counts as
     * an empty page.
     */
    private int itemCount = 0;
    /**
     * True while a next-page request started by scrolling is in flight. The reply handler also
     * reads it: when it is false the list is cleared first, so every reset path sets it false
     * together with lastItemId = 0.
     */
    private Boolean loading = false;
    /**
     * Set by onLoadComplete when the last page was full; scroll paging only fires while this is
     * true.
     */
    private Boolean hasMore = false;
    /**
     * Scroll metrics, refreshed on each downward scroll and compared in the paging check.
     */
    int visibleItemCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount = 0;
    /**
     * Group id from the groupId extra, or 0 when the extra is absent; it is sent with every item
     * request.
     */
    private long groupId = 0;
    private SearchView searchView;
    private Button refreshButton;
    private TextView noDataText;
    private Toolbar toolbar;

    private RecyclerView categoryRecycler;
    // Filter values passed on to FilterMarketplaceActivity and sent with the item request
    public static String filterLat = "";
    public static String filterLng = "";
    public static String filterKategoriId = "";
    public static String filterKategoriText = "";
    public static String filterLokasiText = "";
    // When true, onStart reloads the items
    public static boolean reloadItems = false;
    /**
     * Donation header values, filled by showZisSection and forwarded by the ZisAdapter pay button.
     */
    private String imageUrl = "";
    private String donasiName = "";
    private String donasiId = "";
    /**
     * Starts as the json_zis extra. After a successful parse it holds the text of the
     * detail_donasi array instead.
     */
    private String jsonZis = "";
    /**
     * The value "1" shows the donation section in place of the marketplace list; any other value
     * shows the list.
     */
    private String isZis = "0";

    /**
     * Fetches sale categories and keeps only the first five of them, all unselected, in
     * categories. An error reply, a null body or a JSON error leaves the current list unchanged,
     * because the error listener does nothing.
     */
    private void loadCategories() {
        ApiRequest jsonReq = new ApiRequest(Request.Method.POST,
                "https://app-host.example/api/v2/method/subkategori.sell.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    categories.clear();

                                    JSONArray array = response.getJSONArray("kategori");
                                    // Caps the count at five: with 8 categories count stays 5, and
                                    // with 3 it becomes 3.
                                    int count = 5;

                                    if (array.length() <= 5)
                                        count = array.length();

                                    for (int i = 0; i < count; i++) {
                                        JSONObject ca = (JSONObject) array.get(i);
                                        Category c = new Category();

                                        // Missing fields default to 0 or an empty string instead
                                        // of throwing.
                                        Long id = 0L;
                                        if(ca.has("id"))
                                            id = ca.getLong("id");
                                        String category = "";
                                        if(ca.has("nama_kategori"))
                                            category = ca.getString("nama_kategori");
                                        String parent = "";
                                        if(ca.has("nama_parent"))
                                            parent = ca.getString("nama_parent");

                                        c.setId(id);
                                        c.setName(category);
                                        c.setParentName(parent);
                                        c.setSelected(0);

                                        categories.add(c);
                                    }

                                    categoryAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only the account credentials are sent; the category request carries no filters
                // and no group.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Chooses between the donation and marketplace layouts from a. For "1" it parses json: first
     * the header fields imgUrl, fullname and id, then each detail_donasi entry into donasiItems.
     * It uses zisLayout, nonZisLayout and zisAdapter, so it can only run after onCreate assigns
     * them. Any parse error, including a missing header field or a null json, is printed and ends
     * the parsing at that point.
     */
    public void showZisSection(String a, String json){
        String a1="";
        String json1="";
        a1=" a"+a;
        json1=" j"+json;

        this.isZis = a;
        // A null a falls through to the marketplace branch.
        if(a != null  && a.equals("1")){
            zisLayout.setVisibility(View.VISIBLE);
            nonZisLayout.setVisibility(View.GONE);
            try{
                JSONObject obj = new JSONObject(json);
                this.imageUrl = obj.getString("imgUrl");
                this.donasiName = obj.getString("fullname");
                this.donasiId = obj.getString("id");
                // getString on an array field returns the array as JSON text; the pay button
                // forwards that text as json_zis.
                this.jsonZis = obj.getString("detail_donasi");

                JSONArray jArray = obj.getJSONArray("detail_donasi");
                String id , post, description, id_wallet;
                boolean is_admin = false;
                // Cleared before refilling, so a repeated call doesn't duplicate rows.
                donasiItems.clear();
                for(int i=0;i<jArray.length();i++){
                    JSONObject item = (JSONObject)jArray.get(i);
                    if(item.has("id")){
                        id = item.getString("id");
                    }else{
                        id = "0";
                    }

                    if(item.has("post")){
                        post = item.getString("post");
                    }else{
                        post = "";
                    }

                    if(item.has("description")){
                        description = item.getString("description");
                    }else{
                        description = "";
                    }

                    if(item.has("id_wallet")){
                        id_wallet = item.getString("id_wallet");
                    }else{
                        id_wallet = "";
                    }

                    if(item.has("is_admin")){
                        is_admin = item.getBoolean("is_admin");
                    }else{
                        is_admin = false;
                    }

                    DonasiDetail x = new DonasiDetail(id,post,description,id_wallet,is_admin);
                    // Only entries with a positive numeric id are listed. An entry without an id
                    // gets "0" and is dropped, so ids "3" and "0" keep just the first.
                    if(Integer.valueOf(id)>0){
                        donasiItems.add(x);
                    }
                }
                zisAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            zisLayout.setVisibility(View.GONE);
            nonZisLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes every load, whether it succeeded or failed. It decides whether more pages may
     * exist, refreshes the grid and toggles the empty-state views. It also clears the loading and
     * refreshing flags so the next scroll or refresh can start a request.
     */
    public void onLoadComplete() {

        // A full page of 20 is taken to mean another page may follow: 20 items give hasMore true,
        // 13 give false, and an error page counts as 0.
        if (itemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        itemAdapter.notifyDataSetChanged();

        // An empty list shows both the default and the no-image layouts; any item hides them.
        if (itemAdapter.getItemCount() == 0) {
            defaultViewLayout.setVisibility(View.VISIBLE);
            noImageLayout.setVisibility(View.VISIBLE);
        } else {
            defaultViewLayout.setVisibility(View.GONE);
            noImageLayout.setVisibility(View.GONE);
        }

        loading = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the views, reads the extras, sets up the three recyclers and their listeners, then
        // starts the first item and category loads. The order matters: showZisSection and
        // loadItems use views and adapters that are assigned earlier in this method.
        super.onCreate(savedInstanceState);
        App.getInstance().trackScreen("Marketplace Community");
        setContentView(R.layout.activity_komoditi_komunitas);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.komoditikomunitas));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        noDataLayout = (LinearLayout) findViewById(R.id.nodata);
        noDataText = (TextView) findViewById(R.id.nodataText);
        refreshButton = (Button) findViewById(R.id.btnRefresh);
        refreshButton.setVisibility(View.GONE);
        filterLayout = (LinearLayout) findViewById(R.id.filter);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        defaultViewLayout = (LinearLayout)findViewById(R.id.default_view_marketplace);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.container_items);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {

            // Each extra falls back to its default when missing; without any extras the field
            // initializers stay.
            groupId = bundle.containsKey("groupId") ? bundle.getLong("groupId") : 0;
            isZis = bundle.containsKey("is_zis") ? bundle.getString("is_zis") : "0";
            jsonZis = bundle.containsKey("json_zis") ? bundle.getString("json_zis") : "";
        }

        // recycler options
        itemAdapter = new ItemAdapter(this, items);

        /** Keep the search field expanded without focusing it */
        searchView = (SearchView) findViewById(R.id.SvMarketPlace);
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        /** Set the query text listener for the searchview*/
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted search restarts from the first page so its results replace the list.
                lastItemId = 0;
                loading = false;
                loadItems(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        GridLayoutManager manager;
        manager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(itemAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so upward scrolls skip the
                // check.
                if (dy > 0) {

                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();

                    LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                    // Loads the next page once the last visible position reaches the end. With 20
                    // items, first visible 16 and 4 visible children, 16 + 4 >= 20 triggers a
                    // load. loading blocks a second request, hasMore stops paging after a short
                    // page, and a running swipe refresh takes precedence. Setting loading before
                    // the call makes the reply append instead of clear.
                    if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount && hasMore) {
                        if (!swipeRefresh.isRefreshing()) {
                            loading = true;
                            loadItems(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter screen with the current static filter values. This list reloads
                // on return only if reloadItems is true by the time onStart runs.
                Intent intent = new Intent(KomoditiKomunitasActivity.this, FilterMarketplaceActivity.class);
                intent.putExtra("id_kategori", filterKategoriId);
                intent.putExtra("lat", filterLat);
                intent.putExtra("lng", filterLng);

                intent.putExtra("isikategori", filterKategoriText);
                intent.putExtra("isilokasi", filterLokasiText);

                intent.putExtra("from", "komoditi");
                startActivity(intent);

            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current query but restarts paging, so the list is
                // replaced.
                lastItemId = 0;
                loading = false;
                loadItems(searchView.getQuery().toString());
            }
        });

        LinearLayoutManager layoutManager;
        // Horizontal row for the category chips.
        layoutManager = new LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false);

        categoryRecycler = (RecyclerView) findViewById(R.id.recycler);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        categoryAdapter = new CategoryAdapter(this, categories);
        categoryRecycler.setAdapter(categoryAdapter);

        buatJualanButton = (Button) findViewById(R.id.buatjualan);
        buatJualanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(KomoditiKomunitasActivity.this, NewSellOnFeedActivity.class);
                if(App.getInstance().getCurrentGroup().getId() !=0) {
                    intent.putExtra("isComunity", 0);
                }
                else {
                    intent.putExtra("isComunity", 1);
                }

                startActivity(intent);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry restarts from the first page, so the response replaces the list.
                lastItemId = 0;
                loading = false;
                loadItems(searchView.getQuery().toString());
            }
        });

        zisLayout = (LinearLayout)findViewById(R.id.tampilanzis);
        nonZisLayout = (LinearLayout)findViewById(R.id.tampilannonzis);
        noImageLayout = (LinearLayout)findViewById(R.id.nodatagambar);

        zisAdapter = new ZisAdapter(this, donasiItems);

        zisRecycler = (RecyclerView) findViewById(R.id.recyclerZis);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        zisRecycler.setLayoutManager(mLayoutManager);
        zisRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        zisRecycler.setAdapter(zisAdapter);
        // Runs only after zisLayout, nonZisLayout and zisAdapter exist, since it uses all three.
        showZisSection(isZis, jsonZis);
        // The category filter is cleared on each creation so an earlier category choice doesn't
        // carry into the first load. The location filters keep their values.
        filterKategoriId = "";
        // Requests the first page, since lastItemId starts at 0 and loading is false.
        loadItems(searchView.getQuery().toString());
        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the categories as chips. Clicking a chip makes it the only selected one and reloads
     * the items filtered by it.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        ArrayList<Category> categories;

        public CategoryAdapter(Context context, ArrayList<Category> categories) {
            this.categories = categories;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kategori_marketplace_layout, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            final Category category = categories.get(position);

            holder.titleText.setText(category.getName());
            // A selected value of 0 draws the chip gray; any other value draws it blue.
            if(category.getSelected() == 0) {
                holder.container.setBackgroundResource(R.drawable.button_gray);
            }
            else {
                holder.container.setBackgroundResource(R.drawable.button_blue);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored in the static filter field so the parameters built by loadItems pick
                    // it up.
                    filterKategoriId = String.valueOf(category.getId());

                    for (int i = 0; i < categories.size(); i++) {
                        categories.get(i).setSelected(0);
                    }

                    category.setSelected(1);

                    // Resets to page one so the filtered result replaces the list.
                    // notifyDataSetChanged then redraws every chip in its new color.
                    lastItemId = 0;
                    loading = false;
                    loadItems(searchView.getQuery().toString());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (categories == null) {
                return 0;
            } else {
                return categories.size();
            }
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private LinearLayout container;


            public CategoryViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                container = (LinearLayout) itemView.findViewById(R.id.linear);
            }
        }
    }

    /**
     * Binds each ShareContent to a grid cell: post text, formatted price, community badge,
     * category label and image. A click on the cell opens ViewItemActivity with the item id.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        ArrayList<ShareContent> items;

        public ItemAdapter(Context context, ArrayList<ShareContent> items) {
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.marketplace_recycle_layout, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final ShareContent item = items.get(position);

            holder.postText.setText("");
            holder.priceText.setText("");
            holder.postText.setText(item.getPost());
            try {
                // If formatting throws, the raw price is shown after the same prefix.
                holder.priceText.setText("Rp. " + App.formatNumber(String.valueOf(item.getPrice())));
            } catch (Exception e) {
                holder.priceText.setText("Rp. " + String.valueOf(item.getPrice()));
                e.printStackTrace();
            }

            // A positive group id marks the item as a community post.
            if (item.getGroupId() > 0) {
                holder.communityLayout.setVisibility(View.VISIBLE);
                holder.communityText.setText(getString(R.string.community));
            } else {
                holder.communityLayout.setVisibility(View.GONE);
            }

            // The label is the category name, or "category - subcategory" when a subcategory name
            // exists, such as "Food - Rice". An empty category id leaves the label blank.
            if(item.getCategoryId().length() > 0 ) {
                holder.categoryText.setText("" + item.getCategoryName());

                if(item.getSubcategoryName().length() > 0 ) {
                    holder.categoryText.setText("" + item.getCategoryName() + " - " + item.getSubcategoryName());
                }
            }
            else {
                holder.categoryText.setText("");
            }



            try {
                // Items without an image path show the default banner, so a recycled row does not
                // keep the previous item's picture.
                if (item.getImgUrl() != null && !item.getImgUrl().isEmpty()) {
                    com.squareup.picasso.RequestCreator imageRequest = com.squareup.picasso.Picasso.get().load(item.getImgUrl());
                    imageRequest.placeholder(R.drawable.banner_default);
                    imageRequest.into(holder.productImage);
                } else {
                    com.squareup.picasso.Picasso.get().cancelRequest(holder.productImage);
                    holder.productImage.setImageResource(R.drawable.banner_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(KomoditiKomunitasActivity.this, ViewItemActivity.class);
                    intent.putExtra("itemId", item.getId());

                    startActivity(intent);
                }
            });

            if(holder.postText.getText().toString().equalsIgnoreCase(item.getPost())) {

            }

            // Two or more lines of post text hide the spacer, and fewer lines show it. Counting
            // lines needs the TextView to have a layout.
            final Layout layout = holder.postText.getLayout();
            if(layout != null){
                int lines = layout.getLineCount();
                if(lines >= 2 ){
                    // The text is long
                    holder.verticalPadder.setVisibility(View.GONE);
                }
                else {
                    holder.verticalPadder.setVisibility(View.VISIBLE);
                }
            }
            else {
                // The text has no layout yet, so line counting waits for the next layout pass. The
                // listener removes itself once the text has a layout.
                final ViewTreeObserver observer = holder.postText.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final Layout layout = holder.postText.getLayout();
                        if(layout != null){
                            holder.postText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int lines = layout.getLineCount();
                            if(lines >= 2 ){
                                // The text is long
                                holder.verticalPadder.setVisibility(View.GONE);
                            }
                            else {
                                holder.verticalPadder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        /**
         * Holds the views of one cell; the multiple-image row is always hidden.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImage;
            private Button payButton;
            private LinearLayout rowLayout;
            private TextView postText;
            private TextView priceText;
            private LinearLayout multipleImageLayout;
            private LinearLayout communityLayout;
            private TextView communityText;
            private TextView categoryText;
            private View verticalPadder;

            public ItemViewHolder(View itemView) {
                super(itemView);
                productImage = (ImageView) itemView.findViewById(R.id.imgProduct);
                payButton = (Button) itemView.findViewById(R.id.btnbayar);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
                postText = (TextView) itemView.findViewById(R.id.tvPost);
                priceText = (TextView) itemView.findViewById(R.id.tvHarga);
                multipleImageLayout = (LinearLayout) itemView.findViewById(R.id.multipleimage);
                communityLayout = (LinearLayout) itemView.findViewById(R.id.containtCommunity);
                communityText = (TextView) itemView.findViewById(R.id.tvCommunity);
                categoryText = (TextView) itemView.findViewById(R.id.tvCategory);

                multipleImageLayout.setVisibility(View.GONE);
                verticalPadder = itemView.findViewById(R.id.vertical_padder);


            }
        }
    }

    /**
     * Paging state is reset and items are reloaded only when reloadItems was set, for example by
     * another screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(reloadItems == true) {
            lastItemId = 0;
            loading = false;
            loadItems(searchView.getQuery().toString());
        }
    }

    /**
     * Posts a page request with the cursor, the query, the group and any filters that are set. A
     * reply clears the list unless loading marks a next-page request, then stores the new cursor
     * and items. onLoadComplete runs on both replies and network errors, and reloadItems is
     * cleared either way.
     */
    public void loadItems(final String key) {
        ApiRequest jsonReq = new ApiRequest(Request.Method.POST,
                "https://api.node-host.example/api/node/method/feeds.getSellOnFeed_all_group", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            // Only a scroll-triggered request arrives with loading true. Replies
                            // to refresh, search, category and retry requests therefore replace
                            // the list, while paging replies append to it.
                            if (!loading)
                                items.clear();

                            try {
                                // Reset first, so an error flag or a parse failure counts as an
                                // empty page and stops paging.
                                itemCount = 0;
                                if (!response.getBoolean("error")) {
                                    // The cursor for the next page comes from the server, not from
                                    // the last item in the list.
                                    lastItemId = response.getInt("itemId");
                                    JSONArray arr = response.getJSONArray("items");
                                    itemCount = arr.length();

                                    if (itemCount > 0) {
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = (JSONObject) arr.get(i);
                                            ShareContent item = new ShareContent();
                                            // ShareContent parses its own fields from each entry.
                                            item.fromJson(obj);

                                            items.add(item);
                                        }

                                        itemAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (JSONException e) {
                                // A malformed reply shows the retry button and the error text; any
                                // items parsed before the failure stay in the list.
                                refreshButton.setVisibility(View.VISIBLE);
                                noDataText.setText(getString(R.string.terjadi_kesalahan_silakan_coba_kembali));
                                reloadItems = false;
                            }
                            finally {
                                reloadItems = false;
                            }

                        }
                        // Called even when the response is null, so the loading flag and the
                        // refresh spinner are always cleared.
                        onLoadComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears loading first, so the retry button, a search or a scroll can start a new
                // request.
                onLoadComplete();
                refreshButton.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.terjadi_kesalahan_silakan_coba_kembali));
                reloadItems = false;

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Carries the paging cursor, which is 0 after any reset.
                params.put("itemId", String.valueOf(lastItemId));
                params.put("search", key);

                params.put("groupId", String.valueOf(groupId));


                searchView.getQuery().toString();

                // Each filter is sent only when it is non-empty; an unset filter is left out
                // rather than sent as an empty value.
                if(!filterKategoriId.equals("")) {
                    params.put("kategori", filterKategoriId);
                }

                if(!filterLat.equals("")) {
                    params.put("lat", filterLat);
                }

                if(!filterLng.equals("")) {
                    params.put("lng", filterLng);
                }

                String logTestLang = "latnya "+filterLat;
                String logTestLang2 = "langnya "+filterLng;
                String logTestLang3 = "kategorinya "+filterKategoriId;

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Lists the donation entries, showing only each entry's post text. Its pay button opens
     * JenisPembayaranActivity with the donation header and the entry's id.
     */
    public class ZisAdapter extends RecyclerView.Adapter<ZisAdapter.ZisViewHolder> {
        ArrayList<DonasiDetail> donasiList;

        public ZisAdapter(Context context, ArrayList<DonasiDetail> donasiList) {
            this.donasiList = donasiList;
        }

        @Override
        public ZisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jenis_pembayaran_zis_layout, parent, false);
            return new ZisViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ZisViewHolder holder, int position) {
            final DonasiDetail donasi = donasiList.get(position);

            holder.postText.setText(donasi.getPost());


            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(KomoditiKomunitasActivity.this, JenisPembayaranActivity.class);
                    // These values come from the last showZisSection parse and are the same for
                    // every row; only id_jenis_pembayaran differs per entry.
                    intent.putExtra("urlImage", imageUrl);
                    intent.putExtra("nama_donasi", donasiName);
                    intent.putExtra("id_donasi", donasiId);
                    intent.putExtra("json_zis", jsonZis);
                    intent.putExtra("id_jenis_pembayaran", donasi.getId());

                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            if (donasiList == null) {
                return 0;
            } else {
                return donasiList.size();
            }
        }

        public class ZisViewHolder extends RecyclerView.ViewHolder {
            private TextView postText;
            private TextView descriptionText;
            private Button payButton;

            public ZisViewHolder(View itemView) {
                super(itemView);
                postText = (TextView) itemView.findViewById(R.id.post);
                descriptionText = (TextView) itemView.findViewById(R.id.description);
                payButton = (Button) itemView.findViewById(R.id.bayar);
            }
        }
    }
}

/*
 * Shows a marketplace of products in a two-column grid, loaded from a server one page at a time,
 * with a search box and a row of up to five categories that narrow the query, plus a donation
 * panel that can replace the grid. loadProducts posts the search text, the paging cursor, the
 * group id and the static filter fields. Its response either replaces or extends the shared
 * products list, depending on loadingMore, and then finishLoading decides whether another page may
 * follow and toggles the empty view. Scrolling to the end, swipe-to-refresh, submitting a search,
 * tapping a category and onStart with needsReload all call loadProducts, and all but the scroll
 * reset the cursor first. setZisData stores the donation flag and JSON and, once the view exists,
 * switches between the two panels. onCreateView must run before any load, because the load path
 * uses its views and searchView.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.FilterMarketplaceActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.JenisPembayaranActivity;
import mirivik.fintech.oorth.model.Category;
import mirivik.fintech.oorth.model.DonasiDetail;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;

public class MarketplaceFragment extends Fragment {
    private View rootView;
    private RecyclerView productRecyclerView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by reference with productAdapter, so clearing or appending here changes what the grid
     * shows once notifyDataSetChanged runs.
     */
    private ArrayList<ShareContent> products = new ArrayList<ShareContent>();
    private ProductAdapter productAdapter;
    /**
     * Paging cursor sent as itemId. Zero asks for the first page, and each successful response
     * overwrites it with the server's itemId, so the next scroll-triggered request continues from
     * there.
     */
    private int lastItemId = 0;
    /**
     * Count of items in the latest response; finishLoading compares it with the page size of 20.
     */
    private int loadedCount = 0;
    /**
     * True only while a scroll-triggered next-page request is in flight. It makes the response
     * append instead of clear, and it blocks further scroll requests until finishLoading resets
     * it.
     */
    private Boolean loadingMore = false;
    private Boolean canLoadMore=false;
    /**
     * Scroll metrics, rewritten on every downward scroll and used only to detect that the last
     * item is on screen.
     */
    int firstVisibleItem=0, visibleItemCount=0, totalItemCount=0;
    private TextView noDataText;
    private LinearLayout filterLayout;
    /**
     * Taken from the hosting activity's "groupId" extra, 0 when absent, and sent with every
     * product request.
     */
    private long groupId=0;
    private RecyclerView categoryRecyclerView;
    private CategoryAdapter categoryAdapter;
    /**
     * Static filter values, so they outlive a single fragment instance. An empty string means
     * unset, and loadProducts then leaves the matching parameter out.
     */
    public static String filterLat = "";
    public static String filterLng = "";
    public static String filterCategoryId = "";
    public static String filterCategoryLabel = "";
    public static String filterLocationLabel = "";
    /**
     * When true, onStart reloads the first page; every products response, and every error, sets it
     * back to false.
     */
    public static boolean needsReload = false;
    private Button createSellButton;
    /**
     * Shared by reference with categoryAdapter; loadCategories refills it and category taps change
     * the selection flags of its items.
     */
    private ArrayList<Category> categories=new ArrayList<Category>();
    private LinearLayout zisLayout,nonZisLayout;
    private RecyclerView zisRecyclerView;
    private ArrayList<DonasiDetail> donationDetails = new ArrayList<DonasiDetail>();
    private DonationAdapter donationAdapter;
    /**
     * Copied from the donation JSON in setZisData and passed as extras when a payment row's button
     * is tapped.
     */
    private String donationImageUrl="",donationName="",donationId="",donationDetailJson="";
    /**
     * Last values given to setZisData, kept so the call can be replayed from onCreateView and
     * setMenuVisibility. A flag of "1" shows the donation panel.
     */
    private String zisFlag="0",zisJson="";

    private SearchView searchView;

    public MarketplaceFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts the account id and token, and on success replaces categories with the first entries of
     * the "kategori" array. For example, 8 entries give 5 chips and 3 give 3. The error listener
     * does nothing and JSON errors are only printed, so on failure the row keeps whatever it held.
     */
    private void loadCategories() {


        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app-server.example/api/v2/method/subkategori.sell.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        // A reply with error true leaves the existing categories untouched.
                        if (!response.getBoolean("error")) {

                            categories.clear();

                            JSONArray getBanner = response.getJSONArray("kategori");

                            // at most five categories are shown
                            int jumlahitem = 5;
                            if (getBanner.length() <= 5)
                                jumlahitem = getBanner.length();

                            for (int iBanner = 0; iBanner < jumlahitem; iBanner++) {
                                JSONObject masbanner = (JSONObject) getBanner.get(iBanner);
                                // Missing fields fall back to id 0 and empty name and parent name;
                                // the chip text comes from "nama_kategori".
                                Long id = 0L;
                                if (masbanner.has("id"))
                                    id = masbanner.getLong("id");
                                String image = "";
                                if (masbanner.has("nama_kategori"))
                                    image = masbanner.getString("nama_kategori");

                                String namaparent = "";
                                if (masbanner.has("nama_parent"))
                                    namaparent = masbanner.getString("nama_parent");

                                Category itemditambahkan = new Category();
                                itemditambahkan.setId(id);
                                itemditambahkan.setName(image);
                                itemditambahkan.setParentName(namaparent);
                                // Every fetched category starts unselected, matching onCreateView,
                                // which clears filterCategoryId just before calling this.
                                itemditambahkan.setSelected(0);
                                categories.add(itemditambahkan);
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


                Map<String, String> params = new HashMap<>();
                // Volley asks for these form fields when it builds the request body.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());


                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * The argument is sent as the "search" field and is the current search text in every caller.
     * The reply's items are parsed into ShareContent objects. Example: a first page returns 20
     * items and a cursor, scrolling to the end sends that cursor with loadingMore true, and a
     * reply of 12 items is appended for 32 in all; finishLoading then sees 12 and stops paging.
     */
    public void loadProducts(final String id_group) {


        ApiRequest request = new ApiRequest(Request.Method.POST, "https://node-server.example/api/node/method/feeds.getSellOnFeed_all_group", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {

                    // Only a fresh load clears the list, and it does so before the error flag is
                    // checked. A reply with error true therefore empties the grid, and
                    // finishLoading shows the empty view.
                    if(!loadingMore)
                        products.clear();

                    try {
                        // Reset before parsing, so a reply that fails or carries error true counts
                        // as a short page and turns paging off.
                        loadedCount=0;
                        if (!response.getBoolean("error")) {

                            // getInt throws JSONException when "itemId" is absent; the items are
                            // then not read and loadedCount stays 0.
                            lastItemId=response.getInt("itemId");
                            JSONArray jsonArray = response.getJSONArray("items");

                            loadedCount = jsonArray.length();

                            if(loadedCount>0){
                                for (int i = 0; i< jsonArray.length(); i++){
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                    ShareContent itemditambahkan = new ShareContent();
                                    itemditambahkan.fromJson(jsonObject);
                                    products.add(itemditambahkan);

                                }

                                productAdapter.notifyDataSetChanged();

                            }

                        }
                    } catch (JSONException e) {
                        needsReload = false;
                    }finally {
                        // Cleared whether parsing succeeded or not, so one pending reload is
                        // answered by exactly one response.
                        needsReload = false;
                    }
                }
                // Runs even for a null response, so the spinner and loadingMore are always reset
                // once the request ends.
                finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // loadedCount still holds the previous page's count here. canLoadMore therefore
                // keeps its earlier value, and a later scroll can try the same page again.
                finishLoading();
                needsReload = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> params = new HashMap<>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                // Read when Volley builds the body, so it is the cursor as set just before the
                // request was queued.
                params.put("itemId",String.valueOf(lastItemId));
                params.put("search",id_group);
                params.put("groupId",String.valueOf(groupId));

                String idnya= searchView.getQuery().toString();

                // Category and coordinates are sent only when set, so an empty filter means no
                // restriction on that field.
                if(!filterCategoryId.equals(""))
                    params.put("kategori",filterCategoryId);



                if(!filterLat.equals(""))
                    params.put("lat",filterLat);
                if(!filterLng.equals(""))
                    params.put("lng",filterLng);

                String latnya ="latnya "+filterLat;
                String langnya ="langnya "+filterLng;
                String kegorinya ="kategorinya "+filterCategoryId;


                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Stores the flag and JSON first, so they survive a call made before the view exists. Then a
     * flag of "1" shows the donation panel and rebuilds its payment rows from the JSON, and any
     * other value, including null, shows the marketplace panel.
     */
    public void setZisData(String a,String j) {

        String aq =" a"+a;
        String js =" j"+j;

        zisFlag=a;
        zisJson=j;

        // A page restored without its view (the screen turned while it was out of sight) only
        // keeps the values; onCreateView shows them once the view is built.
        if (zisLayout == null)
            return;

        if(a!=null && a.equals("1")){
            zisLayout.setVisibility(View.VISIBLE);
            nonZisLayout.setVisibility(View.GONE);
            try {
                JSONObject jsonObj = new JSONObject(j);


                // detail_donasi is also kept as raw text, passed later as the json_zis extra. If
                // any of these keys is missing, getString throws, the catch below prints it and
                // the rows are not rebuilt, though the panel has already been switched.
                donationImageUrl = jsonObj.getString("imgUrl");
                donationName = jsonObj.getString("fullname");
                donationId = jsonObj.getString("id");
                donationDetailJson = jsonObj.getString("detail_donasi");


                JSONArray jsonArray = jsonObj.getJSONArray("detail_donasi");

                // Cleared before rebuilding because this runs again from onCreateView and on every
                // setMenuVisibility(true); without it the rows would repeat.
                donationDetails.clear();

                for (int iPB = 0; iPB < jsonArray.length(); iPB ++) {
                    JSONObject jo_inside = (JSONObject) jsonArray.get(iPB);


                    // A missing id stays "0", and the positive-id check below then drops the
                    // entry.
                    String id ="0";

                    if(jo_inside.has("id"))
                        id = jo_inside.getString("id");


                    String post = "";

                    if(jo_inside.has("post"))
                        post = jo_inside.getString("post");

                    String description = "";

                    if(jo_inside.has("description"))
                        description = jo_inside.getString("description");


                    String id_wallet = "";

                    if(jo_inside.has("id_wallet"))
                        id_wallet = jo_inside.getString("id_wallet");

                    boolean is_admin = false;

                    if(jo_inside.has("is_admin"))
                        is_admin = jo_inside.getBoolean("is_admin");


                    final DonasiDetail DonasiDetail = new DonasiDetail(id,post,description,id_wallet,is_admin);

                    // Only entries whose id parses to a positive integer get a row. A non-numeric
                    // id throws NumberFormatException, which the catch below handles by ending the
                    // loop, so later entries are not added.
                    if (Integer.valueOf(id) > 0)
                        donationDetails.add(DonasiDetail);

                }

                donationAdapter.notifyDataSetChanged();

            }catch (Exception e)
        {e.printStackTrace();}

        }else{
            zisLayout.setVisibility(View.GONE);
            nonZisLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends every products request, whatever its outcome. Example: a page of 20 enables scroll
     * loading, while 19 or 0 disables it until the next fresh load.
     */
    public void finishLoading(){

        // a full page of 20 items means more may follow
        if(loadedCount == 20)
            canLoadMore=true;
        else
            canLoadMore=false;

        // Needed even when nothing was added, because a fresh load may have cleared the list.
        productAdapter.notifyDataSetChanged();

        // The empty view depends on the whole list, not on the last page, so an empty extra page
        // keeps the earlier items shown.
        if (productAdapter.getItemCount() == 0){
            emptyView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        }

        // Lets the next scroll-triggered request through and stops the pull-to-refresh spinner.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_produk_community, container, false);

        noDataText=(TextView)rootView.findViewById(R.id.nodata);
        filterLayout=(LinearLayout)rootView.findViewById(R.id.filter);
        productRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (LinearLayout) rootView.findViewById(R.id.default_view_marketplace);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);

        zisLayout = (LinearLayout) rootView.findViewById(R.id.tampilanzis);
        nonZisLayout = (LinearLayout) rootView.findViewById(R.id.tampilannonzis);

        // Read from the activity's intent, so every fragment in the same activity filters by the
        // same group.
        groupId = getActivity().getIntent().getLongExtra("groupId", 0);

        productAdapter = new ProductAdapter(getActivity(), products);

        searchView = (SearchView) rootView.findViewById(R.id.SvMarketPlace);
        // Expands the search field permanently and then drops focus, so it starts open without
        // being focused.
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Resets the cursor and loadingMore so the reply replaces the list with the first
                // page of results. Returning false leaves the default submit handling to
                // SearchView.
                lastItemId=0;
                loadingMore=false;
                loadProducts(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only submit does.
                return false;
            }
        });


        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        productRecyclerView.setLayoutManager(gridLayoutManager);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        productRecyclerView.setAdapter(productAdapter);

        productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {

                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if(!loadingMore)
                    {
                        // True once the last item is on screen. Example: 20 items, first visible
                        // position 14 and 6 children on screen give 20 >= 20.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount)
                        {
                            // Skipped while a swipe refresh runs, so a next-page append cannot mix
                            // with a fresh first-page load.
                            if(canLoadMore && !swipeRefresh.isRefreshing()) {
                                // Set before the call so the reply appends and further scroll
                                // events are ignored until finishLoading.
                                loadingMore = true;
                                loadProducts(searchView.getQuery().toString());
                            }

                        }
                    }
                }
            }
        });


        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filter values and labels so the filter screen opens with
                // them.
                Intent itFilter = new Intent(getActivity(),FilterMarketplaceActivity.class);
                itFilter.putExtra("id_kategori",filterCategoryId);
                itFilter.putExtra("lat",filterLat);
                itFilter.putExtra("lng",filterLng);
                itFilter.putExtra("isikategori",filterCategoryLabel);
                itFilter.putExtra("isilokasi", filterLocationLabel);
                itFilter.putExtra("from","komoditi");
                startActivity(itFilter);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same reset as a search submit: first page, replacing the list.
                lastItemId=0;
                loadingMore=false;
                loadProducts(searchView.getQuery().toString());
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        categoryRecyclerView.setLayoutManager(llm);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new CategoryAdapter(getActivity(),categories);
        categoryRecyclerView.setAdapter(categoryAdapter);

        createSellButton = (Button) rootView.findViewById(R.id.buatjualan);


        createSellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(),NewSellOnFeedActivity.class);
                if(App.getInstance().getCurrentGroup().getId() != 0)
                    myIntent.putExtra("isComunity",0);
                else
                    myIntent.putExtra("isComunity",1);
                startActivity(myIntent);
            }
        });


        // The donation adapter must exist before setZisData is replayed, because that method
        // notifies it.
        donationAdapter = new DonationAdapter(getActivity(),donationDetails);
        zisRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerZis);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        zisRecyclerView.setLayoutManager(linearLayoutManager);
        zisRecyclerView.setItemAnimator(new DefaultItemAnimator());
        zisRecyclerView.setAdapter(donationAdapter);
        // Applies values that setZisData stored before the view existed.
        setZisData(zisFlag,zisJson);



        // Cleared each time the view is built, so the first load is not filtered by category and
        // the freshly loaded chips, all unselected, match it.
        filterCategoryId="";
        loadProducts(searchView.getQuery().toString());

        loadCategories();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A set flag reloads the first page, and the products response clears the flag again.
        if(needsReload) {
            lastItemId=0;
            loadingMore=false;
            loadProducts(searchView.getQuery().toString());
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            setZisData(zisFlag,zisJson);
        }
    }

    /**
     * Holds one product cell's views. The multiple-image area is hidden once, when the cell is
     * created, and no bind shows it again.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage;
        private Button payButton;
        private LinearLayout rowLayout,imagesLayout,communityLayout;
        private TextView titleText, priceText,communityText,categoryText;
        private View paddingView;
        public ProductViewHolder(View itemView) {
            super(itemView);

            productImage = (ImageView) itemView.findViewById(R.id.imgProduct);
            payButton = (Button) itemView.findViewById(R.id.btnbayar);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
            titleText = (TextView) itemView.findViewById(R.id.tvPost);
            priceText = (TextView) itemView.findViewById(R.id.tvHarga);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.multipleimage);
            communityLayout = (LinearLayout) itemView.findViewById(R.id.containtCommunity);
            communityText = (TextView) itemView.findViewById(R.id.tvCommunity);
            categoryText = (TextView) itemView.findViewById(R.id.tvCategory);
            imagesLayout.setVisibility(View.GONE);
            paddingView = itemView.findViewById(R.id.vertical_padder);
        }


    }

    /**
     * Binds ShareContent items to grid cells. It keeps the list it is given by reference, which
     * here is the fragment's products list.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder>{
        ArrayList<ShareContent> productItems;

        public ProductAdapter(Context ct, ArrayList<ShareContent> items){
            productItems = items;
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {
            ShareContent productItem = productItems.get(position);

            // Cleared first because cells are recycled and would otherwise briefly show a previous
            // item's text.
            holder.titleText.setText("");
            holder.priceText.setText("");

            holder.titleText.setText(productItem.getPost());

            try {
                // If number formatting throws, the raw price is shown instead, still prefixed with
                // "Rp. ".
                holder.priceText.setText("Rp. " + App.formatNumber(String.valueOf(productItem.getPrice())));
            }catch (Exception e)
            {
                holder.priceText.setText("Rp. " + String.valueOf(productItem.getPrice()));
                e.printStackTrace();
            }


            // A community label is shown only for items with a positive community id; the
            // visibility is set both ways because cells are recycled.
            if(productItem.getCommunityId() > 0){
                holder.communityLayout.setVisibility(View.VISIBLE);
                holder.communityText.setText(getString(R.string.community));
            }else{
                holder.communityLayout.setVisibility(View.GONE);
            }

            // Example: category "A" with subcategory "B" gives "A - B", an empty subcategory gives
            // "A", and an empty category id gives no text.
            if(productItem.getCategoryId().length() > 0){
                holder.categoryText.setText(""+productItem.getCategoryName());

                if(productItem.getSubcategoryName().length() > 0){
                    holder.categoryText.setText(productItem.getCategoryName()+" - "+productItem.getSubcategoryName());
                }


            }
            else
                holder.categoryText.setText("");



            try {

                // An image URL is loaded with a placeholder on error. Without one, any pending
                // load for this recycled view is cancelled so it cannot overwrite the placeholder.
                if (productItem.getImgUrl() != null && !productItem.getImgUrl().isEmpty()) {
                    RequestCreator t = Picasso.get().load(productItem.getImgUrl());
                    t.error(R.drawable.banner_default);
                    t.into(holder.productImage);
                } else {
                    Picasso.get().cancelRequest(holder.productImage);
                    holder.productImage.setImageResource(R.drawable.banner_default);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Opens the detail screen for this cell's item id; the listener is replaced on every
            // bind, so a recycled cell opens the item it now shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(getActivity(),ViewItemActivity.class);
                    myIntent.putExtra("itemId",productItem.getItemId());
                    startActivity(myIntent);

                }
            });


            holder.titleText.getText().toString().equalsIgnoreCase(productItem.getPost());
            // the padding view is only shown for titles shorter than two lines
            Layout layout = holder.titleText.getLayout();
            // The padding choice is made at once when the title is already laid out, and otherwise
            // after the next layout pass.
            if (layout != null) {
                int lines = layout.getLineCount();
                if (lines >= 2) {
                    holder.paddingView.setVisibility(View.GONE);
                } else {
                    holder.paddingView.setVisibility(View.VISIBLE);
                }
            } else {
                // layout is null then, use ViewTreeObserver
                holder.titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so each bind adds a listener that runs only
                        // once.
                        holder.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Layout layout = holder.titleText.getLayout();
                        if (layout != null) {
                            int lines = layout.getLineCount();
                            if (lines >= 2 ) {
                                holder.paddingView.setVisibility(View.GONE);
                            } else {
                                holder.paddingView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
            }
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.marketplace_recycle_layout,parent,false);
            return new ProductViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (productItems == null)
                return 0;
            else
                return productItems.size();
        }

    }

    /**
     * Binds categories to chips, gray when unselected and blue when selected, and turns a tap into
     * a category-filtered first-page reload.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{
        ArrayList<Category> categoryItems;

        public CategoryAdapter(Context ct, ArrayList<Category> items){
            categoryItems = items;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            final Category categoryItem = categoryItems.get(position);

            holder.titleText.setText(categoryItem.getName());

            if(categoryItem.getSelected()==0)
                holder.container.setBackgroundResource(R.drawable.button_gray);
            else
                holder.container.setBackgroundResource(R.drawable.button_blue);


            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: tapping the second of five chips stores its id as the static
                    // filter, clears every selection flag, marks only that chip, reloads from the
                    // first page, and redraws all chips so only it is blue.
                    filterCategoryId=String.valueOf(categoryItem.getId());

                    for (int q=0; q < categories.size(); q++) {
                        categories.get(q).setSelected(0);
                    }

                    categoryItem.setSelected(1);
                    lastItemId=0;
                    loadingMore=false;
                    loadProducts(searchView.getQuery().toString());
                    notifyDataSetChanged();

                }
            });

        }


        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.kategori_marketplace_layout,parent,false);
            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (categoryItems == null)
                return 0;
            else
                return categoryItems.size();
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
     * Shows one row per payment entry with a positive id. Each row's button opens the payment
     * screen with the whole donation's image, name, id and raw detail JSON, plus that row's id,
     * admin flag and wallet id.
     */
    public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.DonationViewHolder>{




        ArrayList<DonasiDetail> KlaimItem;

        public DonationAdapter(Context ct, ArrayList<DonasiDetail> items){
            KlaimItem = items;
        }

        @Override
        public void onBindViewHolder(DonationViewHolder holder, int position) {
            // The row's button reads the donation fields from the fragment when tapped, so it uses
            // the values from the latest setZisData.
            final DonasiDetail KlaimItem1 = KlaimItem.get(position);


            holder.titleText.setText(KlaimItem1.getPost());


            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(getActivity(),JenisPembayaranActivity.class);

                    myIntent.putExtra("urlImage",donationImageUrl);
                    myIntent.putExtra("nama_donasi",donationName);
                    myIntent.putExtra("id_donasi",donationId);
                    myIntent.putExtra("json_zis",donationDetailJson);
                    myIntent.putExtra("id_jenis_pembayaran",KlaimItem1.getId());
                    myIntent.putExtra("is_admin",KlaimItem1.isAdmin());
                    myIntent.putExtra("id_wallet",KlaimItem1.getIdWallet());
                    startActivity(myIntent);

                }
            });

        }


        @Override
        public DonationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.jenis_pembayaran_zis_layout,parent,false);
            return new DonationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (KlaimItem == null)
                return 0;
            else
                return KlaimItem.size();
        }

        public class DonationViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText,descriptionText;
            private Button payButton;
            public DonationViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.post);
                descriptionText = (TextView) itemView.findViewById(R.id.description);
                payButton = (Button) itemView.findViewById(R.id.bayar);


            }


        }

    }

}

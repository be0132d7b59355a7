/*
 * Shows marketplace sell items in a two-column grid that loads one page at a time from a POST
 * endpoint, with a horizontal strip of at most five categories above it. A search submit, a pull
 * to refresh, a category tap and onStart (when refreshPending is set) each reset lastItemId and
 * loadingMore and then call loadItems for a new first page. Scrolling near the end calls loadItems
 * with loadingMore set, so the next page is appended. The static filter fields are shared by every
 * instance, sent with each item request and passed to the filter screen. Every item load ends in
 * updateViews, which sets hasMore, shows or hides the empty state and stops the loading
 * indicators.
 */
package mirivik.fintech.oorth.marketplace;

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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Category;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.dianwijayaputra.FilterMarketplaceActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class MarketplaceFragment extends Fragment {
    /**
     * Static filter state shared by every instance of this fragment. An empty string means
     * getParams leaves the value out of the item request.
     */
    public static String latitude = "";
    public static String longitude = "";
    public static String categoryId = "";
    public static String categoryName = "";
    public static String locationName = "";
    /**
     * Checked in onStart to force a first-page reload. It is cleared once a current item response
     * or error has been handled.
     */
    public static boolean refreshPending = false;
    private View rootView;
    private ShimmerFrameLayout shimmerContainer;
    private LinearLayout contentLayout;
    private TextView noDataText;
    private LinearLayout filterButton;
    private RecyclerView itemRecycler;
    private LinearLayout defaultView;
    private SwipeRefreshLayout swipeRefresh;
    private ItemAdapter itemAdapter;
    private ArrayList<ShareContent> items = new ArrayList<>();
    /**
     * Paging cursor sent as "itemId". Zero asks for the first page, and each successful response
     * replaces it with the response's "itemId".
     */
    private int lastItemId = 0;
    /**
     * Size of the last parsed page. updateViews sets hasMore only when this is exactly 20.
     */
    private int pageItemCount = 0;
    /**
     * True while a next-page load is running. loadItems also reads it to decide whether to append
     * or replace, and updateViews clears it.
     */
    private Boolean loadingMore = false;
    /**
     * Raised by each first-page load. A response whose captured value no longer matches is
     * ignored.
     */
    private int requestGeneration = 0;
    private Boolean hasMore = false;
    private SearchView searchView;
    /**
     * Last scroll measurements, refreshed on each downward scroll.
     */
    int firstVisiblePosition = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;
    private ArrayList<Category> categories = new ArrayList<>();
    private Button sellButton;
    /**
     * Search text taken from the host activity's intent extras.
     */
    private String searchQuery = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.getInstance().trackScreen("Marketplace");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_place, container, false);
        shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_isi);
        // The content stays hidden until the first updateViews call makes it visible.
        shimmerContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        noDataText = (TextView) rootView.findViewById(R.id.nodata);

        filterButton = (LinearLayout) rootView.findViewById(R.id.filter);
        itemRecycler = rootView.findViewById(R.id.recycler_view);
        defaultView = rootView.findViewById(R.id.default_view_marketplace);
        swipeRefresh = rootView.findViewById(R.id.container_items);

        // The extras come from the host activity's intent. A missing key resets categoryId or
        // searchQuery to empty. With no extras at all, the static categoryId keeps whatever value
        // it already had.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.containsKey("id_kategori") ? extras.getString("id_kategori") : "";
            searchQuery = extras.containsKey("search_query") ? extras.getString("search_query") : "";
        }

        itemAdapter = new ItemAdapter(getActivity(), items);

        searchView = (SearchView) rootView.findViewById(R.id.SvMarketPlace);
        // The search field is shown expanded rather than as an icon, and its focus is cleared.
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setIconified(false); // Do not iconify
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Resetting the cursor and loadingMore makes loadItems treat the submit as a new
                // first page with a new generation. Returning false lets SearchView run its
                // default submit handling too.
                lastItemId = 0;
                loadingMore = false;
                loadItems(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        itemRecycler.setLayoutManager(gridLayoutManager);
        itemRecycler.setItemAnimator(new DefaultItemAnimator());
        itemRecycler.setAdapter(itemAdapter);
        itemRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a next-page load.
                if (dy > 0) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();

                    // This local reads the recycler's own layout manager. The two counts above
                    // were read through the captured manager of the same recycler.
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) (recyclerView.getLayoutManager());
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    if (!loadingMore) {
                        // For example, with 20 items, 6 children laid out and the first visible at
                        // position 14, 6 + 14 >= 20 loads the next page. The load also needs
                        // hasMore (the last page had exactly 20 items) and no pull to refresh in
                        // progress.
                        if ((visibleItemCount + firstVisiblePosition) >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before the call so loadItems appends and reuses the current
                            // generation. It also blocks further triggers until updateViews clears
                            // it.
                            loadingMore = true;
                            loadItems(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current category, coordinates and display names go to the filter screen,
                // with "from" marking this screen as the caller.
                Intent intent = new Intent(getActivity(), FilterMarketplaceActivity.class);
                intent.putExtra("id_kategori", categoryId);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("isikategori", categoryName);
                intent.putExtra("isilokasi", locationName);
                intent.putExtra("from", "marketplace");
                startActivity(intent);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh restarts from the first page with the current search text.
                // updateViews stops the spinner.
                lastItemId = 0;
                loadingMore = false;
                loadItems(searchView.getQuery().toString());
            }
        });

// category recycle view

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        categoryRecycler.setLayoutManager(horizontalLayoutManagaer);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());

        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        categoryRecycler.setAdapter(categoryAdapter);

        sellButton = (Button) rootView.findViewById(R.id.buatjualan);
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewSellOnFeedActivity.class);
                // A non-zero current group id sends isComunity 0, otherwise 1.
                if (App.getInstance().getCurrentGroup().getId() != 0) {
                    intent.putExtra("isComunity", 0);
                } else {
                    intent.putExtra("isComunity", 1);
                }
                startActivity(intent);
            }
        });

        // The initial load is a first page, so it replaces the list and starts a new generation.
        lastItemId = 0;
        loadingMore = false;

        // The shimmer is hidden before any data arrives. The content appears when updateViews runs
        // after the cache or network load.
        shimmerContainer.stopShimmer();
        shimmerContainer.clearAnimation();
        shimmerContainer.setVisibility(View.GONE);

        // The cache holds only the unfiltered first page, so it is shown only when no category is
        // set. It appends to items, and the network first-page response later clears the list
        // because it is not an append.
        if (categoryId != null && categoryId.equalsIgnoreCase("")) {
            loadCachedItems(searchView.getQuery().toString());
        }
        // setQuery with submit true goes through onQueryTextSubmit, which starts the load.
        // Otherwise the load starts directly with the current query text.
        if (searchQuery != null && searchQuery.length() > 0)
            searchView.setQuery(searchQuery, true);
        else
            loadItems(searchView.getQuery().toString());

        // Categories load on their own request, independent of the item load.
        loadCategories();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches categories with the account credentials and, on a non-error response, replaces the
     * list with at most the first five entries. If the request fails, the current list stays as it
     * is. A JSON error is printed after the list has already been cleared or partly filled.
     */
    private void loadCategories() {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/subkategori.sell.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            categories.clear();

                            JSONArray ja = response.getJSONArray("kategori");
                            // Caps the strip at five: 8 returned entries give 5, and 3 give 3.
                            int counter = 5;
                            JSONObject item;
                            if (ja.length() <= 5) {
                                counter = ja.length();
                            }
                            for (int i = 0; i < counter; i++) {
                                item = (JSONObject) ja.get(i);
                                // A missing field falls back to 0 for the id or an empty string
                                // for the names.
                                Long kategori_id = item.has("id") ? item.getLong("id") : 0;
                                String nama_kategori = item.has("nama_kategori") ? item.getString("nama_kategori") : "";
                                String nama_parent = item.has("nama_parent") ? item.getString("nama_parent") : "";
                                Category m = new Category();
                                m.setId(kategori_id);
                                m.setName(nama_kategori);
                                m.setParentName(nama_parent);
                                // Every entry starts unselected. The highlight for the active
                                // filter comes from comparing ids with categoryId when binding.
                                m.setSelected(0);
                                categories.add(m);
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
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form parameters of the POST body.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the first page only when refreshPending was set. The response or error handler
        // clears the flag again.
        if (refreshPending) {
            lastItemId = 0;
            loadingMore = false;
            loadItems(searchView.getQuery().toString());
        }
    }

    /**
     * Requests one page of sell items for search text s, using the current cursor and the static
     * filters. The response either replaces items (first page) or appends to them (loadingMore).
     * Each handled response or error ends in updateViews.
     */
    public void loadItems(final String s) {
        // Responses of a load superseded by a newer first-page load are ignored.
        final boolean append = loadingMore;
        // Appends keep the current generation and first-page loads take a new one. If page 2 of an
        // old query (generation 2) is still pending when a search submit starts generation 3, the
        // page-2 response is dropped.
        final int generation = append ? requestGeneration : ++requestGeneration;
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
                "https://node.example/api/node/method/feeds.getSellOnFeed", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A dropped response skips updateViews. The newer load's handler resets
                        // loadingMore and the refresh spinner.
                        if (generation != requestGeneration) return;
                        if (response != null) {
                            // Only an unfiltered first-page response is stored under
                            // MARKETPLACE_DATA. loadCachedItems reads that key to fill the grid
                            // before the network answers.
                            if (lastItemId <= 0 && "".equals(categoryId) && "".equals(s)) {
                                App.setPreference("MARKETPLACE_DATA", response.toString());
                            }
                            // A first-page response replaces the list, including any cached items.
                            // An append keeps them.
                            if (!append) {
                                items.clear();
                            }
                            try {
                                // Reset first, so an error response or a parse failure leaves
                                // hasMore false in updateViews.
                                pageItemCount = 0;
                                if (!response.getBoolean("error")) {
                                    // This cursor is sent as "itemId" by the next page request.
                                    lastItemId = response.getInt("itemId");
                                    JSONArray ja = response.getJSONArray("items");
                                    pageItemCount = ja.length();
                                    if (pageItemCount > 0) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jItem = (JSONObject) ja.get(i);
                                            ShareContent item = new ShareContent();
                                            item.fromJson(jItem);
                                            items.add(item);
                                        }
                                        itemAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                refreshPending = false;
                            } finally {
                                // The finally block clears the flag whether parsing succeeds or
                                // throws.
                                refreshPending = false;
                            }
                        }
                        // Runs even for a null response, so the spinners and loadingMore are
                        // always released.
                        updateViews();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != requestGeneration) return;
                // A failed current request still finishes the view state, leaving the existing
                // items in place.
                updateViews();
                refreshPending = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Read when the request builds its parameters. Zero means the first page.
                params.put("itemId", String.valueOf(lastItemId));
                // The search text is the value captured when loadItems was called.
                params.put("search", s);
                searchView.getQuery().toString();
                // The category and coordinates are sent only when they are non-empty.
                if (!categoryId.equals("")) {
                    params.put("kategori", categoryId);
                }
                if (!latitude.equals("")) {
                    params.put("lat", latitude);
                }
                if (!longitude.equals("")) {
                    params.put("lng", longitude);
                }
                String latnya = "latnya " + latitude;
                String langnya = "langnya " + longitude;
                String kategoringnya = "kategorinya " + categoryId;
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Fills the grid from the stored first-page response without touching lastItemId. If the
     * stored value is missing or cannot be parsed as JSON, the outer catch prints the error.
     * updateViews then runs from the finally block either way, so it can run twice on success.
     */
    public void loadCachedItems(final String s) {
        try {
            String itemsDataJson = App.getPreference("MARKETPLACE_DATA");
            JSONObject response = new JSONObject(itemsDataJson);
            try {
                pageItemCount = 0;
                if (!response.getBoolean("error")) {
                    JSONArray ja = response.getJSONArray("items");
                    // The cached page size feeds hasMore just as a network page does.
                    pageItemCount = ja.length();
                    if (pageItemCount > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jItem = (JSONObject) ja.get(i);
                            ShareContent item = new ShareContent();
                            item.fromJson(jItem);
                            items.add(item);
                        }
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                refreshPending = false;
            } finally {
                refreshPending = false;
            }
            updateViews();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            updateViews();
        }
    }

    /**
     * Final step of every load. With exactly 20 items in the last page hasMore is true, while 19
     * or 0 make it false. The empty-state views show only when the adapter holds no items at all.
     * The content is made visible, the shimmer is stopped, loadingMore is cleared and the
     * pull-to-refresh spinner is stopped.
     */
    public void updateViews() {

        if (pageItemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        itemAdapter.notifyDataSetChanged();

        if (itemAdapter.getItemCount() == 0) {
            defaultView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        }

        contentLayout.setVisibility(View.VISIBLE);
        shimmerContainer.stopShimmer();
        shimmerContainer.clearAnimation();
        shimmerContainer.setVisibility(View.GONE);


        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Holds the fragment's own categories list, so the changes made in loadCategories show after a
     * notify.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        ArrayList<mirivik.fintech.oorth.model.Category> categories;

        public CategoryAdapter(Context context, ArrayList<Category> _categories) {
            categories = _categories;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            final mirivik.fintech.oorth.model.Category category = categories.get(position);
            holder.titleText.setText(category.getName());
            // Blue marks an entry selected by a tap or one whose id equals the static categoryId.
            // Every other entry is gray.
            if (category.getSelected() == 0) {
                holder.container.setBackgroundResource(R.drawable.button_gray);
            } else {
                holder.container.setBackgroundResource(R.drawable.button_blue);
            }
            if (categoryId != null && !categoryId.equalsIgnoreCase("")) {
                if (category.getId() == Long.valueOf(categoryId).longValue()) {
                    holder.container.setBackgroundResource(R.drawable.button_blue);
                }
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the static categoryId makes later item requests and the filter
                    // screen use this category. All flags are cleared before this one is set, so
                    // only one entry carries the selection flag.
                    categoryId = String.valueOf(category.getId());
                    //Untuk Menghilangkan background kategori sebelumnya
                    for (int i = 0; i < categories.size(); i++) {
                        categories.get(i).setSelected(0);
                    }
                    category.setSelected(1);
                    // A category change reloads from the first page with the current search text.
                    lastItemId = 0;
                    loadingMore = false;
                    loadItems(searchView.getQuery().toString());
                    // Rebinds every entry so the old highlight is removed.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kategori_marketplace_layout, parent, false);
            CategoryViewHolder iv = new CategoryViewHolder(v);
            return iv;
        }

        @Override
        public int getItemCount() {
            if (categories == null) return 0;
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private LinearLayout container;

            public CategoryViewHolder(final View v) {
                super(v);
                titleText = (TextView) v.findViewById(R.id.judul);
                container = (LinearLayout) v.findViewById(R.id.linear);
            }
        }
    }

    /**
     * Binds items from the fragment's shared list, which loadItems and loadCachedItems fill before
     * notifying.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        ArrayList<ShareContent> items;

        public ItemAdapter(Context context, ArrayList<ShareContent> _items) {
            items = _items;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final ShareContent item = items.get(position);

            holder.postText.setText("");
            holder.priceText.setText("");

            holder.postText.setText(item.getPost());
            try {
                // The price is shown formatted with an "Rp. " prefix. If formatting throws, the
                // raw value is shown instead.
                holder.priceText.setText("Rp. " + App.formatNumber(String.valueOf(item.getPrice())));
            } catch (Exception e) {
                holder.priceText.setText("Rp. " + String.valueOf(item.getPrice()));
                e.printStackTrace();
            }
            // The community label appears only for items with a positive community id.
            if (item.getCommunityId() > 0) {
                holder.communityLayout.setVisibility(View.VISIBLE);
                holder.communityText.setText(getActivity().getString(R.string.community));
            } else {
                holder.communityLayout.setVisibility(View.GONE);
            }

            // An empty category id leaves the label blank. Otherwise the label shows the category
            // name, or "Category - Subcategory" when a subcategory name is present.
            if (!(item.getCategoryId().length() > 0)) {
                holder.categoryText.setText("");
            } else {
                holder.categoryText.setText("" + item.getCategoryName());
                if (item.getSubcategoryName().length() > 0) {

                    holder.categoryText.setText(item.getCategoryName() + " - " + item.getSubcategoryName());

                }
            }
            try {
                // Without an image URL no request is made; any pending load is cancelled and the
                // default banner is shown.
                if (item.getImgUrl() != null && !item.getImgUrl().isEmpty()) {
                    RequestCreator requestCreator = Picasso.get().load(item.getImgUrl());
                    // When loading fails, the default banner is shown in place of the image.
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(holder.productImage);
                } else {
                    Picasso.get().cancelRequest(holder.productImage);
                    holder.productImage.setImageResource(R.drawable.banner_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the item detail screen with this item's id.
                    Intent intent = new Intent(getContext(), ViewItemActivity.class);
                    intent.putExtra("itemId", item.getId());
                    getContext().startActivity(intent);
                }
            });

            holder.postText.getText().toString().equalsIgnoreCase(item.getPost());

            //to detect if text at 2nd line
            Layout layout = holder.postText.getLayout();
            // Just after the text changes, the TextView may not have a layout yet. In that case a
            // layout listener waits for one. The padder is shown only when the post text fits on
            // one line.
            if (layout != null) {
                if (layout.getLineCount() >= 2) {
                    holder.verticalPadder.setVisibility(View.GONE);
                } else {
                    holder.verticalPadder.setVisibility(View.VISIBLE);
                }
            } else {
                holder.postText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout layout = holder.postText.getLayout();
                        if (layout != null) {
                            // The listener is removed at the first layout that has a Layout, so it
                            // measures only once per registration.
                            holder.postText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (layout.getLineCount() >= 2) {
                                holder.verticalPadder.setVisibility(View.GONE);
                            } else {
                                holder.verticalPadder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.marketplace_recycle_layout, parent, false);
            ItemViewHolder iv = new ItemViewHolder(v);
            return iv;
        }

        @Override
        public int getItemCount() {
            if (items == null) return 0;
            return items.size();
        }

        /**
         * Looks up each child view once when the row is created.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImage;
            private Button payButton;
            private LinearLayout row;
            private TextView postText;
            private TextView priceText;
            private LinearLayout imagesLayout;
            private LinearLayout communityLayout;
            private TextView communityText;
            private TextView categoryText;
            private View verticalPadder;

            public ItemViewHolder(View v) {
                super(v);
                productImage = (ImageView) v.findViewById(R.id.imgProduct);
                payButton = (Button) v.findViewById(R.id.btnbayar);
                row = (LinearLayout) v.findViewById(R.id.row);
                postText = (TextView) v.findViewById(R.id.tvPost);
                priceText = (TextView) v.findViewById(R.id.tvHarga);
                imagesLayout = (LinearLayout) v.findViewById(R.id.multipleimage);
                communityLayout = (LinearLayout) v.findViewById(R.id.containtCommunity);
                communityText = (TextView) v.findViewById(R.id.tvCommunity);
                categoryText = v.findViewById(R.id.tvCategory);

                // The multiple-image section is hidden for every row.
                imagesLayout.setVisibility(View.GONE);

                verticalPadder = v.findViewById(R.id.vertical_padder);
            }
        }
    }
}

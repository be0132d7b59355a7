/*
 * Fetches the product list of one company, whose id arrives in the fragment arguments, from a POST
 * endpoint. The list is shown in a RecyclerView with pull-to-refresh and an empty-state view.
 * loadProducts sends the account id, access token and company id, and its success listener
 * rebuilds the products list that ProductAdapter reads directly. Both listeners end in
 * onRequestFinished, which redraws the list, toggles the empty view and stops the spinner. Each
 * row shows a name, a price and the first photo, plus an order button that shows a toast and a
 * share button that shares a link built from the company id.
 */
package mirivik.fintech.oorth.ppc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.Product;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class ProductListFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;

    /**
     * Backing list shared by reference with ProductAdapter. loadProducts fills it, and the adapter
     * reads it after notifyDataSetChanged.
     */
    private ArrayList<Product> products = new ArrayList<Product>();
    private int itemId = 0;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Only ever set false in this class, so every successful response clears products before
     * adding the new rows.
     */
    private Boolean loading = false;
    /**
     * Size of the last parsed items array; it is reset to 0 at the start of each response.
     */
    private int productCount = 0;
    private Button searchButton;

    /**
     * Company id taken from the fragment arguments in onCreateView. It is sent with every request
     * and used in each row's share link.
     */
    private String idCompany = "";

    /**
     * Sends a single request for the full list. The success listener rebuilds products from the
     * items array, and both listeners finish in onRequestFinished, so the refresh spinner always
     * stops.
     */
    private void loadProducts() {
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.service.example/api/web/method/ppc.getProductList", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {

                if (response != null) {
                    try {
                        if (!loading) {
                            products.clear();
                        }
                        productCount = 0;

                        if (!response.getBoolean("error")) {

                            itemId = response.getInt("itemId");
                            org.json.JSONArray result = response.getJSONArray("items");
                            productCount = result.length();
                            if (productCount > 0) {

                                for (int i = 0; i < result.length(); i++) {

                                    org.json.JSONObject row = (org.json.JSONObject) result.get(i);
                                    // Each row object is handed whole to the Product constructor.
                                    final Product productObject = new Product(row);
                                    products.add(productObject);
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }

                    } catch (org.json.JSONException e) {
                        // Rows added before the failing one remain, and onRequestFinished still
                        // runs below.
                        e.printStackTrace();
                    }
                }
                onRequestFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment can be detached by the time the error arrives; the toast needs a
                // context, so it is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_data_loading, Toast.LENGTH_SHORT).show();
                }
                onRequestFinished();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("idCompany", idCompany);
                // The search term is always empty here; the search button opens
                // PencarianProdukPPCActivity instead.
                params.put("search", "");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ppc_produk, container, false);
        // Requires an arguments bundle: a missing bundle throws NullPointerException, and a
        // missing "id" key leaves idCompany null.
        idCompany = getArguments().getString("id");
        LoadingDialog ah = new LoadingDialog(getActivity());
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDonasi);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter = new ProductAdapter(getActivity(), products);
        recyclerView.setAdapter(adapter);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.nodatadonasi);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the full list, and because loading stays false, the reply replaces the
                // current products.
                itemId = 0;
                loadProducts();
            }
        });

        searchButton = rootView.findViewById(R.id.cariproduk);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search activity is opened with no extras.
                Intent i = new Intent(getActivity(), PencarianProdukPPCActivity.class);
                startActivity(i);
            }
        });

       // The first load starts as soon as the view is created; its reply either fills the list or
       // shows the empty view.
       loadProducts();
        return rootView;

    }

    /**
     * Completion step for both listeners. It redraws the list, shows the empty view when no
     * products are listed, and stops the refresh spinner.
     */
    public void onRequestFinished() {

        // Load complete

        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        loading = false;
        swipeRefresh.setRefreshing(false);

    }

    /**
     * An inner class, so its click handlers can use the fragment's getActivity and idCompany.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

        ArrayList<Product> items;

        public ProductAdapter(Context context, ArrayList<Product> items) {
            this.items = items;
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            // infalte the item Layout
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pencarian_produk_ppc_layout, parent, false);

            ProductAdapter.ProductViewHolder vh = new ProductAdapter.ProductViewHolder(v); // pass the view to View Holder
            return vh;
        }

        /**
         * Caches the views of one inflated pencarian_produk_ppc_layout row for reuse across
         * bindings.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private TextView price;
            private ImageView photo;
            private Button orderButton;
            private Button shareButton;


            public ProductViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.namaproduk);
                price = (TextView) view.findViewById(R.id.harga);
                photo  = (ImageView) view.findViewById(R.id.foto);

                orderButton = (Button) view.findViewById(R.id.pesanpaket);
                shareButton = (Button) view.findViewById(R.id.bagikan);
            }
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ProductViewHolder productViewHolder, int position) {

            // - get element from your data set at this position
            // - replace the contents of the view with that element


            final Product item = items.get(position);
            productViewHolder.title.setText(item.getProductName());
            // The price string is shown as given, with no formatting.
            productViewHolder.price.setText(item.getPrice());
            try {
                // The photo field holds a JSON array string, and only its first entry is shown. A
                // parse failure or an empty array is caught below, and the row then shows the
                // default banner, as does a missing (null) photo.
                if (item.getPhoto() != null) {
                    org.json.JSONArray photo = new org.json.JSONArray(item.getPhoto());
                    RequestCreator requestCreator = Picasso.get().load(photo.get(0).toString());
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(productViewHolder.photo);

                } else {
                    Picasso.get().cancelRequest(productViewHolder.photo);
                    productViewHolder.photo.setImageResource(R.drawable.banner_default);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                Picasso.get().cancelRequest(productViewHolder.photo);
                productViewHolder.photo.setImageResource(R.drawable.banner_default);
            }

            // The order button only shows a toast.
            productViewHolder.orderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                     public void onClick(View v) {
                        Toast.makeText(getActivity(), "Pesan Paket", Toast.LENGTH_SHORT).show();
                    }
                });

            productViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post post = new Post();
                    // The link depends only on idCompany, so every row in this list shares the
                    // same link.
                    post.setLink("https://www.portal.example/donation/detail?id=" + idCompany);
                    SocialActions socialActions = new SocialActions(getActivity());
                    socialActions.shareItem(post, getActivity());
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }
    }


}

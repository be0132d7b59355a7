/*
 * Fetches the signed-in account's completed purchase transactions with a POST request and lists
 * them in a RecyclerView that supports swipe-to-refresh. loadCompletedTransactions runs on every
 * onStart and on each swipe. Its response replaces the contents of the items list, which the
 * adapter holds by reference, and then finishLoading switches the empty-state text and stops both
 * progress indicators. Each row shows the order's fields and loads the product and seller images
 * with Picasso. Tapping the detail button opens the order detail screen with the transaction id,
 * and tapping the copy icon puts the receipt number on the clipboard.
 */
package mirivik.fintech.oorth.marketplace.riwayat.pembayaran;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.model.MarketOrder;
import mirivik.fintech.oorth.util.ApiRequest;

public class PembayaranSelesaiFragment extends Fragment {
    /**
     * Created once per fragment instance and handed to the adapter by reference, so filling or
     * clearing it changes what the list shows; adapter.notifyDataSetChanged() must follow each
     * change.
     */
    private ArrayList<MarketOrder> items;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private RecyclerView recyclerView;
    private LoadingDialog loading;
    private TextView emptyText;
    private SelesaiAdapter adapter;

    public PembayaranSelesaiFragment() {
        items = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading dialog, adapter, swipeRefresh and emptyText are all assigned here, and
        // loadCompletedTransactions uses them, so it must not run before this method; onStart
        // comes after onCreateView in the fragment lifecycle.
        rootView = inflater.inflate(R.layout.fragment_selesai_pembayaran_transaksi_marketplace, container, false);
        loading = new LoadingDialog(getActivity());
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        emptyText = rootView.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDikirim);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A view recreated later gets a new adapter over the same list, so rows loaded earlier
        // reappear at once.
        adapter = new SelesaiAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCompletedTransactions();
            }
        });
        return rootView;
    }

    /**
     * Runs on every outcome of a load: success, a JSON failure, a null response and a network
     * error. The empty text shows when the adapter has no rows, for example after a response whose
     * array is empty. After a network error the list keeps its earlier rows, so the empty text
     * reflects those rows.
     */
    private void finishLoading() {
        if (adapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        loading.hideDialog();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the blocking dialog and queues the request through App's request queue; the list is
     * changed only when the response's "error" flag is false.
     */
    public void loadCompletedTransactions() {
        loading.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://app.example/api/web/method/marketplace.transaksiPembelianSelesai", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // When "error" is true the list is left as it was and no notify runs, but
                        // finishLoading below still hides the dialog.
                        if(response.getBoolean("error")==false){
                            JSONArray transactions = response.getJSONArray("transaksi_selesai");
                            // The list is cleared before it is refilled, so repeated refreshes
                            // replace rows instead of appending duplicates.
                            items.clear();

                            if(transactions.length()>0) {
                                for (int i = 0; i < transactions.length(); i++) {
                                    JSONObject item = (JSONObject) transactions.get(i);
                                    MarketOrder order = new MarketOrder(item);
                                    items.add(order);
                                }
                            }

                            // Runs on the success path; the JSONException branch notifies on its
                            // own, since the list may have been partly filled by then.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        adapter.notifyDataSetChanged();
                        // The response can arrive after the fragment has left its activity; in
                        // that case the toast is skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.error_data_loading, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Also reached when the response is null, so the dialog and the refresh spinner
                // never stay up.
                finishLoading();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                finishLoading();
                swipeRefresh.setRefreshing(false);

            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads each time the fragment becomes visible, so returning from the detail screen
        // shows fresh data.
        loadCompletedTransactions();
    }

    public class SelesaiAdapter  extends RecyclerView.Adapter<SelesaiAdapter.ItemViewHolder> {
        ArrayList<MarketOrder> items;

        public SelesaiAdapter(Context context, ArrayList<MarketOrder> items) {

            this.items = items;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Final so the click listeners below capture the order bound at this position.
            final MarketOrder order = items.get(position);

            holder.invoiceNumber.setText(order.getTransactionNumber());
            // getOrderDate() is expected to use the "yyyy-MM-dd HH:mm:ss" pattern; App.formatDate
            // rewrites it as "dd MMM yyyy HH:mm".
            holder.orderDate.setText(App.formatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
            holder.sellerName.setText(order.getSellerName());
            holder.productName.setText(order.getProductName());
            // The text is "Rp. " followed by App.formatNumber's rendering of the total.
            holder.totalPrice.setText("Rp. "+App.formatNumber(order.getTotalPrice()));
            // Courier name and receipt number are joined by " - ".
            holder.courier.setText(order.getCourier()+" - "+order.getReceiptNumber());

            // The listener is set again on every bind, so a recycled holder opens the order it
            // currently shows.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailPesananMarketplaceActivity.class);
                    intent.putExtra("id_transaksi", order.getId());
                    startActivity(intent);
                }
            });

            try {
                // The photo field is parsed as a JSON array and only its first entry is loaded; an
                // empty array makes photos.get(0) throw, and the row shows the default banner, as it
                // does for a missing (null) photo.
                if(order.getPhoto()!=null) {
                    JSONArray photos = new JSONArray(order.getPhoto());
                    Picasso picasso = Picasso.get();
                    RequestCreator rp = picasso.load(photos.get(0).toString());
                    rp.error(R.drawable.banner_default);
                    rp.into(holder.productImage);
                } else {
                    // Cancelling stops a pending load that an earlier row started on this recycled
                    // view from landing after the default image is set.
                    Picasso.get().cancelRequest(holder.productImage);
                    holder.productImage.setImageResource(R.drawable.banner_default);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Picasso.get().cancelRequest(holder.productImage);
                holder.productImage.setImageResource(R.drawable.banner_default);
            }

            try {
                // With no seller photo the image view shows the default banner, so a recycled row
                // does not show a previous seller's picture.
                if(order.getSellerPhoto()!=null && !order.getSellerPhoto().isEmpty()) {
                    Picasso picasso = Picasso.get();
                    RequestCreator rp = picasso.load(order.getSellerPhoto());
                    rp.error(R.drawable.banner_default);
                    rp.into(holder.sellerImage);
                } else {
                    Picasso.get().cancelRequest(holder.sellerImage);
                    holder.sellerImage.setImageResource(R.drawable.banner_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Copies getReceiptNumber() of the bound order, under the clip label "label", and
            // confirms with a toast.
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // create a new "simple" text clip data object
                   ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", order.getReceiptNumber());

            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), getString(R.string.berhasilcopy), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selesai_pembayaran, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != items ? items.size() : 0);
        }

        /**
         * Looks up each child view once per inflated row, so binding does not repeat findViewById.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImage;
            private ImageView sellerImage;
            private LinearLayout row;
            private TextView invoiceNumber;
            private TextView orderDate;
            private TextView sellerName;
            private TextView productName;
            private TextView totalPrice;
            private TextView detailButton;
            private TextView courier;
            private ImageView copyButton;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.productImage = itemView.findViewById(R.id.fotoProduk);
                this.sellerImage = itemView.findViewById(R.id.fotoPenjual);
                this.row = itemView.findViewById(R.id.row);
                this.invoiceNumber = itemView.findViewById(R.id.nomortransaksi);
                this.orderDate = itemView.findViewById(R.id.tanggal_order);
                this.sellerName = itemView.findViewById(R.id.namapenjual);
                this.productName = itemView.findViewById(R.id.namaproduk);
                this.totalPrice = itemView.findViewById(R.id.totalbayar);
                this.detailButton = itemView.findViewById(R.id.lihatdetailpesanan);
                this.courier = itemView.findViewById(R.id.kurir);
                this.copyButton = itemView.findViewById(R.id.copy);

            }
        }
    }
}

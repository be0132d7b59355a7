/*
 * Shows the user's marketplace purchases in two collapsible lists: orders awaiting payment and
 * orders awaiting processing. loadTransaksi posts the account id and access token, refills both
 * shared lists from the "menunggu_bayar" and "menunggu_proses" arrays, notifies both adapters and
 * writes the counts into the headers; it runs on every onStart and on each swipe refresh. Both
 * adapters inflate one row layout and share bindOrderImages. Awaiting-processing rows hide the
 * cancel button and expiry box, while awaiting-payment rows leave them as the layout has them, and
 * their cancel button goes through showCancelDialog to batalkanPesanan, which reloads on success.
 * The views and the loading dialog are created in onCreateView, so both network methods rely on it
 * having run first.
 */
package mirivik.fintech.oorth.marketplace.riwayat.pembayaran;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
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
import mirivik.fintech.oorth.model.MarketOrder;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class MenungguPembayaranFragment extends Fragment {

    /**
     * The adapter holds this same instance, and loadTransaksi clears and refills it in place, so
     * it must not be replaced by a new list or the adapter would keep showing the old one.
     */
    private ArrayList<MarketOrder> listMenungguPembayaran = new ArrayList<>();
    private PembayaranAdapter adapterMenungguPembayaran;
    private RecyclerView recyclerMenungguPembayaran;
    private ImageView dropdownMenungguPembayaran;

    /**
     * Shared with adapterMenungguKonfirmasi in the same way as listMenungguPembayaran: refilled in
     * place, never reassigned.
     */
    private ArrayList<MarketOrder> listMenungguKonfirmasi = new ArrayList<>();
    private KonfirmasiAdapter adapterMenungguKonfirmasi;
    private RecyclerView recyclerMenungguKonfirmasi;
    private ImageView dropdownMenungguKonfirmasi;

    /**
     * Header rows; tapping one collapses or expands the list below it.
     */
    private LinearLayout panelMenungguPembayaran;
    private LinearLayout panelMenungguKonfirmasi;

    private View rootView;
    /**
     * One dialog instance is used by both loadTransaksi and batalkanPesanan to show and hide
     * progress.
     */
    private LoadingDialog loadingDialog;

    /**
     * Section titles that loadTransaksi rewrites with each list's item count.
     */
    private TextView tMenungguPembayaran;
    private TextView tMenungguKonfirmasi;

    /**
     * Both the success and error listeners of loadTransaksi stop its spinner, so a pull never
     * leaves it spinning after a reply.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Asks the user to confirm cancelling one order; only the "ya" button sends the request,
     * "tidak" just closes the dialog.
     */
    private void showCancelDialog(String idTransaksi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_batal_pembelian_marketplace, null);
        builder.setView(dialogView);

        // Final so the two click listeners can dismiss the dialog they belong to.
        final AlertDialog d = builder.create();

        Button btnTidak = dialogView.findViewById(R.id.tidak);
        Button btnYa = dialogView.findViewById(R.id.ya);

        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the confirmation before the request starts, so the loading dialog of
                // batalkanPesanan is the only one left on screen.
                d.dismiss();
                batalkanPesanan(idTransaksi);
            }
        });

        // Colour value 0 is fully transparent, so only the inflated layout's own background is
        // drawn instead of the default dialog frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapters, listeners and the loading dialog are all set up here, before onStart
        // triggers the first load.
        rootView = inflater.inflate(R.layout.fragment_menunggu_pembayaran_transaksi_marketplace, container, false);

        loadingDialog = new LoadingDialog(getActivity());

        dropdownMenungguPembayaran = rootView.findViewById(R.id.dropdownMenungguPembayaran);
        recyclerMenungguPembayaran = rootView.findViewById(R.id.recyclerMenugguPembayaran);
        // Both lists scroll vertically with a linear layout manager and default add/remove
        // animations.
        RecyclerView.LayoutManager layoutManagerDisc = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerMenungguPembayaran.setLayoutManager(layoutManagerDisc);
        recyclerMenungguPembayaran.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the field list itself, not a copy, so refills in loadTransaksi show
        // up after notifyDataSetChanged.
        adapterMenungguPembayaran = new PembayaranAdapter(getActivity(), listMenungguPembayaran);
        recyclerMenungguPembayaran.setAdapter(adapterMenungguPembayaran);

        dropdownMenungguKonfirmasi = rootView.findViewById(R.id.dropdownMenungguKonfirmasi);
        recyclerMenungguKonfirmasi = rootView.findViewById(R.id.recyclerMenugguKonfirmasi);
        RecyclerView.LayoutManager layoutManagerAll = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerMenungguKonfirmasi.setLayoutManager(layoutManagerAll);
        recyclerMenungguKonfirmasi.setItemAnimator(new DefaultItemAnimator());

        adapterMenungguKonfirmasi = new KonfirmasiAdapter(getActivity(), listMenungguKonfirmasi);
        recyclerMenungguKonfirmasi.setAdapter(adapterMenungguKonfirmasi);

        panelMenungguPembayaran = rootView.findViewById(R.id.panelmenunggupembayaran);
        panelMenungguKonfirmasi = rootView.findViewById(R.id.panelmenunggukonfirmasi);

        // Toggles the list: tapping while it is visible sets it to GONE and turns the arrow to 180
        // degrees; tapping again shows it and resets the arrow to 0.
        panelMenungguPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerMenungguPembayaran.getVisibility() == View.VISIBLE) {
                    recyclerMenungguPembayaran.setVisibility(View.GONE);
                    dropdownMenungguPembayaran.setRotation(180);
                } else {
                    recyclerMenungguPembayaran.setVisibility(View.VISIBLE);
                    dropdownMenungguPembayaran.setRotation(0);
                }
            }
        });

        panelMenungguKonfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerMenungguKonfirmasi.getVisibility() == View.VISIBLE) {
                    recyclerMenungguKonfirmasi.setVisibility(View.GONE);
                    dropdownMenungguKonfirmasi.setRotation(180);
                } else {
                    recyclerMenungguKonfirmasi.setVisibility(View.VISIBLE);
                    dropdownMenungguKonfirmasi.setRotation(0);
                }
            }
        });

        tMenungguPembayaran = rootView.findViewById(R.id.Tmenunggupembayaran);
        tMenungguKonfirmasi = rootView.findViewById(R.id.Tmenungggukonfirmasi);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

        // A pull-to-refresh reruns the same request as onStart; its listeners end the refresh
        // animation.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTransaksi();
            }
        });

        return rootView;
    }

    /**
     * Loads an order's first product photo and its seller photo into the row's two image views,
     * as both lists show them.
     */
    private void bindOrderImages(MarketOrder out, ImageView imageProduk, ImageView imagePenjual) {
        try {
            // The photo field holds an array of image URLs, and only the first one is loaded.
            // A parse failure or an empty array is caught below and shows the default banner.
            if (out.getPhoto() != null) {
                JSONArray array = new JSONArray(out.getPhoto());
                RequestCreator creator = Picasso.get().load(array.get(0).toString());
                creator.error(R.drawable.banner_default);
                creator.into(imageProduk);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Cancelling first stops a load still pending from an earlier bind of this recycled
            // row from replacing the default banner later.
            Picasso.get().cancelRequest(imageProduk);
            imageProduk.setImageResource(R.drawable.banner_default);
        }

        // Picasso shows banner_default until the seller photo arrives or when it fails to
        // load. A null or empty URL skips loading and shows banner_default.
        try {
            if (out.getSellerPhoto() != null && !out.getSellerPhoto().isEmpty()) {
                RequestCreator creator = Picasso.get().load(out.getSellerPhoto());
                creator.error(R.drawable.banner_default);
                creator.into(imagePenjual);
            } else {
                // Cancelling the pending request keeps a recycled row from later showing the
                // previous order's seller photo.
                Picasso.get().cancelRequest(imagePenjual);
                imagePenjual.setImageResource(R.drawable.banner_default);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the awaiting-processing orders; it keeps only the list reference, not the context.
     */
    public class KonfirmasiAdapter extends RecyclerView.Adapter<KonfirmasiAdapter.KonfirmasiViewHolder> {

        ArrayList<MarketOrder> items;

        public KonfirmasiAdapter(Context context, ArrayList<MarketOrder> items) {
            this.items = items;
        }

        @Override
        public KonfirmasiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Same row layout as PembayaranAdapter; this adapter differs only by hiding the cancel
            // button and expiry box in onBindViewHolder.
            View v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.layout_menunggu_pembayaran, viewGroup, false);
            KonfirmasiViewHolder kvh = new KonfirmasiViewHolder(v);
            return kvh;
        }

        @Override
        public void onBindViewHolder(final KonfirmasiViewHolder konfirmasiViewHolder, int position) {
            final MarketOrder out = items.get(position);

            konfirmasiViewHolder.tvNomorTransaksi.setText(out.getTransactionNumber());
            // Order time is passed to App.formatDate with the server pattern "yyyy-MM-dd HH:mm:ss"
            // and the display pattern "dd MMM yyyy HH:mm".
            konfirmasiViewHolder.tvTanggalOrder.setText(App.formatDate(out.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
            konfirmasiViewHolder.tvNamaPenjual.setText(out.getSellerName());
            konfirmasiViewHolder.tvNamaProduk.setText(out.getProductName());
            konfirmasiViewHolder.tvTotalBayar.setText("Rp. " + App.formatNumber(out.getTotalPrice()));
            konfirmasiViewHolder.tvNamaVa.setText(out.getPaymentMethod());
            konfirmasiViewHolder.tvNomorVa.setText(out.getVaNumber());
            // Label is the bayarsebelum string, a space, the formatted expiry time and the suffix
            // " WIB".
            konfirmasiViewHolder.tvTanggalKadaluarsa.setText(getString(R.string.bayarsebelum) + " " + App.formatDate(out.getExpiryDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm") + " WIB");
            // Orders here can't be cancelled from this list, so the button and expiry box are
            // hidden on every bind.
            konfirmasiViewHolder.btnBatalkan.setVisibility(View.GONE);
            konfirmasiViewHolder.containerKadaluarsa.setVisibility(View.GONE);

            // Opens the order detail screen, passing the order id under the key "id_transaksi".
            konfirmasiViewHolder.tvLihatDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DetailPesananMarketplaceActivity.class);
                    intent.putExtra("id_transaksi", out.getId());
                    startActivity(intent);
                }
            });
            bindOrderImages(out, konfirmasiViewHolder.imageProduk, konfirmasiViewHolder.imagePenjual);

            // The listener is set even though the button is hidden above, so it only fires if
            // something makes the button visible again.
            konfirmasiViewHolder.btnBatalkan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCancelDialog(out.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up each row view once when the holder is created; unlike the payment holder it
         * also keeps the expiry container so binding can hide it.
         */
        public class KonfirmasiViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageProduk;
            private ImageView imagePenjual;
            private LinearLayout rowLayout;
            private CardView containerKadaluarsa;

            private TextView tvNomorTransaksi;
            private TextView tvTanggalOrder;
            private TextView tvNamaPenjual;
            private TextView tvNamaProduk;
            private TextView tvTotalBayar;
            private TextView tvLihatDetail;
            private TextView tvNamaVa;
            private TextView tvNomorVa;
            private TextView tvTanggalKadaluarsa;
            private Button btnBatalkan;

            public KonfirmasiViewHolder(View itemView) {
                super(itemView);
                imageProduk = itemView.findViewById(R.id.fotoProduk);
                imagePenjual = itemView.findViewById(R.id.fotoPenjual);
                rowLayout = itemView.findViewById(R.id.row);
                containerKadaluarsa = itemView.findViewById(R.id.containTglKadaluarsa);

                tvNomorTransaksi = itemView.findViewById(R.id.nomortransaksi);
                tvTanggalOrder = itemView.findViewById(R.id.tanggal_order);
                tvNamaPenjual = itemView.findViewById(R.id.namapenjual);
                tvNamaProduk = itemView.findViewById(R.id.namaproduk);
                tvTotalBayar = itemView.findViewById(R.id.totalbayar);
                tvLihatDetail = itemView.findViewById(R.id.lihatdetailpesanan);
                tvNamaVa = itemView.findViewById(R.id.namava);
                tvNomorVa = itemView.findViewById(R.id.nomorva);
                tvTanggalKadaluarsa = itemView.findViewById(R.id.tanggalkadaluarsa);
                btnBatalkan = itemView.findViewById(R.id.batalkantransaksi);
            }
        }
    }

    /**
     * Binds the awaiting-payment orders; it keeps only the list reference, not the context.
     */
    public class PembayaranAdapter extends RecyclerView.Adapter<PembayaranAdapter.PembayaranViewHolder> {

        ArrayList<MarketOrder> items;

        public PembayaranAdapter(Context context, ArrayList<MarketOrder> items) {
            this.items = items;
        }

        @Override
        public PembayaranViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.layout_menunggu_pembayaran, viewGroup, false);
            PembayaranViewHolder pvh = new PembayaranViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(final PembayaranViewHolder pembayaranViewHolder, int position) {
            final MarketOrder out = items.get(position);

            pembayaranViewHolder.tvNomorTransaksi.setText(out.getTransactionNumber());
            pembayaranViewHolder.tvTanggalOrder.setText(App.formatDate(out.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
            pembayaranViewHolder.tvNamaPenjual.setText(out.getSellerName());
            pembayaranViewHolder.tvNamaProduk.setText(out.getProductName());
            pembayaranViewHolder.tvTotalBayar.setText("Rp. " + App.formatNumber(out.getTotalPrice()));
            pembayaranViewHolder.tvNamaVa.setText(out.getPaymentMethod());
            pembayaranViewHolder.tvNomorVa.setText(out.getVaNumber());
            // Built the same way as in KonfirmasiAdapter: bayarsebelum string, formatted expiry
            // time, then " WIB".
            pembayaranViewHolder.tvTanggalKadaluarsa.setText(getString(R.string.bayarsebelum) + " " + App.formatDate(out.getExpiryDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm") + " WIB");

            pembayaranViewHolder.tvLihatDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DetailPesananMarketplaceActivity.class);
                    intent.putExtra("id_transaksi", out.getId());
                    startActivity(intent);
                }
            });

            bindOrderImages(out, pembayaranViewHolder.imageProduk, pembayaranViewHolder.imagePenjual);

            // Each bind replaces the listener, so a recycled row always cancels the order it
            // currently shows.
            pembayaranViewHolder.btnBatalkan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCancelDialog(out.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the same row views as the confirmation holder except the expiry container, which
         * this adapter never touches.
         */
        public class PembayaranViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageProduk;
            private ImageView imagePenjual;
            private LinearLayout rowLayout;

            private TextView tvNomorTransaksi;
            private TextView tvTanggalOrder;
            private TextView tvNamaPenjual;
            private TextView tvNamaProduk;
            private TextView tvTotalBayar;
            private TextView tvLihatDetail;
            private TextView tvNamaVa;
            private TextView tvNomorVa;
            private TextView tvTanggalKadaluarsa;
            private Button btnBatalkan;

            public PembayaranViewHolder(View itemView) {
                super(itemView);
                imageProduk = itemView.findViewById(R.id.fotoProduk);
                imagePenjual = itemView.findViewById(R.id.fotoPenjual);
                rowLayout = itemView.findViewById(R.id.row);

                tvNomorTransaksi = itemView.findViewById(R.id.nomortransaksi);
                tvTanggalOrder = itemView.findViewById(R.id.tanggal_order);
                tvNamaPenjual = itemView.findViewById(R.id.namapenjual);
                tvNamaProduk = itemView.findViewById(R.id.namaproduk);
                tvTotalBayar = itemView.findViewById(R.id.totalbayar);
                tvLihatDetail = itemView.findViewById(R.id.lihatdetailpesanan);
                tvNamaVa = itemView.findViewById(R.id.namava);
                tvNomorVa = itemView.findViewById(R.id.nomorva);
                tvTanggalKadaluarsa = itemView.findViewById(R.id.tanggalkadaluarsa);
                btnBatalkan = itemView.findViewById(R.id.batalkantransaksi);

            }
        }
    }

    /**
     * Runs each time the fragment becomes started, including on return from the detail screen, so
     * both lists are fetched again each time.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadTransaksi();
    }

    /**
     * Sends the cancel request for one transaction. When the response has no error flag, both
     * lists are reloaded, so the cancelled order disappears without a local edit; otherwise the
     * user is told that the cancel failed.
     */
    public void batalkanPesanan(final String idTransaksi) {
        // Shown before the request is queued; every listener path below hides it again.
        loadingDialog.showDialog();

        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, "https://marketplace-api.example/api/web/method/marketplace.batalkanPesanan", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A null response neither reloads nor shows a toast; the dialog is
                            // still hidden after this block.
                            if (response != null) {
                                // The server reports failure through the boolean "error" field;
                                // false means the order was cancelled and the lists are fetched
                                // again.
                                if (!response.getBoolean("error")) {
                                    loadTransaksi();
                                } else {
                                    Toast.makeText(App.getInstance(), R.string.konfirm_gagal, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A missing or non-boolean "error" field gets the same failure message
                            // as an explicit error flag.
                            Toast.makeText(App.getInstance(), R.string.konfirm_gagal, Toast.LENGTH_SHORT).show();
                        }
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures get the no-response message instead of the
                // cancel-failed one.
                loadingDialog.hideDialog();
                Toast.makeText(App.getInstance(), R.string.noresponse, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields: the account id written as a decimal string, the stored access token
                // and the transaction to cancel.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_transaksi", idTransaksi);
                return params;
            }
        };;
        App.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Fetches both order groups in one request and replaces the contents of the two lists; a reply
     * with the error flag set or a failed request leaves the current lists and counts as they
     * were.
     */
    public void loadTransaksi() {
        loadingDialog.showDialog();

        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, "https://marketplace-api.example/api/web/method/marketplace.transaksiPembelianMenungguProses", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached; getString would
                        // then throw because there is no context, so the reply is dropped.
                        if (!isAdded()) return;

                        try {
                            if (response != null) {
                                if (!response.getBoolean("error")) {
                                    JSONArray disclosures = response.getJSONArray("menunggu_bayar");

                                    // Both lists are cleared together before filling, so a reload
                                    // replaces the rows instead of appending duplicates.
                                    listMenungguPembayaran.clear();
                                    listMenungguKonfirmasi.clear();

                                    if (disclosures.length() > 0) {
                                        for (int k = 0; k < disclosures.length(); k++) {
                                            // Each array element is cast to JSONObject and turned
                                            // into a MarketOrder, keeping the server's order.
                                            JSONObject object = (JSONObject) disclosures.get(k);

                                            MarketOrder order = new MarketOrder(object);

                                            listMenungguPembayaran.add(order);
                                        }
                                    }

                                    // A missing "menunggu_proses" key throws JSONException here,
                                    // after the first list is already refilled; the catch then
                                    // skips the notify calls and header updates.
                                    JSONArray products = response.getJSONArray("menunggu_proses");

                                    products.toString();

                                    if (products.length() > 0) {
                                        for (int k = 0; k < products.length(); k++) {
                                            JSONObject object = (JSONObject) products.get(k);

                                            MarketOrder order = new MarketOrder(object);

                                            order.toString();

                                            listMenungguKonfirmasi.add(order);
                                        }
                                    }

                                    // Both adapters are told about the refill only after both
                                    // lists are complete.
                                    adapterMenungguPembayaran.notifyDataSetChanged();
                                    adapterMenungguKonfirmasi.notifyDataSetChanged();

                                    // The count comes from the adapter, so two entries in
                                    // "menunggu_bayar" give the menunggupembayaran string followed
                                    // by " (2)".
                                    tMenungguPembayaran.setText(getString(R.string.menunggupembayaran) + " (" + String.valueOf(adapterMenungguPembayaran.getItemCount()) + ")");
                                    tMenungguKonfirmasi.setText(getString(R.string.menunggukonfirmasi) + " (" + String.valueOf(adapterMenungguKonfirmasi.getItemCount()) + ")");
                                }
                            }
                        } catch (JSONException e) {

                        }
                        // Reached on success, error flag or parse failure alike, so the dialog and
                        // spinner always stop after a reply to an attached fragment.
                        loadingDialog.hideDialog();
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the dialog and spinner without a message; the lists keep what they last
                // showed.
                loadingDialog.hideDialog();

                swipeRefresh.setRefreshing(false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Same credentials as the cancel request, without a transaction id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };;
        App.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}

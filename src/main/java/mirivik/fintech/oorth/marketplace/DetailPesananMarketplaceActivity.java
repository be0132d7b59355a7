/*
 * Shows the details of one marketplace order, identified by an id_transaksi intent extra.
 * loadOrderDetail posts that id with the account credentials and builds a MarketOrder from the
 * response's transaksi object. It then fills the status, names, address, invoice number, amounts,
 * payment method and VA number, and loads the first product photo with Picasso. Pulling to refresh
 * runs the same request again. Both the success and error paths hide the loading dialog and stop
 * the refresh indicator, so the two spinners never stay on after a reply. attachBaseContext
 * applies the stored locale and the ViewPump wrapper before the activity is created.
 */
package mirivik.fintech.oorth.marketplace;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.MarketOrder;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailPesananMarketplaceActivity extends AppCompatActivity {

    private TextView statusView, productNameView, receiverView, addressView, invoiceView, priceView, shippingView, totalView, paymentMethodView, novaView;
    private ImageView photoView;
    /**
     * Read once from the intent in onCreate and sent as the only order-specific parameter on every
     * load.
     */
    private String transactionId;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pesanan_marketplace);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.detailpesanan));

        // Assumes the intent has extras; a missing id_transaksi leaves this null, and null is then
        // put into the request parameters.
        transactionId = getIntent().getExtras().getString("id_transaksi");

        loadingDialog = new LoadingDialog(DetailPesananMarketplaceActivity.this);
        statusView = findViewById(R.id.status);
        productNameView = findViewById(R.id.namabarang);
        receiverView = findViewById(R.id.namapenerima);
        addressView = findViewById(R.id.alamatpengiriman);
        invoiceView = findViewById(R.id.nomortransaksi);
        priceView = findViewById(R.id.harga);
        shippingView = findViewById(R.id.ongkir);
        totalView = findViewById(R.id.totalpembayaran);
        paymentMethodView = findViewById(R.id.metodepembayaran);
        novaView = findViewById(R.id.nova);
        photoView = findViewById(R.id.foto);

        swipeRefresh = findViewById(R.id.swipe_refresh);

        // A pull-to-refresh repeats the whole request and also shows the loading dialog on top of
        // the refresh spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrderDetail();
            }
        });

        loadOrderDetail();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call queues a new request and nothing cancels an earlier one, so fast repeated
     * refreshes can apply replies in any order.
     */
    public void loadOrderDetail()
    {
        loadingDialog.showDialog();

        // method 1 = POST
        ApiRequest  transactionRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/web/method/marketplace.detailPesanan",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A null body skips parsing but still falls through to the cleanup below.
                if(response!=null) {
                    try {
                        // A missing error key makes getBoolean throw, which leads to the toast in
                        // the outer catch. When error is true, nothing is updated and no message
                        // is shown.
                        if (!response.getBoolean("error")) {

                            JSONObject transaction = response.getJSONObject("transaksi");
                            MarketOrder marketOrder = new MarketOrder(transaction);

                            // Status codes "0" to "5" map to the string resources below. Any other
                            // code leaves the status view's previous text, which after a refresh
                            // is the earlier order state.
                            if(marketOrder.getStatus().equals("0")) {
                                statusView.setText(getString(R.string.belumbayar2));
                            } else if (marketOrder.getStatus().equals("1")) {
                                statusView.setText(getString(R.string.dibayar));
                            } else if (marketOrder.getStatus().equals("2")) {
                                statusView.setText(getString(R.string.proses));
                            } else if (marketOrder.getStatus().equals("3")) {
                                statusView.setText(getString(R.string.dikirim));
                            } else if (marketOrder.getStatus().equals("4")) {
                                statusView.setText(getString(R.string.selesai));
                            } else if (marketOrder.getStatus().equals("5")) {
                                statusView.setText(getString(R.string.batal));
                            }

                            productNameView.setText(marketOrder.getProductName());
                            receiverView.setText(marketOrder.getRecipientName());
                            addressView.setText(marketOrder.getAddress());
                            invoiceView.setText(marketOrder.getTransactionNumber());

                            // Each amount is formatted by App.formatNumber and then prefixed with
                            // "Rp. ".
                            priceView.setText("Rp. " + App.formatNumber( marketOrder.getPrice()));
                            shippingView.setText("Rp. " + App.formatNumber( marketOrder.getShippingFee()));
                            totalView.setText("Rp. " + App.formatNumber( marketOrder.getTotalPrice()));

                            paymentMethodView.setText(marketOrder.getPaymentMethod());
                            novaView.setText(marketOrder.getVaNumber());

                            // The photo field holds a JSON array in string form, and only its
                            // first URL is used. A malformed string, or an empty array (where
                            // get(0) throws), is only logged. If Picasso fails to load the URL,
                            // banner_default is shown; a null photo leaves photoView unchanged.
                            try {
                                if(marketOrder.getPhoto() != null) {
                                    JSONArray image = new JSONArray(marketOrder.getPhoto());
                                    RequestCreator requestCreator = Picasso.get().load(image.get(0).toString());
                                    requestCreator.error(R.drawable.banner_default);
                                    requestCreator.into(photoView);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (JSONException e) {
                        Toast.makeText(DetailPesananMarketplaceActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every success callback, including null bodies and error replies, so
                // neither spinner stays visible.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The network error path does the same cleanup and also tells the user that
                // loading failed.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
                Toast.makeText(DetailPesananMarketplaceActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paraM = new HashMap<>();
                paraM.put("accountId", Long.toString(App.getInstance().getId()));
                paraM.put("accessToken", App.getInstance().getAccessToken());
                paraM.put("id_transaksi", transactionId);
                return paraM;
            }
        };

        App.getInstance().addToRequestQueue(transactionRequest);
    }

}

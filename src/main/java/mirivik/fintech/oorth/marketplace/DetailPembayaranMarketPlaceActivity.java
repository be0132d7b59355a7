/*
 * Shows a payment summary for a donation, built from intent extras: a name, a nominal amount and a
 * total. For donation types 1 and 2 it posts the amount to the server to get an admin fee, then
 * shows the fee and a total of fee plus nominal. Type 3 hides the fee row, and any other type
 * leaves the layout as inflated and sends no request. onCreate must fill the fields from the
 * extras before fetchAdminFee runs, because the request parameters and the response handler read
 * them.
 */
package mirivik.fintech.oorth.marketplace;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailPembayaranMarketPlaceActivity extends AppCompatActivity {

    private TextView nominalView, totalView, nameView;
    /**
     * nominal is the raw string from the extras; it is both displayed and sent as the amount.
     * donationId falls back to "0" when the extra is absent.
     */
    private String nominal, donationName, donationId = "0";
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private LinearLayout adminFeeLayout;
    private TextView adminFeeView;
    /**
     * 0 when the extra is missing. Types 1 and 2 fetch an admin fee, type 3 hides the fee row.
     */
    private int donationType;

    /**
     * Posts account id, access token, donation id and amount, then shows the loading dialog until
     * the success or error callback hides it.
     */
    private void fetchAdminFee() {

        loadingDialog.showDialog();

        // method 1 = POST
        ApiRequest pinRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasi.minimal_bayar",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {



                try {

                    //types 1 and 2 carry an admin fee on top of the nominal
                    if(donationType==1 | donationType==2){
                        // The views are updated only when the response has error set to false. A
                        // missing biaya_admin counts as 0. For example, nominal "50000" with
                        // biaya_admin 2500 shows the fee from "2500.0" and the total from
                        // "52500.0", both with the "Rp. " prefix.
                        if( response.has("error") && !response.getBoolean("error")){
                            double adminFee = response.has("biaya_admin") ? response.getDouble("biaya_admin") : 0;
                            double nominalDouble = Double.valueOf(nominal);

                            adminFeeView.setText("Rp. " + App.formatNumber( adminFee+""));

                            totalView.setText("Rp. " + App.formatNumber(  (adminFee + nominalDouble+"")));
                        }
                    }

                    else {
                        double nominalDouble = Double.valueOf(nominal);
                        totalView.setText(App.formatNumber(  (nominalDouble+"")));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On a network failure, the fee view and the total keep what onCreate showed,
                // which is the nominal alone as the total.
                loadingDialog.hideDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paraM = new HashMap<>();
                paraM.put("accountId", Long.toString(App.getInstance().getId()));
                paraM.put("accessToken", App.getInstance().getAccessToken());
                paraM.put("id_donasi", donationId);
                paraM.put("amount", nominal);
                return paraM;
            }
        };

        App.getInstance().addToRequestQueue(pinRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pembayaran_market_place);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detail));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(DetailPembayaranMarketPlaceActivity.this);

        // Assumes the intent carries extras; without them, getString is called on null. The name
        // and nominal are null if their keys are absent.
        Bundle bundle = getIntent().getExtras();
        donationName = bundle.getString("nama_donasi");
        nominal = bundle.getString("nominal");
        donationType = bundle.containsKey("donasi_type") ? bundle.getInt("donasi_type") : 0;
        donationId = bundle.containsKey("id_donasi") ? bundle.getString("id_donasi") : "0";
        String detail = "detail : " + donationType;


        nominalView = findViewById(R.id.nominal);
        totalView = findViewById(R.id.total);
        nameView = findViewById(R.id.nama);
        adminFeeLayout = findViewById(R.id.layoutBiayaAdmin);
        adminFeeView = findViewById(R.id.tvBiayaAdmin);

        // formatNumber may throw on a nominal it cannot parse; the fallback shows the raw string
        // with the same prefix.
        try {
            nominalView.setText("Rp. " + App.formatNumber( nominal));
            totalView.setText("Rp. " + App.formatNumber( nominal));
            if(donationType==3) {
                nameView.setText(donationName);
            }else{
                nameView.setText(getString(R.string.donasiuntuk) + " " + donationName);
            }

        }catch (Exception e){
            nominalView.setText("Rp. " + nominal);
            totalView.setText("Rp. " + nominal);
            if(donationType==3) {
                nameView.setText(donationName);
            }else{
                nameView.setText(getString(R.string.donasiuntuk) + " " + donationName);
            }
        }

        // The request is only queued here, so the fee row becomes visible right away and its
        // contents arrive later in the callback.
        switch (donationType) {
            case 1:
            case 2:
                fetchAdminFee();
                adminFeeLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                adminFeeLayout.setVisibility(View.GONE);
                break;
        }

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
}

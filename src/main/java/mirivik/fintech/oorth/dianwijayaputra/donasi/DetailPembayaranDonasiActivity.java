/*
 * Shows the payment summary for a donation before it is paid. The amount and name come from the
 * intent, and for donation types 1 and 2 a POST to donasi.minimal_bayar fetches an admin fee that
 * is added to the total. Type 3 hides the fee row and shows the name without the donation prefix.
 * Any other type, including the default 0, makes no request. A loading dialog covers the request
 * and is hidden on success, on a network failure and after a parse error.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailPembayaranDonasiActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView nominalText,namaText,totalText,biayaAdminText;

    /**
     * Sent as id_donasi in the fee request, and stays "0" when the intent lacks the key.
     */
    private String idDonasi ="0";
    private String nominal, namaDonasi;
    /**
     * Selects the layout and the fee lookup in onCreate. It is 0 when the intent has no
     * donasi_type.
     */
    private   int donasiType;
    private LoadingDialog loader;
    private LinearLayout biayaAdminLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pembayaran_donasi);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detail));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loader = new LoadingDialog(this);

        Bundle bundle = getIntent().getExtras();
        namaDonasi = bundle.getString("nama_donasi");
        nominal = bundle.getString("nominal");
        donasiType = bundle.containsKey("donasi_type")? bundle.getInt("donasi_type") :0;
        idDonasi = bundle.containsKey("id_donasi")? bundle.getString("id_donasi") :"0";

        String s = "detail : "+donasiType;

        nominalText = findViewById(R.id.nominal);
        totalText = findViewById(R.id.total);
        namaText = findViewById(R.id.nama);
        biayaAdminLayout = findViewById(R.id.layoutBiayaAdmin);
        biayaAdminText = findViewById(R.id.tvBiayaAdmin);
        // Both the nominal and the total start as the nominal. If formatting throws, the catch
        // shows the raw nominal string instead, and both paths choose the same name text.
        try {
            nominalText.setText("Rp. " + App.formatNumber(nominal));
            totalText.setText("Rp. " + App.formatNumber(nominal));
            if(donasiType == 3){
                namaText.setText(namaDonasi);
            }else{
                namaText.setText(getString(R.string.donasiuntuk) + " " + namaDonasi);
            }
        } catch (Exception e) {
            nominalText.setText("Rp. " + nominal);
            totalText.setText("Rp. " + nominal);
            if(donasiType == 3){
                namaText.setText(namaDonasi);
            }else{
                namaText.setText(getString(R.string.donasiuntuk) + " " + namaDonasi);
            }
        }

        // Types 1 and 2 behave the same here. There is no case for 0 or other values, so the fee
        // row keeps its layout visibility and the total stays equal to the nominal.
        switch (donasiType){
            case 1:
                loadMinimalBayar();
                biayaAdminLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadMinimalBayar();
                biayaAdminLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                biayaAdminLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Sends the account id, access token, donation id and the raw nominal string as amount. The
     * response decides the fee shown and the final total.
     */
    private void loadMinimalBayar() {

        loader.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.donation-app.example/api/v2/method/donasi.minimal_bayar", null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {
                            // Only types 1 and 2 ever call this method, so the else branch is not
                            // reached from this activity.
                            boolean isFundraising = donasiType == 1;
                            boolean isGalangDana = donasiType == 2;
                            if (isFundraising | isGalangDana) {
                                // If the error flag is missing or true, the total keeps showing
                                // the plain nominal.
                                if (response.has("error") && !response.getBoolean("error")) {
                                    double biayaAdmin = 0;
                                    if (response.has("biaya_admin")) {
                                        biayaAdmin = response.getDouble("biaya_admin");
                                    }

                                    // Worked example: nominal "50000" with biaya_admin 2500 gives
                                    // a total of 52500.0, which reaches formatNumber as the string
                                    // "52500.0". A non-numeric nominal throws
                                    // NumberFormatException here, and the catch below handles it.
                                    double nominalDouble = Double.valueOf(nominal);
                                    biayaAdminText.setText(App.formatNumber("" + biayaAdmin));
                                    totalText.setText(App.formatNumber("" + (biayaAdmin+nominalDouble)));

                                }
                            }else{
                                double nominalDouble = Double.valueOf(nominal);
                                totalText.setText(App.formatNumber("" + (nominalDouble)));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so that the dialog closes even when parsing
                        // fails.
                        loader.hideDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", idDonasi);
                params.put("amount", nominal);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

}

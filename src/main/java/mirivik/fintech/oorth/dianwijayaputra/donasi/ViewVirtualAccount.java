/*
 * Shows the payment screen for a donation. It reads the amount, channel code, donor message and
 * donation id from the launching intent, then fills in the total, the channel logo, the payment
 * guide and a deadline six hours from now. Finally it posts donasi.pay_va and shows the payment
 * number that comes back. The channel code in name drives everything: the logo, the guide text,
 * whether the request goes out as a bank virtual account (method 02) or a retailer payment (method
 * 03), and which response field holds the number. Leaving by back or by the toolbar home button
 * always reopens RiwayatActivity.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EventTextHelper;
import mirivik.fintech.oorth.util.VaNumberState;

public class ViewVirtualAccount extends AppCompatActivity implements Refreshable {
    private TextView amount,completeHint,vacode;
    private ImageView bankImg;
    private Toolbar toolbar;
    /**
     * name is the channel code. amt is the raw amount text: it is sent to the server unchanged,
     * while the screen shows it with adminFee added.
     */
    private String amt, name, id_donasi, pesan;
    private LoadingDialog loadingDialog;
    private LinearLayout petunjukPembayaran;
    private WebView petunjukWebView;
    /**
     * Stays 0 when the intent has no biaya_admin extra, so the shown total then equals amt.
     */
    private double adminFee = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_virtual_account);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembayarangalangdana));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        loadingDialog = new LoadingDialog(this);

        // getExtras() must be non-null here. A missing string extra comes back null, and a null
        // name makes the later switch throw NullPointerException.
        amt = getIntent().getExtras().getString("nominal");
        name = getIntent().getExtras().getString("namabank");
        pesan = getIntent().getExtras().getString("nama");
        id_donasi = getIntent().getExtras().getString("id_donasi");
        if (getIntent().getExtras().containsKey("biaya_admin"))
            adminFee = getIntent().getExtras().getDouble("biaya_admin");
        completeHint = findViewById(R.id.mohonselesaikan);
        amount = findViewById(R.id.nominal);
        vacode = findViewById(R.id.kodevirtual);
        bankImg = findViewById(R.id.logobank);
        petunjukWebView = findViewById(R.id.webPetunjuk);
        petunjukPembayaran = findViewById(R.id.petunjuk);

        // Kept invisible until donasi.pay_va answers, so the field shows nothing while the request
        // runs.
        vacode.setVisibility(View.INVISIBLE);

        // Fallback text: if amt fails to parse below, this raw value without the admin fee stays
        // on screen.
        amount.setText("Rp. " + amt);

        try{
            // Example: amt "50000" with adminFee 2500 gives 52500.0, which is passed to
            // App.formatNumber as the string "52500.0". A null or non-numeric amt throws here, and
            // the exception is caught.
            double amtDouble = Double.valueOf(amt)+adminFee;
            amount.setText("Rp. "+ App.formatNumber(""+amtDouble));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only sets the logo. A code that matches no case leaves the ImageView as inflated.
        switch (name) {
            // Direct
            case "skypay":
                bankImg.setImageResource(R.drawable.skypay);
                break;

            // Virtual Account

            case "BNIN":
                bankImg.setImageResource(R.drawable.ic_bank_bni);
                break;
            case "BRIN":
                bankImg.setImageResource(R.drawable.ic_bank_bri);
                break;
            case "BNIA":
                bankImg.setImageResource(R.drawable.ic_cimb_niaga);
                break;
            case "BDIN":
                bankImg.setImageResource(R.drawable.ic_bank_danamon);
                break;
            case "HNBN":
                bankImg.setImageResource(R.drawable.ic_bank_kebhana);
                break;
            case "BMRI":
                bankImg.setImageResource(R.drawable.ic_mandiri);
                break;
            case "IBBK":
                bankImg.setImageResource(R.drawable.ic_bank_maybank);
                break;
            case "BBBA":
                bankImg.setImageResource(R.drawable.permata);
                break;
            case "OTHR":
                bankImg.setImageResource(R.drawable.ic_bank_atmbersama);
                break;

            // Retailer

            case "ALMA":
                bankImg.setImageResource(R.drawable.ic_alfamart);
                break;
            case "ALMI":
                bankImg.setImageResource(R.drawable.ic_bank_alfamidi);
                break;
            case "INDO":
                bankImg.setImageResource(R.drawable.ic_bank_indomaret);
                break;
            case "DNDN":
                bankImg.setImageResource(R.drawable.ic_bank_dandan);
                break;
            case "LOSN":
                bankImg.setImageResource(R.drawable.ic_bank_lawson);
                break;
            // CENA is grouped with retailers for its logo, but isVirtualAccountBank returns true
            // for it, so its request uses bankCd and method 02.
            case "CENA":
                bankImg.setImageResource(R.drawable.ic_bank_bca);
                break;
        }

        // Tapping the guide header toggles the guide WebView between visible and gone.
        petunjukPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(petunjukWebView.getVisibility() == View.VISIBLE){
                    petunjukWebView.setVisibility(View.GONE);
                }else{
                    petunjukWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        petunjukWebView.setVerticalScrollBarEnabled(false);
        // The guide HTML comes from EventTextHelper for the same channel code, so each channel
        // shows its own steps.
        petunjukWebView.loadData(EventTextHelper.getPaymentGuide(name, this),"text/html",null);

        // The deadline is computed on the device, not taken from the response. It is now plus six
        // hours in the default time zone and locale, so a 10:00 visit shows 16:00 the same day.
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR,6);
            String prevHumanDate = sdf.format(calendar.getTime());
            completeHint.setText(getString(R.string.label_va2)+" "+prevHumanDate+" "+getString(R.string.label_va3));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Runs last, so the amount, logo and guide are already in place while the loading dialog
        // covers the request. Skipped when the activity is recreated, since the payment was
        // already asked for; the number that its reply showed is restored instead.
        if (savedInstanceState == null)
            requestVirtualAccount();
        else
            VaNumberState.restore(savedInstanceState, vacode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VaNumberState.save(outState, vacode);
    }

    private void requestVirtualAccount() {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/donasi.pay_va",
                null,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
                try{
                    // Only a response passing has("tXid") is treated as issued. Any other response
                    // is read as a rejected amount and produces a toast.
                    if(jsonObject.has("tXid")){
                        // Bank Virtual Account
                        vacode.setText(jsonObject.getString(isVirtualAccountBank(name)?"vacctNo":"payNo"));
                        // Bank codes read vacctNo and all other codes read payNo. The field
                        // becomes visible only after its text is set.
                        vacode.setVisibility(View.VISIBLE);

                        // Belum Tersedia
                        if(vacode.getText().toString().equalsIgnoreCase("null")) {
                            // When the read text equals "null", ignoring case, the
                            // not-yet-available string is shown instead.
                            vacode.setText(R.string.belum_tersedia);
                        }
                    } else{
                        // zis defaults to false and minimum_amount to "0" when absent. A true zis
                        // shows the ZIS minimum message with the amount appended; otherwise a
                        // generic minimum-donation message is shown.
                        boolean zisData = jsonObject.has("zis") ? jsonObject.getBoolean("zis") : false;
                        String minimumAmount = jsonObject.has("minimum_amount") ?
                                jsonObject.getString("minimum_amount") : "0";

                        // Show error message
                        if (zisData) {
                            Toast.makeText(ViewVirtualAccount.this, getString(R.string.zis_min_amount) + " " + minimumAmount, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ViewVirtualAccount.this, R.string.minimum_donasi_amount, Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Placed after the try/catch, so a JSONException still closes the dialog.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures close the dialog and show the not-yet-available text in the code field.
                vacode.setText(R.string.belum_tersedia);
                vacode.setVisibility(View.VISIBLE);
                loadingDialog.hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // nama carries the intent's nama extra, not the channel name in name.
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("id_donasi", id_donasi);
                params.put("nama",pesan);
                // Bank Virtual Account
                if(isVirtualAccountBank(name)){
                    // Bank virtual account: the code is sent as bankCd with method 02.
                    params.put("bankCd", name);
                    params.put("method", "02");
                }// Retailer
                else {
                    // Retailer path: ALMI, DNDN and LOSN are sent as mitraCd ALMA. Every other
                    // non-bank code, skypay included, is sent as itself, all with method 03.
                    if(name.equalsIgnoreCase("ALMI")| name.equalsIgnoreCase("DNDN")|name.equalsIgnoreCase("LOSN")){
                        params.put("mitraCd", "ALMA");
                    }else {
                        params.put("mitraCd", name);
                    }
                    params.put("method", "03");
                }
                // The amount sent is the original amt string, without adminFee.
                params.put("amount",amt);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    // Check bank type if Virtual Account Bank or not
    private boolean isVirtualAccountBank(String bankCode) {
        // Returns true for the ten codes listed below and false for everything else, such as
        // skypay and the retailer codes. notVa holds true for those bank codes.
        boolean notVa;
        switch (bankCode) {
            case "CENA":
            case "BNIN":
            case "BRIN":
            case "BNIA":
            case "BDIN":
            case "HNBN":
            case "BMRI":
            case "IBBK":
            case "BBBA":
            case "OTHR":
                notVa = true;
                break;
            default:
                notVa = false;
        }
        return notVa;
    }

    @Override
    public void onBackPressed() {
        // After super finishes this screen, RiwayatActivity is started. finishAffinity then closes
        // this activity and those below it with the same affinity, so back never returns into the
        // donation flow.
        super.onBackPressed();
        Intent intent = new Intent(ViewVirtualAccount.this, RiwayatActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button takes the same route as back.
                Intent intent = new Intent(ViewVirtualAccount.this, RiwayatActivity.class);
                startActivity(intent);
                finishAffinity();
                break;
            default:
                // Other items get the default handling. The home case falls through to return
                // true, marking it consumed.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}

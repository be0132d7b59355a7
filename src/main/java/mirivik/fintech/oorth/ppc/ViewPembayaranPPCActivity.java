/*
 * Shows the payment screen for a donation and starts the payment when it opens. onCreate reads the
 * amount, bank code, donor name, donation id and an optional admin fee from the launching intent.
 * It shows the total, the bank logo, an HTML payment guide and a deadline, and then calls
 * createPayment. The bank code drives the logo switch, the guide and isVirtualAccountBank, which
 * decides both the request fields and which response field holds the number shown. Back and Home
 * both leave for RiwayatActivity.
 */
package mirivik.fintech.oorth.ppc;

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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EventTextHelper;
import mirivik.fintech.oorth.util.VaNumberState;

public class ViewPembayaranPPCActivity extends AppCompatActivity {
    /**
     * Stays 0 when the intent has no biaya_admin extra; it is only added to the displayed total,
     * never to the amount sent to the server.
     */
    private double adminFee = 0;
    /**
     * All four come from intent extras in onCreate and are read again later by createPayment's
     * parameters, so they must be set before createPayment runs.
     */
    private String nominal, bankName, donorName, donationId;
    private LoadingDialog progressHelper;
    private Toolbar toolbar;
    private TextView pleaseCompleteText, nominalText, vaNumberText;
    private ImageView bankLogo;
    private WebView instructionsWebView;
    private LinearLayout instructionsLayout;

    // Bank codes that are paid through a virtual account rather than a retail partner.
    private boolean isVirtualAccountBank(String bankCode) {
        // bankCode must be non-null, because a switch on a null String throws
        // NullPointerException. For example, BMRI gives true, while INDO or ALMA falls to the
        // default and gives false.
        boolean isVA;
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
                isVA = true;
                break;
            default:
                isVA = false;
        }
        return isVA;
    }

    private void createPayment() {
        // The dialog is hidden in both the success and the error listener, so every request that
        // is sent closes it again.
        progressHelper.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://payments.example/api/v2/method/donasi.pay_va", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("tXid")) {
                                // The number shown comes from vacctNo for virtual-account banks
                                // and from payNo for the retail partners, matching the method code
                                // sent in getParams.
                                vaNumberText.setText(response.getString(isVirtualAccountBank(bankName) ? "vacctNo" : "payNo"));
                                vaNumberText.setVisibility(View.VISIBLE);
                                // A literal "null" text in the response is replaced by the
                                // not-yet-available label rather than shown as a number.
                                if (vaNumberText.getText().toString().equalsIgnoreCase("null")) {
                                    vaNumberText.setText(R.string.belum_tersedia);
                                }
                            } else {
                                // Without a tXid the reply is treated as a minimum-amount
                                // rejection. If zis is absent it defaults to false, and
                                // minimum_amount defaults to "0".
                                boolean isZIS = false;
                                String minimalAmount = "0";
                                if (response.has("zis")) {
                                    isZIS = response.getBoolean("zis");
                                }
                                if (response.has("minimum_amount")) {
                                    minimalAmount = response.getString("minimum_amount");
                                }

                                if (isZIS) {
                                    // Only the ZIS message shows the server's minimum; the other
                                    // case uses a fixed string resource.
                                    Toast.makeText(ViewPembayaranPPCActivity.this, getString(R.string.zis_min_amount) + " " + minimalAmount, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ViewPembayaranPPCActivity.this, R.string.minimum_donasi_amount, Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits after the try/catch, so the dialog closes even when reading
                        // the response throws JSONException.
                        progressHelper.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vaNumberText.setText(R.string.belum_tersedia);
                vaNumberText.setVisibility(View.VISIBLE);
                Toast.makeText(ViewPembayaranPPCActivity.this, R.string.error_data_loading, Toast.LENGTH_LONG).show();
                progressHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The listed fields are sent with the POST. The amount is the raw nominal string,
                // without the admin fee.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", donationId);
                params.put("nama", donorName);
                if (isVirtualAccountBank(bankName)) {
                    params.put("bankCd", bankName);
                    // Virtual-account banks send bankCd with method 02, and every other code sends
                    // mitraCd with method 03.
                    params.put("method", "02");
                } else {
                    // These retail partners are sent under the ALMA partner code.
                    if (bankName.equalsIgnoreCase("ALMI") | bankName.equalsIgnoreCase("DNDN") | bankName.equalsIgnoreCase("LOSN")) {
                        params.put("mitraCd", "ALMA");
                    } else {
                        // Other non-VA codes pass through unchanged. For example, INDO is sent as
                        // mitraCd INDO with method 03, while LOSN is sent as ALMA.
                        params.put("mitraCd", bankName);
                    }
                    params.put("method", "03");
                }
                params.put("amount", nominal);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity and those beneath it in the task, so RiwayatActivity
        // is left on top and Back cannot return to the payment screen.
        startActivity(new Intent(this, RiwayatActivity.class));
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pembayaran_ppc);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembayarangalangdana));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        progressHelper = new LoadingDialog(this);
        Intent paramFromPreviousActivity = getIntent();
        // getExtras is used without a null check, so the launching intent must carry at least
        // these extras.
        Bundle bundleParam = paramFromPreviousActivity.getExtras();
        nominal = bundleParam.getString("nominal");
        bankName = bundleParam.getString("namabank");
        donorName = bundleParam.getString("nama");
        donationId = bundleParam.getString("id_donasi");
        if (bundleParam.containsKey("biaya_admin")) {
            adminFee = bundleParam.getDouble("biaya_admin");
        } else {
            adminFee = 0;
        }
        pleaseCompleteText = (TextView) findViewById(R.id.mohonselesaikan);
        nominalText = (TextView) findViewById(R.id.nominal);
        vaNumberText = (TextView) findViewById(R.id.kodevirtual);
        bankLogo = (ImageView) findViewById(R.id.logobank);
        instructionsWebView = (WebView) findViewById(R.id.webPetunjuk);
        instructionsLayout = (LinearLayout) findViewById(R.id.petunjuk);

        // Kept invisible, while still holding its space, until a reply in createPayment fills it
        // and shows it (the not-yet-available label when the request fails).
        vaNumberText.setVisibility(View.INVISIBLE);
        nominalText.setText("Rp. " + nominal);
        try {
            // With nominal "50000" and adminFee 2500 this gives 52500.0, passed to
            // App.formatNumber as "52500.0". If nominal does not parse, the exception is caught
            // and the label keeps the plain "Rp. " + nominal set just above, without the fee.
            double withAdmin = adminFee + Double.valueOf(nominal);
            nominalText.setText("Rp. " + App.formatNumber("" + withAdmin));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Codes with no case here leave the layout's default image in place. Note that "skypay" is
        // matched in lower case.
        switch (bankName) {
            case "IBBK":
                bankLogo.setImageResource(R.drawable.ic_bank_maybank);
                break;
            case "HNBN":
                bankLogo.setImageResource(R.drawable.ic_bank_kebhana);
                break;
            case "BDIN":
                bankLogo.setImageResource(R.drawable.ic_bank_danamon);
                break;
            case "BNIA":
                bankLogo.setImageResource(R.drawable.ic_cimb_niaga);
                break;
            case "BMRI":
                bankLogo.setImageResource(R.drawable.ic_mandiri);
                break;
            case "BBBA":
                bankLogo.setImageResource(R.drawable.permata);
                break;
            case "BRIN":
                bankLogo.setImageResource(R.drawable.ic_bank_bri);
                break;
            case "BNIN":
                bankLogo.setImageResource(R.drawable.ic_bank_bni);
                break;
            case "CENA":
                bankLogo.setImageResource(R.drawable.ic_bank_bca);
                break;
            case "LOSN":
                bankLogo.setImageResource(R.drawable.ic_bank_lawson);
                break;
            case "ALMA":
                bankLogo.setImageResource(R.drawable.ic_alfamart);
                break;
            case "ALMI":
                bankLogo.setImageResource(R.drawable.ic_bank_alfamidi);
                break;
            case "DNDN":
                bankLogo.setImageResource(R.drawable.ic_bank_dandan);
                break;
            case "INDO":
                bankLogo.setImageResource(R.drawable.ic_bank_indomaret);
                break;
            case "OTHR":
                bankLogo.setImageResource(R.drawable.ic_bank_atmbersama);
                break;
            case "skypay":
                bankLogo.setImageResource(R.drawable.skypay);
                break;
        }

        // Tapping the instructions header toggles the guide between VISIBLE and GONE, so the
        // layout collapses when the guide is hidden.
        instructionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instructionsWebView.getVisibility() == View.VISIBLE) {
                    instructionsWebView.setVisibility(View.GONE);
                } else {
                    instructionsWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        instructionsWebView.setVerticalScrollBarEnabled(false);
        // The guide HTML is chosen by the same bank code and loaded directly as data rather than
        // from a URL.
        instructionsWebView.loadData(EventTextHelper.getPaymentGuide(bankName, this), "text/html", null);

        try {
            // Payment deadline is six hours from now.
            String formattedLimitationAt;
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR adds clock time, so a start at 20:00 shows 02:00 on the next day. The
            // pattern uses the device's default locale for the month name.
            calendar.add(Calendar.HOUR, 6);
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy HH:mm");
            Date limitationAt = calendar.getTime();
            formattedLimitationAt = formatter.format(limitationAt);
            pleaseCompleteText.setText(getString(R.string.label_va2) + " " + formattedLimitationAt + " " + getString(R.string.label_va3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called last, because its callbacks write into vaNumberText and close progressHelper, and
        // both are only set up above. Skipped when the activity is recreated, since the payment was
        // already asked for; the number that its reply showed is restored instead.
        if (savedInstanceState == null)
            createPayment();
        else
            VaNumberState.restore(savedInstanceState, vaNumberText);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VaNumberState.save(outState, vaNumberText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Home button follows the same path as Back, so both exits land on RiwayatActivity
            // with this task's stack cleared.
            startActivity(new Intent(this, RiwayatActivity.class));
            finishAffinity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

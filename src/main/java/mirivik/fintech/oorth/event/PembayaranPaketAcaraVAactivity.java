/*
 * Shows the payment code and instructions for an event package reservation. onCreate reads the
 * reservation, amount and bank code from the launching intent, shows the amount plus a fixed 5000
 * charge, picks a logo for the bank code and loads that code's HTML payment guide into a
 * collapsible WebView. It then posts the payment request once per fresh launch, and the reply
 * fills vaCodeText. onSaveInstanceState and VaNumberState carry that number across recreation.
 * isVaBank decides both which reply field is displayed and which request parameters are sent.
 */
package mirivik.fintech.oorth.event;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EventTextHelper;
import mirivik.fintech.oorth.util.VaNumberState;

public class PembayaranPaketAcaraVAactivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * These are the raw intent extras. amount keeps the unadjusted value that the request sends,
     * while the screen shows it plus the charge.
     */
    private String amount,bankCode,reservationId;
    private LoadingDialog loadingDialog;
    private TextView instructionText,amountText,vaCodeText;
    private ImageView bankLogo;
    private WebView instructionWebView;
    private LinearLayout instructionLayout;
    /**
     * These start as empty strings but are overwritten in onCreate with the extra values, which
     * are null when an extra is absent.
     */
    private String guestQuota = "";
    private String packageId = "";
    private String ticketPrice = "";
    private String eventType = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context here, before onCreate inflates the layout, so its
        // inflation interceptors apply to every view of this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran_paket_acara_vaactivity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembayaranpaketacara));

        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));
        loadingDialog = new LoadingDialog(PembayaranPaketAcaraVAactivity.this);

        // Every extra is read as a String. The caller must pass nominal as a numeric string and
        // namabank as one of the codes handled below.
        Bundle b = getIntent().getExtras();
        amount = b.getString("nominal");
        bankCode = b.getString("namabank");
        reservationId = b.getString("id_reservasi");
        guestQuota = b.getString("kuota_tamu");
        packageId = b.getString("id_paket");
        ticketPrice = b.getString("harga_tiket");
        eventType = b.getString("type_event");

        instructionText = (TextView) findViewById(R.id.mohonselesaikan);
        amountText = (TextView) findViewById(R.id.nominal);
        vaCodeText = (TextView) findViewById(R.id.kodevirtual);
        bankLogo = (ImageView) findViewById(R.id.logobank);

        instructionWebView = (WebView) findViewById(R.id.webPetunjuk);

        instructionLayout = findViewById(R.id.petunjuk);

        // The code view stays hidden until the payment reply or restored state supplies a value,
        // so no placeholder shows meanwhile.
        vaCodeText.setVisibility(View.INVISIBLE);
        int mCharge = 5000;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric amount. For
        // example, an amount of "150000" displays as "Rp. 155000".
        int totalAmount = Integer.valueOf(amount) + mCharge;
        amountText.setText("Rp. "+String.valueOf(totalAmount));

        int flag;
        // The mapping has two steps: the code becomes an index, then the index picks a drawable.
        // An unknown code gets -1 and leaves the layout's own image. A null bankCode throws
        // NullPointerException in this switch.
        switch (bankCode) {
            case "skypay":
                flag = 0;

                break;
            case "CENA":
                flag = 1;

                break;
            case "BNIN":
                flag = 2;

                break;
            case "BRIN":
                flag = 3;

                break;
            case "BNIA":
                flag = 4;

                break;
            case "BDIN":
                flag = 5;

                break;
            case "HNBN":
                flag = 6;

                break;
            case "BMRI":
                flag = 7;

                break;
            case "IBBK":
                flag = 8;

                break;
            case "BBBA":
                flag = 9;

                break;
            case "OTHR":
                flag = 10;

                break;
            case "ALMA":
                flag = 11;

                break;
            case "ALMI":
                flag = 12;

                break;

            case "INDO":
                flag = 13;

                break;

            case "DNDN":
                flag = 14;

                break;
            case "LOSN":
                flag = 15;

                break;

            default:
                flag = -1;
        }
        switch (flag) {
            case -1: {
                break;
            }
            case 0: {
                bankLogo.setImageResource(R.drawable.skypay);
                break;
            }
            case 1: {
                bankLogo.setImageResource(R.drawable.ic_bank_bca);
                break;
            }
            case 2: {
                bankLogo.setImageResource(R.drawable.ic_bank_bni);
                break;
            }
            case 3: {
                bankLogo.setImageResource(R.drawable.ic_bank_bri);
                break;
            }

            case 4: {
                bankLogo.setImageResource(R.drawable.ic_cimb_niaga);
                break;
            }

            case 5: {
                bankLogo.setImageResource(R.drawable.ic_bank_danamon);
                break;
            }
            case 6: {
                bankLogo.setImageResource(R.drawable.ic_bank_kebhana);
                break;
            }
            case 7: {
                bankLogo.setImageResource(R.drawable.ic_mandiri);
                break;
            }
            case 8: {
                bankLogo.setImageResource(R.drawable.ic_bank_maybank);
                break;
            }
            case 9: {
                bankLogo.setImageResource(R.drawable.permata);
                break;
            }
            case 10: {
                bankLogo.setImageResource(R.drawable.ic_bank_atmbersama);
                break;
            }
            case 11: {
                bankLogo.setImageResource(R.drawable.ic_alfamart);
                break;
            }
            case 12: {
                bankLogo.setImageResource(R.drawable.ic_bank_alfamidi);
                break;
            }
            case 13: {
                bankLogo.setImageResource(R.drawable.ic_bank_indomaret);
                break;
            }
            case 14: {
                bankLogo.setImageResource(R.drawable.ic_bank_dandan);
                break;
            }
            case 15: {
                bankLogo.setImageResource(R.drawable.ic_bank_lawson);
                break;
            }
        }

        // Tapping the instruction header toggles the guide between shown and gone.
        instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instructionWebView.getVisibility() == View.VISIBLE) {
                    instructionWebView.setVisibility(View.GONE);
                } else {
                    instructionWebView.setVisibility(View.VISIBLE);
                }
            }
        });
        // EventTextHelper selects the HTML guide from the bank code. The scrollbar is disabled so
        // the guide reads as part of the page.
        String paymentGuide = EventTextHelper.getPaymentGuide(bankCode, PembayaranPaketAcaraVAactivity.this);
        instructionWebView.setVerticalScrollBarEnabled(false);
        instructionWebView.loadData(paymentGuide, "text/html",null);


        try {
            // The deadline shown is the device's current time plus six hours, formatted in the
            // default locale. For example, a launch at 09:30 shows 15:30 the same day.
            String pattern = "dd MMMM yyyy HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR, 6);
            String formatedDate = simpleDateFormat.format(c.getTime());

            instructionText.setText(getString(R.string.label_va2)+" "+formatedDate+" "+ getString(R.string.label_va3));

        } catch (Exception e) {

            // If formatting fails, the instruction text keeps whatever the layout defined.
            e.printStackTrace();
        }

        // The request runs after every view is bound, because the response writes into vaCodeText.
        // Skipped when the activity is recreated, since the payment was already asked for; the
        // number that its reply showed is restored instead.
        if (savedInstanceState == null)
            requestVaPayment();
        else
            VaNumberState.restore(savedInstanceState, vaCodeText);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // vaCodeText is handed to VaNumberState so onCreate can restore the shown number without
        // posting a second payment request.
        VaNumberState.save(outState, vaCodeText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the payment request through the app-wide Volley queue. The loading dialog stays up
     * until one of the two listeners runs.
     */
    private void requestVaPayment() {
        loadingDialog.showDialog();
        String url = "https://portal.example/api/web/method/reservasi.pay_va";
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jBody) {
                jBody.toString();
                try {
                    // Only a reply containing tXid fills the code; otherwise vaCodeText stays
                    // invisible, though the dialog is still hidden below.
                    if (jBody.has("tXid")) {
                        boolean isVaBank = isVaBank(bankCode);
                        // VA banks return the number under vacctNo and retail partners under
                        // payNo. If that key is missing, getString throws and the view stays
                        // invisible.
                        vaCodeText.setText(jBody.getString(isVaBank?"vacctNo":"payNo"));
                        vaCodeText.setVisibility(View.VISIBLE);
                        // A JSON null read through getString comes back as the text "null", so
                        // that text is replaced with the not-available message.
                        if (vaCodeText.getText().toString().equalsIgnoreCase("null")){
                            vaCodeText.setText(R.string.belum_tersedia);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits after the try so the dialog is hidden in every case: with or without
                // tXid, and after a parse error.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the not-available message is shown in place of a
                // number.
                vaCodeText.setText(R.string.belum_tersedia);
                vaCodeText.setVisibility(View.VISIBLE);
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_reservasi", reservationId);

                // VA banks send the code as bankCd with method "02". Every other code is sent as
                // mitraCd with method "03".
                if (isVaBank(bankCode)){
                    params.put("bankCd", bankCode);
                    params.put("method", "02");
                    String bankName = bankCode;
                }else {
                    // ALMI, DNDN and LOSN are sent under the ALMA partner code. Other non-VA
                    // codes, such as skypay or INDO, pass through unchanged.
                    if (bankCode.equalsIgnoreCase("ALMI")
                            | bankCode.equalsIgnoreCase("DNDN")
                            | bankCode.equalsIgnoreCase("LOSN")){
                        params.put("mitraCd", "ALMA");
                    }else{
                        params.put("mitraCd", bankCode);
                        String bankName = bankCode;
                    }
                    params.put("method", "03");
                }

                // amount is the raw extra, without the 5000 charge added on screen.
                params.put("amount", amount);
                params.put("transactionType", "Pembelian Tiket Reservasi");
                params.put("kuota_tamu", guestQuota);
                params.put("id_paket", packageId);
                params.put("jenis_tiket", "1");
                params.put("harga_tiket", ticketPrice);
                params.put("tipe_event", String.valueOf(eventType));
                return params;
            }

        };
        App.getInstance().addToRequestQueue(apiRequest);

    }
    // bank codes paid by virtual account; all others go through a retail partner
    private boolean isVaBank(String aBankCode){
        boolean va=false;
        switch (aBankCode){
            case "BNIN":
            case "BRIN":
            case "BNIA":
            case "BMRI":
            case "CENA":
            case "BBBA":
            case "OTHR":
            case "IBBK":
            case "HNBN":
            case "BDIN":
                va = true;
                break;
        }
        return va;
    }
}

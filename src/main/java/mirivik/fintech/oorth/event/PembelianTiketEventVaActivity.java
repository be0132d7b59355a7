/*
 * Shows the payment page for an event ticket paid by virtual account or retail payment code, and
 * asks the server for that code as soon as the screen opens. onCreate reads the amount, bank code,
 * reservation, guest quota, ticket price, persons list and admin fee from the Intent extras. It
 * then fills the layout and picks a logo and an HTML guide for the bank code before calling
 * requestVaPayment. That request posts the reservation, the payment method and the attendee data,
 * then shows the returned number in place of the hidden placeholder. isBankTransfer decides both
 * which request fields are sent and which response field is read, so the two always follow the
 * same list of codes.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EventTextHelper;
import mirivik.fintech.oorth.util.VaNumberState;

public class PembelianTiketEventVaActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView bankLogo;
    private String bankName;
    private TextView amountText;
    private TextView vaNumberText;
    private LinearLayout instructionLayout;
    private WebView instructionWebView;
    private LoadingDialog loadingDialog;
    /**
     * Amount before the admin fee, from the nominal extra; it is only added to adminFee for
     * display and is not part of the posted form.
     */
    private String baseAmount;
    private TextView completePaymentText;
    private String guestCount = "";
    private String ticketPrice = "";
    /**
     * JSON array of attendee objects; the empty default makes the parsing loop in getParams add no
     * data entries.
     */
    private String personsJson = "[]";
    /**
     * Falls back to 0 when the biaya_admin extra is absent, so the shown total then equals
     * baseAmount.
     */
    private String adminFee = "0";
    private String reservationId;

    /**
     * Shows the loading dialog and queues a form request whose fields are built in getParams; the
     * dialog is hidden in both the success and the error listener.
     */
    private void requestVaPayment() {
        loadingDialog.showDialog();
        // The first argument 1 is the same value as Volley's Request.Method.POST, so the fields
        // from getParams go in the request body.
        final ApiRequest filter = new ApiRequest(Request.Method.POST, "https://app.example/api/web/method/tiket_reservasi.pay_va", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject respon) {
                respon.toString();
                try {
                    // The number is shown only when the tXid check passes; otherwise vaNumberText
                    // stays INVISIBLE as set in onCreate.
                    if (respon.has("tXid")) {
                        // Bank-transfer codes read vacctNo and every other code reads payNo,
                        // matching the method 02 / 03 split in getParams.
                        vaNumberText.setText(respon.getString(isBankTransfer(bankName) ? "vacctNo" : "payNo"));
                        vaNumberText.setVisibility(View.VISIBLE);
                        // When the text read back is the word null, the belum_tersedia label
                        // replaces it, so the user never sees a literal null.
                        if (vaNumberText.getText().toString().equalsIgnoreCase("null")) {
                            vaNumberText.setText(R.string.belum_tersedia);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged; execution falls through so the dialog is still
                    // hidden.
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError xz) {
                xz.toString();
                vaNumberText.setText(R.string.belum_tersedia);
                vaNumberText.setVisibility(View.VISIBLE);
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when the body is built, so bankName, ticketPrice and
                // personsJson are read at send time rather than when the request object was
                // created.
                HashMap<String, String> mParam = new HashMap<>();
                mParam.put("accountId", Long.toString(App.getInstance().getId()));
                mParam.put("accessToken", App.getInstance().getAccessToken());
                mParam.put("id_reservasi", reservationId);
                // Bank-transfer codes send bankCd with method 02; all other codes take the retail
                // branch and send mitraCd with method 03.
                if (isBankTransfer(bankName)) {
                    mParam.put("bankCd", bankName);
                    mParam.put("method", "02");  //VA Bank Transfer
                    bankName = bankName;
                } else {
                    //ALMI, DNDN, LOSN
                    if (bankName.equalsIgnoreCase("ALMI") | bankName.equalsIgnoreCase("DNDN") | bankName.equalsIgnoreCase("LOSN")) {
                        mParam.put("mitraCd", "ALMA");
                    } else {
                        mParam.put("mitraCd", bankName);
                        bankName = bankName;
                    }
                    mParam.put("method", "03"); //VA Retail
                }
                mParam.put("accountId", Long.toString(App.getInstance().getId()));
                mParam.put("accessToken", App.getInstance().getAccessToken());
                // The amount field carries ticketPrice, the same value as harga_tiket, not the
                // total with the admin fee shown in amountText.
                mParam.put("amount", ticketPrice);
                mParam.put("transactionType", "Pembelian Tiket Reservasi");
                mParam.put("kuota_tamu", guestCount);
                mParam.put("jenis_tiket", "1");
                mParam.put("harga_tiket", ticketPrice);
                mParam.put("transactionType", "Pembelian Tiket Reservasi");
                
                // Parse persons JSON and add them to params
                try {
                    // A malformed persons string throws here; the catch below then skips every
                    // data entry but the request is still sent with the other fields.
                    JSONArray persons = new JSONArray(personsJson);
                    for (int i = 0; i < persons.length(); i++) {
                        // A non-object element throws ClassCastException, which the catch
                        // Exception stops; entries put for earlier persons stay in the map.
                        JSONObject person = (JSONObject) persons.get(i);
                        String fullname = person.has("fullname") ? person.getString("fullname") : "";
                        String phone = person.has("phone") ? person.getString("phone") : "";
                        String email = person.has("email") ? person.getString("email") : "";
                        String qr = "";
                        
                        // The first person always gets the QR code held by App, ignoring any qr in
                        // the JSON; later persons use their own qr or an empty string.
                        if (i == 0) {
                            qr = App.getInstance().getQrCode();
                        } else {
                            qr = person.has("qr") ? person.getString("qr") : "";
                        }
                        
                        // Indexed bracket keys send the attendees as a form array; two persons
                        // give data[0][fullname] through data[1][qr], eight fields in all.
                        mParam.put("data[" + i + "][fullname]", fullname);
                        mParam.put("data[" + i + "][phone]", phone);
                        mParam.put("data[" + i + "][email]", email);
                        mParam.put("data[" + i + "][qr]", qr);
                    }
                } catch (Exception e) {
                    // invalid persons data is ignored
                }
                                
               Long.toString(App.getInstance().getId());
                App.getInstance().getAccessToken();
                String nominal = baseAmount;
                String bank = bankName;
                String reservation = reservationId;
                String price = ticketPrice;
                String guests = guestCount;
                String nominalAgain = baseAmount;
                String bankAgain = bankName;
                String bankCode = bankName;
                return mParam;

            }
        };
        // The request joins App's shared queue and the listeners above run later, after onCreate
        // has returned.
        App.getInstance().addToRequestQueue(filter);
    }
    /**
     * True for the ten codes listed, which choose the bank-transfer path; every other code,
     * including skypay, LAS and the retail codes, returns false. A null code throws
     * NullPointerException in the String switch, so bankName must be set first.
     */
    private boolean isBankTransfer(String code){
        switch (code) {
            case "CENA": // BCA
            case "BNIN": // BNI
            case "BRIN": // BRI
            case "BNIA": // CIMB
            case "BDIN": // Danamon
            case "HNBN": // Kebhana
            case "BMRI": // Mandiri
            case "IBBK": // Maybank
            case "BBBA": // Permata
            case "OTHR": // ATM Bersama
                return true;
            default:
                return false;
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran_paket_acara_vaactivity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.pembelian_tiket_acara);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));

        loadingDialog = new LoadingDialog(this);
        // The Intent must carry extras; nominal, namabank, id_reservasi, kuota_tamu and
        // harga_tiket are read without defaults, while persons and biaya_admin have fallbacks
        // below.
        final Bundle bundle = getIntent().getExtras();
        baseAmount     = bundle.getString("nominal");
        bankName          = bundle.getString("namabank");
        reservationId     = bundle.getString("id_reservasi");
        guestCount        = bundle.getString("kuota_tamu");
        bundle.getString("id_paket");
        ticketPrice       = bundle.getString("harga_tiket");
        // Falls back to an empty JSON array when the key is missing or holds null.
        personsJson       = bundle.containsKey("persons") && bundle.getString("persons") != null ? bundle.getString("persons") : "[]";
        adminFee          = bundle.containsKey("biaya_admin") ? bundle.getString("biaya_admin") : "0";

        completePaymentText = findViewById(R.id.mohonselesaikan);
        amountText = findViewById(R.id.nominal);
        vaNumberText = findViewById(R.id.kodevirtual);
        bankLogo = findViewById(R.id.logobank);
        instructionWebView = findViewById(R.id.webPetunjuk);
        instructionLayout = findViewById(R.id.petunjuk);
        // INVISIBLE keeps the view's space in the layout until the server reply fills in the
        // number.
        vaNumberText.setVisibility(View.INVISIBLE);

        // Calculate total amount including admin fee
        int total = Integer.valueOf(baseAmount) + Integer.valueOf(adminFee);
        // Both strings must parse as integers or NumberFormatException is thrown; for example
        // nominal 50000 and biaya_admin 2500 show Rp. 52500.
        amountText.setText("Rp. " + String.valueOf(total));
        // The values are final locals set from constants, so Java accepts them as case labels in
        // the switch below.
        final int ch68 = 0,ch69=1;
        int ch;

        // A two-step mapping: code to index here, index to drawable below. An unknown code gets
        // -1, which matches no case, so the logo keeps its layout default.
        switch (bankName) {
            case "skypay" : ch = ch68; break;
            case "LAS": ch = ch69; break;
            case "CENA": ch = 2;break;
            case "BNIN": ch = 3;break;
            case "BRIN": ch = 4;break;
            case "BNIA": ch = 5;break;
            case "BDIN": ch = 6;break;
            case "HNBN": ch = 7;break;
            case "BMRI": ch = 8;break;
            case "IBBK": ch = 9;break;
            case "BBBA": ch = 10;break;
            case "OTHR": ch = 11;break;
            case "ALMA": ch = 12;break;
            case "ALMI": ch = 13;break;
            case "INDO": ch = 14;break;
            case "DNDN": ch = 15;break;
            case "LOSN": ch = 16;break;
            default: ch = -1;
        }

        switch (ch) {
            case ch68:
                bankLogo.setImageResource(R.drawable.skypay);
                break;
            case ch69:
                bankLogo.setImageResource(R.drawable.ic_linkaja);
                break;
            case 2:bankLogo.setImageResource(R.drawable.ic_bank_bca);break;
            case 3:bankLogo.setImageResource(R.drawable.ic_bank_bni);break;
            case 4:bankLogo.setImageResource(R.drawable.ic_bank_bri);break;
            case 5:bankLogo.setImageResource(R.drawable.ic_cimb_niaga);break;
            case 6:bankLogo.setImageResource(R.drawable.ic_bank_danamon);break;
            case 7:bankLogo.setImageResource(R.drawable.ic_bank_kebhana);break;
            case 8:bankLogo.setImageResource(R.drawable.ic_mandiri);break;
            case 9:bankLogo.setImageResource(R.drawable.ic_bank_maybank);break;
            case 10:bankLogo.setImageResource(R.drawable.permata);break;
            case 11:bankLogo.setImageResource(R.drawable.ic_bank_atmbersama);break;
            case 12:bankLogo.setImageResource(R.drawable.ic_alfamart);break;
            case 13:bankLogo.setImageResource(R.drawable.ic_bank_alfamidi);break;
            case 14:bankLogo.setImageResource(R.drawable.ic_bank_indomaret);break;
            case 15:bankLogo.setImageResource(R.drawable.ic_bank_dandan);break;
            case 16:bankLogo.setImageResource(R.drawable.ic_bank_lawson);break;
        }
        // Tapping the instruction header toggles the guide WebView between VISIBLE and GONE, so it
        // takes no space while collapsed.
        instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instructionWebView.getVisibility() == View.VISIBLE)
                    instructionWebView.setVisibility(View.GONE);
                else
                    instructionWebView.setVisibility(View.VISIBLE);
            }
        });

        instructionWebView.setVerticalScrollBarEnabled(false);
        // The guide HTML is chosen by bank code in EventTextHelper and loaded as text/html with no
        // encoding argument.
        instructionWebView.loadData(EventTextHelper.getPaymentGuide(bankName, PembelianTiketEventVaActivity.this), "text/html", null);

        try {
            // The deadline shown is the current time plus six hours in the device's default
            // locale; opening at 10:00 shows 16:00 that day, and an opening after 18:00 shows the
            // next date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, 6);
            String formattedDate = dateFormat.format(calendar.getTime());
            completePaymentText.setText(getString(R.string.label_va2) + " " + formattedDate + " " +getString(R.string.label_va3));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Skipped when the activity is recreated, since the payment was already asked for; the
        // number that its reply showed is restored instead.
        if (savedInstanceState == null)
            requestVaPayment();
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
        switch (id){
            // The toolbar's home arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

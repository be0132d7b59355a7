/*
 * Runs the ticket purchase screen for an event reservation. onCreate wires the views, then
 * loadReservationDetail fetches the package price, quota and name and stores them in fields. The
 * user picks a payment method in a separate picker activity; its result sets selectedBankCode, the
 * logo and the password field's visibility. The confirm button branches on selectedBankCode:
 * "skypay" posts a direct payment with the password, "LAS" opens a web page through
 * payWithLinkAja, and any other code hands the stored values to PembelianTiketEventVaActivity.
 * These confirm paths read fields that only the detail reply fills, so they depend on that reply
 * having arrived.
 */
package mirivik.fintech.oorth.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.MetodePembayaranPaketActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SuksesEventBayarSkypayActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;
import mirivik.fintech.oorth.util.EventTextHelper;

public class PembelianTiketEventActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private LinearLayout  paymentMethodLayout;
    private Button confirmButton, payButton;
    /**
     * This starts as "skypay", so the password path is the default until onActivityResult replaces
     * it with a picked code.
     */
    private String selectedBankCode = "skypay";
    private ImageView bankLogo;
    private TextView ticketPriceText, totalText,packageNameText,bankNameText;
    /**
     * Only emptyName is initialised; eventName, amount, kuotaTamu and ticketPrice stay null until
     * the detail reply sets them.
     */
    private String eventName,amount,kuotaTamu, ticketPrice,emptyName = "";
    /**
     * Holds the reservation id from the intent, or 0 when the extra is absent.
     */
    private Long reservationId = 0l;
    private EditText passwordInput;
    private LinearLayout passwordLayout,paymentInstructionLayout;


    String errorTag = "TAG_ERROR";
    private WebView instructionWebView;

    /**
     * These hold the package's numbers. ticketTotal is ticketPriceValue plus the fixed 5000
     * charge, and guestQuota is the package quota.
     */
    private int ticketTotal = 0 , ticketPriceValue = 0, guestQuota;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembelian_tiket_event);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));
        setTitle(R.string.reservasi_acara);

        Intent intent = getIntent();
        String eventId = intent.getStringExtra("itemIdEvent");
        // getLongExtra falls back to 0 unless the extra was put as a long.
        reservationId = intent.getLongExtra("idReservasi",0);

        passwordInput = (EditText) findViewById(R.id.Epassword);
        ticketPriceText = (TextView) findViewById(R.id.hargapaket);
        totalText = (TextView) findViewById(R.id.totalpembayaran);
        packageNameText = (TextView) findViewById(R.id.namapaket);

        bankLogo = (ImageView) findViewById(R.id.logobank);
        bankNameText = (TextView) findViewById(R.id.namabank);
        payButton = (Button) findViewById(R.id.bayar);
        confirmButton = (Button) findViewById(R.id.btnbayar);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The password is required only for skypay. An empty field shows an error and
                // nothing is sent.
                if (selectedBankCode.equals("skypay")){
                    if (passwordInput.getText().toString().isEmpty()){
                        passwordInput.setError(getString(R.string.isrequired));
                    }else {
                        submitSkypayPayment();
                    }

                }else {
                    // LAS leaves for a web page. Every other code, including the empty code set
                    // for "other", goes to the VA screen.
                    if (selectedBankCode.equalsIgnoreCase("LAS")){
                        payWithLinkAja();

                    }else {
                        // These extras are the strings saved by the detail reply, so they are null
                        // if it has not arrived. finish() drops this screen, so back skips it.
                        Intent mIntent = new Intent(PembelianTiketEventActivity.this, PembelianTiketEventVaActivity.class);
                        mIntent.putExtra("nama", eventName);
                        mIntent.putExtra("nominal", amount);
                        mIntent.putExtra("id_reservasi", String.valueOf(reservationId));
                        mIntent.putExtra("namabank", selectedBankCode);
                        mIntent.putExtra("kuota_tamu",kuotaTamu);
                        mIntent.putExtra("harga_tiket",ticketPrice);
                        startActivity(mIntent);
                        finish();
                    }

                }
            }
        });

        passwordLayout = (LinearLayout) findViewById(R.id.containPassword);

        paymentMethodLayout = (LinearLayout) findViewById(R.id.metodepembayaran);
        paymentMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pIntent = new Intent(PembelianTiketEventActivity.this, MetodePembayaranPaketActivity.class);
                // Request code 85 ties this launch to the check in onActivityResult.
                startActivityForResult(pIntent, 85);

            }
        });
        instructionWebView = (WebView) findViewById(R.id.webPetunjukBayarVia);
        instructionWebView.setVerticalScrollBarEnabled(false);
        // The guide is loaded for an empty bank code. onActivityResult does not reload it when the
        // method changes.
        String paymentGuide = EventTextHelper.getPaymentGuide("", this);
        instructionWebView.loadData(paymentGuide, "text/html", null);

        String strBuilder = "--> " + EventTextHelper.getPaymentGuide("", this);


        paymentInstructionLayout = (LinearLayout) findViewById(R.id.caraBayarVia);
        // Tapping the header toggles the guide between shown and gone.
        paymentInstructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instructionWebView.getVisibility() == View.VISIBLE) {
                    instructionWebView.setVisibility(View.GONE);
                } else {
                    instructionWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The detail fetch starts last so every view its reply writes into is already bound.
        loadReservationDetail();



    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow simply closes this screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for a successful result. Its "nama" extra is shown as-is in
        // bankNameText and mapped to the gateway code kept in selectedBankCode; for example, "bca"
        // shows bca and sets CENA.
        if (requestCode == 85 && resultCode == RESULT_OK){
            String metodePembayaran = data.getStringExtra("nama");

            bankNameText.setText(metodePembayaran);
            if (metodePembayaran.equals("skypay")) {
                bankLogo.setImageResource(R.drawable.skypaynew);
                selectedBankCode = "skypay";

                // Only the skypay branch shows the password field; every other listed branch hides
                // it.
                passwordLayout.setVisibility(View.VISIBLE);


            } else if (metodePembayaran.equals("LAS")) {
                bankLogo.setImageResource(R.drawable.ic_linkaja);
                selectedBankCode = "LAS";

                passwordLayout.setVisibility(View.GONE);


            } else if (metodePembayaran.equals("alfamart")) {
                bankLogo.setImageResource(R.drawable.ic_alfamart);
                selectedBankCode = "ALMA";
                passwordLayout.setVisibility(View.GONE);
            } else if (metodePembayaran.equals("permata")) {
                bankLogo.setImageResource(R.drawable.permata);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "BBBA";
            } else if (metodePembayaran.equals("cimb")) {
                bankLogo.setImageResource(R.drawable.ic_cimb_niaga);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "BNIA";
            } else if (metodePembayaran.equals("mandiri")) {
                bankLogo.setImageResource(R.drawable.bankmandiri);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "BMRI";
            } else if (metodePembayaran.equals("maybank")) {
                bankLogo.setImageResource(R.drawable.ic_bank_maybank);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "IBBK";
            } else if (metodePembayaran.equals("bca")) {
                bankLogo.setImageResource(R.drawable.ic_bank_bca);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "CENA";
            } else if (metodePembayaran.equals("bni")) {
                bankLogo.setImageResource(R.drawable.bni);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "BNIN";
            } else if (metodePembayaran.equals("kebhana")) {
                bankLogo.setImageResource(R.drawable.ic_bank_kebhana);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "HNBN";
            } else if (metodePembayaran.equals("bri")) {
                bankLogo.setImageResource(R.drawable.bri);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "BRIN";
            } else if (metodePembayaran.equals("danamon")) {
                bankLogo.setImageResource(R.drawable.danamon);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "BDIN";
            } else if (metodePembayaran.equals("lawson")) {
                bankLogo.setImageResource(R.drawable.ic_bank_lawson);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "LOSN";
            } else if (metodePembayaran.equals("dandan")) {
                bankLogo.setImageResource(R.drawable.ic_bank_dandan);
                passwordLayout.setVisibility(View.GONE);
                selectedBankCode = "DNDN";
            } else if (metodePembayaran.equals("other")) {
                bankLogo.setImageResource(R.drawable.otherbank);
                passwordLayout.setVisibility(View.GONE);
                // The empty code is neither skypay nor LAS, so confirm sends it to the VA screen.
                selectedBankCode = "";

            }

        }
    }
    /**
     * Posts a direct payment. On success it opens the success screen and closes this one;
     * otherwise it toasts the server's response text, or error_code when response is absent.
     */
    private void submitSkypayPayment() {

        String directoryUrl = "https://portal.example/api/web/method/tiket_reservasi.pay";
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, directoryUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jBody) {
                jBody.toString();
                try {
                    // If the error key is absent, getBoolean throws, and the empty catch leaves
                    // the screen unchanged with no message.
                    if (!jBody.getBoolean("error")){
                        Intent intent = new Intent(PembelianTiketEventActivity.this,SuksesEventBayarSkypayActivity.class);
                        // The total comes from totalText, so it is the price plus 5000 as
                        // displayed. For example, a 100000 ticket passes 105000.
                        intent.putExtra("total",totalText.getText().toString());
                        intent.putExtra("nama",eventName);
                        startActivity(intent);
                        finish();
                    }else {
                        if (jBody.has("response")){
                            Toast.makeText(PembelianTiketEventActivity.this, jBody.getString("response"), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(PembelianTiketEventActivity.this, jBody.getString("error_code"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error only shows a toast, and the user stays on this screen.
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // amount is read from the on-screen total at send time. The password goes through
                // EmailValidator.md5Hex rather than being sent as typed.
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("id_reservasi", String.valueOf(reservationId));
                params.put("amount", totalText.getText().toString());
                params.put("transactionType", "Pembelian Tiket Reservasi");
                params.put("clientId","1");
                params.put("password", EmailValidator.md5Hex(passwordInput.getText().toString()));
                // A single attendee entry, data[0], is built from the signed-in account's name,
                // phone and email.
                params.put("data[0][fullname]", App.getInstance().getFullname());
                params.put("data[0][phone]", App.getInstance().getPhone());
                params.put("data[0][email]", App.getInstance().getEmail());
                try {
                    // The QR input is fullname, email and phone concatenated in that order. If
                    // encoding throws, the qr field is left out of the request.
                    String qrcode = App.getInstance().getFullname() + App.getInstance().getEmail() + App.getInstance().getPhone();
                    params.put("data[0][qr]", EmailValidator.encodeQr(qrcode));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }

        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    private void payWithLinkAja(){
        try {
            // The query carries account, token, amount, type and reservation id. amount is the
            // stored total string, or null before the detail reply.
            String strUrl = "https://www.pay.example/linkaja/request?accountId=" + App.getInstance().getId() + "&accessToken=" + App.getInstance().getAccessToken() + "&amount=" + amount + "&type=ticket" +"&reservation_id="+reservationId;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", strUrl);
            intent.putExtra("title", "LinkAja Syariah");
            intent.putExtra("allow_back_history", false);

            startActivity(intent);
            // finish() means that leaving the web page does not return to this screen.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fetches the reservation's package detail and first item. It fills the price, total and name
     * views and stores the string fields the confirm paths pass on.
     */
    private void loadReservationDetail() {
        String url = "https://portal.example/api/web/method/calendar.eventReservationDetail";

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jBody) {
                jBody.toString();
                if (jBody != null) {
                    try {
                        if (!jBody.getBoolean("error")) {

                            // Each numeric key defaults to 0 when absent. If getInt throws for a
                            // non-numeric value, the outer empty catch ends processing and later
                            // fields stay unset.
                            if (jBody.has("detile_paket")) {
                                JSONObject detailPaketObject = jBody.getJSONObject("detile_paket");
                                detailPaketObject.toString();

                                if (detailPaketObject.has("jenis_tiket")){
                                    long jenis = detailPaketObject.getInt("jenis_tiket");
                                }
                                int kuotaTamuPaketEvent = 0;
                                int hargaTiket = 0;
                                int countVa = 0;
                                if (detailPaketObject.has("kuota_tamu_acara")) {
                                    kuotaTamuPaketEvent = detailPaketObject.getInt("kuota_tamu_acara");
                                }
                                // At this point kuotaTamu is still the String field, set here from
                                // the event quota. The items branch later overwrites it with the
                                // package quota.
                                kuotaTamu = String.valueOf(kuotaTamuPaketEvent);
                                if (detailPaketObject.has("harga_tiket")) {
                                    hargaTiket = detailPaketObject.getInt("harga_tiket");
                                }
                                ticketPriceValue = hargaTiket;
                                if (detailPaketObject.has("count_va_terbayar")) {
                                    countVa = detailPaketObject.getInt("count_va_terbayar");
                                }
                                // This local int shadows the String field kuotaTamu for the rest
                                // of this block.
                                int kuotaTamu = 0;
                                if (detailPaketObject.has("kuota_tamu_paket")) {
                                    kuotaTamu = detailPaketObject.getInt("kuota_tamu_paket");
                                }
                                guestQuota = kuotaTamu;

                                ticketPriceText.setText(String.valueOf(hargaTiket));
                                // The total is the ticket price plus a fixed 5000. For example, a
                                // harga_tiket of 75000 gives 80000.
                                ticketTotal = ticketPriceValue + 5000;
                                totalText.setText(String.valueOf(ticketTotal));
                            }
                            if (jBody.has("items")) {
                                String detailPaket = jBody.getString("items");
                                // An empty array string skips the name. Only the first element is
                                // read, and a missing post key gives an empty name.
                                if (!detailPaket.equals("[]")) {
                                    JSONObject objPaket = jBody.getJSONArray("items").getJSONObject(0);
                                    objPaket.toString();
                                    if (objPaket.has("post")) {
                                        eventName = objPaket.getString("post");

                                    } else {
                                        eventName = "";
                                    }
                                    packageNameText.setText(eventName);

                                }
                                // The string fields are copied only when items is present. Without
                                // items, amount and ticketPrice stay null and kuotaTamu keeps the
                                // event quota.
                                if (eventName == null) eventName = emptyName;
                                kuotaTamu = String.valueOf(guestQuota);
                                // amount carries the total including the charge, while ticketPrice
                                // keeps the raw price.
                                amount = String.valueOf(ticketTotal);
                                ticketPrice = String.valueOf(ticketPriceValue);

                            }
                        }
                    } catch (JSONException e) {
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed fetch only toasts, leaving the price views and stored fields unset.
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String sReservationId = "id_reservasi" + String.valueOf(reservationId);
                params.put("userId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The eventId parameter carries reservationId, not the itemIdEvent extra read in
                // onCreate.
                params.put("eventId", "" + String.valueOf(reservationId));
                return params;
            }

        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

}

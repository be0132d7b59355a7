/*
 * Shows the price breakdown for a ticket reservation, lets the user pick a payment method, and
 * sends the payment down the route that the method selects. onCreate reads the reservation extras,
 * computes the displayed total with a fixed admin fee, and opens a method picker whose result,
 * handled in onActivityResult, sets namabank and shows or hides the password field. The pay button
 * then branches on namabank. All three payment routes build each attendee's fullname, phone, email
 * and QR from the shared peserta list with the same field mapping.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.event.PembelianTiketEventVaActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

/**
 * Payment screen for a ticket reservation. Ticket count, price, reservation id, event name and
 * guest quota come from intent extras, and the attendees come from the static
 * FormJumlahTiketActivity.peserta list. Payment goes one of three ways: the skypay wallet
 * (direct API call with password), LinkAja (checkout page in a WebView), or any other channel
 * (handed to PembelianTiketEventVaActivity).
 */
public class PembayaranJumlahTiketActivity extends AppCompatActivity {
    /**
     * Ticket count and unit price come from the "jumlah" and "hargatiket" extras in onCreate. Both
     * stay 0 when the key is missing.
     */
    private int jumlahtiket=0;
    private int hargatiket=0;
    private String namaacara="";

    private String idReservasi="";
    private String kuotaTamu="";
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private TextView hargaText;
    private TextView jumlahText;
    private TextView totalText;
    private TextView namaacaraText;
    private Button ganti;
    private Button bayar;
    /**
     * Holds the code of the current payment method. It starts as "skypay", so the wallet route and
     * its password check apply until the user picks another method.
     */
    private String namabank="skypay";
    private ImageView logobank;
    private TextView namabankText;
    private TextView tvAdminFee;
    /**
     * Fixed fee that is added to the displayed total and passed to the VA screen as biaya_admin.
     */
    private int adminFee = 5000;

    private EditText password;
    private LinearLayout ContainPassword;
    /**
     * Pays from the wallet in a single POST. On success it opens the ticket success screen and
     * finishes. When the error flag is set, it shows the server's "response" text if that key is
     * present, and "error_code" otherwise.
     */
    private void pay(){
        loadingDialog.showDialog();
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://portal.example/api/web/method/tiket_reservasi.pay", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse( JSONObject response) {

                        try {
                            if ( !response.getBoolean("error"))
                            {

                                Intent intent=new Intent(PembayaranJumlahTiketActivity.this, SuksesBayarTiketActivity.class);
                                startActivity(intent);
                                finish();



                            }
                            else
                            {
                                if (response.has("response")){
                                    Toast.makeText(PembayaranJumlahTiketActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                                }else{
                                    // getString throws when "error_code" is also missing. The
                                    // catch then shows the generic loading error instead.
                                    Toast.makeText(PembayaranJumlahTiketActivity.this, response.getString("error_code"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException exception) {
                            Toast.makeText(PembayaranJumlahTiketActivity.this.getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();

                        }
                        // Reached after success, server error and parse failure alike, so the
                        // dialog never stays open after a response.
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( com.android.volley.VolleyError error) {

                loadingDialog.hideDialog();
                Toast.makeText(PembayaranJumlahTiketActivity.this.getApplicationContext(), getString(R.string.error_data_loading),Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("transactionType", "Pembelian Tiket Reservasi");
                params.put("clientId", "1");
                params.put("id_reservasi",String.valueOf(idReservasi));
                params.put("amount",String.valueOf(hargatiket));
                // The password is not sent as typed. It goes through EmailValidator.md5Hex first.
                params.put("password", EmailValidator.md5Hex(password.getText().toString()));
                // Flattens each attendee into bracketed form keys. For example, the second
                // attendee (i=1) produces data[1][fullname], data[1][phone], data[1][email] and
                // data[1][qr]. An exception in one iteration is printed and the loop moves on, so
                // that attendee can be missing from the body.
                for(int i=0;i<FormJumlahTiketActivity.peserta.size();i++){
                    try {
                        String fullname = FormJumlahTiketActivity.peserta.get(i).getName();
                        // peserta items map getValue to phone and getCode to email. The other two
                        // attendee builders use the same mapping.
                        String phone = FormJumlahTiketActivity.peserta.get(i).getValue();
                        String email = FormJumlahTiketActivity.peserta.get(i).getCode();
                        // the first attendee takes the account's own QR code
                        String qrCode =i==0?App.getInstance().getQrCode(): EmailValidator.encodeQr(FormJumlahTiketActivity.peserta.get(i).getName()+FormJumlahTiketActivity.peserta.get(i).getCode()+FormJumlahTiketActivity.peserta.get(i).getValue());
                        params.put("data["+i+"][fullname]", fullname);
                        params.put("data["+i+"][phone]", phone);
                        params.put("data["+i+"][email]", email);
                        params.put("data["+i+"][qr]", qrCode);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                params.toString();
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Does not call the API itself. It packs the attendees as JSON into a checkout URL, opens that
     * URL in WebViewActivity and finishes. Any exception, including the checked
     * UnsupportedEncodingException from getBytes or encode, is printed and the user stays on this
     * screen.
     */
    private void payLinkAja(){
        try {
            long accountId = App.getInstance().getId();
            String accessToken = App.getInstance().getAccessToken();

            JSONArray list = new JSONArray();
            for(int i=0;i<FormJumlahTiketActivity.peserta.size();i++){
                try {
                    String fullname = FormJumlahTiketActivity.peserta.get(i).getName();
                    String phone = FormJumlahTiketActivity.peserta.get(i).getValue();
                    String email = FormJumlahTiketActivity.peserta.get(i).getCode();
                    // Same per-attendee mapping and first-attendee QR rule as in pay(), but each
                    // attendee is collected as a JSON object instead of flat form keys.
                    String qrCode =i==0?App.getInstance().getQrCode(): EmailValidator.encodeQr(FormJumlahTiketActivity.peserta.get(i).getName()+FormJumlahTiketActivity.peserta.get(i).getCode()+FormJumlahTiketActivity.peserta.get(i).getValue());
                    JSONObject data = new JSONObject();
                    data.put("fullname", fullname);
                    data.put("phone", phone);
                    data.put("email", email);
                    data.put("qr", qrCode);
                    list.put(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The Base64 value uses the standard alphabet without line wrapping and is URL-encoded.
            // The token and reservation id are concatenated into the URL without URL-encoding.
            String data = URLEncoder.encode(Base64.encodeToString(list.toString().getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            String url = "https://www.checkout.example/linkaja/request?" +
                    "accountId="+accountId+
                    "&accessToken="+accessToken+
                    "&amount="+hargatiket+
                    "&type=ticket"+
                    "&reservation_id="+idReservasi+
                    "&ticket="+data;
            Intent intent = new Intent(PembayaranJumlahTiketActivity.this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "LinkAja Syariah");
            intent.putExtra("allow_back_history", false);
            startActivity(intent);
            // Finishing after the WebView starts removes this screen from the back stack, so
            // leaving the checkout page does not come back here.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper.setLocaleFromPrefs runs on the incoming context before that context is
        // wrapped by ViewPumpContextWrapper and handed to the superclass.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 85 is the request code passed by the ganti button in onCreate. Results for any other
        // code are ignored.
        if(requestCode == 85){
            // A cancelled picker leaves the previous method, logo and password visibility
            // unchanged.
            if(resultCode == RESULT_OK) {
                String namaBank=data.getStringExtra("nama");
                namabankText.setText(namaBank);
                // Each known name sets the logo, the namabank code and the password visibility,
                // and only skypay shows the password field. A name matching no branch still
                // updates the label, but keeps the earlier logo and namabank.
                if(namaBank.equals("skypay")){
                    logobank.setImageResource(R.drawable.skypaynew);
                    // Stored in lower case because the pay button compares it to "skypay" with
                    // case-sensitive equals.
                    namabank="skypay";
                    ContainPassword.setVisibility(View.VISIBLE);
                }else if(namaBank.equals("LAS")){
                    logobank.setImageResource(R.drawable.ic_linkaja);
                    // The pay button matches "LAS" with equalsIgnoreCase and routes it to
                    // payLinkAja.
                    namabank="LAS";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("alfamart")){
                    logobank.setImageResource(R.drawable.ic_alfamart);
                    // Every code from here on reaches the pay button's last branch and is
                    // forwarded unchanged as the "namabank" extra to
                    // PembelianTiketEventVaActivity.
                    namabank="ALMA";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("permata")){
                    logobank.setImageResource(R.drawable.permata);
                    namabank="BBBA";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("cimb")){
                    logobank.setImageResource(R.drawable.ic_cimb_niaga);
                    namabank="BNIA";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("mandiri")){
                    logobank.setImageResource(R.drawable.bankmandiri);
                    namabank="BMRI";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("maybank")){
                    logobank.setImageResource(R.drawable.ic_bank_maybank);
                    namabank="IBBK";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("bca")){
                    logobank.setImageResource(R.drawable.ic_bank_bca);
                    namabank="CENA";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("bni")){
                    logobank.setImageResource(R.drawable.bni);
                    namabank="BNIN";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("kebhana")){
                    logobank.setImageResource(R.drawable.ic_bank_kebhana);
                    namabank="HNBN";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("bri")){
                    logobank.setImageResource(R.drawable.bri);
                    namabank="BRIN";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("danamon")){
                    logobank.setImageResource(R.drawable.danamon);
                    namabank="BDIN";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("lawson")){
                    logobank.setImageResource(R.drawable.ic_bank_lawson);
                    namabank="LOSN";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("dandan")){
                    logobank.setImageResource(R.drawable.ic_bank_dandan);
                    namabank="DNDN";
                    ContainPassword.setVisibility(View.GONE);
                }else if(namaBank.equals("other")){
                    logobank.setImageResource(R.drawable.otherbank);
                    // "other" clears namabank to an empty string. That still falls into the VA
                    // branch, which then receives an empty "namabank" extra.
                    namabank="";
                    ContainPassword.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran_jumlah_tiket);

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(R.string.pembayaran);
        toolbar.setTitleTextColor(ContextCompat.getColor(PembayaranJumlahTiketActivity.this, R.color.white));

        // getExtras() is dereferenced directly, so this screen expects to be started with extras.
        // getString returns null for the three string keys when they are absent.
        jumlahtiket=getIntent().getExtras().getInt("jumlah");

        hargatiket=getIntent().getExtras().getInt("hargatiket");
        idReservasi=getIntent().getExtras().getString("idReservasi");
        namaacara=getIntent().getExtras().getString("namaacara");
        kuotaTamu = getIntent().getExtras().getString("kuotatamu");
        loadingDialog=new LoadingDialog(PembayaranJumlahTiketActivity.this);
        hargaText=findViewById(R.id.harga);
        jumlahText=findViewById(R.id.jumlah);
        totalText=findViewById(R.id.total);
        namaacaraText=findViewById(R.id.namaacara);
        logobank=findViewById(R.id.logobank);
        namabankText=findViewById(R.id.namabank);
        ContainPassword=findViewById(R.id.containPassword);
        password=findViewById(R.id.Epassword);
        tvAdminFee = findViewById(R.id.tvBiayaAdmin);

        jumlahText.setText(jumlahtiket+" "+getString(R.string.tiket_saja));
        // Shows count and unit price only, for example "3 x @Rp. 50000". The admin fee appears on
        // its own line.
        hargaText.setText(jumlahtiket+" x @Rp. "+hargatiket);
        tvAdminFee.setText(getString(R.string.biaya_admin_rp_5_000_00) + " : "+ "Rp. " + App.formatNumber(String.valueOf(adminFee)));

        // For example, 3 tickets at 50000 give 3 × 50000 + 5000 = 155000, which is passed to
        // App.formatNumber for display.
        int total = (jumlahtiket*hargatiket)+adminFee;
        totalText.setText("Rp "+ App.formatNumber(String.valueOf(total)));
        namaacaraText.setText(namaacara);
        ganti=findViewById(R.id.ganti);
        ganti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PembayaranJumlahTiketActivity.this, MetodePembayaranPaketActivity.class);
                // The chosen method comes back through onActivityResult under request code 85.
                startActivityForResult(intent,85);
            }
        });
        bayar=findViewById(R.id.bayar);
        bayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case-sensitive check, so only the exact value set by default or by the skypay
                // branch takes the wallet route.
                if(namabank.equals("skypay")){
                    // An empty password only marks the field with an error. No request is sent.
                    if(password.getText().toString().isEmpty()){
                        password.setError(getString(R.string.isrequired));
                    }else {
                        pay();
                    }
                }else
                {
                    if(namabank.equalsIgnoreCase("LAS")){
                        payLinkAja();
                    }else {
                        // Builds the same attendee JSON array as payLinkAja and passes it as the
                        // "persons" string extra.
                        JSONArray list = new JSONArray();
                        for(int i=0;i<FormJumlahTiketActivity.peserta.size();i++){
                            try {
                                String fullname = FormJumlahTiketActivity.peserta.get(i).getName();
                                String phone = FormJumlahTiketActivity.peserta.get(i).getValue();
                                String email = FormJumlahTiketActivity.peserta.get(i).getCode();
                                String qrCode =i==0?App.getInstance().getQrCode(): EmailValidator.encodeQr(FormJumlahTiketActivity.peserta.get(i).getName()+FormJumlahTiketActivity.peserta.get(i).getCode()+FormJumlahTiketActivity.peserta.get(i).getValue());
                                JSONObject data = new JSONObject();
                                data.put("fullname", fullname);
                                data.put("phone", phone);
                                data.put("email", email);
                                data.put("qr", qrCode);
                                list.put(data);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        Intent intent=new Intent(PembayaranJumlahTiketActivity.this, PembelianTiketEventVaActivity.class);

                        intent.putExtra("nama", namaacara);
                        // The nominal excludes the admin fee. With 3 tickets at 50000 it is
                        // "150000", and biaya_admin carries "5000" separately.
                        intent.putExtra("nominal", String.valueOf(hargatiket * jumlahtiket));
                        intent.putExtra("biaya_admin", String.valueOf(adminFee));
                        intent.putExtra("id_reservasi", String.valueOf(idReservasi));
                        intent.putExtra("namabank", namabank);
                        // String.valueOf turns a missing (null) kuotatamu extra into the text
                        // "null".
                        intent.putExtra("kuota_tamu", String.valueOf(kuotaTamu));
                        intent.putExtra("harga_tiket", String.valueOf(hargatiket));
                        intent.putExtra("persons",list.toString());
                        startActivity(intent);

                        // Finishing after handing off means Back from the VA screen skips this
                        // screen.
                        finish();
                    }
                }



            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, simply finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

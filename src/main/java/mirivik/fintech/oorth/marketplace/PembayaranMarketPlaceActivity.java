/*
 * Shows the payment screen for a marketplace purchase and submits the order as soon as the screen
 * opens. onCreate copies the order details from the launching Intent's extras into fields. It then
 * fills in the amount, the payment-channel logo, the HTML payment guide and a deadline six hours
 * ahead, and calls submitTransaction. submitTransaction posts those fields through the app-wide
 * request queue, and its reply either reveals the virtual account number or shows a minimum-amount
 * toast. The finish button opens the transaction history and closes this screen.
 */
package mirivik.fintech.oorth.marketplace;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EventTextHelper;
import mirivik.fintech.oorth.util.VaNumberState;

public class PembayaranMarketPlaceActivity extends AppCompatActivity implements Refreshable {
    /**
     * All are strings kept exactly as read from the extras and sent unchanged as request
     * parameters; bankName is the payment-channel code that also picks the logo, the guide and the
     * bankCd/mitraCd branch.
     */
    private String amount,postId,addressId,price,shippingPrice,companyId,quantity,courier,weight,note,bankName;
    private TextView completeHintView,amountView;
    private ImageView bankLogo;
    private TextView vaCodeView;
    private WebView webInstructions;
    private LinearLayout instructionsLayout;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    /**
     * Added to the parsed amount for display only; nothing here changes it from 0, so the shown
     * total equals the nominal extra.
     */
    private  double extraFee = 0;
    private LinearLayout finishButtonLayout;




    /**
     * Builds a POST whose form parameters come from the fields set in onCreate, and queues it; the
     * listeners update the number view or show a toast, then close the loading dialog.
     */
    private void submitTransaction() {

        // Shown before queuing; both the success and error listeners hide it, so every reply path
        // must reach hideDialog or the dialog stays up.
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://payments.example/api/web/method/marketplace.addTransaksi", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                result.toString();

                try {

                    if(result.has("transaksi"))
                    {

                        result.toString();

                        vaCodeView.setText(result.getString("nomor_va"));

                        // The number view was made invisible in onCreate and becomes visible only
                        // on this branch of the reply.
                        vaCodeView.setVisibility(View.VISIBLE);

                        // the server may send the literal text "null" when no number is assigned yet
                        if(vaCodeView.getText().toString().equalsIgnoreCase("null"))
                            vaCodeView.setText(R.string.belum_tersedia);

                    }
                    else
                    {

                        result.toString();

                        boolean isZis = false;

                        String minAmount = "0";

                        if(result.has("zis"))
                            isZis = result.getBoolean("zis");

                        if(result.has("minimum_amount"))
                            minAmount = result.getString("minimum_amount");

                        // The ZIS message appends minAmount, which stays "0" unless replaced just
                        // above; otherwise the generic minimum-donation message is shown.
                        if(isZis)
                            Toast.makeText(PembayaranMarketPlaceActivity.this,getString(R.string.zis_min_amount)+" "+minAmount,Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(PembayaranMarketPlaceActivity.this,R.string.minimum_donasi_amount,Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch so the dialog closes even when reading the reply
                // throws.
                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(PembayaranMarketPlaceActivity.this, getString(R.string.noresponse), Toast.LENGTH_LONG).show();

                loadingDialog.hideDialog();


            }
        }) {

            @Override

            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so the fields are read
                // at send time, not when the request object is created.
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("postId", postId);
                params.put("id_alamat_pembeli", addressId);
                params.put("harga", price);
                params.put("harga_ongkir", shippingPrice);
                params.put("id_company", companyId);
                params.put("qty",
                        quantity);
                params.put("kurir", courier);

                // Example: "BRIN" is a virtual-account code, giving bankCd=BRIN and method 02;
                // "INDO" is not, giving mitraCd=INDO and method 03, and "ALMI" gives mitraCd=ALMA.
                if(isVirtualAccountBank(bankName))
                {
                    params.put("bankCd", bankName);
                    params.put("method",  "02");
                }
                else
                {

                    // these outlets are paid through the ALMA partner code
                    if(bankName.equalsIgnoreCase("ALMI")|bankName.equalsIgnoreCase("DNDN")|bankName.equalsIgnoreCase("LOSN"))
                    {
                        params.put("mitraCd", "ALMA");
                    }
                    else
                        params.put("mitraCd",
                                bankName);

                    params.put("method",  "03");      //03 for outlets

                }


                params.put("weight",  weight);

                params.put("amount",  amount);      //amount

                params.put("catatan",  note);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Returns true only for the ten listed codes; every other code, including outlet codes and
     * "skypay", takes the outlet branch. A switch on a null String throws NullPointerException, so
     * bankcd must be non-null.
     */
    private boolean isVirtualAccountBank(String bankcd)
    {
        boolean isVA = false;

        switch(bankcd)
        {
            case "BNIN":
            case "BRIN":
            case "CENA":
            case "BNIA":
            case "BDIN":
            case "HNBN":
            case "BMRI":
            case "IBBK":
            case "BBBA":
            case "OTHR":

                isVA =true;
                break;
        }

        return isVA;
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran_market_place);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembayaran_marketplace));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        loadingDialog = new LoadingDialog(this);

        // getString returns null for any missing key, so an absent extra becomes a null field that
        // is later sent as a parameter or switched on.
        Bundle bundle = getIntent().getExtras();
        amount = bundle.getString("nominal");
        postId = bundle.getString("postId");
        addressId = bundle.getString("id_alamat_pembeli");
        price = bundle.getString("harga");
        shippingPrice = bundle.getString("harga_ongkir");
        companyId = bundle.getString("id_company");
        quantity = bundle.getString("qty");
        courier = bundle.getString("kurir");
        weight = bundle.getString("weight");
        note = bundle.getString("catatan");
        bankName = bundle.getString("namabank");

        completeHintView = findViewById(R.id.mohonselesaikan);
        amountView = findViewById(R.id.nominal);
        vaCodeView = findViewById(R.id.kodevirtual);
        bankLogo = findViewById(R.id.logobank);
        webInstructions = findViewById(R.id.webPetunjuk);
        instructionsLayout = findViewById(R.id.petunjuk);


        finishButtonLayout = findViewById(R.id.containBtnSelesai);


        // The whole container is the click target, not a single button inside it.
        finishButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PembayaranMarketPlaceActivity.this, RiwayatTransaksiActivity.class);
                startActivity(intent);
                // finish removes this screen so Back from the history does not return to it, and a
                // relaunch would run onCreate and submit again.
                finish();

            }
        });

        vaCodeView.setVisibility(View.INVISIBLE);

        // Set first as a fallback: if parsing below fails, the raw extra text stays visible.
        amountView.setText("Rp. "+amount);

        try {

            // Example: amount "150000" gives totalAmount 150000.0, passed to App.formatNumber as
            // "150000.0"; a non-numeric or null amount throws, is caught, and leaves the fallback
            // text.
            double totalAmount = Double.valueOf(amount) + extraFee;

            amountView.setText("Rp. "+App.formatNumber(totalAmount+""));


        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        // Stays -1 for any unlisted code, so the second switch sets no image and the layout's own
        // image remains.
        int vendorIndex = -1;

        // Codes map to indexes out of listed order; "CENA" comes last but maps to 1, the
        // ic_bank_bca drawable. A new channel needs a case in both this switch and the one below.
        switch(bankName)
        {
            case "skypay":

                vendorIndex = 0;

                break;
            case "BNIN":

                vendorIndex = 2;

                break;

            case "BRIN":

                vendorIndex = 3;

                break;

            case "BNIA":

                vendorIndex = 4;

                break;

            case "BDIN":

                vendorIndex = 5;

                break;

            case "HNBN":

                vendorIndex = 6;

                break;

            case "BMRI":

                vendorIndex = 7;

                break;

            case "IBBK":

                vendorIndex = 8;

                break;


            case "BBBA":

                vendorIndex = 9;

                break;

            case "OTHR":

                vendorIndex = 10;

                break;


            case "ALMA":

                vendorIndex = 11;

                break;

            case "ALMI":

                vendorIndex = 12;

                break;


            case "INDO":

                vendorIndex = 13;

                break;

            case "DNDN":

                vendorIndex = 14;

                break;

            case "LOSN":

                vendorIndex = 15;

                break;
            case "CENA":

                vendorIndex = 1;

                break;

        }

        // Each index selects one drawable; 11 to 15 are the outlet logos, 0 is skypay and 1 to 10
        // are bank logos.
        switch(vendorIndex)
        {

            case 0:

                bankLogo.setImageResource(R.drawable.skypay);
                break;
            case 1:
                bankLogo.setImageResource(R.drawable.ic_bank_bca);
                break;

            case 2:
                bankLogo.setImageResource(R.drawable.ic_bank_bni);
                break;

            case 3:
                bankLogo.setImageResource(R.drawable.ic_bank_bri);
                break;
            case 4:
                bankLogo.setImageResource(R.drawable.ic_cimb_niaga);
                break;

            case 5:
                bankLogo.setImageResource(R.drawable.ic_bank_danamon);
                break;

            case 6:
                bankLogo.setImageResource(R.drawable.ic_bank_kebhana);
                break;

            case 7:
                bankLogo.setImageResource(R.drawable.ic_mandiri);
                break;

            case 8:
                bankLogo.setImageResource(R.drawable.ic_bank_maybank);
                break;

            case 9:
                bankLogo.setImageResource(R.drawable.permata);
                break;

            case 10:
                bankLogo.setImageResource(R.drawable.ic_bank_atmbersama);
                break;

            case 11:
                bankLogo.setImageResource(R.drawable.ic_alfamart);
                break;

            case 12:
                bankLogo.setImageResource(R.drawable.ic_bank_alfamidi);
                break;

            case 13:
                bankLogo.setImageResource(R.drawable.ic_bank_indomaret);
                break;

            case 14:
                bankLogo.setImageResource(R.drawable.ic_bank_dandan);
                break;

            case 15:
                bankLogo.setImageResource(R.drawable.ic_bank_lawson);
                break;


        }

        instructionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicking the heading toggles the guide between VISIBLE and GONE, so it collapses
                // without leaving empty space.
                if(webInstructions.getVisibility()== View.VISIBLE)
                {
                    webInstructions.setVisibility(View.GONE);
                }
                else
                    webInstructions.setVisibility(View.VISIBLE);
            }
        });

        webInstructions.setVerticalScrollBarEnabled(false);

        // The guide text chosen for bankName is loaded as HTML; its scrollbar is turned off above.
        webInstructions.loadData(EventTextHelper.getPaymentGuide(bankName,this),"text/html", null);


        try {


            // The constructor uses the device's default locale, so the month name follows the
            // device language.
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy HH:mm");

            // payment deadline is six hours from now
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR, 6);

            String date = formatter.format(cal.getTime());



            // The hint reads label_va2, the deadline, then label_va3, joined by single spaces; any
            // exception leaves the layout's own hint text.
            completeHintView.setText(getString(R.string.label_va2)+" "+date+" " +
                    getString(R.string.label_va3));

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Called last so every field read by getParams and every view touched by the listeners is
        // already set. Skipped when the activity is recreated, since the order was already sent;
        // the number that its reply showed is restored instead.
        if (savedInstanceState == null)
            submitTransaction();
        else
            VaNumberState.restore(savedInstanceState, vaCodeView);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VaNumberState.save(outState, vaCodeView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen without opening the transaction history.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

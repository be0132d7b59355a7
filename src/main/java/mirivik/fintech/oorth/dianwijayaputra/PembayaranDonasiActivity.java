/*
 * Shows a payment summary for a donation and starts payment through the channel picked on the
 * previous screen. onCreate reads the donation id, channel code, amount, donor name, type and
 * admin fee from the launching intent, and shows the amount plus the fee. It then maps the channel
 * code to an index that picks a label, a logo and which of two layouts is visible. The pay button
 * uses the same code to choose one of three paths: a direct API charge in paySkypay, a web page
 * opened by payLinkAja, or a hand-off of all values to ViewVirtualAccount. Fields set in onCreate
 * are read later by the click listeners and by getParams, so they keep their launch values.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailPembayaranDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.ViewVirtualAccount;
import mirivik.fintech.oorth.feature.Refreshable;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class PembayaranDonasiActivity extends AppCompatActivity implements Refreshable
{

    private Toolbar toolbar;
    private TextView bankNameView, nominalView, nominalSkypayView, detailView;
    /**
     * Channel code, amount text, donation id and donation name, all copied from intent extras in
     * onCreate; nominal stays the raw amount without the admin fee.
     */
    private String bankCode, nominal, donationId, donationName;
    private ImageView logoView;
    private LoadingDialog loadingDialog;
    /**
     * Overwritten by the "nama" extra in onCreate, so it can become null when that extra is
     * missing; getParams handles the null case.
     */
    private String donorName = "";
    private Button payButton;
    private LinearLayout skypayLayout, virtualLayout;
    /**
     * Stays 0 when the intent has no "donasi_type"; adminFee below likewise stays 0 without
     * "biaya_admin".
     */
    private int donationType = 0;
    private double adminFee = 0;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metode_bayar_donasi);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembayarangalangdana));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        // Every value this screen uses comes from this extras bundle, so the launching intent must
        // carry one.
        Bundle bundle = getIntent().getExtras();

        donationId = bundle.getString("id_donasi");
        bankCode = bundle.getString("namabank");
        donationName = bundle.getString("nama_donasi");
        nominal = bundle.getString("nominal");
        donorName = bundle.getString("nama");
        String message = bundle.getString("catatan");
        donationType = bundle.containsKey("donasi_type") ? bundle.getInt("donasi_type") : 0;
        adminFee = bundle.containsKey("biaya_admin") ? bundle.getDouble("biaya_admin") : 0;

        nominalView = (TextView) findViewById(R.id.nominal);
        nominalSkypayView = (TextView) findViewById(R.id.nominalskypay);
        bankNameView = (TextView) findViewById(R.id.namabank);
        detailView = (TextView) findViewById(R.id.detail);
        logoView = (ImageView) findViewById(R.id.logobank);
        skypayLayout = (LinearLayout) findViewById(R.id.layoutskypay);
        virtualLayout = (LinearLayout) findViewById(R.id.layoutvirtual);

        // The raw amount is set first, so both views still show a value if the total calculation
        // below fails.
        nominalView.setText("Rp. " + nominal);
        nominalSkypayView.setText("Rp. " + nominal);
        try { // show total
            // For nominal "50000" and adminFee 2500, totalPay is 52500.0 and the string "52500.0"
            // goes to App.formatNumber. A nominal that is not numeric throws here, and the catch
            // leaves the raw text set above.
            double totalPay = Double.valueOf(nominal) + adminFee;
            nominalView.setText("Rp. " + App.formatNumber("" + (totalPay)));
            nominalSkypayView.setText("Rp. " + App.formatNumber("" + (totalPay)));
        } catch (Exception e) {
            e.printStackTrace();

        }

        // map the payment channel code to its display entry
        int index;
        // Matching is exact and case-sensitive, and any code not listed gets -1. The index order
        // does not follow the case order: "LAS" maps to 1 even though it is listed last.
        switch (bankCode)
        {
            case "skypay":
                index = 0;
                break;
            case "CENA":
                index = 2;
                break;
            case "BNIN":
                index = 3;
                break;
            case "BRIN":
                index = 4;
                break;
            case "BNIA":
                index = 5;
                break;
            case "BDIN":
                index = 6;
                break;
            case "HNBN":
                index = 7;
                break;
            case "BMRI":
                index = 8;
                break;
            case "IBBK":
                index = 9;
                break;
            case "BBBA":
                index = 10;
                break;
            case "OTHR":
                index = 11;
                break;
            case "ALMA":
                index = 12;
                break;
            case "ALMI":
                index = 13;
                break;
            case "INDO":
                index = 14;
                break;
            case "DNDN":
                index = 15;
                break;
            case "LOSN":
                index = 16;
                break;
            case "LAS":
                index = 1;
                break;
            default:
                index = -1;
        }

        // Index 0 is the only case that shows skypayLayout and hides virtualLayout, and every
        // other listed index does the reverse. For -1 the default case changes nothing, so the
        // label, the logo and the layout visibility stay as the layout file defines them.
        switch (index)
        {
            case 1:
                bankNameView.setText("LinkAja Syariah");
                logoView.setImageResource(R.drawable.ic_linkaja);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 0:
                bankNameView.setText("Skypay");
                logoView.setImageResource(R.drawable.skypay);
                skypayLayout.setVisibility(View.VISIBLE);
                virtualLayout.setVisibility(View.GONE);
                break;
            case 2:
                bankNameView.setText("BCA");
                logoView.setImageResource(R.drawable.ic_bank_bca);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;

            case 3:
                bankNameView.setText("BNI");
                logoView.setImageResource(R.drawable.ic_bank_bni);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                bankNameView.setText("BRI");
                logoView.setImageResource(R.drawable.ic_bank_bri);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                bankNameView.setText("CIMB NIaga");
                logoView.setImageResource(R.drawable.ic_cimb_niaga);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                bankNameView.setText("DANAMON");
                logoView.setImageResource(R.drawable.ic_bank_danamon);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                bankNameView.setText("KEBHANA");
                logoView.setImageResource(R.drawable.ic_bank_kebhana);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                bankNameView.setText("MANDIRI");
                logoView.setImageResource(R.drawable.ic_mandiri);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 9:
                bankNameView.setText("MAYBANK");
                logoView.setImageResource(R.drawable.ic_bank_maybank);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 10:
                bankNameView.setText("PERMATA");
                logoView.setImageResource(R.drawable.permata);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 11:
                bankNameView.setText("ATM BERSAMA");
                logoView.setImageResource(R.drawable.ic_bank_atmbersama);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 12:
                bankNameView.setText("ALFAMART");
                logoView.setImageResource(R.drawable.ic_alfamart);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 13:
                bankNameView.setText("ALFAMIDI");
                logoView.setImageResource(R.drawable.ic_bank_alfamidi);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 14:
                bankNameView.setText("INDOMARET");
                logoView.setImageResource(R.drawable.ic_bank_indomaret);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 15:
                bankNameView.setText("DAN+DAN");
                logoView.setImageResource(R.drawable.ic_bank_dandan);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            case 16:
                bankNameView.setText("LAWSON");
                logoView.setImageResource(R.drawable.ic_bank_lawson);
                skypayLayout.setVisibility(View.GONE);
                virtualLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Opens the detail screen with the donation name, the raw amount, the id and the type;
        // this screen stays open underneath it.
        detailView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(PembayaranDonasiActivity.this, DetailPembayaranDonasiActivity.class);
                intent.putExtra("nama_donasi", donationName);
                intent.putExtra("nominal", nominal);
                intent.putExtra("id_donasi", donationId);
                intent.putExtra("donasi_type", donationType);
                startActivity(intent);
            }
        });

        loadingDialog = new LoadingDialog(this);
        payButton = (Button) findViewById(R.id.bayar);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same channel code picks the payment path: "skypay" must match exactly, "LAS"
                // matches in any letter case, and every other code, including one the display
                // switch did not recognise, goes to the virtual-account screen.
                if (bankCode.equals("skypay"))
                {
                    paySkypay();
                }
                else if (bankCode.equalsIgnoreCase("LAS")) {
                    payLinkAja();
                }
                else
                {
                    // The raw nominal and adminFee are passed separately, so the next screen
                    // receives the fee apart from the amount.
                    Intent virtualAccountIntent = new Intent(PembayaranDonasiActivity.this, ViewVirtualAccount.class);
                    virtualAccountIntent.putExtra("nama", donorName);
                    virtualAccountIntent.putExtra("nominal", nominal);
                    virtualAccountIntent.putExtra("id_donasi", donationId);
                    virtualAccountIntent.putExtra("namabank", bankCode);
                    virtualAccountIntent.putExtra("donasi_type", donationType);
                    virtualAccountIntent.putExtra("biaya_admin", adminFee);
                    startActivity(virtualAccountIntent);
                    // Finishing here removes this screen, so going back from the virtual-account
                    // screen skips it.
                    finish();
                }
            }
        });
    }


    private void payLinkAja(){
        try {
            // The account id, access token, raw amount, a fixed type value and the donation id are
            // all joined into the query string of the URL that WebViewActivity loads.
            String redirectUrl = "https://www.pay.example/linkaja/request?accountId="+ App.getInstance().getId() +"&accessToken="+ App.getInstance().getAccessToken() +"&" +
                    "amount="+ nominal +"&type=donasi-zis&donasi_id="+ donationId;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", redirectUrl);
            intent.putExtra("title", "LinkAja Syariah");
            intent.putExtra("allow_back_history", false);
            // Request code 1001 tags the result of this web flow when it returns to this activity.
            startActivityForResult(intent, 1001);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar up button simply closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the loading dialog, then queues a POST whose form fields come from getParams. Both the
     * response listener and the error listener hide the dialog again.
     */
    private void paySkypay()
    {
        String urlJsonObj = "https://api.example/api/v2/method/donasi.pay";
        loadingDialog.showDialog();
        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST,
                urlJsonObj, null,
                new com.android.volley.Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // An "error" value of false means the charge succeeded: a toast shows,
                            // MainActivity starts as a fresh task with selectDonasi set to 1
                            // (NEW_TASK with CLEAR_TASK drops the existing back stack), and this
                            // screen finishes. A true value shows the
                            // R.string.saldo_skypay_tidakcukup message and leaves the user on this
                            // screen.
                            if (!response.getBoolean("error"))
                            {
                                Toast.makeText(PembayaranDonasiActivity.this, getString(R.string.successadd), Toast.LENGTH_LONG).show();
                                Intent i = new Intent(PembayaranDonasiActivity.this, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("selectDonasi", 1);
                                startActivity(i);
                                finish();
                            } else
                            {
                                Toast.makeText(PembayaranDonasiActivity.this, R.string.saldo_skypay_tidakcukup, Toast.LENGTH_LONG).show();
                            }
                        } catch (org.json.JSONException e)
                        {
                        }

                        // Reached after either branch and also after a JSONException, for example
                        // a reply without an "error" field, so the dialog never stays up once a
                        // response arrives.
                        loadingDialog.hideDialog();

                    }
                }, new com.android.volley.Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error)
            {
                // Network and HTTP failures end here. The dialog is hidden before the generic
                // loading-error toast.
                loadingDialog.hideDialog();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        })
        {

            // Volley calls this when it builds the request body, so it reads the field values as
            // they are at send time.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("id_donasi", donationId);
                // A null donor name falls back to the account's full name from App, while an empty
                // name is sent unchanged.
                params.put("nama", donorName == null ? App.getInstance().getFullname() : donorName);
                // The amount sent is the raw nominal, without adminFee added.
                params.put("amount", nominal);
                String currentDonationId = donationId;

                return params;
            }

        };
        // Nothing is sent until the request is added to the shared App request queue.
        App.getInstance().addToRequestQueue(jsonObjReq);

    }

}

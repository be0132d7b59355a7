/*
 * Shows a prepaid airtime purchase for one biller and customer number, then pays it. onCreate
 * reads the biller, nominal and bill id from the intent extras and looks up a fee in hard-coded
 * per-biller tables. It then fires two requests: a profile fetch that refreshes the shown balance
 * and app-wide counters, and an inquiry that stores session fields and the inquiry id and computes
 * totalAmount. The pay button calls submitPayment only after that inquiry has set inquiryId and a
 * positive total. submitPayment posts those stored fields plus the typed password, and a
 * LoadingDialog covers both the inquiry and the payment call.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailPulsaActivity extends AppCompatActivity {
    /**
     * Bill id from the "billid" extra, or 0 when that key is absent. inquireBill compares its
     * decimal string with each bill detail's billid to choose which entry sets the total.
     */
    private Integer billId;
    private TextView saldo;
    private TextView provider;
    private TextView noref;
    private TextView nohp;
    private TextView totalpulsa;
    /**
     * Filled only when an inquiry detail matches billId, in the form "Rp <total>,-".
     */
    private TextView totalbayar;
    private Button bayar;
    private EditText password;
    private Toolbar toolbar;
    private UserProfile4 userProfile;
    private LoadingDialog progressHelper;

    /**
     * The session id, systrace and words are copied from the inquiry response and posted back by
     * submitPayment. They stay null until an inquiry with error false has been parsed.
     */
    private String sessionId;

    private String sharedKey;

    private String requestDateTime;

    private String billerId;

    private String accountNumber;

    private String systrace;

    private String words;

    private String additionalData1;

    private String additionalData2;

    private String additionalData3;

    private String billerName;

    /**
     * Null until an inquiry returns responsecode 0000; while it is null the pay button refuses to
     * submit.
     */
    private String inquiryId;

    private String paymentType;

    private String subscriberId;

    private String subscriberName;

    private Long billAdminFee;

    /**
     * The amount charged: the table fee plus the matched bill detail's adminfee and totalamount.
     * It stays 0 when no detail matches, which also blocks payment.
     */
    private long totalAmount;

    /**
     * Biller code from the intent. It selects the fee table in onCreate and is posted as "biller"
     * in the inquiry.
     */
    private String biller="";

    /**
     * Customer number from the "idpelanggan" extra, shown in nohp and sent as ACCOUNT_NUMBER with
     * the payment.
     */
    private String customerNumber="";

    private List<BillDetail> billDetails = new ArrayList<>();
    /**
     * Fee tables keyed by biller code and filled in onCreate; each entry pairs a nominal amount
     * with the fee findAdminFee returns for it. denominationsDefault is never filled, so a biller
     * outside these codes gets a fee of 0.
     */
    private List<NominalOption> denominationsBiller9900002 = new ArrayList<>();
    private List<NominalOption> denominationsBiller9900007 = new ArrayList<>();
    private List<NominalOption> denominationsBiller9900001 = new ArrayList<>();
    private List<NominalOption> denominationsBiller9900009 = new ArrayList<>();
    private List<NominalOption> denominationsBiller9900003 = new ArrayList<>();
    private List<NominalOption> denominationsDefault = new ArrayList<>();
    private  String providerName;

    /**
     * Nominal from the "nominalpulsa" extra. It is matched against the tables' amount strings, so
     * it must use the same digit form, e.g. "50000".
     */
    private String nominalPulsa = "";
    /**
     * Fee from the table lookup. It is added into totalAmount and sent on its own as ADMINFEE.
     */
    private Integer adminFee;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    private class BillDetail {
        public BillDetail(String bannerId, String adminFee, String billId, String currency, String title, String totalAmount, String descriptions) {
        }

    }
    /**
     * Only amount and price are kept. findAdminFee matches on amount and parses price as the fee;
     * code and position are not stored.
     */
    private class NominalOption {
        private String amount;
        private String price;

        public NominalOption(String code, String amount, String price, String position) {
            this.amount = amount;
            this.price = price;
        }

        public String getAmount() {
            return amount;
        }
        public String getPrice() {
            return price;
        }
    }
    /**
     * Posts the payment using the values stored by the last successful inquiry. A responsecode of
     * 0000 closes the screen with a success toast. Any other code, including the "1234" used when
     * the key is missing, shows the failure toast, hides the dialog and leaves the screen open.
     */
    private void submitPayment() {
        progressHelper.showDialog();

        ApiRequest requestptopup = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.bayarPulsa", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if (response != null) {
                            try {
                                String responseMsg;
                                if (response.has("responsecode")) responseMsg = response.getString("responsecode");
                                else responseMsg = "1234";

                                if (responseMsg.equalsIgnoreCase("0000")) {
                                    Toast.makeText(DetailPulsaActivity.this, getString(R.string.successpulsa), Toast.LENGTH_LONG).show();
                                    finish();

                                } else {
                                    Toast.makeText(DetailPulsaActivity.this, R.string.pembelian_pulsa_belum_berhasil, Toast.LENGTH_LONG).show();
                                    progressHelper.hideDialog();
                                }

                            } catch (JSONException e) {
                                // This path shows the same failure toast as a non-zero code, but
                                // it also closes the screen.
                                progressHelper.hideDialog();
                                e.printStackTrace();
                                Toast.makeText(DetailPulsaActivity.this, R.string.pembelian_pulsa_belum_berhasil, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // A null response only hides the dialog, with no message.
                            progressHelper.hideDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHelper.hideDialog();
                Toast.makeText(DetailPulsaActivity.this, R.string.pembelian_pulsa_belum_berhasil, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // AMOUNT carries the combined total, while ADMINFEE carries only the table fee.
                // The password is read from the field when Volley builds the body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("SESSIONID", sessionId);
                params.put("BILLERID", billerId);
                params.put("ACCOUNT_NUMBER", customerNumber);
                params.put("INQUIRYID", inquiryId);
                params.put("ADMINFEE", String.valueOf(adminFee));
                params.put("AMOUNT", String.valueOf(totalAmount));
                params.put("SYSTRACE", systrace);
                params.put("BILL_ID", String.valueOf(billId));
                params.put("WORDS", words);
                params.put("password", password.getText().toString());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(requestptopup);
    }


    /**
     * Linear search for the first entry whose amount equals nominal, ignoring case, returning its
     * price as an int. It returns 0 for an empty list, no match, a null nominal, or a price that
     * fails to parse, since the exception is caught. Example: table 9900002 with nominal "150000"
     * gives 3000. In table 9900003 the amount "50000" appears twice, and the first entry, 1500,
     * wins.
     */
    private int findAdminFee(List<NominalOption> denominations,String nominal) {
        int adminFee = 0;

        try{

            for (NominalOption  option: denominations) {
                if(option.getAmount().equalsIgnoreCase(nominal)){
                    adminFee = Integer.valueOf(option.getPrice());
                    // Stopping at the first match means earlier entries shadow later ones with the
                    // same amount.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adminFee;
    }

    /**
     * Posts an inquiry with the account credentials and biller code, then stores the returned
     * session fields. On responsecode 0000 it shows the inquiry id and walks billdetails to
     * compute the total. adminfee must parse with Long.valueOf because it is added to the matched
     * entry's amounts.
     */
    private void inquireBill(String billId, String nominal,String adminfee ) {

        progressHelper.showDialog();

        ApiRequest requestptopup = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.isiPulsa", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        if (response != null) {
                            try {
                                // Every field below uses getString, so any missing key throws. The
                                // catch block then hides the dialog and shows a message, and the
                                // total stays unset.
                                if (!response.getBoolean("error")) {
                                    sessionId = response.getString("SESSIONID");
                                    sharedKey = response.getString("SHAREDKEY");
                                    requestDateTime = response.getString("REQUESTDATETIME");
                                    billerId = response.getString("BILLERID");
                                    accountNumber = response.getString("ACCOUNT_NUMBER");
                                    systrace = response.getString("SYSTRACE");
                                    words = response.getString("WORDS");
                                    additionalData1 = response.getString("ADDITIONALDATA1");
                                    additionalData2 = response.getString("ADDITIONALDATA2");
                                    additionalData3 = response.getString("ADDITIONALDATA3");
                                    // Session fields come from the top level of the reply; the
                                    // bill data comes from the nested "response" object.
                                    JSONObject responseData = response.getJSONObject("response");

                                    // Extract the fields from the responseData

                                    String responseCode = responseData.getString("responsecode");
                                    String responseMsg = responseData.getString("responsemsg");


                                    // Only 0000 counts as success; any other code shows
                                    // responsemsg as a toast.
                                    if(responseCode.equals("0000")){

                                        billerName = responseData.getString("billername");
                                        inquiryId = responseData.getString("inquiryid");
                                        paymentType = responseData.getString("paymenttype");
                                        responseMsg = responseData.getString("responsemsg");

                                        subscriberId = responseData.getString("subscriberid");
                                        subscriberName = responseData.getString("subscribername");

                                         // Nomor Referensi Inquiry
                                        noref.setText((inquiryId));
                                        // Every detail is collected into billDetails, but only
                                        // entries whose billid equals billId update the total.
                                        JSONArray detailsArray = responseData.getJSONArray("billdetails");
                                        for (int i = 0; i < detailsArray.length(); i++) {
                                            JSONObject jsonObj = (JSONObject) detailsArray.get(i);
                                            String bannerId = jsonObj.has("banner_id") ? jsonObj.getString("banner_id") : "";
                                            // The locals adminFee and totalAmount shadow the
                                            // fields, hence the DetailPulsaActivity.this qualifier
                                            // when the fields are written below. Missing numeric
                                            // keys default to 0.
                                            Long adminFee = jsonObj.has("adminfee") ? jsonObj.getLong("adminfee") : 0L;
                                            String billAdminFeeStr = jsonObj.has("billid") ? jsonObj.getString("billid") : "";
                                            String currency = jsonObj.has("currency") ? jsonObj.getString("currency") : "";
                                            String title = jsonObj.has("title") ? jsonObj.getString("title") : "";
                                            Long totalAmount = jsonObj.has("totalamount") ? jsonObj.getLong("totalamount") : 0L;
                                            String descriptions = jsonObj.has("descriptions") ? jsonObj.getString("descriptions") : "";

                                            // Worked example: a table fee of "700", a detail
                                            // adminfee of 1500 and a totalamount of 50000 give 700
                                            // + 1500 + 50000 = 52200, shown as "Rp 52200,-". If
                                            // several details match, the last one wins.
                                            if(billId.equals(billAdminFeeStr)){
                                                DetailPulsaActivity.this.totalAmount = (Long.valueOf(adminfee))+adminFee + totalAmount ;
                                                DetailPulsaActivity.this.billAdminFee = adminFee;
                                                totalbayar.setText("Rp " + String.valueOf(DetailPulsaActivity.this.totalAmount) + ",-");
                                            }
                                            BillDetail billDetail = new BillDetail(
                                                    bannerId,
                                                    String.valueOf(adminFee),
                                                    billAdminFeeStr,
                                                    currency,
                                                    title,
                                                    String.valueOf(totalAmount),
                                                    descriptions
                                            );

                                            billDetails.add(billDetail);
                                        }

                                    }else {
                                        Toast.makeText(DetailPulsaActivity.this, "" + responseMsg, Toast.LENGTH_LONG).show();
                                    }
                                    // Hidden on both the success path and the non-zero code path.
                                    progressHelper.hideDialog();

                                } else {
                                    progressHelper.hideDialog();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressHelper.hideDialog();
                                Toast.makeText(DetailPulsaActivity.this, R.string.pembelian_pulsa_belum_berhasil, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors only hide the dialog, with no message, and leave payment
                // blocked.
                progressHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("biller", biller);
                params.put("nomor", "");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(requestptopup);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request is queued so the callbacks can show and hide it.
        progressHelper = new LoadingDialog(this);
        setContentView(R.layout.activity_detail_pulsa);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        totalpulsa = (TextView) findViewById(R.id.totalpulsa);
        totalbayar = (TextView) findViewById(R.id.totalbayar);
        password = (EditText) findViewById(R.id.password);
        bayar = (Button) findViewById(R.id.bayar);
        saldo = (TextView) findViewById(R.id.saldo);
        provider = (TextView) findViewById(R.id.provider);
        nohp = (TextView) findViewById(R.id.nohp);
        noref = (TextView) findViewById(R.id.noref);

       bayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inquiryId and a positive totalAmount exist only after a successful inquiry whose
                // details matched billId.
                if (inquiryId == null || totalAmount <= 0) {
                    Toast.makeText(DetailPulsaActivity.this, R.string.pembelian_pulsa_belum_berhasil, Toast.LENGTH_LONG).show();
                    return;
                }
                    // The long total is turned into an Integer through its decimal string for
                    // comparison with the app balance.
                    Integer nominal = Integer.valueOf(""+totalAmount);

                // The balance is checked only on the device before submitting. Payment is not
                // submitted until the inquiry has set a total.
                if(App.getInstance().getBalance()>= nominal){
                    submitPayment();
                }
                else {
                    Toast.makeText(DetailPulsaActivity.this, R.string.saldo_skypay_tidak_mencukupi, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The tables must be filled before the fee lookup near the end of onCreate. The arguments
        // are code, amount, price and position; only amount and price affect results.
        NominalOption denom1 = new NominalOption("1", "20000", "240", "4");
        denominationsBiller9900002.add(denom1);
        NominalOption denom2 = new NominalOption("2", "50000", "700", "5");
        denominationsBiller9900002.add(denom2);
        NominalOption denom3 = new NominalOption("3", "100000", "2000", "6");
        denominationsBiller9900002.add(denom3);
        NominalOption denom4 = new NominalOption("4", "150000", "3000", "7");
        denominationsBiller9900002.add(denom4);
        NominalOption denom5 = new NominalOption("5", "200000", "4000", "8");
        denominationsBiller9900002.add(denom5);
        NominalOption denom6 = new NominalOption("6", "300000", "6000", "9");
        denominationsBiller9900002.add(denom6);
        NominalOption denom7 = new NominalOption("7", "500000", "9500", "10");
        denominationsBiller9900002.add(denom7);

        NominalOption denom8 = new NominalOption("1", "25000", "950", "3");
        denominationsBiller9900007.add(denom8);
        NominalOption denom9 = new NominalOption("2", "50000", "650", "4");
        denominationsBiller9900007.add(denom9);
        NominalOption denom10 = new NominalOption("3", "100000", "2300", "5");
        denominationsBiller9900007.add(denom10);
        NominalOption denom11 = new NominalOption("4", "150000", "4300", "6");
        denominationsBiller9900007.add(denom11);
        NominalOption denom12 = new NominalOption("", "200000", "5800", "7");
        denominationsBiller9900007.add(denom12);
        NominalOption denom13 = new NominalOption("5", "250000", "6300", "8");
        denominationsBiller9900007.add(denom13);
        NominalOption denom14 = new NominalOption("6", "500000", "9800", "9");
        denominationsBiller9900007.add(denom14);
        NominalOption denom15 = new NominalOption("7", "1000000", "11800", "10");
        denominationsBiller9900007.add(denom15);
    NominalOption denom16 = new NominalOption("", "25000", "400", "4");
        denominationsBiller9900001.add(denom16);
     NominalOption denom17 = new NominalOption("", "50000", "800", "6");
        denominationsBiller9900001.add(denom17);
      NominalOption denom18 = new NominalOption("", "100000", "1800", "7");
        denominationsBiller9900001.add(denom18);
      NominalOption denom19 = new NominalOption("", "200000", "2800", "8");
        denominationsBiller9900001.add(denom19);
      NominalOption denom20 = new NominalOption("", "300000", "3800", "9");
        denominationsBiller9900001.add(denom20);
      NominalOption denom21 = new NominalOption("", "500000", "5300", "10");
        denominationsBiller9900001.add(denom21);
       NominalOption denom22 = new NominalOption("", "1000000", "9800", "11");
        denominationsBiller9900001.add(denom22);

        NominalOption denom23 = new NominalOption("", "25000", "680", "3");
        denominationsBiller9900009.add(denom23);
        NominalOption denom24 = new NominalOption("", "50000", "950", "5");
        denominationsBiller9900009.add(denom24);
        NominalOption denom25 = new NominalOption("", "60000", "1650", "6");
        denominationsBiller9900009.add(denom25);
        NominalOption denom26 = new NominalOption("", "100000", "1750", "7");
        denominationsBiller9900009.add(denom26);

        NominalOption denom27 = new NominalOption("", "20000", "200", "3");
        denominationsBiller9900003.add(denom27);
        NominalOption denom28 = new NominalOption("", "30000", "250", "4");
        denominationsBiller9900003.add(denom28);
        NominalOption denom29 = new NominalOption("", "50000", "1500", "5");
        denominationsBiller9900003.add(denom29);
        NominalOption denom30 = new NominalOption("", "60000", "750", "6");
        denominationsBiller9900003.add(denom30);
        NominalOption denom31 = new NominalOption("", "100000", "1300", "7");
        denominationsBiller9900003.add(denom31);

        // These entries extend the same 9900003 table and repeat the amounts 25000, 50000 and
        // 100000. For those amounts findAdminFee returns the fee of the earlier entry.
        NominalOption denom32 = new NominalOption("", "25000", "982", "1");
        denominationsBiller9900003.add(denom32);
        NominalOption denom33 = new NominalOption("", "50000", "1125", "2");
        denominationsBiller9900003.add(denom33);
        NominalOption denom34 = new NominalOption("", "100000", "2050", "3");
        denominationsBiller9900003.add(denom34);
        NominalOption denom35 = new NominalOption("", "150000", "2175", "4");
        denominationsBiller9900003.add(denom35);
        NominalOption denom36 = new NominalOption("", "200000", "2300", "5");
        denominationsBiller9900003.add(denom36);

        // "billid" is parsed with Integer.valueOf, so when present it must be a decimal string;
        // when absent the id is 0.
        Bundle intent=getIntent().getExtras();

        biller = intent.getString("biller");
        String nominal = intent.getString("nominal");
        String nominalindex = intent.getString("nominalindex");
        nominalPulsa = intent.getString("nominalpulsa");
        customerNumber = intent.getString("idpelanggan");
        providerName = intent.getString("provider");
        if(intent.containsKey("billid")){
            billId = Integer.valueOf(intent.getString("billid"));
        }else {
            billId= 0 ;
        }

        // Shows the cached app balance at once; a successful profile response below replaces it
        // with the formatted server value.
        saldo.setText("Rp " + String.valueOf(App.getInstance().getBalance()) + ",-");
        nohp.setText(customerNumber); // customerNumber
        provider.setText(providerName); // providerName
        // Get the user's balance
                    ApiRequest requestcheck = new ApiRequest(Request.Method.POST, "https://api.wallet-node.example/api/node/method/profile.get", null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject response) {

                                    try {
                                        // Only when error is false are the profile, the app-wide
                                        // account type and state, and the community and friend
                                        // counts updated. A parse failure is only logged.
                                        if (!response.getBoolean("error")){


                                            userProfile = new UserProfile4(response);
                                            saldo.setText("Rp. " + App.formatNumber(String.valueOf(userProfile.getBalance())));
                                            App.getInstance().setAccountType(String.valueOf(userProfile.getAccountType()));
                                            App.getInstance().setState(userProfile.getState());
                                            App.getInstance().setCommunityCount(response.getInt("jumlah_komunitas"));
                                            App.getInstance().setFriendsCount(response.getInt("friendsCount"));

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }, new Response.ErrorListener() {
                        // Errors are ignored, and the cached balance shown earlier stays.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("accountId", Long.toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            // profileId is the signed-in account's own id, so this fetches the
                            // user's own profile.
                            params.put("profileId", Long.toString(App.getInstance().getId()));

                            return params;
                        }

                    };
                    // Runs alongside the inquiry below; neither request waits for the other.
                    App.getInstance().addToRequestQueue(requestcheck);
                         totalpulsa.setText("Rp "+nominalPulsa.toString()+",-");
                        // Chooses the fee table by biller code. Any other code uses the empty
                        // default table and gets a fee of 0.
                        if(biller.equals("9900002")) {
                            adminFee = findAdminFee(denominationsBiller9900002,nominalPulsa);
                        }else if(biller.equals("9900007")) {
                            adminFee = findAdminFee(denominationsBiller9900007,nominalPulsa);
                        } else if(biller.equals("9900001")) {
                            adminFee = findAdminFee(denominationsBiller9900001,nominalPulsa);
                        }
                    else if(biller.equals("9900009")) {
                        adminFee = findAdminFee(denominationsBiller9900009,nominalPulsa);
                    }else if(biller.equals("9900003")) {
                            adminFee = findAdminFee(denominationsBiller9900003,nominalPulsa);
                        }

                    else {
                        adminFee = findAdminFee(denominationsDefault,nominalPulsa);
                    }
                         // The table fee is passed as a string and parsed back with Long.valueOf
                         // when the total is computed.
                         inquireBill(String.valueOf(billId),nominalPulsa,String.valueOf(adminFee));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Runs a prepaid purchase in two steps against the wallet API: an inquiry, then a payment.
 * onCreate reads billid, nomor and nominalpulsa from the launching intent, queues a profile
 * request that shows the balance and updates App account data, and starts inquireBill. inquireBill
 * stores session, biller, systrace, words and inquiry values in fields and fills the customer,
 * tariff and total views. The confirm button calls payBill, which sends those stored fields back
 * with the entered password and, in the 0000 branch, shows the token from the receipt, so payBill
 * depends on a completed inquiry.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.TambahSaldoActivity;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailPlnActivity extends AppCompatActivity {
    private TextView topUpButton, balanceText,customerIdText,nameText,tariffText,totalBillText,adminFeeText,totalPaymentText,referenceText;
    private LinearLayout vaLayout;
    private LoadingDialog loadingDialog;
    private Toolbar toolbar;
    private UserProfile4 profile;
    private EditText passwordInput;
    private Button confirmButton;
    /**
     * billId picks which bill detail sets the shown totals; inputNumber is the number sent to both
     * endpoints. Both are overwritten from the intent in onCreate.
     */
    private String billId="";
    private String inputNumber="";
    private List<DetailPlnActivity.BillItem> billItems=new ArrayList<DetailPlnActivity.BillItem>();
    /**
     * In a multi-variable declaration the initializer binds only to the last name, so only nominal
     * starts as an empty string; the rest stay null until an inquiry response sets them, and
     * payBill reads them at send time.
     */
    private String inquiryId,billerId,accountNumber,channelCode,sessionId,requestDateTime,sharedKey,systrace,words,additionalData1,additionalData2,additionalData3,
    billerName,paymentType,responseMsg,subscriberId,subscriberName,nominal="";
    /**
     * totalAmount is overwritten for every bill detail in the inquiry loop, so after it ends it
     * holds the value of the last detail; adminFee holds the fee of the detail matching billId,
     * and payBill sends adminFee from here.
     */
    private long adminFee=0,totalAmount=0;
    private boolean inquiryDone=false;
    private TextView tokenText;
    private ImageView copyButton;


    /**
     * Must follow a completed inquireBill, because its getParams reads sessionId, billerId,
     * inquiryId, systrace and words stored by that callback.
     */
    private void payBill(){

        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/wallet.bayarPlnPrepaid",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {


                        // When has("responsecode") is false the code becomes "1234", which never
                        // equals "0000", so the failure branch runs.
                        String code = response.has("responsecode")?response.getString("responsecode"):"1234";

                        if(code.equalsIgnoreCase("0000")) {
                            Toast.makeText(DetailPlnActivity.this, getString(R.string.succesprepaid), Toast.LENGTH_LONG).show();

                            JSONObject body = response.getJSONObject("receipt");
                            org.json.JSONArray bodyMap= body.getJSONArray("body");
                            vaLayout.setVisibility(View.VISIBLE);
                            // The token is element 12 of the receipt body, cut at colons; for
                            // "Token : 1234 5678" the split gives ["Token ", " 1234 5678"] and
                            // a[1] keeps its leading space. An element with no colon is shown
                            // whole, and text after a second colon is dropped.
                            String kickToken = bodyMap.get(12).toString();
                            String[] a = kickToken.split(":");
                            String token = a.length > 1 ? a[1] : kickToken;
                            tokenText.setText(token);
                            // The activity stays open here so the shown token can be copied with
                            // the copy button.
                            loadingDialog.hideDialog();


                        }else{
                            loadingDialog.hideDialog();
                            Toast.makeText(DetailPlnActivity.this, getString(R.string.failedprepaid), Toast.LENGTH_LONG).show();
                            // A non-0000 code closes the screen after the toast.
                            finish();
                        }

                    }
                } catch (org.json.JSONException e) {
                    // A payload that throws JSONException also closes the screen, with a fixed failure
                    // message.
                    loadingDialog.hideDialog();
                    e.printStackTrace();
                    Toast.makeText(DetailPlnActivity.this, "Gagal membeli Pln Prepaid", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                Toast.makeText(DetailPlnActivity.this, "Gagal membeli Pln Prepaid", Toast.LENGTH_LONG).show();
                // A failed request closes the screen as well, so every payment path except the
                // 0000 branch leaves this activity.
                finish();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // These echo what the inquiry returned; ACCOUNT_NUMBER uses the intent's
                // inputNumber rather than the accountNumber field the inquiry wrote.
                params.put("SESSIONID", sessionId);
                params.put("BILLERID", billerId);
                params.put("ACCOUNT_NUMBER", inputNumber);
                params.put("INQUIRYID", inquiryId);
                params.put("ADMINFEE", String.valueOf(adminFee));
                // AMOUNT is read back from the on-screen total: "Rp 52500,-" loses "-", then "Rp",
                // then commas, leaving " 52500" with a leading space.
                params.put("AMOUNT", totalPaymentText.getText().toString().replace("-","").replace("Rp","").replace(",",""));
                params.put("SYSTRACE",systrace);
                params.put("BILL_ID",String.valueOf(billId));
                params.put("WORDS",words);
                // The password is taken from the input when the request is built for sending, not
                // when the button was pressed.
                params.put("password", passwordInput.getText().toString());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * The accountNumber parameter shadows the field of the same name, so getParams sends the
     * caller's number while the callback writes the field through DetailPlnActivity.this.
     */
    private void inquireBill(final String selectedBillId,final String accountNumber){

        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/wallet.inquiryPlnPrepaid",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        if (!response.getBoolean("error")) {

                            // These top-level values are stored whenever the "error" check is
                            // false, even if the nested responsecode later takes the failure
                            // branch.
                            channelCode = response.getString("CHANNELCODE");
                            sessionId = response.getString("SESSIONID");
                            sharedKey = response.getString("SHAREDKEY");
                            requestDateTime = response.getString("REQUESTDATETIME");
                            DetailPlnActivity.this.billerId = response.getString("BILLERID");
                            DetailPlnActivity.this.accountNumber = response.getString("ACCOUNT_NUMBER");
                            systrace = response.getString("SYSTRACE");
                            words = response.getString("WORDS");
                            additionalData1 = response.getString("ADDITIONALDATA1");
                            additionalData2 = response.getString("ADDITIONALDATA2");
                            additionalData3 = response.getString("ADDITIONALDATA3");

                            JSONObject infoObject = response.getJSONObject("response");

                            // Same fallback as in payBill: a false key check yields "1234" and the
                            // failure branch.
                            String code = infoObject.has("responsecode")?infoObject.getString("responsecode"):"1234";
                            if (code.equals("0000")) {

                                billerName = infoObject.getString("billername");
                                inquiryId = infoObject.getString("inquiryid");
                                paymentType = infoObject.getString("paymenttype");
                                responseMsg = infoObject.getString("responsemsg");
                                subscriberId = infoObject.getString("subscriberid");
                                subscriberName = infoObject.getString("subscribername");



                                org.json.JSONArray additionalDatas = infoObject.getJSONArray("additionaldata");




                                // Elements 0, 2 and 3 supply customer id, name and tariff, each
                                // shown as the part after its first colon, so additionaldata must
                                // hold at least four elements that each contain a colon.
                                String addData = additionalDatas.get(0).toString();
                                String addData1 = additionalDatas.get(1).toString();
                                String addData2 = additionalDatas.get(2).toString();
                                String addData3 = additionalDatas.get(3).toString();

                                String[] a = addData.split(":");
                                String[] al = addData2.split(":");
                                String[] all = addData3.split(":");


                                customerIdText.setText(a[1]);
                                nameText.setText(al[1]);
                                tariffText.setText(all[1]);
                                // The total bill comes from the nominalpulsa extra, not the
                                // response; "50000" shows as "Rp 50000,-".
                                totalBillText.setText("Rp "+nominal+",-");
                                referenceText.setText(DetailPlnActivity.this.inquiryId);

                                org.json.JSONArray bill_Details = infoObject.getJSONArray("billdetails");

                                for (int i = 0; i < bill_Details.length(); i++) {
                                    JSONObject billObject = (JSONObject) bill_Details.get(i);

                                    String bannerId = billObject.has("banner_id")?billObject.getString("banner_id"):"";
                                    // Both amounts fall back to 0 when their key check fails.
                                    long detailAdminFee = billObject.has("adminfee")?billObject.getLong("adminfee"):0;
                                    String billid = billObject.has("billid")?billObject.getString("billid"):"";
                                    String currency = billObject.has("currency")?billObject.getString("currency"):"";
                                    String title = billObject.has("title")?billObject.getString("title"):"";
                                    totalAmount = billObject.has("totalamount")?billObject.getLong("totalamount"):0;
                                    String descriptions = billObject.has("descriptions")?billObject.getString("descriptions"):"";

                                    // Only the detail whose billid equals the intent's billid sets
                                    // the payment and fee text; if none matches, those two views
                                    // are left unchanged.
                                    if(selectedBillId.equals(billid)){
                                        adminFee = detailAdminFee;
                                        totalPaymentText.setText("Rp "+String.valueOf(totalAmount)+",-");
                                        adminFeeText.setText("Rp "+String.valueOf(adminFee)+",-");
                                    }
                                            BillItem item = new BillItem(bannerId, String.valueOf(detailAdminFee), billid, currency, title, String.valueOf(totalAmount), descriptions);
                                    // Every detail is collected, matching or not.
                                    billItems.add(item);

                                }
                                inquiryDone = true;



                            } else {
                                // ""+responseMsg turns a null into the text "null", so the toast
                                // reads "null" when no message key is present and none was stored
                                // before.
                                loadingDialog.hideDialog();
                                if (infoObject.has("responsemsg")) {
                                    responseMsg = infoObject.getString("responsemsg");
                                }
                                Toast.makeText(DetailPlnActivity.this, ""+responseMsg, Toast.LENGTH_LONG).show();
                                finish();
                            }

                            // Runs after both branches; in the failure branch the dialog is
                            // already hidden and finish has been requested.
                            loadingDialog.hideDialog();


                        } else {
                            // With the error flag set the screen stays open with its fields
                            // unfilled.
                            loadingDialog.hideDialog();
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed inquiry only hides the dialog; the activity stays open with unfilled
                // fields.
                loadingDialog.hideDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The biller code is a fixed literal; the number entered by the user goes in
                // "nomor".
                params.put("biller", "9950102");
                params.put("nomor", accountNumber);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any request is queued, since both inquireBill and payBill show it
        // immediately.
        loadingDialog = new LoadingDialog(DetailPlnActivity.this);

        setContentView(R.layout.activity_detail_pln);

        // Keeps the soft keyboard closed when the screen opens, even though the password field is
        // on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        balanceText = findViewById(R.id.saldo);
        customerIdText=findViewById(R.id.idpelanggan);
        nameText=findViewById(R.id.nama);
        tariffText=findViewById(R.id.tarifdaya);
        totalBillText=findViewById(R.id.totaltagihan);
        adminFeeText=findViewById(R.id.biayaadmin);
        totalPaymentText=findViewById(R.id.totalbayar);
        referenceText=findViewById(R.id.noreff);
        topUpButton=findViewById(R.id.topup);
        vaLayout=findViewById(R.id.layoutVA);
        passwordInput=findViewById(R.id.password);
        confirmButton=findViewById(R.id.konfirmasi);


        // The launching intent must carry extras, or getExtras() returns null; a missing key
        // yields a null string.
        billId=getIntent().getExtras().getString("billid");
        inputNumber=getIntent().getExtras().getString("nomor");
        nominal=getIntent().getExtras().getString("nominalpulsa");

        tokenText=findViewById(R.id.tvTokenPln);
        copyButton=findViewById(R.id.copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Any "<br>" in the token text becomes a newline in the copied clip.
                ClipData clip = ClipData.newPlainText("msg", tokenText .getText().toString().replaceAll("<br>","\n"));
                clipboard.setPrimaryClip(clip);


                Toast.makeText(DetailPlnActivity.this, getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        });


        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance text is only loaded in onCreate, so it is not refreshed on returning
                // from TambahSaldoActivity.
                Intent intent = new Intent(DetailPlnActivity.this, TambahSaldoActivity.class);
                startActivity(intent);

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inquiryDone) {
                    payBill();
                }
            }
        });






        // Queued before the inquiry but with no ordering between them; each callback touches only
        // its own views.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.profile.example/api/node/method/profile.get",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (!response.getBoolean("error")) {

                        profile = new UserProfile4(response);


                        // For example, a balance of 150000 is shown as "Rp. " plus
                        // App.formatNumber("150000").
                        balanceText.setText("Rp. " + App.formatNumber(String.valueOf(profile.getBalance())));
                        
                        // Updates app-wide account data, not just this screen.
                        App.getInstance().setState(profile.getState());
                        App.getInstance().setAccountType(String.valueOf(profile.getAccountType()));
                        App.getInstance().setCommunityCount(response.getInt("jumlah_komunitas"));
                        App.getInstance().setFriendsCount(response.getInt("friendsCount"));





                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed profile load changes nothing on screen.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // profileId is the signed-in account's own id, so this loads the user's own
                // profile.
                params.put("profileId", Long.toString(App.getInstance().getId()));

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);

        // Uses the intent values read above; the confirm button is already wired before this
        // request answers.
        inquireBill(billId, inputNumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private class BillItem {
        public BillItem(String bannerId, String adminFee, String billId, String currency, String title, String totalAmount, String informasi){

        }


    }
}

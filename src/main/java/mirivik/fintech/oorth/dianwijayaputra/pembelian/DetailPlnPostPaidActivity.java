/*
 * Shows the details of a postpaid electricity bill and lets the user pay it from their wallet
 * balance. onCreate wires the views and sends two independent requests: a profile request that
 * fills in the balance, and inquireBill, which looks up the bill for the customer number passed in
 * the intent. inquireBill stores the session, trace and amount values from its response in fields,
 * lists the bill lines and only then enables the confirm button. payBill sends those stored values
 * back with the typed password, and on success reveals the layout that shows the token.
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
import androidx.core.content.ContextCompat;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.TambahSaldoActivity;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailPlnPostPaidActivity extends AppCompatActivity {

    private TextView balanceText, totalPayText, referenceText, tokenText, topUpText;
    private EditText passwordField;
    private LoadingDialog progress;
    private LinearLayout vaLayout;
    private Button confirmButton;
    private UserProfile4 profile;
    private Toolbar toolbar;
    private TextView bodyText;
    /**
     * billId and customerNumber are replaced in onCreate by the intent extras; the other strings
     * stay null until a successful inquiry fills them.
     */
    private String billId = "", customerNumber = "", sessionId, billerId, channelCode, sharedKey, accountNumber;
    private String subscriberId, paymentType, responseMsg, subscriberName, billerName, inquiryId, requestDateTime;
    private String sysTrace, words, amount, additionalData1, additionalData2, additionalData3;
    /**
     * adminFee stays 0 unless the inquiry's first bill detail carries an "adminfee" key, and
     * payBill sends that value as ADMINFEE.
     */
    private long adminFee = 0, totalAmount;
    ImageView copyImage;
    ArrayList<String> valueTag = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity goes
        // through ViewPump's interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        progress = new LoadingDialog(this);
        setContentView(R.layout.activity_detail_pln_post_paid);
        // Keeps the soft keyboard hidden when the screen opens, even though it has a password
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        balanceText = findViewById(R.id.saldo);
        totalPayText = findViewById(R.id.totalbayar);
        referenceText = findViewById(R.id.noreff);
        topUpText = findViewById(R.id.topup);
        vaLayout = findViewById(R.id.layoutVA);
        passwordField = findViewById(R.id.password);
        bodyText = findViewById(R.id.body);
        confirmButton = findViewById(R.id.konfirmasi);
        // The button stays disabled until inquireBill gets a "0000" response, so payBill cannot
        // run without the inquiry values it sends.
        confirmButton.setEnabled(false);
        // The launching intent must carry an extras bundle with "billid" and "nomor"; onCreate
        // reads them directly from getExtras().
        billId = getIntent().getExtras().getString("billid");
        customerNumber = getIntent().getExtras().getString("nomor");
        String nominalPulsa = getIntent().getExtras().getString("nominalpulsa");

        tokenText = findViewById(R.id.tvTokenPln);
        copyImage = findViewById(R.id.copy);
        copyImage.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text turns each "<br>" into a newline, so markup-style line breaks paste
            // as real line breaks.
            ClipData clip = ClipData.newPlainText("msg", tokenText.getText().toString().replaceAll("<br>", "\n"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(DetailPlnPostPaidActivity.this, getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
        });

        topUpText.setOnClickListener(v -> {
            Intent i = new Intent(DetailPlnPostPaidActivity.this, TambahSaldoActivity.class);
            startActivity(i);
        });

        confirmButton.setOnClickListener(view -> {
            payBill();
        });

        // This profile request runs alongside the inquiry, and neither waits for the other. Its
        // error handler is empty, so a failed request leaves the balance text as the layout set
        // it.
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.node.example/api/node/method/profile.get", null,
                response -> {
                    try {
                        // The profile is only applied when "error" is false. A JSONException is
                        // only logged, and App state set before the failing key stays set.
                        if (!response.getBoolean("error")) {
                            profile = new UserProfile4(response);
                            // The balance is formatted by App.formatNumber and shown with an "Rp.
                            // " prefix.
                            balanceText.setText("Rp. " + App.formatNumber(String.valueOf(profile.getBalance())));
                            App.getInstance().setState(profile.getState());
                            App.getInstance().setMemberId(profile.getMemberId());
                            // getInt throws when the key is missing, which skips the friends count
                            // and lands in the catch.
                            App.getInstance().setCommunityCount(response.getInt("jumlah_komunitas"));
                            App.getInstance().setFriendsCount(response.getInt("friendsCount"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {

        }) {
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<>();
                // The same account id is sent as both accountId and profileId, so the request asks
                // for the user's own profile.
                params.put("accountId",   Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("profileId",   Long.toString(App.getInstance().getId()));
                return params;
            };
        };
        App.getInstance().addToRequestQueue(request);
        inquireBill(billId, customerNumber);

    }

    private void payBill() {
        // The dialog is hidden again on every outcome below: success, failure code, parse error
        // and network error.
        progress.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.bayarPlnPrepaid", null,
                response -> {
                    if (response != null) {
                        try {
                            // A missing "responsecode" becomes "1234", which does not match "0000"
                            // and so takes the failure branch. For example, {"error":false} with
                            // no code shows the failure toast and closes the screen.
                            String responseCode = response.has("responsecode") ?
                                    response.getString("responsecode") : "1234";
                            if (responseCode.equalsIgnoreCase("0000")) {
                                Toast.makeText(DetailPlnPostPaidActivity.this, getString(R.string.succesprepaid), Toast.LENGTH_LONG).show();
                                // A missing "receipt" object or "body" array throws JSONException
                                // and goes to the catch, which closes the screen.
                                JSONObject receipt = response.getJSONObject("receipt");
                                JSONArray receiptBody = receipt.getJSONArray("body");
                                // The VA layout holds the token text and its copy icon, so they
                                // only appear after a successful payment.
                                vaLayout.setVisibility(View.VISIBLE);

                                // the token is the part after the colon on line 12 of the receipt
                                String receiptToken = receiptBody.get(12).toString();
                                // Only the text after the first colon is kept. "Token: 1234" gives
                                // " 1234" with its leading space, and "A:B:C" gives "B". A line
                                // with no colon is shown whole.
                                String[] splitReceipt = receiptToken.split(":");
                                String receiptfix = splitReceipt.length > 1 ? splitReceipt[1] : receiptToken;
                                tokenText.setText(receiptfix);
                                progress.hideDialog();


                            } else {
                                // A non-"0000" payment closes the activity, so the user returns to
                                // the previous screen.
                                progress.hideDialog();
                                Toast.makeText(DetailPlnPostPaidActivity.this, getString(R.string.failedprepaid), Toast.LENGTH_LONG).show();
                                finish();
                            }

                        } catch (JSONException e) {
                            progress.hideDialog();
                            e.printStackTrace();

                            // Inside a lambda, "this" is the enclosing activity, so it serves as
                            // the Toast context the same way the qualified form does.
                            Toast.makeText(this, "Gagal membeli Pln Postpaid", Toast.LENGTH_LONG).show();
                            finish();

                        }
                    }
                }, error -> {
            // A network or HTTP error is handled like a failed payment: the dialog is hidden and
            // the activity finishes.
            progress.hideDialog();
            Toast.makeText(DetailPlnPostPaidActivity.this, "Gagal membeli Pln Postpaid", Toast.LENGTH_LONG).show();
            finish();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // These values come from the last successful inquiry. ACCOUNT_NUMBER is the number
                // from the intent, not the ACCOUNT_NUMBER returned by the inquiry.
                params.put("SESSIONID", sessionId);
                params.put("BILLERID", billerId);
                params.put("ACCOUNT_NUMBER", customerNumber);
                params.put("INQUIRYID", inquiryId);
                params.put("ADMINFEE", String.valueOf(adminFee));
                params.put("AMOUNT",amount);
                params.put("SYSTRACE", sysTrace);
                params.put("BILL_ID", String.valueOf(billId));
                params.put("WORDS", words);
                // The password is read when Volley builds the request body, which is after the
                // click that queued it.
                params.put("password", passwordField.getText().toString());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);


    }
    /**
     * Sends the number with a fixed biller code, then parses the reply in two layers: top-level
     * session fields, then a nested "response" object with the bill itself.
     */
    private void inquireBill(String billId, String number) {
        progress.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.inquiryPlnPostpaid", null,
                response -> {
                    if (response != null) {
                        try {
                            // When "error" is true, the dialog is hidden but the screen stays open
                            // with the confirm button still disabled.
                            if (!response.getBoolean("error")) {
                                // Each getString here throws JSONException if its key is absent,
                                // so any missing top-level field sends the flow to the catch,
                                // which shows a toast and finishes.
                                channelCode = response.getString("CHANNELCODE");

                                sessionId = response.getString("SESSIONID");
                                sharedKey = response.getString("SHAREDKEY");
                                requestDateTime = response.getString("REQUESTDATETIME");
                                billerId = response.getString("BILLERID");
                                accountNumber = response.getString("ACCOUNT_NUMBER");
                                sysTrace = response.getString("SYSTRACE");
                                words = response.getString("WORDS");
                                additionalData1 = response.getString("ADDITIONALDATA1");
                                additionalData2 = response.getString("ADDITIONALDATA2");
                                additionalData3 = response.getString("ADDITIONALDATA3");

                                // The bill data sits in the nested "response" object, and its own
                                // response code decides success separately from the top-level
                                // "error" flag.
                                JSONObject products = response.getJSONObject("response");
                                String responseCode = products.has("responsecode") ?
                                        products.getString("responsecode") : "1234";
                                if (responseCode.equals("0000")) {

                                    billerName = products.getString("billername");
                                    // inquiryId is only set on a "0000" inquiry; payBill sends it
                                    // as INQUIRYID, and the confirm button is enabled only after
                                    // a successful inquiry.
                                    inquiryId = products.getString("inquiryid");
                                    paymentType = products.getString("paymenttype");
                                    responseMsg = products.getString("responsemsg");
                                    subscriberId = products.getString("subscriberid");
                                    subscriberName = products.getString("subscribername");

                                    JSONArray billsDetailArr = products.getJSONArray("billdetails");
                                    // Only the first bill detail is read; any further entries in
                                    // "billdetails" are ignored.
                                    JSONObject billDetail = billsDetailArr.getJSONObject(0);
                                    // Optional keys fall back to defaults. For example, a detail
                                    // without "totalamount" leaves totalAmount at 0 instead of
                                    // failing.
                                    adminFee = billDetail.has("adminfee") ? billDetail.getLong("adminfee") : 0;
                                    String billid = billDetail.has("billid") ? billDetail.getString("billid") : "";
                                    String currency = billDetail.has("currency") ? billDetail.getString("currency") : "";
                                    String title = billDetail.has("title") ? billDetail.getString("title") : "";
                                    totalAmount = billDetail.has("totalamount") ? billDetail.getLong("totalamount") : 0;

                                    String descriptions = billDetail.has("descriptions") ? billDetail.getString("descriptions") : "";
                                    // The body array needs at least seven entries (indices 0 to
                                    // 6), because JSONArray.get throws JSONException for an index
                                    // out of range, and that closes the screen.
                                    JSONArray bodysArr = billDetail.getJSONArray("body");
                                    String bodyPeriode = bodysArr.get(0).toString();
                                    String bodyTagYY = bodysArr.get(1).toString();
                                    String bodyTagXX = bodysArr.get(2).toString();
                                    String bodyDay = bodysArr.get(3).toString();
                                    String bodyTagNumber = bodysArr.get(4).toString();
                                    // line 5 of the bill body holds the amount to pay
                                    amount = bodysArr.get(5).toString();
                                    String bodyTotalBill = bodysArr.get(6).toString();

                                    // Every body line is appended with a trailing newline. append
                                    // adds to whatever text the view already holds, and
                                    // inquireBill runs once per onCreate.
                                    for (int i = 0; i < bodysArr.length(); i++) {
                                        bodyText.append(bodysArr.getString(i) + "\n");

                                    }
                                    // Enabling the button here, after inquiryId, amount and the
                                    // other fields are set, is what makes payBill safe to start.
                                    confirmButton.setEnabled(true);

                                } else{
                                    progress.hideDialog();
                                    // The server's message is shown as the reason, or an empty
                                    // toast when "responsemsg" is absent.
                                    responseMsg = products.has("responsemsg") ? products.getString("responsemsg") : "";
                                    Toast.makeText(DetailPlnPostPaidActivity.this, "" + responseMsg, Toast.LENGTH_LONG).show();
                                    finish();
                                }
                                progress.hideDialog();


                            } else {
                                progress.hideDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.hideDialog();
                            Toast.makeText(DetailPlnPostPaidActivity.this, "Gagal memuat tagihan Pln Postpaid", Toast.LENGTH_LONG).show();
                            finish();

                        }
                    }
                }, error -> {
            // A network error only hides the dialog, leaving the button disabled and the screen
            // open with no message.
            progress.hideDialog();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The biller code is fixed, so this screen always queries the same biller whatever
                // number is passed in.
                params.put("biller", "9950102");
                params.put("nomor", number);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, closes this screen; every other item is
            // passed to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}

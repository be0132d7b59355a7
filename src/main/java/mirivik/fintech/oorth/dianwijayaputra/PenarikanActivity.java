/*
 * Shows the user's wallet balance and saved bank account and lets them start a withdrawal.
 * onCreate wires the views and then fires two POST requests through App's shared request queue:
 * loadWalletAmount fills the balance, verification and name labels, and loadBankAccount fills the
 * account labels plus the accountNumber, accountName and bankId fields. The confirm button checks
 * the typed amount and that an account was loaded. requestWithdraw then asks the server for a
 * reference and, on success, hands the amount, account and reference to
 * KonfirmasiPenarikanActivity. onResume reloads the bank account, so an account changed in
 * UpdateRekeningActivity shows up on return.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

public class PenarikanActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView balanceText;
    private TextView accountNumberText;
    private EditText amountInput;
    private TextView bankNameText;
    private TextView changeBankText;
    private TextView dateText;
    private Button confirmButton;
    private TextView verifiedText;
    private TextView fullNameText;
    /**
     * One loading dialog is shared by all three requests. Each request shows it when it is queued
     * and hides it in both its success and error listeners.
     */
    private LoadingDialog loadingHelper;

    /**
     * Stays empty until loadBankAccount finds at least one account. The confirm button treats an
     * empty value as no account on file and refuses to withdraw.
     */
    private String accountNumber = "";
    /**
     * accountName and bankId come from the same account entry as accountNumber and are only
     * forwarded to the confirmation screen.
     */
    private String accountName = "";
    /**
     * Kept as the text the server returned; it is only displayed and is never parsed or compared
     * with the requested amount.
     */
    private String walletAmount = "";
    private String bankId = "";

    /**
     * Asks the server for a withdrawal reference for the typed amount, with is_all always sent as
     * "0". Whether funds suffice is decided by the reply. When response.getBoolean("error") is false, the
     * reply's "no_reff" goes to KonfirmasiPenarikanActivity together with the loaded account
     * details and the amount; otherwise the saldotidakcukup message is shown.
     */
    private void requestWithdraw() {
        loadingHelper.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/wallet.getReff",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (response.getBoolean("error") == false) {
                                    Intent i = new Intent(PenarikanActivity.this, KonfirmasiPenarikanActivity.class);
                                    i.putExtra("id_bank", bankId);
                                    // The amount is read from the field again when the reply
                                    // arrives, rather than being captured when the request was
                                    // sent.
                                    i.putExtra("nominal", amountInput.getText().toString().trim());
                                    i.putExtra("norekening", accountNumber);
                                    i.putExtra("noreff", response.getString("no_reff"));
                                    i.putExtra("namaakun", accountName);
                                    // The bank name is copied from the label, so it carries the
                                    // "Bank " prefix added in loadBankAccount.
                                    i.putExtra("namabank", bankNameText.getText().toString());
                                    startActivity(i);
                                } else {
                                    Toast.makeText(PenarikanActivity.this, getString(R.string.saldotidakcukup), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Placed after the branch so the dialog closes on both outcomes and also
                        // after a caught JSONException.
                        loadingHelper.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingHelper.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Every request on this screen carries the same accountId and accessToken from
                // App; each method only adds its own fields on top.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("funds", amountInput.getText().toString().trim());
                params.put("is_all", "0");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Fetches the user's saved bank account, and only the first entry under "data" is used. With
     * no entries, the labels and fields keep their earlier values, so on a first load
     * accountNumber stays empty and the confirm button is blocked. When the server reports an
     * error, its "response" text is shown in the account-number label, while accountNumber itself
     * is left unchanged.
     */
    private void loadBankAccount() {
        loadingHelper.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/account.getBank",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String resp = response.toString();
                        if (response != null) {
                            try {
                                if (response.getBoolean("error") == false) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                        accountNumberText.setText(jsonObject.getString("no_rekening"));
                                        accountName = jsonObject.getString("atas_nama");
                                        bankId = jsonObject.getString("id_bank");
                                        accountNumber = jsonObject.getString("no_rekening");
                                        // The bank name gets a fixed prefix; for example, a
                                        // nama_bank of "X" is shown as "Bank X".
                                        bankNameText.setText("Bank " + jsonObject.getString("nama_bank"));
                                    }
                                } else {
                                    accountNumberText.setText(response.getString("response"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                resp = e.toString();
                            }
                        }
                        loadingHelper.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingHelper.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Fetches the balance, verification status and full name for the header. On a reported error
     * nothing is changed, and the labels keep their layout defaults or earlier values.
     */
    private void loadWalletAmount() {
        loadingHelper.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/account.getAmount",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (response.getBoolean("error") == false) {
                                    walletAmount = response.getString("wallet_amount");
                                    balanceText.setText(""+walletAmount);
                                    verifiedText.setText(response.getString("verify"));
                                    fullNameText.setText(response.getString("fullname"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        loadingHelper.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingHelper.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Whatever ViewPumpContextWrapper.wrap returns becomes this activity's base context. Every later resource and
        // string lookup, including setContentView and getString, therefore goes through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penarikan);

        // The toolbar becomes the action bar before the action bar is configured, since
        // getSupportActionBar depends on setSupportActionBar having run.
        toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pencairan));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Created before any load method runs, because each one calls showDialog first.
        loadingHelper = new LoadingDialog(this);

        balanceText = (TextView) findViewById(R.id.saldo);
        accountNumberText = (TextView) findViewById(R.id.norekening);
        amountInput = (EditText) findViewById(R.id.jumlah);
        bankNameText = (TextView) findViewById(R.id.txtBank);
        changeBankText = (TextView) findViewById(R.id.txtUbahBank);
        // Opens UpdateRekeningActivity. The changed account appears here because onResume reloads
        // it when this screen comes back to the front.
        changeBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PenarikanActivity.this, UpdateRekeningActivity.class);
                startActivity(i);
            }
        });
        dateText = (TextView) findViewById(R.id.tanggal);
        verifiedText = (TextView) findViewById(R.id.verified);
        fullNameText = (TextView) findViewById(R.id.fullname);

        balanceText = (TextView) findViewById(R.id.saldo);

        confirmButton = (Button) findViewById(R.id.konfirmasi);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text and the exact text "0" are rejected here. Any other text,
                // including an amount above the balance, is sent on and judged by the server's
                // reply.
                if (amountInput.getText().toString().isEmpty() || amountInput.getText().toString().equals("0")) {
                    Toast.makeText(PenarikanActivity.this, "" + getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_SHORT).show();
                } else {
                    // accountNumber stays empty until loadBankAccount has found an account, so a
                    // tap before that reply arrives also ends up in the else branch.
                    if (!accountNumber.equals("")) {
                        requestWithdraw();
                    } else {
                        Toast.makeText(PenarikanActivity.this, "" + getResources().getString(R.string.konfirm_rekening_kosong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Both requests go out together and may answer in either order. They write to separate
        // views and fields.
        loadWalletAmount();
        loadBankAccount();

        App.getInstance().setCurrentActivity(PenarikanActivity.class);

        // Builds today's date as dd/MM/yyyy by hand, with one-digit values padded with "0".
        // Calendar.MONTH is zero-based, hence the +1; for example, day 5 of month index 2 gives
        // "05/03/" followed by the year.
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        String datInfo = (date < 10 ? "0" + date : date) + "/" + (month < 10 ? "0" + month : month) + "/" + year;
        dateText.setText(datInfo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and simply
        // closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so the account is requested twice then.
        // On later returns, for example from UpdateRekeningActivity, this is what refreshes the
        // account.
        loadBankAccount();
    }
}

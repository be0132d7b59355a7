/*
 * Shows a disbursement screen for one donation. It fills the amount fields from the launching
 * intent, loads the group's bank accounts into a spinner, fetches the donation's disbursement
 * record, and posts a withdrawal when the next button is tapped. All three server calls are POST
 * requests placed on the shared App request queue, and each sends the account id and access token
 * held by App. The spinner selection sets financeId and the bank fields, and the click handler
 * sets reference, so both are read later by submitWithdrawal's parameters. A withdrawal that comes
 * back without the error flag opens SuksesPencairanZisActivity and closes this screen.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.model.BankAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class PencairanZisActivity extends AppCompatActivity {

    /**
     * Shown and hidden only around loadPencairan; the bank list and withdrawal requests run
     * without it.
     */
    private LoadingDialog progressHelper;
    /**
     * These start as empty strings, so a request built before the spinner or a click has set them
     * still sends a value. reference is written both by loadPencairan and by every click.
     */
    private String donationId = "", financeId = "", reference = "";
    private EditText bankName, accountNumber, collectedAmount, disbursedAmount, balanceAmount, amountInput;
    private Spinner responsiblePersonSpinner;
    private Button nextButton;
    /**
     * Holds the accounts in the same order as the spinner entries, so a spinner position indexes
     * this list directly.
     */
    private ArrayList<BankAccount> bankList = new ArrayList<BankAccount>();
    /**
     * These are raw strings taken from the extras and shown as they are, never parsed as numbers.
     */
    private String collectedText, disbursedText, remainingBalance;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper runs on the incoming context first; super then receives whatever ViewPumpContextWrapper.wrap
        // returns for that context.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencairan_zis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pencairanzakat));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        progressHelper = new LoadingDialog(PencairanZisActivity.this);
        // getExtras() must not be null here, so the launching intent has to carry extras. A
        // missing key gives a null string rather than an exception.
        donationId = getIntent().getExtras().getString("id_donasi");
        collectedText = getIntent().getExtras().getString("terkumpul");
        disbursedText = getIntent().getExtras().getString("telahdicairkan");
        remainingBalance = getIntent().getExtras().getString("sisasaldo");

        bankName = findViewById(R.id.bank);
        accountNumber = findViewById(R.id.norekening);
        collectedAmount = findViewById(R.id.nominalterkumpul);
        disbursedAmount = findViewById(R.id.nominalyangtelahdicairkan);
        balanceAmount = findViewById(R.id.sisasaldo);
        amountInput = findViewById(R.id.nominalpencairan);
        responsiblePersonSpinner = findViewById(R.id.penanggungjawab);
        nextButton = findViewById(R.id.selanjutnya);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reference built from current epoch seconds, a fixed offset and the account id
                reference = String.valueOf(Calendar.getInstance().getTimeInMillis()/1000+4+App.getInstance().getId());
                nextButton.setEnabled(false);
                submitWithdrawal();
            }
        });

        collectedAmount.setText(collectedText);
        disbursedAmount.setText(disbursedText);
        balanceAmount.setText(remainingBalance);
        // The amount defaults to the whole remaining balance. Whatever text the field holds when
        // the request is sent is posted unchanged, with no numeric check.
        amountInput.setText(remainingBalance);

        // Both loads are asynchronous and their responses may arrive in either order. They write
        // different fields, except that loadPencairan also writes reference.
        loadBankList();
        loadPencairan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Asks the server for the disbursement record of donationId. The loading dialog is shown first
     * and is hidden again on the success path and on a network error.
     */
    public void loadPencairan() {
        progressHelper.showDialog();

        ApiRequest pengajuanRequest = new ApiRequest(Request.Method.POST, "https://api.backend.example/api/v2/method/donasi.getPencairan", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error;
                    error = response.getBoolean("error");
                    // Only an error-free response that has data is used, and only its first
                    // element is read.
                    if (!error && response.has("data")) {
                        JSONArray data = response.getJSONArray("data");
                        if (data.length() > 0) {
                            JSONObject pencairan = (JSONObject) data.get(0);
                            // The fetched description replaces reference, but the next button
                            // overwrites it again before submitting.
                            reference = pencairan.getString("description");
                        }
                    }
                    progressHelper.hideDialog();
                } catch (JSONException err) {
                    progressHelper.hideDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHelper.hideDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", donationId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(pengajuanRequest);
    }

    /**
     * Loads the bank accounts for App's current group and builds the responsible-person spinner
     * from their account names.
     */
    private void loadBankList() {

        ApiRequest pengajuanRequest = new ApiRequest(Request.Method.POST, "https://api.backend.example/api/v2/method/group.admin.getBank", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error;
                if (response != null) {
                    try {
                        error = response.getBoolean("error");
                        if (!error) {
                            JSONArray data = response.getJSONArray("data");
                            // The list is cleared on each error-free response, so reloading never
                            // duplicates entries.
                            bankList.clear();
                            // With empty data the list ends up empty, but the spinner keeps any
                            // adapter and listener it already had.
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject bank = (JSONObject) data.get(i);
                                    BankAccount b = new BankAccount(bank);
                                    bankList.add(b);
                                }
                                // Names are added in bankList order, which keeps spinner positions
                                // aligned with list indexes.
                                List<String> listPenanggungJawab = new ArrayList<String>();
                                for (int i = 0; i < bankList.size(); i++) {
                                    listPenanggungJawab.add(bankList.get(i).getAccountHolder());
                                }
                                ArrayAdapter<String> penanggungJawabAdapter = new ArrayAdapter(PencairanZisActivity.this, R.layout.my_spinner_text, listPenanggungJawab);
                                penanggungJawabAdapter.setDropDownViewResource(R.layout.my_dropdown);
                                responsiblePersonSpinner.setAdapter(penanggungJawabAdapter);
                                responsiblePersonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Selecting an account sets the finance id sent with the
                                        // withdrawal and fills the read-only bank and
                                        // account-number fields. financeId stays empty until this
                                        // runs at least once.
                                        financeId = bankList.get(position).getAccountId();
                                        bankName.setText(bankList.get(position).getBankName());
                                        accountNumber.setText(bankList.get(position).getAccountNumber());
                                    }
                                    @Override public void onNothingSelected(AdapterView<?> parent) { }
                                });
                            }
                        }
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(pengajuanRequest);
    }

    /**
     * Posts the withdrawal for donationId using the selected account's id, the current reference
     * and the typed amount.
     */
    private void submitWithdrawal() {
        ApiRequest pengajuanRequest = new ApiRequest(Request.Method.POST, "https://api.backend.example/api/v2/method/wallet.withdrawZis", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error;
                if (response != null) {
                    try {
                        error = response.getBoolean("error");

                        // An error-free response leaves this screen. When the flag is set, or the
                        // request fails, the user stays here and can tap again.
                        if (!error) {
                            Intent intent = new Intent(PencairanZisActivity.this, SuksesPencairanZisActivity.class);
                            startActivity(intent);
                            // Finishing keeps the back button from returning to a withdrawal that
                            // has already been submitted.
                            finish();
                        } else {
                            nextButton.setEnabled(true);
                        }
                    } catch (JSONException err) {
                        err.printStackTrace();
                        nextButton.setEnabled(true);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nextButton.setEnabled(true);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("finance_id", financeId);
                params.put("reff",  reference);
                params.put("amount", amountInput.getText().toString());
                params.put("id_donasi", donationId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(pengajuanRequest);
    }

}

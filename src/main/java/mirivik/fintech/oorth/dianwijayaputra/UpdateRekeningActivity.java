/*
 * Lets the user edit a saved bank account: the account number, the account holder's name and a
 * bank chosen from a spinner. On create it fetches the saved account and fills the fields. Then,
 * from within that request's handlers, it fetches the bank list and preselects the saved bank by
 * name, so the two loads run one after the other. The spinner listener keeps selectedBankId in
 * step with the chosen entry. The confirm button checks the name, the number and the bank in that
 * order, then posts the update and closes the screen once the server accepts it.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

public class UpdateRekeningActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private EditText accountNumberInput;
    private EditText accountNameInput;
    private Spinner bankSpinner;
    private Button confirmButton;

    private ArrayAdapter<String> bankAdapter;

    /**
     * Spinner positions index this list directly. The spinner's names are built from it in the
     * same order, so position i is always bankList.get(i).
     */
    private ArrayList<BankItem> bankList = new ArrayList<
            >();

    /**
     * Only set by the spinner listener. It stays null until the bank list loads and the spinner
     * reports a selection, and submitting is refused while it is null.
     */
    private String selectedBankId;

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with App before the layout is set.
        App.getInstance().setCurrentActivity(UpdateRekeningActivity.class);

        setContentView(R.layout.activity_update_rekening);

        this.toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.updaterekening));
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        this.loadingDialog = new LoadingDialog(this);

        this.bankSpinner = (Spinner) findViewById(R.id.bank);
        this.accountNameInput = (EditText) findViewById(R.id.namaakunbank);
        this.accountNumberInput = (EditText) findViewById(R.id.norekening);
        this.confirmButton = (Button) findViewById(R.id.konfirmasi);

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checks run in order, and only the first failure shows its message. updateBank
                // runs only when the name and number are filled and a bank id exists.
                if (UpdateRekeningActivity.this.accountNameInput.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(UpdateRekeningActivity.this, getResources().getString(R.string.konfirm_nama_akun) + "", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (UpdateRekeningActivity.this.accountNumberInput.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(UpdateRekeningActivity.this, getResources().getString(R.string.konfirm_isi_no_rekening) + "", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (UpdateRekeningActivity.this.selectedBankId == null) {
                    Toast.makeText(UpdateRekeningActivity.this, "Silakan pilih bank terlebih dahulu!", Toast.LENGTH_SHORT).show();
                } else {
                    UpdateRekeningActivity.this.updateBank();
                }
            }
        });

        loadAccount();
    }

    /**
     * The saved account decides which bank is preselected. An error flag or a network error still
     * loads the bank list with no preselection, as does an empty data array. A parse error loads
     * no bank list at all.
     */
    private void loadAccount() {
        // Starts the chain: each outcome of this request, except a parse error, goes on to
        // loadBanks.
        this.loadingDialog.showDialog();

        ApiRequest accountApiRequest = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/account.getBank", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        if (response.getBoolean("error")) {
                            UpdateRekeningActivity.this.loadBanks("");
                        } else {
                            JSONArray data = response.getJSONArray("data");
                            if (data.length() > 0) {
                                // Only the first saved account is used, even if the data array
                                // holds more than one.
                                JSONObject item = (JSONObject) data.get(0);

                                UpdateRekeningActivity.this.accountNumberInput.setText(item.getString("no_rekening"));
                                UpdateRekeningActivity.this.accountNameInput.setText(item.getString("atas_nama"));

                                // The saved bank's name is passed on and later matched against the
                                // spinner's names, not against bank ids.
                                UpdateRekeningActivity.this.loadBanks(item.getString("nama_bank"));
                            } else {
                                UpdateRekeningActivity.this.loadBanks("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                UpdateRekeningActivity.this.loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UpdateRekeningActivity.this.loadingDialog.hideDialog();
                // The dialog is hidden first, and loadBanks then shows it again for the bank
                // request.
                UpdateRekeningActivity.this.loadBanks("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("accountId", Long.toString(App.getInstance().getId()));
                parameters.put("accessToken", App.getInstance().getAccessToken());

                return parameters;
            }
        };

        App.getInstance().addToRequestQueue(accountApiRequest);
    }

    /**
     * Fetches the banks, rebuilds the spinner from them, and preselects selectedBankName when it
     * is not empty.
     */
    private void loadBanks(final String selectedBankName) {
        this.loadingDialog.showDialog();

        ApiRequest accountApiRequest = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/wallet.getBank", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        // On the error flag bankList is left as it was, but the spinner is still
                        // rebuilt from it below. On a first load that means an empty spinner.
                        if (response.getBoolean("error")) {
                        } else {
                            // Clearing first keeps a repeated load from adding the same banks
                            // twice.
                            bankList.clear();
                            JSONArray items = response.getJSONArray("bank");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = (JSONObject) items.get(i);

                                String id = item.has("id") ? item.getString("id") : "";
                                String nama = item.has("nama") ? item.getString("nama") : "";
                                // The image is read but dropped by the BankItem constructor.
                                String image = item.has("image") ? item.getString("image") : "";

                                bankList.add(new BankItem(id, nama, image));
                            }
                        }

                        List<String> arrayList = new ArrayList<
                                >();

                        // Names are added in bankList order. This keeps the position mapping that
                        // the selection listener relies on.
                        for (int j = 0; j < bankList.size(); j++) {
                            arrayList.add(bankList.get(j).getName());
                        }

                        // A new adapter is built each time, replacing any earlier list in the
                        // spinner.
                        bankAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.my_spinner_text,
                                arrayList);
                        bankAdapter.setDropDownViewResource(R.layout.my_dropdown);
                        bankSpinner.setAdapter(bankAdapter);
                        // With a non-empty list the spinner also reports its starting entry, so
                        // the first bank becomes selectedBankId unless setSelection moves it.
                        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The position maps straight into bankList through the shared
                                // ordering.
                                selectedBankId = bankList.get(position).getId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        // An empty name leaves the spinner at its first entry.
                        if(selectedBankName.equals(null) || selectedBankName.equals(""))
                        {
                        } else {
                            // getPosition compares with equals, so the saved name must match a
                            // bank name exactly, including case. A name with no match gives -1.
                            int spinnerPosition = bankAdapter.getPosition(selectedBankName);
                            bankSpinner.setSelection(spinnerPosition);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                UpdateRekeningActivity.this.loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UpdateRekeningActivity.this.loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("accountId", Long.toString(App.getInstance().getId()));
                parameters.put("accessToken", App.getInstance().getAccessToken());

                return parameters;
            }
        };

        App.getInstance().addToRequestQueue(accountApiRequest);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Posts the edited account. On success it shows a confirmation and closes the screen. On the
     * error flag it shows a failure message and stays open. A network or parse error only hides
     * the dialog, with no message.
     */
    private void updateBank() {
        this.loadingDialog.showDialog();

        ApiRequest accountApiRequest = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/account.updateBank", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        if (response.getBoolean("error")) {
                            Toast.makeText(UpdateRekeningActivity.this, "Maaf, data bank gagal terupdate!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdateRekeningActivity.this, "data bank berhasil terupdate!", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                UpdateRekeningActivity.this.loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UpdateRekeningActivity.this.loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("accountId", Long.toString(App.getInstance().getId()));
                parameters.put("accessToken", App.getInstance().getAccessToken());
                // The account number is trimmed but the holder's name is sent as typed.
                parameters.put("norek", UpdateRekeningActivity.this.accountNumberInput.getText().toString().trim());
                parameters.put("nama", UpdateRekeningActivity.this.accountNameInput.getText().toString());
                // Cannot be null here, because the click handler refuses to call updateBank while
                // selectedBankId is null.
                parameters.put("id_bank", UpdateRekeningActivity.this.selectedBankId);

                return parameters;
            }
        };

        App.getInstance().addToRequestQueue(accountApiRequest);
    }

    /**
     * One spinner entry. Only the id and the display name are kept.
     */
    private class BankItem {
        private String id;
        private String name;

        /**
         * The image argument is accepted so that callers can pass the full server record, but it
         * is not stored.
         */
        public BankItem(String id, String title, String image) {
            this.id = id;
            this.name = title;
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}

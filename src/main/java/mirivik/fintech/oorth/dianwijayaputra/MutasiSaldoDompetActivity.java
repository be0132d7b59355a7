/*
 * Moves money from one community wallet to another wallet of that community or to the signed-in
 * account's own wallet. On start it loads the community's wallets and puts their names into both
 * spinners; the target spinner gets one extra final entry for the own wallet. submit() turns the
 * two spinner positions back into wallets through the shared wallets list, checks the input, asks
 * the server for a reference number, and only then opens the confirmation screen.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.SavingGroup;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Moves money out of one of the community's wallets: into another of its wallets, or into the
 * signed-in account's own wallet. The wallets are the open community's (or, with
 * "isFromCommunityChat", the chat community's). After a reference number is issued the choice
 * goes to KonfirmasiMutasiSaldoActivity (id_dompetdari, nama_dompetdari, id_tujuandompet,
 * nama_tujuandompet, nominal, noreff, tipe "wallet" or "personal").
 */
public class MutasiSaldoDompetActivity extends AppCompatActivity {

    private Spinner fromSpinner, toSpinner;
    private EditText amountInput;
    private LoadingDialog loadingDialog;
    /**
     * Chooses which community the wallets come from and is passed on so the confirmation screen
     * uses the same one.
     */
    private boolean fromCommunityChat = false;
    private UserAccount community;
    /**
     * The order matches both adapters: row i of the source spinner, and row i of the target
     * spinner below wallets.size(), is wallets.get(i).
     */
    private final ArrayList<SavingGroup> wallets = new ArrayList<>();
    private ArrayAdapter<String> fromAdapter, toAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutasi_saldo_dompet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.mutasi_saldo);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        loadingDialog = new LoadingDialog(this);

        fromCommunityChat = getIntent().getBooleanExtra("isFromCommunityChat", false);
        community = fromCommunityChat ? App.getInstance().getChatCommunity() : App.getInstance().getCurrentGroup();

        fromSpinner = (Spinner) findViewById(R.id.spDari);
        toSpinner = (Spinner) findViewById(R.id.spTujuan);
        amountInput = (EditText) findViewById(R.id.edNominal);
        // Both adapters start empty and are filled only when the wallet request returns, so submit
        // must cope with empty spinners.
        fromAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        toAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        fromSpinner.setAdapter(fromAdapter);
        toSpinner.setAdapter(toAdapter);

        ((Button) findViewById(R.id.lanjutkan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        loadWallets();
    }

    /** The community's wallets fill both choices; the target list ends with the own wallet. */
    private void loadWallets() {
        // The loading dialog is hidden in both the success and the error callback.
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getWalletByComm/", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.hideDialog();
                        // Cleared before refilling so the list and adapters never hold stale or
                        // doubled entries.
                        wallets.clear();
                        try {
                            // An error flag or a missing "wallet" array leaves the list empty. The
                            // target spinner then holds only the own-wallet entry, and submit
                            // refuses.
                            if (!response.getBoolean("error") && response.has("wallet")) {
                                JSONArray items = response.getJSONArray("wallet");
                                for (int i = 0; i < items.length(); i++) {
                                    wallets.add(new SavingGroup((JSONObject) items.get(i), ""));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        fromAdapter.clear();
                        toAdapter.clear();
                        for (SavingGroup wallet : wallets) {
                            fromAdapter.add(wallet.getName());
                            toAdapter.add(wallet.getName());
                        }
                        // Added after the loop, so its index equals wallets.size(). Example: with
                        // 3 wallets, rows 0 to 2 are wallets and row 3 is the own wallet.
                        toAdapter.add(getString(R.string.dompet_pribadi));
                        fromAdapter.notifyDataSetChanged();
                        toAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                Toast.makeText(MutasiSaldoDompetActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The group id comes from the community chosen in onCreate.
                params.put("groupId", Long.toString(community.getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private void submit() {
        // The check below is on the text: only an empty field or exactly "0" is stopped. The
        // trimmed string is sent as typed, both as "funds" and as "nominal".
        final String amount = amountInput.getText().toString().trim();
        int from = fromSpinner.getSelectedItemPosition();
        int to = toSpinner.getSelectedItemPosition();
        // A spinner with no selection reports -1, and an empty wallet list means there is no
        // source to spend from.
        if (wallets.isEmpty() || from < 0 || to < 0) {
            Toast.makeText(this, getString(R.string.konfirm_data_tidak_lengkap), Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount.isEmpty() || amount.equals("0")) {
            Toast.makeText(this, getString(R.string.konfirm_nilai_harus_diisi), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both spinners list the wallets in the same order, so equal positions mean the same
        // wallet. The own-wallet row, whose index is wallets.size(), can never equal a source
        // position.
        if (to == from) {
            Toast.makeText(this, getString(R.string.konfirm_dompet_sama), Toast.LENGTH_SHORT).show();
            return;
        }
        final SavingGroup sender = wallets.get(from);
        // Any target position at or past wallets.size() is the own-wallet row.
        final boolean personal = to >= wallets.size();
        // For the own wallet the receiver id is the signed-in account's id. Otherwise it is the
        // chosen wallet's id.
        final String receiverId = personal ? Long.toString(App.getInstance().getId()) : Long.toString(wallets.get(to).getId());
        final String receiverName = personal ? getString(R.string.dompet_pribadi) : wallets.get(to).getName();

        loadingDialog.showDialog();
        // Only the amount and the credentials are sent. The server answers with a reference number
        // that the confirmation screen carries forward.
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/wallet.getReff", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.hideDialog();
                        try {
                            // When "error" is true the server's "response" text is shown and the
                            // user stays on this screen.
                            if (response.getBoolean("error")) {
                                Toast.makeText(MutasiSaldoDompetActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(MutasiSaldoDompetActivity.this, KonfirmasiMutasiSaldoActivity.class);
                                intent.putExtra("id_dompetdari", Long.toString(sender.getId()));
                                intent.putExtra("nama_dompetdari", sender.getName());
                                intent.putExtra("id_tujuandompet", receiverId);
                                intent.putExtra("nama_tujuandompet", receiverName);
                                intent.putExtra("nominal", amount);
                                intent.putExtra("noreff", response.getString("no_reff"));
                                intent.putExtra("tipe", personal ? "personal" : "wallet");
                                // Passed on so the confirmation screen resolves the same community
                                // as this one.
                                intent.putExtra("isFromCommunityChat", fromCommunityChat);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                // A network failure only shows a message. No reference is issued and nothing is
                // started.
                Toast.makeText(MutasiSaldoDompetActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("funds", amount);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen. No request is made.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

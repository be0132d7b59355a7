package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Records dues paid in cash ("iuran offline") into a community wallet. Opened from the wallet
 * history with the wallet id in the "walledId" extra; the history reloads when this screen closes.
 */
public class TambahIuranOfflineActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;
    private EditText amountInput, nameInput, noteInput;
    private String walletId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_iuran_offline);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tambahiuranoffline));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(this);
        walletId = getIntent().getStringExtra("walledId");
        amountInput = (EditText) findViewById(R.id.nominal);
        nameInput = (EditText) findViewById(R.id.nama);
        noteInput = (EditText) findViewById(R.id.keterangan);

        Button saveButton = (Button) findViewById(R.id.simpan);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = amountInput.getText().toString().trim();
                if (amount.isEmpty() || amount.equals("0")) {
                    amountInput.setError(getString(R.string.isrequired));
                } else if (nameInput.getText().toString().trim().isEmpty()) {
                    nameInput.setError(getString(R.string.isrequired));
                } else {
                    saveDues();
                }
            }
        });
    }

    private void saveDues() {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://wallet-service.example/api/v2/method/wallet.addIuranOffline", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDialog.hideDialog();
                try {
                    Toast.makeText(TambahIuranOfflineActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                    if (!response.getBoolean("error")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                Toast.makeText(TambahIuranOfflineActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("walletGroup", walletId);
                params.put("amount", amountInput.getText().toString().trim());
                params.put("nama", nameInput.getText().toString().trim());
                params.put("keterangan", noteInput.getText().toString().trim());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
 * "Tambah saldo": shows the wallet balance, read again each time the screen comes to the front, and
 * leads to the top-up form. Opened from the top-up screen's next button and from the bill screens
 * when the balance is too low.
 */
public class TambahSaldoActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;
    private TextView balanceText;
    private TextView fullnameText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_saldo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tambahsaldo));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(this);
        balanceText = (TextView) findViewById(R.id.saldo);
        fullnameText = (TextView) findViewById(R.id.fullname);
        fullnameText.setText(App.getInstance().getFullname());

        Button topUpButton = (Button) findViewById(R.id.btnTopup);
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TambahSaldoActivity.this, TopUpActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A top-up paid meanwhile shows up when the user comes back here.
        loadBalance();
    }

    private void loadBalance() {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/account.getAmount", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        balanceText.setText("Rp. " + App.formatNumber(response.getString("wallet_amount")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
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

package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Gold savings, opened without extras from the wallet (its gold and Sharia coin tiles) and the
 * transactions tab. Shows the gold the account owns (grams, and its value at today's sell price)
 * with today's buy and sell price per gram, read again each time the screen comes to the front,
 * and leads to the price chart (GrafikHomeActivity) and the gold history
 * (RiwayatTransaksiEmasActivity).
 */
public class TabunganEmasActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView gramText, valueText, buyPriceText, sellPriceText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabungan_emas);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.tabungan_emas);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        gramText = (TextView) findViewById(R.id.txtSaldoGram);
        valueText = (TextView) findViewById(R.id.txtNilaiEmas);
        buyPriceText = (TextView) findViewById(R.id.txtHargaBeli);
        sellPriceText = (TextView) findViewById(R.id.txtHargaJual);

        Button chartButton = (Button) findViewById(R.id.btnGrafikHarga);
        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TabunganEmasActivity.this, GrafikHomeActivity.class));
            }
        });
        Button historyButton = (Button) findViewById(R.id.btnRiwayatEmas);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TabunganEmasActivity.this, RiwayatTransaksiEmasActivity.class));
            }
        });

        App.getInstance().setCurrentActivity(TabunganEmasActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
    }

    private void loadBalance() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/emas.getSaldo", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isFinishing()) {
                    return;
                }
                if (response.optBoolean("error", true)) {
                    Toast.makeText(TabunganEmasActivity.this, response.optString("response", getString(R.string.error_data_loading)), Toast.LENGTH_SHORT).show();
                    return;
                }
                gramText.setText(response.optString("saldo_gram", "0") + " gram");
                valueText.setText("Rp. " + App.formatNumber(response.optString("nilai", "0")));
                buyPriceText.setText("Rp. " + App.formatNumber(response.optString("harga_beli", "0")) + "/gram");
                sellPriceText.setText("Rp. " + App.formatNumber(response.optString("harga_jual", "0")) + "/gram");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(TabunganEmasActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                }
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

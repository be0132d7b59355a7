/*
 * Shows the total and weight passed in, and lists the payment channels from three string arrays
 * read from resources. One list position indexes all three arrays, so they must keep the same
 * length and order. A tap sends a single request built from the launching intent, so every value
 * comes from the previous step's extras. On success the list gives way to a panel with the payment
 * code, and the done button just finishes the activity.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

/**
 * Last step of a physical gold withdrawal: the fees of the withdrawal (total, as the previous step
 * passes it) are paid through a virtual account or an outlet. Choosing a channel sends the
 * withdrawal with every value AmbilEmasStep3PenarikanActivity passed on (the quote, the pieces,
 * the fees and the delivery address); the answer is the payment code, shown with the withdrawal
 * waiting for its payment.
 */
public class AmbilEmasMetodePembayaranPenarikanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private ListView methodList;
    private LinearLayout paymentCodeLayout;
    private TextView methodNameText, paymentCodeText, paymentStateText;
    /**
     * These are parallel arrays: index i of names, codes and kinds describes the same channel.
     */
    private String[] methodNames, methodCodes, methodKinds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambil_emas_metode_pembayaran);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.metode_bayar));

        loadingDialog = new LoadingDialog(this);
        final Intent intent = getIntent();

        TextView totalText = findViewById(R.id.txtTotalPembayaran);
        // The total arrives as a string extra and is formatted by EmailValidator.formatCurrency
        // after an "Rp. " prefix.
        totalText.setText("Rp. " + EmailValidator.formatCurrency(intent.getStringExtra("total")));
        TextView weightText = findViewById(R.id.txtBeratEmas);
        // For example, weight "10" and keping "2" show as "10 gram (2 keping)".
        weightText.setText(intent.getStringExtra("weight") + " gram (" + intent.getStringExtra("keping") + " keping)");

        paymentCodeLayout = findViewById(R.id.layoutKodeBayar);
        methodNameText = findViewById(R.id.txtNamaMetode);
        paymentCodeText = findViewById(R.id.txtKodeBayar);
        paymentStateText = findViewById(R.id.txtStatusBayar);
        Button doneButton = findViewById(R.id.btnSelesai);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All three arrays are read in the same order as the list rows, so the tapped row's index
        // is valid in each of them.
        methodNames = getResources().getStringArray(R.array.emas_metode_nama);
        methodCodes = getResources().getStringArray(R.array.emas_metode_kode);
        methodKinds = getResources().getStringArray(R.array.emas_metode_jenis);
        methodList = findViewById(R.id.listMetodePembayaran);
        methodList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, methodNames));
        methodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is the index into the three arrays. The intent is the one
                // that launched this screen, and its extras fill the request.
                requestWithdrawal(intent, position);
            }
        });
    }

    private void requestWithdrawal(final Intent intent, final int method) {
        // The dialog stays up until one of the two listeners hides it.
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/emas.tarikFisik", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDialog.hideDialog();
                // A reply without an "error" key counts as a failure, because the default is true.
                // Only an explicit false shows the code. On failure the toast uses the server's
                // "response" text when there is one, and the generic loading error otherwise.
                if (response.optBoolean("error", true)) {
                    Toast.makeText(AmbilEmasMetodePembayaranPenarikanActivity.this, response.optString("response", getString(R.string.error_data_loading)), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hiding the list keeps a second tap from sending another withdrawal once this one
                // has been accepted.
                methodList.setVisibility(View.GONE);
                paymentCodeLayout.setVisibility(View.VISIBLE);
                // method is the same index used in getParams, so the name shown matches the
                // channel that was sent.
                methodNameText.setText(methodNames[method]);
                // optString returns "" when the reply has no kode_bayar, so the panel then shows
                // an empty code.
                paymentCodeText.setText(response.optString("kode_bayar"));
                paymentStateText.setText(getString(R.string.emas_menunggu_pembayaran));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                // The list stays visible after a network failure, so another channel can be tapped
                // and the request sent again.
                Toast.makeText(AmbilEmasMetodePembayaranPenarikanActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // These ten keys go to the server under the same names as the extras. The
                // recipient and region values below are sent under different names.
                for (String key : new String[]{"oorthReff", "keping", "weight", "supplier", "city", "tax",
                        "certificateFee", "insuranceFee", "deliverFee", "total"}) {
                    params.put(key, value(intent, key));
                }
                // The recipient's name, phone, postal code and address are read from the extras
                // starting with S. The region ids come from idKecamatan, idKota and idPropinsi.
                params.put("nama", value(intent, "SnamaPenerima"));
                params.put("no_telp", value(intent, "Stelepon"));
                params.put("postal_code", value(intent, "Skodepos"));
                params.put("alamat", value(intent, "Salamat"));
                params.put("subdistrict_id", value(intent, "idKecamatan"));
                params.put("city_id", value(intent, "idKota"));
                params.put("province_id", value(intent, "idPropinsi"));
                // Virtual accounts send bankCd with method 02, outlets mitraCd with method 03.
                params.put("method", methodKinds[method]);
                // Any kind other than "02" sends its code under mitraCd. For example, a row of
                // kind "02" with code C sends method=02 and bankCd=C.
                params.put(methodKinds[method].equals("02") ? "bankCd" : "mitraCd", methodCodes[method]);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /** The extra, or "" when the previous step passed none (a form body takes no null). */
    private static String value(Intent intent, String key) {
        String v = intent.getStringExtra(key);
        return v == null ? "" : v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes without setting a result.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lets the user enter or edit a number for one transaction and posts it to the server. The
 * launching intent supplies "id_transaksi" and "nomorresi", and the second one prefills the field.
 * Tapping save sends the field's current text together with the account credentials. When the
 * server reports no error the activity shows a toast and closes. A network error shows an error
 * toast and leaves the screen open.
 */
package mirivik.fintech.oorth.marketplace.riwayat.penjualan;

import android.content.Context;
import android.os.Bundle;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class InputResiActivity extends AppCompatActivity {
    private String transactionId;
    private String resiNumber;
    private EditText resiInput;
    private Button saveButton;
    private LoadingDialog loading;

    /**
     * Both fields start as empty strings until onCreate reads them from the intent extras.
     */
    public InputResiActivity() {
        transactionId = "";
        resiNumber = "";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // setLocaleFromPrefs is applied to the incoming context before ViewPump wraps it and the
        // wrapped context is attached.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_resi);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.masukannoresi));
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this line throws. A missing key yields null, and setText(null) leaves the field empty.
        transactionId = getIntent().getExtras().getString("id_transaksi");
        resiNumber = getIntent().getExtras().getString("nomorresi");
        loading = new LoadingDialog(this);
        resiInput = (EditText)findViewById(R.id.noresi);
        resiInput.setText(resiNumber);
        saveButton = (Button)findViewById(R.id.simpan);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResi();
            }
        });
    }

    /**
     * Each tap queues a new request. The body is built from the field's text at send time, so
     * edits made to the prefilled value are what gets saved.
     */
    public void submitResi() {
        loading.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://app.example/api/web/method/marketplace.inputResi", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // Only a false "error" flag closes the screen. A true flag just hides the
                        // dialog and leaves the input in place for another attempt.
                        if(!response.getBoolean("error")) {
                            Toast.makeText(InputResiActivity.this, getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                    }
                }
                // finish() does not destroy the activity at once, so hiding the dialog here still
                // runs on the success path.
                loading.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.hideDialog();
                Toast.makeText(InputResiActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_transaksi", transactionId);
                params.put("nomor_resi", resiInput.getText().toString());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}

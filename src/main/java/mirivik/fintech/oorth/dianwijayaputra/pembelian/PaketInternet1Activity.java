/*
 * Collects a phone number and provider for an internet package purchase and hands them to
 * PaketInternet2Activity. Each onStart refreshes the wallet balance from account.getAmount under a
 * loading dialog. The provider spinner's position is mapped to a biller code kept in billerCode,
 * and the next button forwards it with the trimmed number and the spinner's text. A separate link
 * opens TopUpActivity.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class PaketInternet1Activity extends AppCompatActivity {
    private TextView saldo;
    private Button selanjutnya;
    private EditText nohandphone;
    private Spinner provider;
    private LoadingDialog progressHelper;
    private TextView mTopUp;
    private Toolbar toolbar;
    /**
     * Set only by the spinner callback for positions 0 to 4. It stays null until a selection is
     * reported, and any other position keeps the previous code.
     */
    private String billerCode;
/**
 * Posts the account credentials and shows wallet_amount formatted. The dialog is hidden after
 * success, an error flag, a null reply, a parse failure or a transport error alike.
 */
private void getSaldo()
    {
        progressHelper.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/account.getAmount", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if (response != null) {
                            try {
                                if(!response.getBoolean("error")){
                                    saldo.setText("Rp. " + App.formatNumber(response.getString("wallet_amount")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        progressHelper.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHelper.hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paket_internet1);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        progressHelper = new LoadingDialog(this);
        saldo = (TextView) findViewById(R.id.Tsaldo);
        nohandphone = (EditText) findViewById(R.id.nohandphone);
        provider = (Spinner) findViewById(R.id.provider);
        selanjutnya = (Button) findViewById(R.id.selanjutnya);
        selanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; the value passed on is trimmed.
                if (nohandphone.getText().toString().isEmpty()) {
                    nohandphone.setError(getString(R.string.isrequired));
                } else {
                    Intent intent =  new Intent(PaketInternet1Activity.this, PaketInternet2Activity.class);
                    intent.putExtra("nohandphone",nohandphone.getText().toString().trim());
                   // Both the spinner's text and the mapped biller code are forwarded, under
                   // "provider" and "biller".
                   intent.putExtra("provider",provider.getSelectedItem().toString());
                    intent.putExtra("biller", billerCode);
                    startActivity(intent);
                }

            }
        });
        mTopUp = findViewById(R.id.topup);
        mTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(PaketInternet1Activity.this, TopUpActivity.class);
                startActivity(intent);
            }
        });

        provider.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener() {

            // argument position gives the index of item which is selected
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view,
                                       int i,
                                       long l)
            {

                // Positions map to codes in spinner order, e.g. position 2 gives 9900011, so the
                // spinner entries must keep this order.
                if(i==0){
                    billerCode ="9900014";
                }
                else if(i==1){
                    billerCode = "9900015";
                }
                else if(i==2){
                    billerCode ="9900011";
                }
                else if(i==3){
                    billerCode ="9900016";
                }
                else if(i==4){
                    billerCode ="9900012";
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called in onStart rather than onCreate so the balance refreshes on every return to this
        // screen, for example after a top-up.
        getSaldo();
    }
}

/*
 * Confirms and pays for the data package chosen on the previous screen. onCreate reads the
 * provider, title, phone number, price, reference, biller and bill id from the intent and shows
 * them. onStart reloads the wallet balance each time the screen becomes visible. The confirm
 * button requires a non-empty password and then calls payBill, which posts those values together
 * with the typed password. A reply with error false shows the server message, opens
 * PembelianActivity and finishes this screen; any other reply shows the message and leaves the
 * screen open.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.PembelianActivity;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class PaketInternet3Activity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * All of these come from the intent extras and are sent unchanged in the payment request.
     */
    private String provider="", title="", phoneNumber="", price="", reference="", biller="",  billId="";
    private TextView topUpView, balanceView, phoneView, providerView, titleView, referenceView, totalView;
    private EditText passwordField;
    private Button confirmButton;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paket_internet3);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // The keys match the extras that PaketInternet2Activity puts on the intent. If the intent
        // has no extras at all, getExtras() returns null and onCreate throws.
        provider=getIntent().getExtras().getString("provider");
        title=getIntent().getExtras().getString("title");
        phoneNumber=getIntent().getExtras().getString("nohandphone");
        price=getIntent().getExtras().getString("harga");
        reference=getIntent().getExtras().getString("noreff");
        biller=getIntent().getExtras().getString("biller");
        billId=getIntent().getExtras().getString("billid");

        loadingDialog = new LoadingDialog(this);

        passwordField=findViewById(R.id.password);
        confirmButton=findViewById(R.id.konfirmasi);

        phoneView=findViewById(R.id.nohandphone);
        providerView=findViewById(R.id.provider);
        titleView=findViewById(R.id.paketdata);
        referenceView=findViewById(R.id.noreff);
        totalView=findViewById(R.id.totalbayar);

        phoneView.setText(phoneNumber);
        titleView.setText(title);
        providerView.setText(provider);
        // The price is shown exactly as passed in, without the "Rp. " formatting.
        totalView.setText(price);
        referenceView.setText(reference);

        topUpView=findViewById(R.id.topup);
        balanceView=findViewById(R.id.Tsaldo);

        topUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaketInternet3Activity.this, TopUpActivity.class);
                startActivity(intent);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only check is for an empty field. Spaces count as input, and the password
                // itself is checked by the server.
                if(passwordField.getText().toString().isEmpty()){
                    passwordField.setError(getString(R.string.isrequired));
                }
                else{
                    payBill();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the account id and token, and shows wallet_amount with an "Rp. " prefix only when
     * error is false. The dialog is hidden after both a reply and a failure.
     */
    private void loadBalance() {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(
                Request.Method.POST,
                "https://payments.example/api/v2/method/account.getAmount",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if(response!=null) {
                            try {
                                if(!response.getBoolean("error")){
                                    balanceView.setText("Rp. "+App.formatNumber(response.getString("wallet_amount")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }
        ) {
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
     * onStart runs each time the screen becomes visible, so the balance is current again after a
     * top-up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadBalance();
    }

    /**
     * Sends the purchase. Each tap on confirm with a non-empty password queues one such request.
     */
    private void payBill() {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(
                Request.Method.POST,
                "https://payments.example/api/v2/method/wallet.bayarPaketData",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        if (response != null) {
                            try {
                                // The server's "response" text is shown for both outcomes. Only
                                // error false moves the user on.
                                if(!response.getBoolean("error")){

                                    Toast.makeText(PaketInternet3Activity.this, response.getString("response"), Toast.LENGTH_SHORT).show();

                                    // finish() removes this screen, so Back from the purchase
                                    // screen does not return to a confirmation that has already
                                    // been used.
                                    Intent intent = new Intent(PaketInternet3Activity.this, PembelianActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else{
                                    Toast.makeText(PaketInternet3Activity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                        // A connection failure does not show whether the payment went through, so
                        // the long toast asks the user to check the transaction history before
                        // trying again.
                        Toast.makeText(PaketInternet3Activity.this, "Gagal terhubung ke server. Periksa riwayat transaksi sebelum mencoba lagi.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The password is read from the field when Volley builds the body, and the amount
                // is the unformatted harga string.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("account_number",phoneNumber);
                params.put("billerid",biller);
                params.put("amount",price);
                params.put("password",passwordField.getText().toString());
                params.put("billid",billId);
                params.put("reff",reference);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
}

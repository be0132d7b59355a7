/*
 * Collects an amount, an optional note and an anonymity choice for one donation named in the
 * launching Intent, then confirms the entry and checks a server-side minimum before opening
 * payment-method selection. onCreate reads the Intent extras into fields and wires two buttons.
 * The continue button validates the text, stores it in amount and opens a confirmation dialog,
 * whose yes button starts checkMinimumAmount. That POST sends the stored amount, and its response
 * handler compares the current field text against minimal_amount before starting
 * PilihMetodeDonasiActivity. A separate button, shown only to certain accounts, forwards the
 * donation ids to TambahDonasiOfflineActivity.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.PilihMetodeDonasiActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class TambahDonasiActivity extends AppCompatActivity {
    private Button lanjutkan;
    private CheckBox ckAnonim;
    /**
     * Holds the value sent as the amount request parameter. Only the continue button sets it, so
     * it reflects the field text at that click, not at request time.
     */
    private String amount="";
    private EditText nominal, edCatatan;
    /**
     * id_author is kept as a String and parsed with Long.valueOf for the offline check, while
     * id_responsible and finance_id arrive as long extras.
     */
    private String id_donasi, nama_donasi, id_wallet,id_author="";
    private long id_responsible=0;
    private LoadingDialog dialog;
    private int isAdmin=0;
    private long finance_id=0;
    private Toolbar toolbar;
    private LinearLayout containDonasiOffline, layoutOffline;
    private TextView bayaroffline, Tnamadonasi;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(TambahDonasiActivity.class);
        setContentView(R.layout.activity_tambah_donasi);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tambahdonasi));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        dialog=new LoadingDialog(this);
        // Every extra is read from getExtras(), so the launching Intent is expected to carry a
        // bundle. Missing keys give null for the strings and 0 for the long and int values.
        id_donasi =getIntent ().getExtras ().getString ("id_donasi");
        nama_donasi =getIntent ().getExtras ().getString ("nama_donasi");
        id_wallet =getIntent ().getExtras ().getString ("id_wallet");

        id_author =getIntent ().getExtras ().getString ("id_author");
        id_responsible =getIntent ().getExtras ().getLong ("id_responsible");
        isAdmin=getIntent().getExtras().getInt("is_admin");
        finance_id=getIntent().getExtras().getLong("finance_id");
        String authorLog = "author "+id_author;
        String responsibleLog = "responsible "+id_responsible;


        lanjutkan=findViewById(R.id.lanjutkan);
        containDonasiOffline=findViewById(R.id.containDonasiOffline);
        nominal=findViewById(R.id.nominal);
        edCatatan=findViewById(R.id.edCatatan);
        ckAnonim=findViewById(R.id.ckanonim);
        layoutOffline=findViewById(R.id.layoutOffline);

        // If id_author is not a number and no other check grants access, Long.valueOf throws
        // and the catch hides layoutOffline.
        try {
        boolean canAddOffline=false;
        // offline donations are open to the author, the responsible person, admins and the finance account
        canAddOffline=App.getInstance().getId() == id_responsible || isAdmin==1 || App.getInstance().getId() == finance_id || App.getInstance().getId() == Long.valueOf(id_author);
        if (canAddOffline){
            layoutOffline.setVisibility(View.VISIBLE);
        }else{
            layoutOffline.setVisibility(View.GONE);
        }
        }catch (NumberFormatException ex){
            layoutOffline.setVisibility(View.GONE);
        }
        bayaroffline=findViewById(R.id.bayaroffline);
        Tnamadonasi=findViewById(R.id.Tnamadonasi);
        Tnamadonasi.setText(nama_donasi);

        // Only id_donasi, nama_donasi and id_wallet are forwarded to the offline screen.
        bayaroffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TambahDonasiActivity.this, TambahDonasiOfflineActivity.class);
                intent.putExtra ("id_donasi", id_donasi);
                intent.putExtra ("nama_donasi", nama_donasi);
                intent.putExtra ("id_wallet", id_wallet);
                startActivity(intent);
            }


        });

        lanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and the literal "0" are rejected here. Other text such as "00" or
                // "5.5" passes and is parsed only later, in the response handler.
                if (nominal.getText().toString().equals("")) {
                    amount="0";
                    Toast.makeText(getBaseContext(), ""+getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_LONG).show();
                } else if (nominal.getText().toString().equals("0")) {
                    amount = "0";
                    Toast.makeText(getBaseContext(), ""+getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_LONG).show();
                } else {
                     amount=nominal.getText().toString();
                    showConfirmDialog();
                }

            }
        });
    }

    /**
     * The loading dialog is shown before the request is queued and is hidden in both the success
     * and error listeners.
     */
    private void checkMinimumAmount(){
        dialog.showDialog();
        ApiRequest getList = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasi.minimal_bayar",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The minimum check and the navigation run only when
                            // response.has("error") is true. Otherwise the handler just hides the
                            // loading dialog.
                            if (response.has("error")) {
                                String minAllowed = nominal.getText().toString();

                                // Stays 0 when response.has("minimal_amount") is false, so any
                                // non-negative input passes the comparison below.
                                double minimumAmount=0;
                                if (response.has("minimal_amount")){
                                    minimumAmount=response.getDouble("minimal_amount");
                                }
                                if (minAllowed==null){
                                    throw new Exception(getString(R.string.nominal_harus_diisi));
                                }
                                if (minAllowed!=null&&minAllowed.length()<=0){
                                    throw new Exception(getString(R.string.nominal_harus_diisi));
                                }
                                // Re-reads the EditText rather than using amount. Non-numeric text
                                // makes Double.valueOf throw NumberFormatException, which the
                                // catch shows as a toast.
                                double minInput = Double.valueOf(minAllowed);


                                // Example: with minimal_amount 10000 and input "5000", 5000 <
                                // 10000, so the thrown message ends with " Rp " plus the formatted
                                // 10000, and the toast shows it.
                                if (minInput<minimumAmount){
                                    throw new Exception(getString(R.string.zis_minimal_error)+" Rp "+App.formatNumber(""+minimumAmount));
                                }

                                // Even when the input meets the minimum, a true
                                // response.getBoolean("error") blocks navigation with the same message.
                                if (response.getBoolean("error")){
                                    throw new Exception(getString(R.string.zis_minimal_error)+" Rp "+App.formatNumber(""+minimumAmount));
                                }
                                // The next screen receives the raw field text as nominal, along
                                // with the note, the donation id and name, and donasi_type 1.
                                Intent intent = new Intent(TambahDonasiActivity.this, PilihMetodeDonasiActivity.class);
                                // "0" hides the donor's name
                                if (ckAnonim.isChecked()) {
                                    intent.putExtra("nama", "0");
                                } else {
                                    intent.putExtra("nama", "1");
                                }
                                intent.putExtra("id_donasi", id_donasi);
                                intent.putExtra("catatan",edCatatan.getText().toString());
                                intent.putExtra("nominal", nominal.getText().toString());
                                intent.putExtra("nama_donasi", nama_donasi);
                                intent.putExtra("donasi_type", 1);
                                String msgLog = "";
                                msgLog = "tambah : " + intent.getIntExtra("donasi_type", 0);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Every exception thrown above lands here, so validation failures and
                            // parse errors are all reported through the same toast with the
                            // exception message.
                            dialog.hideDialog();
                            Toast.makeText(TambahDonasiActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        dialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the error is shown in a toast and the loading
                // dialog is closed.
                Toast.makeText(TambahDonasiActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                dialog.hideDialog();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("id_donasi", id_donasi);
                map.put("amount", amount);
                return map;
            }
        };
        App.getInstance().addToRequestQueue(getList);
    }
    /**
     * Inflates a custom yes/no view into an AlertDialog. Inside this method the local dialog
     * variable shadows the LoadingDialog field.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the view layout
        View mView = getLayoutInflater().inflate(R.layout.dialog_add_donasi, null);

        builder.setView(mView);

        final AlertDialog dialog = builder.create();
        Button btYa = mView.findViewById(R.id.ya);
        Button btTdk = mView.findViewById(R.id.tidak);

        //Set Option for btn
        btYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is queued before this dialog is dismissed. The loading dialog it
                // shows belongs to the activity, so it stays visible after this dialog closes.
                checkMinimumAmount();
            dialog.dismiss();
            }
        });
        btTdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // make the dialog window background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home item closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

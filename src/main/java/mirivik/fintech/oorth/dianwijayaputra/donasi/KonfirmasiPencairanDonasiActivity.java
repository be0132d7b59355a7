/*
 * Shows a donation payout summary built entirely from intent extras and, once the user confirms
 * with a password, asks the server to approve it. onCreate fills the text views, picks the
 * community or main account, and sets reffValid from the reference length. The continue button
 * checks the account number and then reffValid before opening the password dialog. The dialog's
 * confirm button calls requestDisbursement, which sends the donation id, reference and password;
 * on success it opens DonasikuActivity and returns result 1576.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class KonfirmasiPencairanDonasiActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private Button lanjutkanButton;
    private Button batalButton;
    private TextView namaDonasiText, keText, jumlahText, biayaAdminText, pencairanText, reffText, penanggungJawabText;
    private Toolbar toolbar;
    /**
     * Starts true and is cleared in onCreate when reff is null or shorter than 10 characters; the
     * continue handler reads it on every tap.
     */
    private boolean reffValid = true;
    private String nomorRekening;

    private double biayaAdmin, saldoAkhir, saldo;
    private String namaDonasi, financeName, reff;
    private long idDonasi;
    private boolean fromCommunityChat = false;
    private UserAccount account = new UserAccount();

    /**
     * Must run before showProgress or dismissProgress is called, which onCreate does first.
     * Because the dialog is not cancelable, it stays until dismissProgress closes it.
     */
    protected void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Both helpers check isShowing first, so repeated calls do nothing extra; requestDisbursement
     * relies on this when it dismisses on more than one path.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(KonfirmasiPencairanDonasiActivity.class);
        setContentView(R.layout.activity_konfirmasi_pencairan_donasi);
        initProgress();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("" + getResources().getString(R.string.label_pencairan_donasi));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        namaDonasiText = (TextView) findViewById(R.id.tvNamaDonasi);
        keText = (TextView) findViewById(R.id.ke);
        jumlahText = (TextView) findViewById(R.id.jumlah);
        biayaAdminText = (TextView) findViewById(R.id.biayaAdmin);
        pencairanText = (TextView) findViewById(R.id.pencairan);
        reffText = (TextView) findViewById(R.id.noreff);
        lanjutkanButton = (Button) findViewById(R.id.lanjutkan);
        batalButton = (Button) findViewById(R.id.batal);
        penanggungJawabText = (TextView) findViewById(R.id.penanggungjawab);

        // Missing amounts default to 0 and are shown as received. saldo_akhir is not recomputed
        // from saldo minus biaya_admin, so the payout shown is whatever the caller passed.
        biayaAdmin = getIntent().getDoubleExtra("biaya_admin", 0);
        double targetAmount = getIntent().getDoubleExtra("target_amount", 0);
        saldo = getIntent().getDoubleExtra("saldo", 0);
        saldoAkhir = getIntent().getDoubleExtra("saldo_akhir", 0);
        namaDonasi = getIntent().getStringExtra("name");
        String responsibleName1 = getIntent().getStringExtra("responsible_name");
        String responsibleName2 = getIntent().getStringExtra("finance_name");
        financeName = responsibleName2;
        reff = getIntent().getStringExtra("reff");
        long idWallet = getIntent().getLongExtra("id_wallet", 0);
        // nomor_rekening must be in the extras, because the continue handler calls equals on it.
        nomorRekening = getIntent().getStringExtra("nomor_rekening");
        // Defaults to 0 when absent, and that 0 is then sent to the server as the donation id.
        idDonasi = getIntent().getLongExtra("id_donasi", 0);

        Bundle extras = getIntent().getExtras();
        // isFromCommunityChat is optional and defaults to false when it is missing or there are no
        // extras.
        if (extras != null) {
            if (extras.containsKey("isFromCommunityChat"))
                fromCommunityChat = extras.getBoolean("isFromCommunityChat");
        }

        if (fromCommunityChat) {
            account = App.getInstance().getChatCommunity();
        } else {
            account = App.getInstance().getCurrentGroup();
        }

        namaDonasiText.setText(namaDonasi);
        keText.setText(nomorRekening);
        jumlahText.setText(App.formatNumber("" + saldo));
        biayaAdminText.setText(App.formatNumber("" + biayaAdmin));
        pencairanText.setText(App.formatNumber("" + saldoAkhir));
        reffText.setText(reff);
        penanggungJawabText.setText(financeName);

        batalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        lanjutkanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The account number is checked before the reference. Both an empty string and "0"
                // count as missing and stop the flow with a toast.
                if (nomorRekening.equals("") || nomorRekening.equals("0")) {
                    Toast.makeText(KonfirmasiPencairanDonasiActivity.this,
                            (""+getResources().getString(R.string.konfirm_isi_no_rekening)), Toast.LENGTH_LONG).show();
                } else if (reffValid) {
                    showPasswordDialog();
                } else {
                    Toast.makeText(KonfirmasiPencairanDonasiActivity.this,
                            "Nomor transaksi tidak valid", Toast.LENGTH_LONG).show();
                }
            }
        });

        // a reference number shorter than 10 characters is treated as invalid
        if (reff == null) {
            // A null reference counts as invalid too. This check runs before any tap is possible,
            // so the continue handler always sees the final value.
            reffValid = false;
        } else {
            if(reff.length() < 10){
                reffValid = false;
            }
        }
    }

    /**
     * Each call inflates a new dialog. The confirm button sends the typed password without closing
     * the dialog itself; it closes only with the activity after a server response and stays open
     * after a network error.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View passwordview = inflater.inflate(R.layout.dialog_input_password, null);
        builder.setView(passwordview);
        final AlertDialog alertdialog = builder.create();

        final EditText edPassword = (EditText) passwordview.findViewById(R.id.edPassword);

        Button konfirmButton = (Button) passwordview.findViewById(R.id.konfirm);
        konfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, including an empty string.
                requestDisbursement(edPassword.getText().toString());
            }
        });
        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertdialog.show();
    }

    /**
     * Shows progress and queues a POST with the stored donation id and reference plus the given
     * password. The response decides whether the screen closes with success or failure.
     */
    public void requestDisbursement(final String password) {
        showProgress();
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/donasi.accPencairan",
                null,
                new Response.Listener<org.json.JSONObject>() {

                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {

                            // Success sets result 1576 before finish, so the caller receives it.
                            // It also opens DonasikuActivity and shows response.getString("response") in a
                            // toast.
                            if (!response.getBoolean("error")) {
                                App.getInstance();
                                setResult(1576);
                                Intent intent = new Intent(KonfirmasiPencairanDonasiActivity.this, DonasikuActivity.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(KonfirmasiPencairanDonasiActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                            } else {
                                // On an error reply this screen also closes, showing either the
                                // server's text or a fixed fallback message.
                                if (response.has("response")) {
                                    Toast.makeText(KonfirmasiPencairanDonasiActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(KonfirmasiPencairanDonasiActivity.this, "Pencairan belum berhasil", Toast.LENGTH_LONG).show();
                                }
                                finish();
                            }
                            dismissProgress();
                        } catch (org.json.JSONException e) {
                        } finally {
                            dismissProgress();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only removes the progress dialog; the activity and the
                // password dialog stay open for another try.
                dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The id is sent as a decimal string; the reference is sent as received, even when
                // it failed the length check earlier.
                params.put("id_donasi", Long.toString(idDonasi));
                String idDonasiText = "" + idDonasi;
                params.put("reff", reff);
                params.put("password", password);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen without sending anything.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

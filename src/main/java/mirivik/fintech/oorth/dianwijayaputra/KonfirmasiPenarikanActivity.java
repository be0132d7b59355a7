/*
 * Shows a withdrawal confirmation screen. It displays the amount, account number, reference and
 * bank name that onCreate reads from the intent extras, and posts a withdraw request once the user
 * enters a password. The confirm button opens the password dialog, and confirming it calls
 * submitWithdraw, which queues the form on the app-wide request queue. On success a localized
 * message shows, the wallet screen opens with the account name passed as fullname, and this screen
 * finishes. A server rejection shows the server's response text; a network failure shows a
 * localized failure string.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class KonfirmasiPenarikanActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;
    private TextView amountText;
    private TextView accountNumberText;
    private TextView referenceText;
    private Button confirmButton;
    private String accountNumber;
    private String amount;
    private String accountName;
    private String bankName;
    private String reference;
    private String bankId;
    private TextView bankNameText;
    private Toolbar toolbar;

    /**
     * Shows the loading dialog and queues the withdraw request with the typed password s. Both
     * listeners hide the dialog again.
     */
    private void submitWithdraw(final String s) {
        this.loadingDialog.showDialog();
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.withdraw", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                jsonObject.toString();
                if (jsonObject != null) {
                    try {
                        // An error value of false means the withdrawal was accepted. In that case
                        // a local string is shown rather than the server's text.
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(KonfirmasiPenarikanActivity.this, KonfirmasiPenarikanActivity.this.getString(R.string.label_penarikan5), Toast.LENGTH_SHORT).show();
                            final Intent intent = new Intent(KonfirmasiPenarikanActivity.this, ActivityDompet.class);
                            // Hands the account name from this screen's extras on to the wallet
                            // screen as fullname.
                            intent.putExtra("fullname", KonfirmasiPenarikanActivity.this.accountName);
                            KonfirmasiPenarikanActivity.this.startActivity(intent);
                            KonfirmasiPenarikanActivity.this.finish();
                        }
                        else {
                            Toast.makeText(KonfirmasiPenarikanActivity.this, jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on both branches and after a parse error, so a parsed response always
                // clears the loading dialog.
                KonfirmasiPenarikanActivity.this.loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final com.android.volley.VolleyError volleyError) {
                // Covers network and HTTP failures. The screen stays so the user can confirm
                // again.
                KonfirmasiPenarikanActivity.this.loadingDialog.hideDialog();
                Toast.makeText(KonfirmasiPenarikanActivity.this, KonfirmasiPenarikanActivity.this.getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // accountId and accessToken come from the app singleton, while amount, noRekening
                // and id_bank are the extras saved in onCreate.
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("accountId", Long.toString(App.getInstance().getId()));
                hashMap.put("accessToken", App.getInstance().getAccessToken());
                hashMap.put("amount", KonfirmasiPenarikanActivity.this.amount);
                hashMap.put("noRekening", KonfirmasiPenarikanActivity.this.accountNumber);
                // reff is read back from the displayed text and trimmed, not taken from the stored
                // field. For example, an extra of " 42 " is shown unchanged but sent as "42".
                hashMap.put("reff", KonfirmasiPenarikanActivity.this.referenceText.getText().toString().trim());
                hashMap.put("id_bank", KonfirmasiPenarikanActivity.this.bankId);
                hashMap.put("password", s);
                return hashMap;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    
    /**
     * Builds a new password dialog on each tap. The typed text is passed directly to
     * submitWithdraw after the dialog is dismissed.
     */
    private void showPasswordDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View inflate = this.getLayoutInflater().inflate(R.layout.dialog_input_password, null);
        alertDialogBuilder.setView(inflate);
        final AlertDialog create = alertDialogBuilder.create();
        final EditText editText = (EditText)inflate.findViewById(R.id.edPassword);
        ((Button)inflate.findViewById(R.id.konfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                create.dismiss();
                KonfirmasiPenarikanActivity.this.submitWithdraw(editText.getText().toString());
            }
        });
        // A transparent ColorDrawable lets the inflated layout draw its own background.
        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        create.show();
    }

    @Override
    protected void attachBaseContext(final Context context) {
        // Applies the ViewPump context wrapper to this screen's inflated views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        App.getInstance().setCurrentActivity(KonfirmasiPenarikanActivity.class);
        this.setContentView(R.layout.activity_konfirmasi_penarikan);
        this.setSupportActionBar(this.toolbar = (Toolbar)this.findViewById(R.id.tol));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.konfirmasipenarikan));
        this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        this.loadingDialog = new LoadingDialog(this);
        // Precondition: the intent must carry extras, since every read here calls getExtras()
        // without a check.
        this.bankId = this.getIntent().getExtras().getString("id_bank");
        this.amount = this.getIntent().getExtras().getString("nominal");
        this.accountNumber = this.getIntent().getExtras().getString("norekening");
        this.reference = this.getIntent().getExtras().getString("noreff");
        this.accountName = this.getIntent().getExtras().getString("namaakun");
        this.bankName = this.getIntent().getExtras().getString("namabank");
        this.amountText = (TextView)this.findViewById(R.id.nominal);
        this.accountNumberText = (TextView)this.findViewById(R.id.norekening);
        this.referenceText = (TextView)this.findViewById(R.id.notransaksi);
        this.confirmButton = (Button)this.findViewById(R.id.konfirmasi);
        this.bankNameText = (TextView)this.findViewById(R.id.namabank);
        // The "Rp. " prefix is for display only; the request sends the raw amount string.
        this.amountText.setText("Rp. " + this.amount);
        this.accountNumberText.setText(this.accountNumber);
        this.referenceText.setText(this.reference);
        this.bankNameText.setText(this.bankName);
        // Opening the dialog is the only effect of this button; nothing is sent until the password
        // is confirmed.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                KonfirmasiPenarikanActivity.this.showPasswordDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toolbar's up arrow finishes this screen, and other items go to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.finish();
        return true;
    }
}

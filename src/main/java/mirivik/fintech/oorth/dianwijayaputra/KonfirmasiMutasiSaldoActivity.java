/*
 * Shows a confirmation screen for moving balance between two wallets, using the sender, receiver,
 * amount, reference and type values from the launching intent. The continue button opens a
 * password dialog. Confirming it calls one of two submit methods, chosen by the type value, and
 * both post the same form through the app-wide request queue. Both methods read the fields that
 * onCreate fills in. On success the app-wide walletUpdated flag is set, the community wallet
 * screen opens and this screen finishes; on failure a toast shows and the screen stays open for
 * another try.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class KonfirmasiMutasiSaldoActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;
    private TextView fromNameText;
    private TextView toNameText;
    private TextView amountText;
    private TextView referenceText;
    private TextView dateText;
    private Button continueButton;
    private String receiverId;
    private String amount;
    private String senderId;
    private String reference;
    /**
     * Picks the endpoint in the password dialog: exactly "personal" goes to
     * submitPersonalMutation, and any other value goes to submitWalletMutation. It must be
     * non-null by then, because equals is called on it.
     */
    private String type;
    /**
     * Decides whether onCreate takes walletAccount from the chat community or from the current
     * group. It stays false when the launching extras lack the key.
     */
    private boolean fromCommunityChat;
    /**
     * Supplies the id_com parameter. It is read when the request is sent, so onCreate must have
     * set it before any submit.
     */
    private UserAccount walletAccount;
    private Toolbar toolbar;

    /**
     * Starts with fromCommunityChat set to false, so a launch without the extra falls back to the
     * current group.
     */
    public KonfirmasiMutasiSaldoActivity() {
        new UserAccount();
        this.fromCommunityChat = false;
    }

    /**
     * Posts the mutation with the password s that the user typed. The loading dialog shown here is
     * hidden again in both the response listener and the error listener. The form is built in
     * getParams when Volley sends the request, so it uses the field values as they are at send
     * time.
     */
    private void submitWalletMutation(final String s) {
        this.loadingDialog.showDialog();
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.mutationWallet", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                jsonObject.toString();
                if (jsonObject != null) {
                    try {
                        // An error value of false means the server accepted the mutation. Both
                        // branches show the server's "response" text to the user.
                        if (!jsonObject.getBoolean("error")) {
                            App.getInstance();
                            // Sets the static flag on App only after a successful mutation; a
                            // rejected or failed request leaves it unchanged.
                            App.walletUpdated = true;
                            Toast.makeText(KonfirmasiMutasiSaldoActivity.this, jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                            final Intent intent = new Intent(KonfirmasiMutasiSaldoActivity.this, DompetKomunitasActivity.class);
                            // The wallet screen is always opened with isFromCommunityChat set to
                            // true, whatever this screen's own flag is.
                            intent.putExtra("isFromCommunityChat", true);
                            KonfirmasiMutasiSaldoActivity.this.startActivity(intent);
                            KonfirmasiMutasiSaldoActivity.this.finish();
                        }
                        else {
                            Toast.makeText(KonfirmasiMutasiSaldoActivity.this, jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the success branch, the rejection branch and a JSON parse error
                // alike. Even after finish(), the loading dialog is dismissed.
                KonfirmasiMutasiSaldoActivity.this.loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final com.android.volley.VolleyError volleyError) {
                // Handles network and HTTP failures. It hides the dialog first, then shows a fixed
                // message, and the screen stays so the user can retry.
                KonfirmasiMutasiSaldoActivity.this.loadingDialog.hideDialog();
                Toast.makeText(KonfirmasiMutasiSaldoActivity.this, "Mutasi saldo gagal, silakan coba lagi", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("accountId", Long.toString(App.getInstance().getId()));
                hashMap.put("accessToken", App.getInstance().getAccessToken());
                hashMap.put("amount", KonfirmasiMutasiSaldoActivity.this.amount);
                hashMap.put("sender", KonfirmasiMutasiSaldoActivity.this.senderId);
                hashMap.put("receiver", KonfirmasiMutasiSaldoActivity.this.receiverId);
                hashMap.put("id_com", Long.toString(KonfirmasiMutasiSaldoActivity.this.walletAccount.getId()));
                hashMap.put("reff", KonfirmasiMutasiSaldoActivity.this.reference);
                hashMap.put("password", s);
                return hashMap;
            }
        };
        // The request is queued asynchronously, so this method returns before either listener
        // runs.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Builds the same form and uses the same listeners and the same success navigation as
     * submitWalletMutation. Only the endpoint differs.
     */
    private void submitPersonalMutation(final String s) {
        this.loadingDialog.showDialog();
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.mutationPersonal", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                jsonObject.toString();
                if (jsonObject != null) {
                    try {
                        if (!jsonObject.getBoolean("error")) {
                            App.getInstance();
                            App.walletUpdated = true;
                            Toast.makeText(KonfirmasiMutasiSaldoActivity.this, jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                            final Intent intent = new Intent(KonfirmasiMutasiSaldoActivity.this, DompetKomunitasActivity.class);
                            intent.putExtra("isFromCommunityChat", true);
                            KonfirmasiMutasiSaldoActivity.this.startActivity(intent);
                            KonfirmasiMutasiSaldoActivity.this.finish();
                        }
                        else {
                            Toast.makeText(KonfirmasiMutasiSaldoActivity.this, jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                KonfirmasiMutasiSaldoActivity.this.loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final com.android.volley.VolleyError volleyError) {
                KonfirmasiMutasiSaldoActivity.this.loadingDialog.hideDialog();
                Toast.makeText(KonfirmasiMutasiSaldoActivity.this, "Mutasi saldo gagal, silakan coba lagi", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("accountId", Long.toString(App.getInstance().getId()));
                hashMap.put("accessToken", App.getInstance().getAccessToken());
                hashMap.put("amount", KonfirmasiMutasiSaldoActivity.this.amount);
                hashMap.put("sender", KonfirmasiMutasiSaldoActivity.this.senderId);
                hashMap.put("receiver", KonfirmasiMutasiSaldoActivity.this.receiverId);
                hashMap.put("id_com", Long.toString(KonfirmasiMutasiSaldoActivity.this.walletAccount.getId()));
                hashMap.put("reff", KonfirmasiMutasiSaldoActivity.this.reference);
                hashMap.put("password", s);
                return hashMap;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    
    /**
     * Builds a new dialog from the password layout on each tap. The typed text goes straight into
     * the submit call and is not kept in a field.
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
                    // The dialog is dismissed before the request starts, so the loading dialog is
                    // the only one on screen while the request runs.
                    create.dismiss();
                    if (KonfirmasiMutasiSaldoActivity.this.type.equals("personal")) {
                        KonfirmasiMutasiSaldoActivity.this.submitPersonalMutation(editText.getText().toString());
                    }
                    else {
                        KonfirmasiMutasiSaldoActivity.this.submitWalletMutation(editText.getText().toString());
                    }
                }
            });
        // A ColorDrawable of 0 is fully transparent, so the inflated layout draws its own
        // background in place of the default dialog frame.
        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        create.show();
    }

    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Records this class as the current screen on the app singleton.
        App.getInstance().setCurrentActivity(KonfirmasiMutasiSaldoActivity.class);
        this.setContentView(R.layout.activity_konfirmasi_mutasi_saldo);
        this.setSupportActionBar(this.toolbar = (Toolbar)this.findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setTitle("Konfirmasi Mutasi Saldo");
        this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        this.loadingDialog = new LoadingDialog(this);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The displayed date is today's date, formatted as day, full month name and year in the
        // device's default locale. It is only shown and never sent.
        final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMMM yyyy");
        simpleDateFormat.format(Calendar.getInstance().getTime());
        this.fromNameText = (TextView)this.findViewById(R.id.dari);
        this.toNameText = (TextView)this.findViewById(R.id.ke);
        this.amountText = (TextView)this.findViewById(R.id.jumlah);
        this.referenceText = (TextView)this.findViewById(R.id.noreff);
        this.dateText = (TextView)this.findViewById(R.id.tanggal);
        this.continueButton = (Button)this.findViewById(R.id.lanjutkan);
        // Precondition: the intent must carry extras, because these reads come before the null
        // check on extras below.
        this.receiverId = this.getIntent().getExtras().getString("id_tujuandompet");
        this.senderId = this.getIntent().getExtras().getString("id_dompetdari");
        this.amount = this.getIntent().getExtras().getString("nominal");
        this.reference = this.getIntent().getExtras().getString("noreff");
        this.type = this.getIntent().getExtras().getString("tipe");
        final Bundle extras = this.getIntent().getExtras();
        // If the isFromCommunityChat key is missing, the flag is set to false explicitly rather
        // than keeping an earlier value.
        if (extras != null) {
            boolean fromCommunityChat;
            if (extras.containsKey("isFromCommunityChat")) {
                fromCommunityChat = extras.getBoolean("isFromCommunityChat");
            }
            else {
                fromCommunityChat = false;
            }
            this.fromCommunityChat = fromCommunityChat;
        }
        // A value of true takes the account from the chat community and false takes the current
        // group. Both requests then use that account's id as id_com.
        if (this.fromCommunityChat) {
            this.walletAccount = App.getInstance().getChatCommunity();
        }
        else {
            this.walletAccount = App.getInstance().getCurrentGroup();
        }
        // The sender and receiver names are only displayed; the requests send the ids instead.
        this.fromNameText.setText(this.getIntent().getExtras().getString("nama_dompetdari"));
        this.toNameText.setText(this.getIntent().getExtras().getString("nama_tujuandompet"));
        this.amountText.setText(this.amount);
        this.referenceText.setText(this.reference);
        this.dateText.setText(simpleDateFormat2.format(Calendar.getInstance().getTime()));
        // This button only opens the password dialog. No request is sent until the password is
        // confirmed.
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                KonfirmasiMutasiSaldoActivity.this.showPasswordDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toolbar's up arrow closes this screen. Any other menu item falls through to the
        // default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.finish();
        return true;
    }
}

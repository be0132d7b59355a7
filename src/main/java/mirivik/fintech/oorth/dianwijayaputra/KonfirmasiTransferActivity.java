/*
 * Shows a transfer confirmation screen for the recipient name, amount, note and reference that
 * onCreate reads from the intent extras. The continue button opens a password dialog, and
 * confirming it posts a transfer form with konfirm set to "1" through the app-wide request queue.
 * On success a localized success toast shows, and this screen and the transfer screen held in
 * TransferActivity.currentActivity both finish. A server rejection and a network failure both show
 * the same localized failure message.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.content.Context;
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

public class KonfirmasiTransferActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;
    private TextView recipientNameText;
    private TextView amountText;
    private TextView noteText;
    private TextView referenceText;
    private Button continueButton;
    private String receiverId;
    private String notes;
    private String amount;
    private Toolbar toolbar;

    /**
     * Shows the loading dialog and queues the transfer with the typed password s. Both listeners
     * hide the dialog again.
     */
    private void submitTransfer(final String s) {
        this.loadingDialog.showDialog();
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.transfer", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                jsonObject.toString();
                if (jsonObject != null) {
                    try {
                        // An error value of false means success. The server's "response" text is
                        // never shown on this screen.
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(KonfirmasiTransferActivity.this, KonfirmasiTransferActivity.this.getResources().getString(R.string.konfirm_success), Toast.LENGTH_SHORT).show();
                            // Finishes this screen first and then the transfer screen, when its
                            // static reference is set, so the user lands below both of them.
                            KonfirmasiTransferActivity.this.finish();
                            if (TransferActivity.currentActivity != null) {
                                TransferActivity.currentActivity.finish();
                            }
                        }
                        else {
                            // A server rejection shows the same local failure string as a network
                            // error, so the two cases look alike to the user.
                            Toast.makeText(KonfirmasiTransferActivity.this, KonfirmasiTransferActivity.this.getResources().getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both branches, even after finish().
                KonfirmasiTransferActivity.this.loadingDialog.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final com.android.volley.VolleyError volleyError) {
                KonfirmasiTransferActivity.this.loadingDialog.hideDialog();
                Toast.makeText(KonfirmasiTransferActivity.this, KonfirmasiTransferActivity.this.getResources().getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // accountId and accessToken come from the app singleton. amount, notes and
                // idReceiver are the extras saved in onCreate, and konfirm is always "1".
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("accountId", Long.toString(App.getInstance().getId()));
                hashMap.put("accessToken", App.getInstance().getAccessToken());
                hashMap.put("amount", KonfirmasiTransferActivity.this.amount);
                hashMap.put("notes", KonfirmasiTransferActivity.this.notes);
                hashMap.put("idReceiver", KonfirmasiTransferActivity.this.receiverId);
                hashMap.put("konfirm", "1");
                // reff is taken from the displayed reference and trimmed, so surrounding spaces in
                // the noreff extra are not sent.
                hashMap.put("reff", KonfirmasiTransferActivity.this.referenceText.getText().toString().trim());
                hashMap.put("password", s);
                return hashMap;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    
    /**
     * Builds a new password dialog on each tap. The typed text goes straight to submitTransfer
     * after the dialog is dismissed.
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
                    KonfirmasiTransferActivity.this.submitTransfer(editText.getText().toString());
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
        // Records this class as the current screen on the app singleton.
        App.getInstance().setCurrentActivity(KonfirmasiTransferActivity.class);
        this.setContentView(R.layout.activity_konfirmasi_transfer);
        this.setSupportActionBar(this.toolbar = (Toolbar)this.findViewById(R.id.tol));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.konfirmasitransfer));
        this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        this.loadingDialog = new LoadingDialog(this);
        // Precondition: the intent must carry extras, since getExtras() is used here without a
        // null check.
        this.receiverId = this.getIntent().getExtras().getString("id");
        this.notes = this.getIntent().getExtras().getString("note");
        this.amount = this.getIntent().getExtras().getString("nominal");
        this.recipientNameText = (TextView)this.findViewById(R.id.nama);
        this.amountText = (TextView)this.findViewById(R.id.nominal);
        this.noteText = (TextView)this.findViewById(R.id.note);
        this.referenceText = (TextView)this.findViewById(R.id.notransaksi);
        this.continueButton = (Button)this.findViewById(R.id.lanjutkan);
        this.recipientNameText.setText(this.getIntent().getExtras().getString("nama"));
        // The "Rp. " prefix is display only; the request sends the raw amount.
        this.amountText.setText("Rp. " +this.amount);
        this.noteText.setText(this.notes);
        this.referenceText.setText(this.getIntent().getExtras().getString("noreff"));
        // This button only opens the password dialog. Nothing is sent until the password is
        // confirmed.
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                KonfirmasiTransferActivity.this.showPasswordDialog();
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

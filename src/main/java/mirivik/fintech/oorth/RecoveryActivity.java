package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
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

import java.util.HashMap;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

/**
 * "Forgot password", opened from the sign-in screen and from the wallet password prompts: asks for
 * the account's email and has the server send there a link to set a new password
 * (account.recovery). The server's message is shown either way; on success the screen closes.
 */
public class RecoveryActivity extends AppCompatActivity {

    private EditText emailField;
    private Button sendButton;
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.lupa_password));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(this);
        emailField = (EditText) findViewById(R.id.PasswordRecoveryEmail);
        sendButton = (Button) findViewById(R.id.PasswordRecoveryBtn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                if (!new EmailValidator().isValidEmail(email)) {
                    emailField.setError(getString(R.string.error_email));
                } else {
                    sendRecovery(email);
                }
            }
        });
    }

    private void sendRecovery(final String email) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.recovery", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.hideDialog();
                        try {
                            Toast.makeText(RecoveryActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                            if (!response.getBoolean("error")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(RecoveryActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                Toast.makeText(RecoveryActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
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

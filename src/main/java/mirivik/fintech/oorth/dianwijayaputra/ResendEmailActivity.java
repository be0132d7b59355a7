/*
 * Lets the user ask the server to resend an email to an address they type in. Every edit to the
 * field re-checks the address: the button is enabled and turned blue when the address is valid,
 * and greyed out with an error toast when it is not. A click records a tracking event and stores
 * the text in the shared email field. It then checks connectivity and validity before resendEmail
 * posts that field to the API. The loading dialog is shown before the request and hidden in both
 * the success and error listeners.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

public class ResendEmailActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private EditText emailField;
    private Button recoveryButton;
    private LoadingDialog loadingIndicator;
    private Toast emailErrorToast;

    /**
     * Shared between the click handler, which writes it, and getParams, which reads the field
     * itself rather than a copy taken when the request object was created.
     */
    private String email = "";

    /**
     * Wraps the base context with ViewPump before the activity inflates any views, so its
     * inflation interceptors apply to this screen's layout.
     */
    @Override protected void attachBaseContext(Context base){
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Needs loadingIndicator to be set, which onCreate does before any click can reach here. The
     * call only queues the request, and the result arrives later in one of the two listeners.
     */
    public void resendEmail() {
        loadingIndicator.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://fintech.example/api/v2/method/account.resend_email", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Both branches show the server's "response" text, so the error flag only
                    // picks the branch, not the message. If either key is missing, the exception
                    // is only logged and no toast appears.
                    if(!response.getBoolean("error")){
                        Toast.makeText(ResendEmailActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ResendEmailActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try so the dialog is hidden even when parsing the response
                // fails.
                loadingIndicator.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingIndicator.hideDialog();
                // Covers failures where Volley never produced a JSON response, such as a timeout
                // or a network or HTTP error, and shows a fixed message instead of server text.
                Toast.makeText(ResendEmailActivity.this, getText(R.string.failed_resend), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().trackScreen("In_Signup_ResendEmail_Sc");
        setContentView(R.layout.activity_resend_email);

        //RENDER TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Built before the click listener is attached, so resendEmail never sees a null indicator.
        loadingIndicator = new LoadingDialog(this);

        emailField = (EditText) findViewById(R.id.PasswordRecoveryEmail);

        recoveryButton = (Button) findViewById(R.id.PasswordRecoveryBtn);
        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEvent(TrackingEvents.resendActivationEmail());
                email = emailField.getText().toString();
                // Connectivity is checked first, so an offline user gets the network message even
                // if the address is also invalid.
                if(!App.getInstance().isConnected()){
                    Toast.makeText(ResendEmailActivity.this, R.string.msg_network_error, Toast.LENGTH_SHORT).show();
                }else {
                    // Validation is repeated here because the watcher only sets the button state
                    // after an edit, so a click can come before any typing.
                    if (new EmailValidator().isValidEmail(email)) {
                        resendEmail();
                    } else {
                        Toast.makeText(ResendEmailActivity.this, getText(R.string.error_email), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke re-evaluates the whole field text, not
                // just the changed characters.
                if (new EmailValidator().isValidEmail(emailField.getText().toString())) {
                    recoveryButton.setEnabled(true);
                    recoveryButton.setTextColor(ContextCompat.getColor(ResendEmailActivity.this, R.color.white));
                    recoveryButton.setBackgroundResource(R.drawable.button_blue);
                } else {
                    recoveryButton.setEnabled(false);
                    recoveryButton.setTextColor(ContextCompat.getColor(ResendEmailActivity.this, R.color.gray));
                    recoveryButton.setBackgroundResource(R.drawable.custom_buttongray);
                    // Cancels the previous toast so fast typing replaces the error message instead
                    // of queuing one toast per keystroke.
                    if (emailErrorToast != null) {
                        emailErrorToast.cancel();
                    }
                    emailErrorToast = Toast.makeText(ResendEmailActivity.this, getText(R.string.error_email), Toast.LENGTH_SHORT);
                    emailErrorToast.show();
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this activity rather than navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

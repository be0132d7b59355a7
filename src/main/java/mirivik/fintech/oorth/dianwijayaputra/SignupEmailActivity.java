/*
 * Handles the email step of signup: it checks the address format locally, then asks the server
 * whether the address can be used before moving on to the name screen. Two text watchers run on
 * every edit. The first validates the text and copies it into the email field, and the second
 * reads that field to show the label and turn the button on or off. A click checks connectivity
 * and format again before checkEmail posts the trimmed address. A good answer opens NamaActivity,
 * passing on the email and any facebookId, googleId and fullName extras.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.signup.NamaActivity;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

public class SignupEmailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Holds the latest field text. validateEmail and the click handler overwrite it, and the
     * second watcher reads it.
     */
    private String email = "";
    private Button recoveryButton;
    private TextView label;
    private EditText emailField;
    private LoadingDialog loadingDialog;
    private EmailValidator emailValidator;
    /**
     * Copied from the extras and passed on unchanged to the next screen; they stay null when the
     * intent has no extras.
     */
    private String facebookId, googleId, fullName;

    /**
     * Sends the trimmed field text to app.check_email. On an error response, code 303 sets the
     * email-taken error on the field and any other code sets the wrong-email error. Otherwise
     * NamaActivity starts while this screen stays in the back stack, so pressing back returns here
     * with the address still filled in.
     */
    private void checkEmail() {

        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/app.check_email",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        result.toString();
                        try {
                            if (result.getBoolean("error")) {
                                if (result.getInt("error_code") == 303) {
                                    emailField.setError(getString(R.string.error_email_taken));
                                } else {
                                    emailField.setError(getString(R.string.error_email_wrong));
                                }
                            } else {
                                Intent intent = new Intent(SignupEmailActivity.this, NamaActivity.class);
                                intent.putExtra("email", emailField.getText().toString().trim());
                                intent.putExtra("facebookId", facebookId);
                                intent.putExtra("googleId", googleId);
                                intent.putExtra("fullName", fullName);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure shows a generic no-response toast; the field keeps its
                        // text so the user can retry.
                        Toast.makeText(SignupEmailActivity.this, getString(R.string.noresponse), Toast.LENGTH_LONG).show();
                        loadingDialog.hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The address is read and trimmed when the request body is built, so the value
                // sent is the field's text at send time.
                params.put("email", emailField.getText().toString().trim());

                return params;
            }
        };


        App.getInstance().addToRequestQueue(request);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_email);
        App.getInstance().trackScreen("In_Signup_InputEmail_Sc");


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(SignupEmailActivity.this, R.color.white));
        loadingDialog = new LoadingDialog(SignupEmailActivity.this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key falls back to an empty string; the email, if present, is put into the
            // field at the end of onCreate.
            email = extras.containsKey("email") ? extras.getString("email") : "";
            facebookId = extras.containsKey("facebookId") ? extras.getString("facebookId") : "";
            googleId = extras.containsKey("googleId") ? extras.getString("googleId") : "";
            fullName = extras.containsKey("fullName") ? extras.getString("fullName") : "";
        }


        label = (TextView) findViewById(R.id.label);
        // Stays hidden until the second watcher sees a valid address.
        label.setVisibility(View.GONE);

        emailField = (EditText) findViewById(R.id.PasswordRecoveryEmail);

        // Registered before the second watcher. Watchers run in the order they were added, so
        // validateEmail has already refreshed email by the time the second one reads it.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateEmail();
            }
        });

        emailValidator = new EmailValidator();
        recoveryButton = (Button) findViewById(R.id.PasswordRecoveryBtn);
        // Disabled until a valid address is typed or prefilled.
        recoveryButton.setEnabled(false);

        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.signupWithEmail());
                // Reads the field again instead of relying on the watchers, then checks
                // connectivity before format, so an offline user gets the network message even
                // when the address is malformed.
                email = emailField.getText().toString();
                if (!App.getInstance().isConnected()) {
                    Toast.makeText(SignupEmailActivity.this, R.string.msg_network_error, Toast.LENGTH_SHORT).show();
                } else if (new EmailValidator().isValidEmail(email)) {
                    checkEmail();
                } else {
                    Toast.makeText(SignupEmailActivity.this, getText(R.string.error_email), Toast.LENGTH_SHORT).show();
                }
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                              }

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {
                                                  // Tests email as set by validateEmail in the first
                                                  // watcher, not the Editable passed in.
                                                  if (emailValidator.isValidEmail(email)) {
                                                      label.setVisibility(View.VISIBLE);
                                                      recoveryButton.setTextColor(ContextCompat.getColor(SignupEmailActivity.this, R.color.white));
                                                      recoveryButton.setBackgroundResource(R.drawable.button_blue);
                                                      recoveryButton.setEnabled(true);
                                                  } else {
                                                      label.setVisibility(View.GONE);
                                                      recoveryButton.setTextColor(ContextCompat.getColor(SignupEmailActivity.this, R.color.gray));
                                                      recoveryButton.setBackgroundResource(R.drawable.custom_buttongray);
                                                      recoveryButton.setEnabled(false);
                                                  }
                                              }
                                          }
        );

        // Set only after both watchers are in place, so a prefilled address runs through them and
        // the label and button start in the matching state.
        emailField.setText(email);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes this screen and returns to the previous one.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Copies the field text into email and marks the field. Empty text gets the empty-field error,
     * text that fails EmailValidator gets the wrong-format error, and a valid address clears any
     * error and returns true.
     */
    public Boolean validateEmail() {
        email = emailField.getText().toString();
        EmailValidator emailValidator = new EmailValidator();

        if (email.length() == 0) {
            emailField.setError(getString(R.string.error_field_empty));
            return false;
        } else if (emailValidator.isValidEmail(email) == false) {
            emailField.setError(getString(R.string.error_wrong_format));
            return false;
        }

        emailField.setError(null);
        return true;
    }
}

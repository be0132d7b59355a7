/*
 * Last sign-up step: it takes a password of at least eight characters and posts it, with the name,
 * username, email, sex, birth date, interest and social ids from the launching intent, to the
 * account.signUp endpoint. onCreate copies the intent extras into fields and splits the birth date
 * into year, month and day. A text watcher turns the submit button on and off, and the click
 * handler validates the password and calls submitSignup. Its getParams builds the form from those
 * fields. On success the response is stored through App and decides between OtpActivity and
 * MainActivity, with App.otpMode set before leaving.
 */
package mirivik.fintech.oorth.dianwijayaputra.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.OtpActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

public class PasswordActivity extends AppCompatActivity {
    private EditText passwordInput;
    private Button submitButton;
    /**
     * Filled once in onCreate from intent extras and read later by getParams; birthDay, birthMonth
     * and birthYear are derived from birthDate rather than passed in.
     */
    private String fullName,birthDate,birthDay,birthMonth,birthYear,sex,email,username,interest;
    private TextView headerText;
    private LoadingDialog loadingDialog;
    /**
     * The empty defaults are overwritten in onCreate with getString results, which can be null, so
     * getParams null-checks these two before sending them.
     */
    private String facebookId = "";
    private String googleId = "";
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        App.getInstance().trackScreen("In_Signup_InputPassword_Sc");


        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        headerText = (TextView)findViewById(R.id.header);

        String header = getString(R.string.label_signup_password);

        // Html.fromHtml does not keep plain newlines, so each \n becomes <br> to preserve the line
        // breaks; every occurrence of Oorth in the resource text is wrapped in a colored font tag.
        headerText.setText(Html.fromHtml(header.replaceAll("Oorth","<font color='#27aae2'>Oorth</font>").replaceAll("\n","<br>")));
        Bundle extras = getIntent().getExtras();
        // Each missing key falls back to a default instead of null: empty text for most fields,
        // and 1990-01-01 for the birth date.
        fullName = extras.containsKey("fullName") ? extras.getString("fullName") : "";
        birthDate = extras.containsKey("tanggal_lahir") ? extras.getString("tanggal_lahir") : "1990-01-01" ;
        sex = extras.containsKey("jenis_kelamin") ? extras.getString("jenis_kelamin") : "";
        email = extras.containsKey("email") ? extras.getString("email") : "";
        username = extras.containsKey("username") ? extras.getString("username") : "";
        interest = extras.containsKey("kategori") ? extras.getString("kategori") : "";
        facebookId = extras.containsKey("facebookId") ? extras.getString("facebookId") : "";
        googleId = extras.containsKey("googleId") ? extras.getString("googleId") : "";

        loadingDialog = new LoadingDialog(this);

        // The birth date is parsed with the dd MMMM yyyy pattern, the display form
        // TanggalLahirActivity sends under tanggal_lahir, and rewritten as yyyy-MM-dd so that
        // splitting on "-" gives the year at index 0, the month at 1 and the day at 2.
        String tanggal = App.formatDate(this.birthDate, "dd MMMM yyyy", "yyyy-MM-dd");

        String[] tanggal_array = tanggal.split("-");

        // The indexing needs exactly three dash-separated parts from formatDate; fewer parts
        // throw ArrayIndexOutOfBoundsException here, inside onCreate.
        this.birthYear = tanggal_array[0];
        this.birthMonth = tanggal_array[1];
        this.birthDay = tanggal_array[2];

        passwordInput = (EditText) findViewById(R.id.nama);
        // The watcher uses submitButton, which is only assigned further down; this works because
        // typing happens after onCreate has returned.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The threshold is the length alone: a 7-character entry disables and greys the
                // button, and 8 or more enables it in blue.
                if(s.toString().length() < 8){
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(ContextCompat.getColor(PasswordActivity.this,R.color.gray));
                    submitButton.setBackgroundResource(R.drawable.custom_buttongray);
                }else{
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(ContextCompat.getColor(PasswordActivity.this,R.color.white));
                    submitButton.setBackgroundResource(R.drawable.button_blue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton = (Button) findViewById(R.id.selanjutnya);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length gate above counts characters only; isValidPassword applies
                // EmailValidator's own format rule. On failure the field shows the wrong-format
                // error and takes focus instead of submitting. The event is tracked in both
                // branches, so it counts taps, not accepted passwords.
                EmailValidator emailValidator = new EmailValidator();
                if (!emailValidator.isValidPassword(passwordInput.getText().toString())) {
                    App.getInstance().trackEvent(TrackingEvents.inputPasswordDone());

                    passwordInput.setError(getString(R.string.error_wrong_format));
                    passwordInput.requestFocus();
                } else {
                    App.getInstance().trackEvent(TrackingEvents.inputPasswordDone());
                    submitSignup();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home and closes this screen; any other
        // item goes to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the loading dialog, then queues one POST through App's request queue. The listeners
     * below run later, when the response arrives, and they are the ones that hide the dialog
     * again.
     */
    private void submitSignup() {

        // Showing progress dialog before making http request
        loadingDialog.showDialog();

        ApiRequest jr = new ApiRequest( Request.Method.POST, "https://api.example/api/v2/method/account.signUp", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    // When getBoolean("error") is false, the sign-up is treated as done; otherwise the
                    // value of getString("response") is shown as a toast and the user stays on this screen
                    // to try again.
                    if(!response.getBoolean("error")) {

                        // resetSession runs before saveAccount, so whatever saveAccount stores is
                        // written after the reset.
                        App.getInstance().resetSession();

                        App.getInstance().saveAccount(response);

                        JSONObject object = (JSONObject)response.getJSONArray("account").get(0);


                        // These getters are read after saveAccount, so the route depends on what
                        // it stored: an id of 0 or any non-zero state leads to OtpActivity with
                        // otpMode 1, and only a non-zero id with state 0 leads to MainActivity
                        // with otpMode 0.
                        if((App.getInstance().getId() == 0) ||
                                (App.getInstance().getState() != 0)) {

                            App.getInstance().otpMode = 1;

                            Intent intent = new Intent(PasswordActivity.this,OtpActivity.class);
                            intent.putExtra("email", email);

                            startActivity(intent);
                            // finish drops this screen from the back stack, so pressing back on
                            // the OTP screen does not return to the password form.
                            finish();

                        } else {

                            App.getInstance().otpMode = 0;

                            openMainActivity();

                        }

                    } else {
                        Toast.makeText(PasswordActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                }

                // This line is reached after success, after the error toast, and after a caught
                // JSONException alike, so the dialog closes in each of those cases.
                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog; no message is shown, and the
                // user can tap submit again.
                loadingDialog.hideDialog();
            }
        }){
            /**
             * Form parameters of the sign-up request
             * */
            @Override
            protected Map<String, String> getParams() {
                // Called when the request body is assembled, so the password is read from the
                // field at that moment. The sex and date parts are the strings prepared in
                // onCreate, clientId is always 1, and minat carries the value received under
                // kategori.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("username", username);
                headers.put("fullname", fullName);
                headers.put("password",passwordInput.getText().toString());
                headers.put("email",email);
                headers.put("sex",sex);
                headers.put("tanggal",birthDay);
                headers.put("bulan",birthMonth);
                headers.put("tahun",birthYear);
                headers.put("clientId","1");
                headers.put("language",App.getInstance().getLanguage());
                headers.put("gcm_regId", App.getInstance().getGcmToken());
                headers.put("gcm_regId", App.getInstance().getGcmToken());
                headers.put("facebookId",facebookId == null ? "" : facebookId);
                headers.put("googleId",googleId == null ? "" : googleId);
                headers.put("minat",interest);
                return headers;
            }
        };


        App.getInstance().addToRequestQueue(jr);

    }
    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so back from MainActivity
     * cannot return into the sign-up screens.
     */
    private void openMainActivity() {
        Intent i = new Intent(PasswordActivity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }


}

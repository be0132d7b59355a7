/*
 * Screen that follows signup or a login attempt and lets the user resend the account activation
 * email. onCreate reads the email and fromLogin extras. fromLogin picks the tracked screen name
 * and the tracked events, reactivation when true and activation when false. The resend button
 * posts the email to account.resend_email, with the loading dialog up until either callback runs.
 * The login and back actions lead to the email-login and login screens.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailResendEmailActivity extends AppCompatActivity {


    private Button loginButton;
    private Button resendButton;
    private String email;
    private boolean fromLogin = false;
    private LoadingDialog loadingDialog;



    /**
     * Shows the dialog and queues the request. Both callbacks hide the dialog and report the
     * outcome in a toast.
     */
    public void resendEmail() {

        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.resend_email", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {

                    if (!response.getBoolean("error")) {

                        // Both branches toast the reply's "response" text, so the server's message
                        // is shown whether or not response.getBoolean("error") is true.
                        Toast.makeText(DetailResendEmailActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(DetailResendEmailActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the dialog closes even when reading the reply throws.
                loadingDialog.hideDialog();


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {



                loadingDialog.hideDialog();

                // A failed request shows the fixed failed_resend text, since there is no server
                // message.
                Toast.makeText(DetailResendEmailActivity.this, getText(R.string.failed_resend), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<>();

                // If the activity started without extras, email is still null and goes into the
                // map as null.
                params1.put("email", DetailResendEmailActivity.this.email);

                return params1;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);


    }
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(DetailResendEmailActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_resend_email);

        Bundle extras = getIntent().getExtras();

        // Missing keys default to an empty email and fromLogin false. With no extras at all, email
        // stays null.
        if(extras!=null){
            email = extras.containsKey("email")?extras.getString("email"):"";
            fromLogin = extras.containsKey("fromLogin")?extras.getBoolean("fromLogin"):false;
        }

        // fromLogin true tracks In_Signup_Reaktivasi_Sc; otherwise In_Signup_Aktivasi_Sc.
        App.getInstance().trackScreen(fromLogin ? "In_Signup_Reaktivasi_Sc" : "In_Signup_Aktivasi_Sc");

        loadingDialog = new LoadingDialog(this);
        loginButton = (Button) findViewById(R.id.masuk);
        resendButton = (Button) findViewById(R.id.kirimulang);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                App.getInstance().trackEvent(fromLogin ? TrackingEvents.loginFromReactivation() : TrackingEvents.loginFromActivationPage());


                Intent intent = new Intent(DetailResendEmailActivity.this, LoginEmailActivity.class);
                startActivity(intent);
                finishActivity(0);
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The event is tracked before the request is sent, so it is recorded even when the
                // resend later fails.
                App.getInstance().trackEvent(fromLogin ? TrackingEvents.resendVerificationFromReactivation() : TrackingEvents.resendActivation());

                resendEmail();

            }
        });

    }
}

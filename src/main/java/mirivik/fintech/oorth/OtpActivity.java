/*
 * Lets a user type a one-time code and either submit it for verification or ask the server to send
 * a new one. onCreate reads the email and fromSignup extras, shows the email, and wires the next
 * button to verifyOtp and the resend text to resendOtp. Both methods show the shared loading
 * dialog, queue a POST through the app-wide request queue, and hide the dialog again in every
 * callback. A successful verification opens the success screen when fromSignup is set and the
 * email login screen otherwise.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.OtpEditText;

public class OtpActivity extends AppCompatActivity {
    private OtpEditText otpInput;
    private Button nextButton;
    private TextView emailView;
    private TextView resendView;
    private String email;
    private LoadingDialog loadingDialog;
    /**
     * Stays false unless the launching intent carries fromSignup=true, so a plain launch leads to
     * the login screen after verification.
     */
    private boolean fromSignup = false;
    /**
     * Sends only the typed code. The server's boolean "error" field chooses between leaving this
     * screen and showing the wrong-code toast.
     */
    public void verifyOtp(){
        loadingDialog.showDialog();
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://portal.example/api/web/method/otp.verify", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse( JSONObject response) {

                        try {
                            // getBoolean throws JSONException when "error" is missing or is not a
                            // boolean. The catch below then only prints the trace, so the user
                            // sees no toast in that case.
                            if ( !response.getBoolean("error"))
                            {


                                // Both paths finish this screen after starting the next one.
                                if(fromSignup){
                                    Intent intent=new Intent(OtpActivity.this,SuksesOtpActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Intent intent=new Intent(OtpActivity.this,LoginEmailActivity.class);
                                    startActivity(intent);
                                    finish();
                                }



                            }
                            else
                            {
                                Toast.makeText(OtpActivity.this, getString(R.string.kodeotpsalah), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                        // Runs after both branches and after a parse failure, so the dialog is
                        // dismissed on every response that reaches this listener.
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( com.android.volley.VolleyError error) {
                loadingDialog.hideDialog();
                // A network or HTTP failure shows the same failed_resend message that resendOtp
                // uses.
                Toast.makeText(OtpActivity.this, getText(R.string.failed_resend), Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The form body carries a single field, "code", holding the OtpEditText's current
                // text.
                params.put("code", otpInput.getText().toString());
                otpInput.getText().toString();
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Asks the server to send a new code. The user is identified by the numeric id held in App,
     * not by the email shown on screen, and each outcome gets its own toast.
     */
    public void resendOtp(){
        loadingDialog.showDialog();
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://portal.example/api/web/method/otp.resend", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse( JSONObject response) {

                        try {
                            if ( !response.getBoolean("error"))
                            {

                                Toast.makeText(OtpActivity.this, getString(R.string.sendotpsukses), Toast.LENGTH_SHORT).show();



                            }
                            else
                            {
                                Toast.makeText(OtpActivity.this, getString(R.string.sendotpgagal), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( com.android.volley.VolleyError error) {
                loadingDialog.hideDialog();
                Toast.makeText(OtpActivity.this, getText(R.string.failed_resend), Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", String.valueOf(App.getInstance().getId()));

                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // Extras may be absent entirely. In that case email stays null, and setText(null) at the
        // end of onCreate leaves the email view blank.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("email")){
                email = bundle.getString("email");
            }else{
                // When there are extras but no "email" key, an empty string is shown instead.
                email = "";
            }
            if (bundle.containsKey("fromLogin"))
                 bundle.getBoolean("fromLogin");
            if (bundle.containsKey("fromSignup"))
                fromSignup = bundle.getBoolean("fromSignup");
        }


        // The dialog is created before the click listeners are attached, because both handlers
        // call showDialog on it right away.
        loadingDialog = new LoadingDialog(OtpActivity.this);


        emailView = (TextView) findViewById(R.id.email);
        resendView = (TextView) findViewById(R.id.kirimulang);
        otpInput = (OtpEditText)findViewById(R.id.eotp);

        nextButton = (Button) findViewById(R.id.selanjutnya);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtp();
            }
        });
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });

        emailView.setText(email);
    }
}

/*
 * Runs a login screen with three ways in: a username and password form, Google sign-in and
 * Facebook login. The form values are checked locally and posted to the account.signIn endpoint.
 * The Google and Facebook callbacks copy the provider's id, name and email into fields and then
 * post them to the matching provider endpoint. Every server reply goes through
 * App.getInstance().authorize and getState, which decide whether to open the main screen, a
 * verification screen or SignupActivity prefilled with provider data. The loading dialog is shown
 * before a request and hidden in its response or error callback, and onActivityResult hands each
 * activity result to the Facebook callbackManager before checking it for the Google request code.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.OtpActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RecoveryActivity;
import mirivik.fintech.oorth.SignupActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

/**
 * Implementing OnConnectionFailedListener lets the activity pass itself to enableAutoManage in
 * onCreate as the Google client's connection-failure listener.
 */
public class LoginEmailActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    LinearLayout signupButton;
    EditText usernameField,passwordField;
    TextView forgotPasswordView;
    TextView signupTextView;
    TextView resendOtpView;
    LinearLayout signInButton;
    /**
     * Copied from the two EditTexts on each sign-in tap and again by the validators; signIn's
     * getParams reads them only when Volley sends the request.
     */
    String username, password;

    /**
     * These start empty and are filled by the Graph request callback; signInByFacebook sends them
     * and may forward them to SignupActivity.
     */
    String facebookId = "";
    String facebookName = "";
    String facebookEmail = "";

    /**
     * Filled from the GoogleSignInAccount in handleGoogleSignInResult just before signInByGoogle
     * reads them in its getParams.
     */
    private String googleId = "";
    private String googleName = "";
    private String googleEmail = "";

    private LoginButton facebookLoginButton;
    private LinearLayout facebookButton;
    private LinearLayout googleSignInButton;

    private LoadingDialog loadingDialog;
    private GoogleApiClient googleApiClient;
    /**
     * Created in initFacebookSdk. It must exist before any LoginButton callback is registered, and
     * onActivityResult feeds it so those callbacks run.
     */
    private CallbackManager callbackManager;
    /**
     * Set to true only by the Google button, so a sign-in result that arrives before the user taps
     * that button is not sent to the server.
     */
    private boolean googleSignInStarted = false;


    /**
     * Called from onActivityResult for request code 7. It goes on only when the button started the
     * flow and the result reports success, copies the account id, display name and email into the
     * fields, and then starts the server sign-in.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {

        String valueData = "handleSignInResult:" + (result).isSuccess();
        if(googleSignInStarted && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = "display name: " + acct.getDisplayName();

            googleId = acct.getId();
            googleName = acct.getDisplayName();
            // An account with no photo gives an empty string instead of calling toString on null.
            String personPhotoUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
            googleEmail = (acct.getEmail());
            // This must come after the three field assignments above, because signInByGoogle's
            // request parameters read googleId, googleName and googleEmail.
            signInByGoogle();
            String data = "Name: " + googleName + ", email: " + googleEmail
                    + ", Image: " + personPhotoUrl;

        }
    }

    /**
     * Clears any earlier Google session on the client, then launches the Google sign-in activity;
     * its result comes back through onActivityResult.
     */
    private void startGoogleSignIn() {
        try {
            googleApiClient.connect();
            Auth.GoogleSignInApi.signOut(googleApiClient);
            Auth.GoogleSignInApi.revokeAccess(googleApiClient);
            Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // This request code has to match the requestCode check in onActivityResult, or the Google
        // result is never handled.
        startActivityForResult(signInIntent, 7);
    }

    /**
     * Wraps the base context with ViewPump, so views inflated by this activity pass through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Checks run in order and the first failure sets its own error on the field and returns false.
     * For example, "abc12" has 5 characters and gets the short-password error, and the format
     * check runs only at 6 or more characters.
     */
    public Boolean validatePassword() {
        password = passwordField.getText().toString();
        // Clears the error left by an earlier attempt, so a now-valid password shows no old
        // message.
        passwordField.setError(null);
        EmailValidator emailValidator = new EmailValidator();
        if (password.length()  == 0){

            passwordField.setError(getString(R.string.error_field_empty));
            return false;
        }else if (password.length() < 6){

            passwordField.setError(getString(R.string.error_small_password));
            return false;
        }else if (!emailValidator.isValidPassword(password)){

            passwordField.setError(getString(R.string.error_wrong_format));
            return false;
        }
        return true;
    }

    public Boolean validateUsername() {
        username = usernameField.getText().toString();
        usernameField.setError(null);
        EmailValidator emailValidator = new EmailValidator();
        if (username.length() == 0){

            usernameField.setError(getString(R.string.error_field_empty));
            return false;
        }else if (username.length() < 5){

            usernameField.setError(getString(R.string.error_small_username));
            return false;
        }else if (!emailValidator.isValidUsername(username) && !emailValidator.isValidEmail(username)){

            // Reached only when the text is neither a valid username nor a valid email, so either
            // form is accepted.
            usernameField.setError(getString(R.string.error_wrong_format));
            return false;
        }

        return true;
    }

    /**
     * Called in onCreate before any login button is wired. It turns on automatic Facebook
     * app-event logging, initializes the SDK, activates app logging on the App instance and
     * creates the callbackManager.
     */
    protected void initFacebookSdk() {
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(App.getInstance());
        callbackManager = CallbackManager.Factory.create();
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Registers the callback that does the Facebook work. On success it requests the user's
     * profile from the Graph API and, once that returns, calls signInByFacebook.
     */
    protected void setupFacebookLogin(final LoginButton loginButton) {
        // NATIVE_WITH_FALLBACK tries the installed Facebook app first and falls back to the web
        // login dialog when the app is not available.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // The /me request uses the access token from the login result, and its callback
                // runs after the fields set below have been fetched.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response)  {
                                String data = "getLoginDetails-response: "+response;
                                JSONObject json = null;
                                try {
                                    json = object;
                                    // getString throws when "id" or "name" is missing, and a null
                                    // object throws too. Either goes to the catch below, so
                                    // facebookId keeps its previous value.
                                    facebookId = json.getString("id");
                                    facebookName = json.getString("name");
                                    AccessToken at = AccessToken.getCurrentAccessToken();

                                    String token = at+"";

                                    if (json.has("email")) {
                                        facebookEmail = json.getString("email");
                                    }

                                    if (json.has("email")) {
                                        facebookEmail = json.getString("email");
                                    }
                                } catch (Throwable tx) {
                                    String eee= "Could not parse malformed JSON: \"" + String.valueOf(object) + "\"";
                                } finally {

                                    // The finally block runs whether or not parsing failed.
                                    // Logging out of Facebook here means the next tap on the
                                    // Facebook button starts a new login.
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                    }
                                    String myProfileResp = String.valueOf(object);
                                    // The server sign-in is attempted only when the app reports a
                                    // connection and an id was obtained; in every other case the
                                    // loading dialog is hidden.
                                    if (App.getInstance().isConnected()){
                                        if (!facebookId.equals("")) {
                                            signInByFacebook();
                                        } else {
                                            loadingDialog.hideDialog();
                                        }
                                    } else {
                                        loadingDialog.hideDialog();
                                    }


                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The Graph API returns only the fields named in this comma-separated list, and
                // this code reads only id, name and email from the reply.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                // Runs the request off the calling thread, and onCompleted is called when the
                // reply arrives.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Facebook SDK first, because LoginButton callbacks fire only
        // through the callbackManager; the Google check below then runs as well.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        String.valueOf(data);

        // 7 is the request code used when starting the Google sign-in intent
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);

        // Must run before the LoginButton callbacks are registered below, because those need the
        // callbackManager it creates.
        initFacebookSdk();

        loadingDialog = new LoadingDialog(this);
        usernameField = (EditText)findViewById(R.id.signinUsername);
        passwordField = (EditText)findViewById(R.id.signinPassword);
        forgotPasswordView = (TextView)findViewById(R.id.forgotPassword);
        signupTextView = (TextView)findViewById(R.id.tvSignup);
        resendOtpView = (TextView)findViewById(R.id.kirimulang);
        signupButton = (LinearLayout) findViewById(R.id.btnDaftar);

        // Opens OtpActivity directly, with no email extra, unlike the OtpActivity launch in
        // signIn.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginEmailActivity.this, OtpActivity.class);
                startActivity(intent);
            }
        });

        // Passed to the hidden Facebook LoginButton so the login asks for the email and public
        // profile permissions; the Graph request needs these to return the email field.
        List<String> permissions = Arrays.asList("email", "public_profile");

        googleSignInButton = findViewById(R.id.btn_sign_in_google);
        facebookButton = findViewById(R.id.buttonFacebook);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.loginWithGoogle());
                // The flag is set before the sign-in starts, so the result that comes back later
                // passes the check in handleGoogleSignInResult.
                googleSignInStarted = true;
                startGoogleSignIn();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                App.getInstance().trackEvent(TrackingEvents.loginWithFacebook());
                // The visible layout button only records the tracking event and then clicks the
                // SDK's LoginButton, which starts the actual Facebook login.
                facebookLoginButton.callOnClick();
            }
        });
        facebookLoginButton = findViewById(R.id.login_button);
        facebookLoginButton.setPermissions(permissions);
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        // Registers the Graph-request callback on the same button right after the empty callback
        // above.
        setupFacebookLogin(facebookLoginButton);



        // DEFAULT_SIGN_IN provides the account id and basic profile; requestEmail adds the email
        // that handleGoogleSignInResult reads, and one extra scope is requested.
        GoogleSignInOptions.Builder aa = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        aa.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"));
        aa.requestEmail();
        GoogleSignInOptions gso = aa.build();

        GoogleApiClient.Builder bb = new GoogleApiClient.Builder(this);
        // Auto-management ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        bb.enableAutoManage(this,this);
        bb.addApi(Auth.GOOGLE_SIGN_IN_API, gso);

        googleApiClient =  bb.build();

        signInButton = (LinearLayout) findViewById(R.id.signinBtn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the raw text before the connectivity check; the validators read it again
                // when they run.
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();
                // When offline, the inner check shows the network-error toast and no request is
                // queued.
                if (!App.getInstance().isConnected()){
                    if (!App.getInstance().isConnected()){
                        Toast.makeText(LoginEmailActivity.this, R.string.msg_network_error, Toast.LENGTH_SHORT).show();
                    }else {
                        signIn();
                    }
                }else {
                    // Because of short-circuit evaluation, the password is not checked and its
                    // field error is not updated while the username is invalid.
                    if (validateUsername() && validatePassword()) {
                        signIn();
                    }
                }

            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginEmailActivity.this, RecoveryActivity.class);
                startActivity(intent);
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginEmailActivity.this, SignupActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item closes this screen. Every other item is handled by the
        // superclass.
        int id = item.getItemId();;
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Each start signs out and then revokes the Google grant. Each call has its own try,
            // so an exception from one does not skip the other.
            Auth.GoogleSignInApi.signOut(googleApiClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Auth.GoogleSignInApi.revokeAccess(googleApiClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests a silent Google sign-in on the auto-managed client; the returned result is not
        // used here.
        Auth.GoogleSignInApi.silentSignIn(googleApiClient);
    }

    /**
     * POSTs the saved account id, access token and chosen locale to the language endpoint. It
     * shows the loading dialog and hides it on either a response or an error.
     */
    public void saveLanguage(){
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(com.android.volley.Request.Method.POST, "https://service.example/api/v2/method/account.savelanguage", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    boolean jsonError = response.getBoolean("error");
                }catch (JSONException e){e.printStackTrace();}

                try{

                    loadingDialog.hideDialog();
                }catch (Exception e){e.toString();}
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try{

                    loadingDialog.hideDialog();
                }catch (Exception e){e.toString();}
                Toast.makeText(LoginEmailActivity.this, LoginEmailActivity.this.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParameter = new HashMap<String, String>();
                // getParams runs when Volley sends the request. Here that is after signIn's
                // success branch has called authorize(response) and saveData(), and the locale
                // falls back to "en" when none is persisted.
                jsonParameter.put("accountId", Long.toString(App.getInstance().getId()));
                jsonParameter.put("accessToken", App.getInstance().getAccessToken());
                jsonParameter.put("language", LocaleHelper.getPersistedLocale(LoginEmailActivity.this, "en"));

                return jsonParameter;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * POSTs the stored username and password. The reply is read with App's authorize and getState,
     * and the screen opened depends on the account state and group id.
     */
    public void signIn() {
        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(
                com.android.volley.Request.Method.POST,
                "https://service.example/api/v2/method/account.signIn",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // authorize decides success from the reply. After a true result, getState
                        // and getGroupId are read from App and not from the raw response.
                        if (App.getInstance().authorize(response)) {
                            if (App.getInstance().getState() == 0) {
                                App.getInstance().saveData();
                                saveLanguage();
                                // A group id of 0 opens MinatKomunitasActivity and any other value
                                // opens MainActivity.
                                if (App.getInstance().getGroupId() == 0) {
                                    Intent intent = new Intent(LoginEmailActivity.this, MinatKomunitasActivity.class);
                                    // CLEAR_TOP removes the activities above the target if it is
                                    // already in the task, so back navigation does not return to
                                    // this login screen through them.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else if (App.getInstance().getState() == 1){
                                // For state 1 the user is told to verify the account and is sent
                                // to DetailResendEmailActivity.
                                Toast.makeText(LoginEmailActivity.this, getText(R.string.msg_account_verification), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(LoginEmailActivity.this, DetailResendEmailActivity.class);

                                // If the reply has no "email", getString throws before either
                                // extra is added, and the activity then starts without the email
                                // and fromLogin extras.
                                try {
                                    String email = response.getString("email");
                                    intent.putExtra("email", email);
                                    intent.putExtra("fromLogin", true);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            } else if (App.getInstance().getState() == 2){
                                // For state 2 the session that was just authorized is logged out,
                                // and only the blocked-account message is shown.
                                App.getInstance().logout();
                                Toast.makeText(LoginEmailActivity.this, getText(R.string.msg_account_blocked), Toast.LENGTH_SHORT).show();
                            } else {
                                // Any state other than 0, 1 or 2 follows the same path as state 0:
                                // save, send the language and route by group id.
                                App.getInstance().saveData();
                                saveLanguage();
                                if (App.getInstance().getGroupId() == 0) {
                                    Intent intent = new Intent(LoginEmailActivity.this, MinatKomunitasActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            try {
                                // A rejected reply that carries an error_code is treated as an
                                // unverified account and opens OtpActivity. If "email" is missing,
                                // the JSONException stops the launch and no screen opens.
                                if (response.has("error_code")){
                                    Toast.makeText(LoginEmailActivity.this, getText(R.string.msg_account_verification), Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(LoginEmailActivity.this, OtpActivity.class);
                                    String email = response.getString("email");
                                    intent.putExtra("email", email);
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(LoginEmailActivity.this, getString(R.string.error_signin), Toast.LENGTH_SHORT).show();

                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }


                        }

                        // Runs after every branch of the reply, so the dialog is hidden whether
                        // the login succeeded, was rejected or needs verification.
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // Volley calls this for network failures and error HTTP statuses; only a
                        // toast is shown and the user stays on this screen.
                        Toast.makeText(LoginEmailActivity.this, getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                        loadingDialog.hideDialog();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParameter = new HashMap<String, String>();
                // clientId is always "1" for this login screen, and playerId comes from the App
                // instance when the request is sent.
                jsonParameter.put("username", username);
                jsonParameter.put("password", password);
                jsonParameter.put("clientId", "1");
                jsonParameter.put("playerId", App.getInstance().getPlayerId());

                String usernameText = "username "+username;
                String passwordText = ""+password;
                String playerText = "player "+App.getInstance().getPlayerId();
                return jsonParameter;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * POSTs the Facebook id and email gathered by the Graph callback. If the server authorizes the
     * account, the user goes straight to MainActivity, and blocked accounts are logged out. If it
     * does not, the user is sent to sign-up.
     */
    public void signInByFacebook() {


        ApiRequest apiRequest = new ApiRequest(
                com.android.volley.Request.Method.POST,
                "https://service.example/api/v2/method/account.signInByFacebook",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlike signIn, there is no verification branch and no group routing;
                        // every state except 2 saves the data and opens MainActivity.
                        if (App.getInstance().authorize(response)) {
                            if (App.getInstance().getState() == 0) {
                                App.getInstance().saveData();
                                Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (App.getInstance().getState() == 2){
                                App.getInstance().logout();
                                Toast.makeText(LoginEmailActivity.this, getText(R.string.msg_account_blocked), Toast.LENGTH_SHORT).show();
                            } else {
                                App.getInstance().saveData();
                                Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {

                            // When the server does not authorize the account, the collected
                            // Facebook profile is passed to SignupActivity together with googleId
                            // and a flag that marks the Facebook path.
                            if (facebookId != ""){
                                String facebookEmail2 = facebookEmail;
                                String googleId2 = googleId;
                                String facebookName2 = facebookName;
                                String facebookId2 = facebookId;
                                Intent intent = new Intent(LoginEmailActivity.this, SignupActivity.class);
                                intent.putExtra("facebookEmail", facebookEmail2);
                                intent.putExtra("facebookId", facebookId2);
                                intent.putExtra("googleId", googleId2);
                                intent.putExtra("facebookName", facebookName2);
                                intent.putExtra("isFromLoginEmailActivityFB", true);
                                startActivity(intent);
                            } else {
                                Toast.makeText(LoginEmailActivity.this, getString(R.string.error_signin), Toast.LENGTH_SHORT).show();
                            }

                        }

                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        Toast.makeText(LoginEmailActivity.this, getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                        loadingDialog.hideDialog();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParameter = new HashMap<String, String>();
                // The fields are read when the request is sent, not when signInByFacebook is
                // called.
                jsonParameter.put("facebookId", facebookId);
                jsonParameter.put("facebookEmail", facebookEmail);
                jsonParameter.put("clientId", "1");
                jsonParameter.put("gcm_regId", App.getInstance().getGcmToken());

                return jsonParameter;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Works the same way as signInByFacebook, but sends the Google id, name and email gathered in
     * handleGoogleSignInResult.
     */
    public void signInByGoogle() {


        ApiRequest apiRequest = new ApiRequest(
                com.android.volley.Request.Method.POST,
                "https://service.example/api/v2/method/account.signInByGoogle",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // All states except 2 save the data and open MainActivity. Neither this
                        // method nor signInByFacebook calls saveLanguage, which only the password
                        // login does.
                        if (App.getInstance().authorize(response)) {
                            if (App.getInstance().getState() == 0) {
                                App.getInstance().saveData();
                                Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (App.getInstance().getState() == 2){
                                App.getInstance().logout();
                                Toast.makeText(LoginEmailActivity.this, getText(R.string.msg_account_blocked), Toast.LENGTH_SHORT).show();
                            } else {

                                App.getInstance().saveData();
                                Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                        } else {

                            // When the server does not authorize the account, the Google profile
                            // goes to SignupActivity with a flag that marks the Google path.
                            if (googleId != ""){
                                Intent intent = new Intent(LoginEmailActivity.this, SignupActivity.class);
                                intent.putExtra("googleId", googleId);
                                intent.putExtra("googleName", googleName);
                                intent.putExtra("googleEmail", googleEmail);
                                intent.putExtra("isFromLoginEmailActivityGoogle", true);
                                startActivity(intent);
                            } else {
                                Toast.makeText(LoginEmailActivity.this, getString(R.string.error_signin), Toast.LENGTH_SHORT).show();
                            }

                        }

                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        Toast.makeText(LoginEmailActivity.this, getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                        loadingDialog.hideDialog();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParameter = new HashMap<String, String>();
                // The fields are read when Volley sends the request, so they hold whatever
                // handleGoogleSignInResult assigned last.
                jsonParameter.put("googleId", googleId);
                jsonParameter.put("googleName", googleName);
                jsonParameter.put("googleEmail", googleEmail);
                jsonParameter.put("clientId", "1");
                jsonParameter.put("gcm_regId", App.getInstance().getGcmToken());

                return jsonParameter;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }
}

/*
 * Runs the name step of signup: the user types a full name that is passed, along with email and
 * social ids from the intent, to UsernameActivity. onCreate also builds a GoogleApiClient
 * auto-managed by this activity, which the back and up paths use before leaving. A text watcher
 * enables the next button whenever the field is non-empty. A Facebook or Google id already present
 * enables it from the start.
 */
package mirivik.fintech.oorth.dianwijayaputra.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;

/**
 * Implements OnConnectionFailedListener because enableAutoManage below registers this activity as
 * the failure listener.
 */
public class NamaActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private EditText nameField;
    private Button nextButton;

    private Toolbar toolbar;
    private String email = "";
    private String facebookId = "";
    private String googleId = "";
    private String fullName = "";

    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nama);

        App.getInstance().trackScreen("In_Signup_InputNama_Sc");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Extras must exist; absent keys give null, so facebookId and googleId are null-checked
        // below before use.
        email = getIntent().getExtras().getString("email");
        facebookId = getIntent().getExtras().getString("facebookId");
        googleId = getIntent().getExtras().getString("googleId");
        fullName = getIntent().getExtras().getString("fullName");

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);

        // Auto-management ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        builder.enableAutoManage(this,this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = builder.build();

        nameField = (EditText) findViewById(R.id.nama);
        nextButton = (Button) findViewById(R.id.selanjutnya);

        // The prefill happens before the text watcher is added, so it does not update the next
        // button; only the social-id checks below can enable it before the user types.
        nameField.setText(fullName);

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, including only spaces, enables next; clearing the field
                // disables it.
                if (s.toString().length() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(ContextCompat.getColor(NamaActivity.this, R.color.white));
                    nextButton.setBackgroundResource(R.drawable.button_blue);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(ContextCompat.getColor(NamaActivity.this, R.color.gray));
                    nextButton.setBackgroundResource(R.drawable.custom_buttongray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // An account arriving with a Facebook or Google id starts with next enabled, even if the
        // prefilled name is empty.
        if (facebookId != null && facebookId.length() > 0) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            nextButton.setBackgroundResource(R.drawable.button_blue);
        }

        if (googleId != null && googleId.length() > 0) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            nextButton.setBackgroundResource(R.drawable.button_blue);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEvent(TrackingEvents.inputNameDone());
                Intent intent = new Intent(NamaActivity.this, UsernameActivity.class);
                // Sends the field's current text rather than the fullName extra, so edits made by
                // the user win.
                intent.putExtra("fullName", nameField.getText().toString());
                intent.putExtra("email", email);
                intent.putExtra("facebookId", facebookId);
                intent.putExtra("googleId", googleId);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Calls connect on the client and signOut, revokeAccess and getSignInIntent on
                // Auth.GoogleSignInApi before closing; any exception is printed and the screen still finishes.
                try {
                    googleApiClient.connect();
                    Auth.GoogleSignInApi.signOut(googleApiClient);
                    Auth.GoogleSignInApi.revokeAccess(googleApiClient);
                    Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, so the activity is already finishing when the same
        // client calls run.
        super.onBackPressed();
        try {
            googleApiClient.connect();
            Auth.GoogleSignInApi.signOut(googleApiClient);
            Auth.GoogleSignInApi.revokeAccess(googleApiClient);
            Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by whatever ViewPumpContextWrapper.wrap returns for it before the activity uses
        // it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}

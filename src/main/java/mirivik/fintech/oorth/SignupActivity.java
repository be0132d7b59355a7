package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.SignupEmailActivity;
import mirivik.fintech.oorth.feature.TrackingEvents;

/**
 * The page that starts a new account. Opened from the login screen after a Facebook or Google
 * sign-in that matched no account, it goes straight on to the email step with what that sign-in
 * gave (email, name, facebookId, googleId); otherwise it offers signing up with email, or going
 * back to log in.
 */
public class SignupActivity extends AppCompatActivity {

    private Button emailButton;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        App.getInstance().setCurrentActivity(SignupActivity.class);

        Bundle extras = getIntent().getExtras();
        if (extras != null && (extras.containsKey("facebookId") || extras.containsKey("googleId")
                || extras.getBoolean("isFromLoginEmailActivityGoogle", false))) {
            Intent intent = new Intent(this, SignupEmailActivity.class);
            if (extras.getBoolean("isFromLoginEmailActivityFB", false)) {
                App.getInstance().trackEvent(TrackingEvents.signupWithFacebook());
                intent.putExtra("email", extras.getString("facebookEmail", ""));
                intent.putExtra("fullName", extras.getString("facebookName", ""));
            } else {
                App.getInstance().trackEvent(TrackingEvents.signupWithGoogle());
                intent.putExtra("email", extras.getString("googleEmail", ""));
                intent.putExtra("fullName", extras.getString("googleName", ""));
            }
            intent.putExtra("facebookId", extras.getString("facebookId", ""));
            intent.putExtra("googleId", extras.getString("googleId", ""));
            startActivity(intent);
            finish();
            return;
        }

        emailButton = (Button) findViewById(R.id.daftaremail);
        loginButton = (Button) findViewById(R.id.masuk);

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignupActivity.this, SignupEmailActivity.class));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.loginFromSignupChoicePage());
                startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}

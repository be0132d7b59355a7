package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.feature.TrackingEvents;

/**
 * The entry page for someone who is not signed in: log in with username or email (which also
 * offers Facebook and Google), or start a new account.
 */
public class LoginActivity extends AppCompatActivity {

    private Button loginButton;
    private Button signupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        App.getInstance().setCurrentActivity(LoginActivity.class);

        loginButton = (Button) findViewById(R.id.masuk);
        signupButton = (Button) findViewById(R.id.daftar);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.loginWithUsername());
                startActivity(new Intent(LoginActivity.this, LoginEmailActivity.class));
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.signupFromLogin());
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
    }
}

package mirivik.fintech.oorth.dianwijayaputra.signup;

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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.util.EmailValidator;

/**
 * The username step of signup, between the name (NamaActivity) and the birth date
 * (TanggalLahirActivity). Next is enabled once the text is at least 5 letters, digits, dots or
 * underscores; the username goes on with the extras that came in (fullName, email, facebookId,
 * googleId).
 */
public class UsernameActivity extends AppCompatActivity {

    private EditText usernameField;
    private Button nextButton;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);

        App.getInstance().trackScreen("In_Signup_InputUsername_Sc");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        final Bundle extras = getIntent().getExtras();

        usernameField = (EditText) findViewById(R.id.username);
        nextButton = (Button) findViewById(R.id.selanjutnya);
        nextButton.setEnabled(false);

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String username = s.toString();
                if (username.length() >= 5 && new EmailValidator().isValidUsername(username)) {
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(ContextCompat.getColor(UsernameActivity.this, R.color.white));
                    nextButton.setBackgroundResource(R.drawable.button_blue);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(ContextCompat.getColor(UsernameActivity.this, R.color.gray));
                    nextButton.setBackgroundResource(R.drawable.custom_buttongray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEvent(TrackingEvents.inputUsernameDone());
                Intent intent = new Intent(UsernameActivity.this, TanggalLahirActivity.class);
                intent.putExtra("username", usernameField.getText().toString());
                intent.putExtra("fullName", extras.getString("fullName"));
                intent.putExtra("email", extras.getString("email"));
                intent.putExtra("facebookId", extras.getString("facebookId"));
                intent.putExtra("googleId", extras.getString("googleId"));
                startActivity(intent);
            }
        });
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

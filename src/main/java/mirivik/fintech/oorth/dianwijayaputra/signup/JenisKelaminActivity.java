/*
 * Runs the gender step of signup: the user picks male or female, and the choice is forwarded with
 * the earlier signup data to SignupCategoryActivity. onCreate copies the name, username, birth
 * date, email and social ids from the intent extras into fields and shows three of them. The two
 * gender buttons toggle a pair of 0/1 flags that at most one of them holds at 1. updateNextButton
 * derives the next button's enabled state and style from those flags after every tap.
 */
package mirivik.fintech.oorth.dianwijayaputra.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.SignupCategoryActivity;
import mirivik.fintech.oorth.feature.TrackingEvents;

public class JenisKelaminActivity extends AppCompatActivity {

    private Button maleButton, femaleButton, nextButton;
    private TextView fullNameView, usernameView, birthDateView;

    private Toolbar toolbar;

    /**
     * Each flag is 0 or 1; selecting one button always clears the other, so both are never 1 at
     * once.
     */
    private int maleSelected = 0, femaleSelected = 0;

    private String birthDate;
    private String email;
    private String googleId = "";
    private String facebookId = "";
    private String fullName = "";
    private String username = "";

    /**
     * Enabled with the blue style when either flag is 1, otherwise disabled and gray; both
     * enabling branches set the same look.
     */
    private void updateNextButton() {
        if (maleSelected == 1) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            nextButton.setBackgroundResource(R.drawable.button_blue);
        } else if (femaleSelected == 1) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            nextButton.setBackgroundResource(R.drawable.button_blue);
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(ContextCompat.getColor(this,R.color.gray));
            nextButton.setBackgroundResource(R.drawable.custom_buttongray);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jenis_kelamin);

        App.getInstance().trackScreen("In_Signup_InputJKel_Sc");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Every getExtras() call assumes the intent carries extras; a key that is absent yields
        // null, which replaces the "" field default.
        facebookId = getIntent().getExtras().getString("facebookId");
        googleId = getIntent().getExtras().getString("googleId");
        fullName = getIntent().getExtras().getString("fullName");
        birthDate = getIntent().getExtras().getString("tanggal_lahir");
        email = getIntent().getExtras().getString("email");
        username = getIntent().getExtras().getString("username");

        fullNameView = (TextView) findViewById(R.id.fullname);
        usernameView = (TextView) findViewById(R.id.username);
        birthDateView = (TextView) findViewById(R.id.tanggallahir);

        fullNameView.setText(fullName);
        // A null username would display as "@null" through string concatenation.
        usernameView.setText("@"+username);
        birthDateView.setText(birthDate);

        maleButton = (Button) findViewById(R.id.lakilaki);
        femaleButton = (Button) findViewById(R.id.perempuan);
        nextButton = (Button) findViewById(R.id.selanjutnya);

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEvent(TrackingEvents.selectMaleGender());
                // Tapping an unselected male button selects it and forces female off; tapping it
                // while selected turns it off, which leaves neither gender chosen and disables
                // next.
                if (maleSelected == 0) {
                    maleButton.setTextColor(ContextCompat.getColor(JenisKelaminActivity.this, R.color.blue_button));
                    maleButton.setBackgroundResource(R.drawable.custom_blueline);
                    maleSelected = 1;

                    // Clears the other flag and restyles its button so the one-selection rule
                    // holds.
                    femaleSelected = 0;
                    femaleButton.setTextColor(ContextCompat.getColor(JenisKelaminActivity.this, R.color.gray));
                    femaleButton.setBackgroundResource(R.drawable.custom_grayline);

                    updateNextButton();
                } else {
                    maleButton.setTextColor(ContextCompat.getColor(JenisKelaminActivity.this, R.color.gray));
                    maleButton.setBackgroundResource(R.drawable.custom_grayline);
                    maleSelected = 0;

                    updateNextButton();
                }
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEvent(TrackingEvents.selectFemaleGender());
                // Mirror of the male handler: selecting female clears male, and a second tap
                // deselects female.
                if (femaleSelected == 0) {
                    femaleButton.setTextColor(ContextCompat.getColor(JenisKelaminActivity.this, R.color.blue_button));
                    femaleButton.setBackgroundResource(R.drawable.custom_blueline);
                    femaleSelected = 1;

                    maleSelected = 0;
                    maleButton.setTextColor(ContextCompat.getColor(JenisKelaminActivity.this, R.color.gray));
                    maleButton.setBackgroundResource(R.drawable.custom_grayline);

                    updateNextButton();
                } else {
                    femaleButton.setTextColor(ContextCompat.getColor(JenisKelaminActivity.this, R.color.gray));
                    femaleButton.setBackgroundResource(R.drawable.custom_grayline);
                    femaleSelected = 0;

                    updateNextButton();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes everything collected so far on to the category screen, plus the gender
                // code and "dari" set to "signup".
                App.getInstance().trackEvent(TrackingEvents.genderDone());
                Intent intent = new Intent(JenisKelaminActivity.this, SignupCategoryActivity.class);
                intent.putExtra("fullName", fullName);
                intent.putExtra("tanggal_lahir", birthDate);
                // Gender is coded "1" for male and "2" for female; if neither flag is set, the
                // extra is left out.
                if (maleSelected == 1) {
                    intent.putExtra("jenis_kelamin", "1");
                } else if (femaleSelected == 1) {
                    intent.putExtra("jenis_kelamin", "2");
                }
                intent.putExtra("email", email);

                intent.putExtra("username", username);

                intent.putExtra("facebookId", facebookId);
                intent.putExtra("googleId", googleId);
                // Same key and value as the first fullName put, so the extra holds the same name.
                intent.putExtra("fullName", fullName);
                intent.putExtra("dari", "signup");

                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow only finishes this screen; no selection is kept.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

/*
 * Birth-date step of sign-up: it shows the name and @username it was given, displays a birth date
 * that defaults to today's day and month twelve years back, and passes everything on to
 * JenisKelaminActivity. Tapping the date row opens InputTanggalActivity with the shown date
 * converted to yyyy-MM-dd. What goes on as tanggal_lahir is the displayed text itself, in dd MMMM
 * yyyy form, the pattern PasswordActivity parses.
 */
package mirivik.fintech.oorth.dianwijayaputra.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;

public class TanggalLahirActivity extends AppCompatActivity {

    /**
     * Static, so it can be reached without a reference to this activity; it points at the view
     * from the most recent onCreate, and its text is the value passed on as tanggal_lahir.
     */
    public static TextView birthDateView;
    private String fullName = "",email = "",facebookId = "",googleId = "",username = "";
    private Button nextButton;
    private TextView fullNameView,usernameView;
    private Toolbar toolbar;
    private Calendar calendar;
    private LinearLayout dateLayout;
    /**
     * Sets the year on a calendar for the current moment and checks whether that year has more
     * than 365 days, so a 366-day year returns true.
     */
    public static boolean isLeapYear(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);

        return cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tanggal_lahir);

        App.getInstance().trackScreen("In_Signup_InputTanggalLahir_Sc");

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // The intent must carry extras; the name is read under the fullName key, and any of these
        // values may come back null.
        this.email = getIntent().getExtras().getString("email");
        this.facebookId = getIntent().getExtras().getString("facebookId");
        this.username = getIntent().getExtras().getString("username");
        this.googleId = getIntent().getExtras().getString("googleId");
        this.fullName = getIntent().getExtras().getString("fullName");

        fullNameView = (TextView)findViewById(R.id.fullname);
        usernameView = (TextView)findViewById(R.id.username);
        birthDateView = (TextView)findViewById(R.id.textTanggal);
        dateLayout = (LinearLayout) findViewById(R.id.tanggalinput);

        fullNameView.setText(fullName);
        usernameView.setText("@" + username);

        calendar = Calendar.getInstance();

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.inputBirthDate());

                Intent intent = new Intent(TanggalLahirActivity.this,InputTanggalActivity.class);
                // The date handed over is the displayed text converted from dd MMMM yyyy to
                // yyyy-MM-dd.
                intent.putExtra("tanggal", App.formatDate(birthDateView.getText().toString(), "dd MMMM yyyy", "yyyy-MM-dd")
                );
                startActivity(intent);
            }
        });

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM");

        // The dd MMMM pattern uses the default locale's month name, and the year is appended
        // separately as the current year minus twelve.
        String strDate = formatter.format(Calendar.getInstance().getTime())+" "+String.valueOf(Calendar.getInstance().get(Calendar.YEAR)-12);

        birthDateView.setText(strDate);

        nextButton = (Button)findViewById(R.id.selanjutnya);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.inputBirthDateDone());

                // The date goes forward as its display text, and this screen is not finished, so
                // back from the next step returns here.
                Intent intent = new Intent(TanggalLahirActivity.this,JenisKelaminActivity.class);
                intent.putExtra("fullName",fullName);
                intent.putExtra("username",username);
                intent.putExtra("tanggal_lahir",birthDateView.getText().toString());
                intent.putExtra("email",email);
                intent.putExtra("facebookId",facebookId);
                intent.putExtra("googleId",googleId);
                startActivity(intent);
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
}

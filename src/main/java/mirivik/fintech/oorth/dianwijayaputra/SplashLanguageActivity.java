/*
 * Language picker shown at launch. Two toggle buttons choose Indonesian or English, and the next
 * button applies the choice and routes the user onward. The two int flags act as exclusive
 * selection state: picking one clears the other, tapping the selected one again clears it, and
 * updateNextButton enables next only while one of them is 1. On next, the chosen code is stored in
 * App and applied through LocaleHelper. A first launch then goes straight to LoginActivity, while
 * later launches call authorizeSession and go on to LompatanLanguage or to login depending on the
 * reply.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.LompatanLanguage;
import mirivik.fintech.oorth.OtpActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.util.ApiRequest;

public class SplashLanguageActivity extends AppCompatActivity {

    private Button indonesiaButton;
    private Button englishButton;
    private Button nextButton;
    private WelcomePrefs welcomePrefs;

    /**
     * Flags use 0 and 1. After any click at most one of the two is 1.
     */
    private int indonesianSelected = 0;
    private int englishSelected = 0;
    /**
     * Set from App's stored language each time next is tapped.
     */
    private boolean isEnglish;
    private FirebaseAnalytics analytics;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Sends the stored account id, access token, push token and player id. App.authorize judges
     * the reply. A valid session in state 0 is saved and leads to the language screen. A valid
     * session in any other state is logged out and sent to login, as are a rejected session and a
     * network error.
     */
    private void authorizeSession()
    {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.authorize", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (App.getInstance().authorize(response))
                {
                    if (App.getInstance().getState() == 0)
                    {
                        App.getInstance().saveData();
                        goToLanguageScreen();
                    }
                    else {
                        App.getInstance().logout();
                        goToLogin();
                    }
                }
                else
                    goToLogin();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                goToLogin();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("clientId", "1");
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("gcm_regId", App.getInstance().getGcmToken());
                map.put("playerId", App.getInstance().getPlayerId());
                return map;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Both selected branches apply the same enabled blue style. For example, englishSelected 1 and
     * indonesianSelected 0 enable the button, while both at 0 disable it and turn it gray.
     */
    private void updateNextButton()
    {
        if (indonesianSelected == 1) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.white));
            nextButton.setBackgroundResource(R.drawable.button_blue);
        }
        else if (englishSelected == 1)
        {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.white));
            nextButton.setBackgroundResource(R.drawable.button_blue);
        }
        else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.gray));
            nextButton.setBackgroundResource(R.drawable.custom_buttongray);
        }
    }

    private void goToLogin()
    {
        startActivity(new Intent(SplashLanguageActivity.this, LoginActivity.class));
        // Finishing removes this screen, so pressing back from login does not return here.
        finish();
    }

    private void goToLanguageScreen()
    {
        Intent intent = new Intent(SplashLanguageActivity.this, LompatanLanguage.class);
        // Clears the whole task before opening the language screen, and the finish call closes
        // this screen in any case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs a select-content analytics event with a fixed item id each time this screen is
        // created, as well as the app's own screen tracking.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChooseLanguage");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Choose Language");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        App.getInstance().trackScreen("In_PilihBahasa_Sc");
        setContentView(R.layout.activity_splash_language);
        welcomePrefs = new WelcomePrefs(SplashLanguageActivity.this);
        indonesiaButton = findViewById(R.id.indonesia);
        englishButton = findViewById(R.id.english);
        nextButton = findViewById(R.id.selanjutnya);

        indonesiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEvent(TrackingEvents.selectIndonesianLanguage());
                // A tap on the unselected button selects it and deselects English. A tap on the
                // selected button clears it, leaving both flags at 0.
                if (indonesianSelected == 0)
                {
                    indonesiaButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.blue_button));
                    indonesiaButton.setBackgroundResource(R.drawable.custom_blueline);
                    indonesianSelected = 1;
                    // Clearing the other flag keeps the choice exclusive, and the other button is
                    // restyled gray to match.
                    englishSelected = 0;

                    englishButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.gray));
                    englishButton.setBackgroundResource(R.drawable.custom_grayline);
                    updateNextButton();
                }
                else
                {
                    indonesiaButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.gray));
                    indonesiaButton.setBackgroundResource(R.drawable.custom_grayline);
                    indonesianSelected = 0;
                    // With both flags now at 0, this call disables the next button.
                    updateNextButton();
                }
            }
        });
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.selectEnglishLanguage());
                if (englishSelected == 0)
                {
                    englishButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.blue_button));
                    englishButton.setBackgroundResource(R.drawable.custom_blueline);
                    englishSelected = 1;
                    indonesianSelected = 0;
                    indonesiaButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.gray));
                    indonesiaButton.setBackgroundResource(R.drawable.custom_grayline);
                    updateNextButton();
                }
                else
                {
                    englishButton.setTextColor(ContextCompat.getColor(SplashLanguageActivity.this, R.color.gray));
                    englishButton.setBackgroundResource(R.drawable.custom_grayline);
                    // With both flags now at 0, this call disables the next button.
                    englishSelected = 0;
                    updateNextButton();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    App.getInstance().trackEvent(TrackingEvents.languageSelectedDone());

                    // If User Select Indonesian
                    if (indonesianSelected == 1) {
                        // The code is set on App first, then LocaleHelper applies it to the
                        // resources and saves it.
                        App.getInstance().setLanguage("in");
                        LocaleHelper.updateResources(SplashLanguageActivity.this,"in");
                        LocaleHelper.persistLanguage(SplashLanguageActivity.this,"in");
                        LocaleHelper.updateResources(SplashLanguageActivity.this,"in");
                       LocaleHelper.persistLanguage(SplashLanguageActivity.this,"in");

                        // On first launch the first-launch flag is cleared and the user goes
                        // straight to login. Later launches check the saved session.
                        if (welcomePrefs.isFirstTimeLaunch()) {
                            welcomePrefs.setFirstTimeLaunch(false);
                            Intent intent = new Intent(SplashLanguageActivity.this, LoginActivity.class);
                            // CLEAR_TOP together with NEW_TASK, followed by finish, leaves login
                            // as the screen the user continues from.
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {

                            // On later launches routing waits for the authorize reply, and this
                            // screen stays open until one of its callbacks navigates.
                            authorizeSession();
                        }

                    }

                    // If User Select English
                    else if (englishSelected == 1) {
                        App.getInstance().setLanguage("en");
                        LocaleHelper.updateResources(SplashLanguageActivity.this,"en");
                        LocaleHelper.persistLanguage(SplashLanguageActivity.this,"en");
                        LocaleHelper.updateResources(SplashLanguageActivity.this,"en");
                        LocaleHelper.persistLanguage(SplashLanguageActivity.this,"en");
                        if (welcomePrefs.isFirstTimeLaunch()) {
                            welcomePrefs.setFirstTimeLaunch(false);
                            Intent intent = new Intent(SplashLanguageActivity.this, LoginActivity.class);
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {

                            authorizeSession();
                        }
                    }
                    // Reads back the language that either branch above has just set. For example,
                    // "en" gives true and the value "english".
                    isEnglish = (App.getInstance().getLanguage() != null &&App.getInstance().getLanguage().equalsIgnoreCase("en"));
                    String eventValue = isEnglish ? "english" : "indo";
                    String eventValue1 = "" + eventValue;
                }catch (Exception e)
                {
                    e.getMessage();
                    e.printStackTrace();
                   Toast.makeText(SplashLanguageActivity.this, "Some error occured while set the language", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The key must be present and set to true. OtpActivity then opens on top while this
        // activity stays beneath it, so leaving the OTP screen returns here.
        if (getIntent().getExtras() != null)
        {
            Bundle extraBundle = getIntent().getExtras();
            if (extraBundle.containsKey("jump_to_otp"))
                if (extraBundle.getBoolean("jump_to_otp"))
                {
                    startActivity(new Intent(SplashLanguageActivity.this, OtpActivity.class));
                }
        }
    }
}

package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

/**
 * The hop taken once a stored session has been found valid (SplashScreen, SplashLanguageActivity):
 * it skips the language choice, applies the saved language to the app's resources and opens
 * MainActivity as the only screen of a new task.
 */
public class LompatanLanguage extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocaleFromPrefs(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.setLocaleFromPrefs(getApplicationContext());

        Intent intent = new Intent(LompatanLanguage.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}

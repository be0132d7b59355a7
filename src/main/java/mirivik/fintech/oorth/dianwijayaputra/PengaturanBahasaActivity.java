/*
 * Lets the user choose between the language codes "in" and "en" with two radio buttons. The choice
 * is posted to the server with the account id and access token. Only after a successful reply is
 * it applied through App and LocaleHelper, and the app is then restarted from its launch intent.
 * The buttons start from the language LocaleHelper has stored, and a LoadingDialog covers the
 * request until either callback hides it.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

public class PengaturanBahasaActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private RadioButton indonesia, english;
    private Button btn;
    /**
     * Created in onCreate before the OK button gets its listener, so saveLanguage never runs while
     * it is still null.
     */
    private LoadingDialog loader;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by whatever ViewPumpContextWrapper.wrap returns before the superclass stores it,
        // so resources loaded by this activity come from that returned context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));


    }


    /**
     * Posts bahasa to the server unchanged, but on the device it becomes "in" only when it equals
     * "in" ignoring case; any other value becomes "en". For example, "IN" is posted as "IN" and
     * applied as "in", while "fr" is posted as "fr" and applied as "en". Nothing changes locally
     * until the server answers.
     */
    public void saveLanguage(final String bahasa) {
        loader.showDialog();
        String urlUpdateProfile = "https://api.service.example/api/v2/method/account.savelanguage";

        ApiRequest profileUpdateRequest = new ApiRequest(Request.Method.POST, urlUpdateProfile, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject account) {
                        account.toString();

                        try {
                            // The locale is applied only when getBoolean("error") on the reply is false.
                            // Otherwise "not saved" is shown and the stored language stays as it
                            // was.
                            if (!account.getBoolean("error")) {

                                Toast.makeText(getApplicationContext(), getString(R.string.alreadychangelanguage), Toast.LENGTH_LONG).show();

                                if (bahasa.equalsIgnoreCase("in")) {
                                    App.getInstance().setLanguage("in");
                                    LocaleHelper.setLocale(PengaturanBahasaActivity.this, "in");
                                    LocaleHelper.persistLanguage(PengaturanBahasaActivity.this, "in");
                                    App.getInstance().setLanguage("in");
                                    LocaleHelper.setLocale(PengaturanBahasaActivity.this, "in");
                                    LocaleHelper.persistLanguage(PengaturanBahasaActivity.this, "in");

                                } else {
                                    App.getInstance().setLanguage("en");
                                    LocaleHelper.setLocale(PengaturanBahasaActivity.this, "en");
                                    LocaleHelper.persistLanguage(PengaturanBahasaActivity.this, "en");
                                    App.getInstance().setLanguage("en");
                                    LocaleHelper.setLocale(PengaturanBahasaActivity.this, "en");
                                    LocaleHelper.persistLanguage(PengaturanBahasaActivity.this, "en");
                                }

                                // Relaunch the app so the new language is applied
                                Intent i = getBaseContext().getPackageManager()
                                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                // With CLEAR_TOP, if the launch activity already exists in the
                                // task, the activities above it, including this screen, are
                                // finished instead of staying on the back stack.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);


                            } else {
                                Toast.makeText(getApplicationContext(), "not saved", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            loader.hideDialog();
                        } catch (Exception e) {
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    loader.hideDialog();
                } catch (Exception e) {
                }
                // On a request failure the device language is left untouched and only a toast is
                // shown.
                Toast.makeText(PengaturanBahasaActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("language", bahasa);
                return params;

            }
        };
        App.getInstance().addToRequestQueue(profileUpdateRequest);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan_bahasa);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.language));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));


        loader = new LoadingDialog(PengaturanBahasaActivity.this);

        indonesia = (RadioButton) findViewById(R.id.indonesia);
        english = (RadioButton) findViewById(R.id.english);
        btn = (Button) findViewById(R.id.ok);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every state where indonesia is not checked sends "en", including neither button
                // being checked.
                if (indonesia.isChecked()) {
                    saveLanguage("in");
                } else {
                    saveLanguage("en");

                }
            }
        });

        // The two buttons are kept mutually exclusive by hand, since clicking one unchecks the
        // other. The setChecked calls below do not fire these click listeners.
        indonesia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                english.setChecked(false);
            }
        });
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                indonesia.setChecked(false);
            }
        });

        // The language is read with "in" as the fallback argument. A stored "en" checks english
        // and "in" checks indonesia. Any other value leaves both unchecked, and in that case OK
        // sends "en".
        if (LocaleHelper.getPersistedLocale(PengaturanBahasaActivity.this, "in").equals("en")) {


            english.setChecked(true);
        } else if (LocaleHelper.getPersistedLocale(PengaturanBahasaActivity.this, "in").equals("in")) {

            indonesia.setChecked(true);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}

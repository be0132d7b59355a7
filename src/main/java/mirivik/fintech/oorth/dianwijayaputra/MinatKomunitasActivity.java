/*
 * Shows a choice after sign-up: find a community, create one, or skip to the main screen. Each
 * time the screen starts, it posts the account id and access token to the account.set_first_login
 * endpoint through the App request queue. Skipping and the back key also set App's first-login
 * value to 1 locally. Both then open MainActivity as the root of a fresh task, so the back stack
 * ends there.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class MinatKomunitasActivity extends AppCompatActivity {
    private Button cariKomunitas, buatKomunitas;
    private TextView lewati;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through ViewPumpContextWrapper.wrap before the activity uses it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds a Volley POST whose form body comes from getParams and hands it to App's shared
     * queue, so it runs asynchronously. The response's error field is parsed, and a missing field
     * only prints a stack trace.
     */
    public void setFirstLogin() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/account.set_first_login", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            boolean error = response.getBoolean("error");

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
            }
        }) {

            // Volley calls this when it encodes the body, so the id and token are read from App at
            // send time, not when the request object is built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {


        // super.onBackPressed finishes this activity first; the lines after it still run, storing
        // the flag and starting MainActivity.
        super.onBackPressed();
        App.getInstance().setFirstLogin(1);
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity from the old task, so Back from
        // MainActivity does not return to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minat_komunitas);

        cariKomunitas = findViewById(R.id.carikomunitas);
        buatKomunitas = findViewById(R.id.buatkomunitas);
        lewati = findViewById(R.id.lewati);

        cariKomunitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pushes the community search screen without finishing this one, so coming back
                // here runs onStart and posts set_first_login again.
                Intent i = new Intent(MinatKomunitasActivity.this, SignupRekomKomunitasActivity.class);
                startActivity(i);
            }
        });


        buatKomunitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MinatKomunitasActivity.this, NewGroupActivity.class);
                startActivity(i);
            }
        });

        lewati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks first login as done locally before leaving, the same as the back-key path.
                App.getInstance().setFirstLogin(1);
                Intent i = new Intent(MinatKomunitasActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Unlike skip and back, Up restarts MainActivity in a cleared task without
                // changing App's first-login value.
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the request is sent again each time,
        // not once per creation.
        setFirstLogin();

    }

}

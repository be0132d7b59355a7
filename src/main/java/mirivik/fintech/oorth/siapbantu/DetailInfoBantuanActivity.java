/*
 * Shows the account's active help request. The name comes from the "nama_pengguna" extra first; if
 * that is empty, the loaded record fills it in. A single POST carrying the account's id and access
 * token loads the record, and its reply fills the category, description and status. A network
 * error puts an error text in the status field and leaves the other fields as they were.
 */
package mirivik.fintech.oorth.siapbantu;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The account's open help offer, opened from the transactions tab and the home screen with
 * the name of the person it concerns (extra "nama_pengguna"; when empty, the row's). It loads the
 * account's active offer (bantuan_aktif.get, data_bantuan_aktif) and shows its category,
 * description and status (as the transactions tab maps it).
 */
public class DetailInfoBantuanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView nameText, categoryText, descriptionText, statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info_bantuan);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.pemintaanbantuanaktif);

        nameText = (TextView) findViewById(R.id.fullname);
        categoryText = (TextView) findViewById(R.id.txtJenisbantuan);
        descriptionText = (TextView) findViewById(R.id.txtDesciption);
        statusText = (TextView) findViewById(R.id.statusbantuanaktif);

        Bundle extras = getIntent().getExtras();
        // A missing extra leaves the name empty, which is the signal for the reply to fill it
        // later.
        nameText.setText(extras != null && extras.containsKey("nama_pengguna") ? extras.getString("nama_pengguna") : "");

        loadActiveHelp();
    }

    private void loadActiveHelp() {
        // Volley delivers both callbacks on the main thread, so they can update the views
        // directly.
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_aktif.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws when "error" is absent. The catch then swallows
                            // that, and the screen stays blank apart from the name.
                            if (!response.getBoolean("error") && response.has("data_bantuan_aktif")) {
                                HelpRequest request = new HelpRequest(response.getJSONObject("data_bantuan_aktif"));
                                if (!request.isError()) {
                                    // The loaded name is used only when the extra gave none, so a
                                    // name passed by the caller always wins.
                                    if (nameText.getText().length() == 0) {
                                        // The pengguna name is preferred, and the full name is
                                        // used only when that is empty.
                                        nameText.setText(request.getPenggunaName().isEmpty() ? request.getFullname() : request.getPenggunaName());
                                    }
                                    // Only the language code "en", in any letter case, shows the
                                    // English category name; every other language shows the
                                    // Indonesian one.
                                    categoryText.setText(App.getInstance().getLanguage().equalsIgnoreCase("en")
                                            ? request.getNameEnglish() : request.getNameIndonesian());
                                    descriptionText.setText(request.getDescription());
                                    String status = request.getStatus();
                                    // Status "0" shows aktif, "1" meminta and "2" onproses. Any
                                    // other value leaves the field empty.
                                    statusText.setText(status.equals("0") ? getString(R.string.aktif) : status.equals("1")
                                            ? getString(R.string.meminta) : status.equals("2") ? getString(R.string.onproses) : "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the status field reports the failure; the category and description
                        // stay empty.
                        statusText.setText(R.string.error_data_loading);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the signed-in account's id and access token as form fields.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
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

/*
 * Filter for the list of recommended communities (LainnyaRekomendasi2Activity): a community
 * category and the user's location. The list sends its current filter (extras "id_kategori",
 * "lat", "lng", "isikategori", "isilokasi"); "Terapkan" writes the filter into the list's static
 * filter fields and closes, and the list reloads with it when it shows again.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

public class FilterRekomendasiKomunitasActivity extends AppCompatActivity {
    /**
     * Spinner ids and captions kept at matching indexes; index 0 holds the empty id that stands
     * for all categories.
     */
    private final List<String> categoryIds = new ArrayList<>();
    private final List<String> categoryNames = new ArrayList<>();
    private Spinner categorySpinner;
    private TextView locationText;
    /**
     * The filter being edited; an empty string means no filter for each field, and only Terapkan
     * hands these values to the list.
     */
    private String categoryId, categoryName, lat, lng, locationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_marketplace);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.fc_filter_komunitas));

        // Missing extras become empty strings, so an unfiltered list opens the screen with every
        // field cleared.
        categoryId = valueOf(getIntent().getStringExtra("id_kategori"));
        categoryName = valueOf(getIntent().getStringExtra("isikategori"));
        lat = valueOf(getIntent().getStringExtra("lat"));
        lng = valueOf(getIntent().getStringExtra("lng"));
        locationName = valueOf(getIntent().getStringExtra("isilokasi"));

        categorySpinner = (Spinner) findViewById(R.id.kategori);
        locationText = (TextView) findViewById(R.id.lokasi);
        // An empty location name shows the all-locations label.
        locationText.setText(locationName.isEmpty() ? getString(R.string.semualokasi) : locationName);

        ((Button) findViewById(R.id.lokasisaya)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the app's coordinates at the moment of the tap and labels them as the
                // user's own location.
                lat = App.getInstance().getLat();
                lng = App.getInstance().getLng();
                locationName = getString(R.string.lokasisaya);
                locationText.setText(locationName);
            }
        });
        ((Button) findViewById(R.id.reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every field to the empty no-filter value; selection 0 is the
                // all-categories entry, whose id is also empty, so the spinner callback leaves
                // these fields alone.
                categoryId = categoryName = lat = lng = locationName = "";
                categorySpinner.setSelection(0);
                locationText.setText(getString(R.string.semualokasi));
            }
        });
        ((Button) findViewById(R.id.terapkan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button copies the edited values into the list's static fields; leaving
                // with the Up arrow finishes without writing them, so the edits are dropped.
                LainnyaRekomendasi2Activity.idKategori = categoryId;
                LainnyaRekomendasi2Activity.isiKategori = categoryName;
                LainnyaRekomendasi2Activity.lat = lat;
                LainnyaRekomendasi2Activity.lng = lng;
                LainnyaRekomendasi2Activity.isiLokasi = locationName;
                finish();
            }
        });

        // Must come before loadCategories, since showCategories builds the adapter over these two
        // lists.
        categoryIds.add("");
        categoryNames.add(getString(R.string.semuakategori));
        loadCategories();
    }

    /**
     * Turns a missing extra into the empty string that means no filter.
     */
    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    /**
     * Rebuilds the adapter over the current lists; it runs once with only the all entry and again
     * after the server's rows arrive.
     */
    private void showCategories() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.my_spinner_text, categoryNames);
        adapter.setDropDownViewResource(R.layout.my_dropdown);
        categorySpinner.setAdapter(adapter);
        // An id not in the list gives -1, which Math.max turns into 0: an incoming id "7" shows as
        // all categories until loaded rows contain "7", say at index 3, and then selection 3 is
        // made.
        categorySpinner.setSelection(Math.max(categoryIds.indexOf(categoryId), 0));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter or the selection fires a callback for that same index;
                // returning there keeps the passed id and name, even while the id is not loaded
                // and the spinner shows the all entry.
                if (position == Math.max(categoryIds.indexOf(categoryId), 0)) return;
                categoryId = categoryIds.get(position);
                // Position 0 gives an empty id and an empty name, so the list receives no category
                // rather than the all-categories label.
                categoryName = position == 0 ? "" : categoryNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Community categories, the interests a community is filed under. */
    private void loadCategories() {
        // Shows the all entry at once, so the spinner works while the request runs and if it
        // fails.
        showCategories();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/kategori.signup", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray items = response.optJSONArray("kategori");
                // A missing "error" flag counts as an error; then, as on a network failure, the
                // spinner keeps only the all entry.
                if (response.optBoolean("error", true) || items == null) return;
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // optString yields an empty string for a missing key.
                    categoryIds.add(item.optString("kategori_id"));
                    categoryNames.add(item.optString("kategori_caption"));
                }
                showCategories();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("language", App.getInstance().getLanguage());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without applying the edited filter.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

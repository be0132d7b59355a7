/*
 * A screen for choosing a marketplace filter: a category from a spinner and a location that is
 * either "all" or the user's current position. It starts from the caller's filter, passed in
 * extras, and fills the category spinner first with an "all categories" entry, then with the
 * server's categories. On apply, the chosen values are written into static filter fields of other
 * screens, chosen by the "from" extra, with a reload flag set; the activity then finishes, so
 * those screens pick up the values when they resume.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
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
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.MarketplaceFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.ppc.PencarianProdukPPCActivity;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Filter for the item lists of the marketplace: a category and the user's location. The caller
 * sends its current filter (extras "id_kategori", "lat", "lng", "isikategori", "isilokasi") and
 * says in "from" whose list it is; "Terapkan" writes the filter into the static filter fields of the
 * screens that open it under that name and marks them for a reload, then closes.
 */
public class FilterMarketplaceActivity extends AppCompatActivity {
    /**
     * Parallel lists: index i of categoryIds is the id of the label at index i of categoryNames.
     * Index 0 is always the "all categories" entry with id "".
     */
    private final List<String> categoryIds = new ArrayList<>();
    private final List<String> categoryNames = new ArrayList<>();
    private Spinner categorySpinner;
    private TextView locationText;
    /**
     * The current filter. An empty string means "no filter" for that value.
     */
    private String categoryId, categoryName, lat, lng, locationName, from;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_marketplace);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.filtermarketplace));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Every extra goes through valueOf, so absent extras become "" and the later isEmpty and
        // equals calls cannot meet null.
        categoryId = valueOf(getIntent().getStringExtra("id_kategori"));
        categoryName = valueOf(getIntent().getStringExtra("isikategori"));
        lat = valueOf(getIntent().getStringExtra("lat"));
        lng = valueOf(getIntent().getStringExtra("lng"));
        locationName = valueOf(getIntent().getStringExtra("isilokasi"));
        from = valueOf(getIntent().getStringExtra("from"));

        categorySpinner = (Spinner) findViewById(R.id.kategori);
        locationText = (TextView) findViewById(R.id.lokasi);
        // An empty location name shows the "all locations" label.
        locationText.setText(locationName.isEmpty() ? getString(R.string.semualokasi) : locationName);

        ((Button) findViewById(R.id.lokasisaya)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the position stored on the app instance and labels it "my location". The
                // spinner's category is left as it is.
                lat = App.getInstance().getLat();
                lng = App.getInstance().getLng();
                locationName = getString(R.string.lokasisaya);
                locationText.setText(locationName);
            }
        });
        ((Button) findViewById(R.id.reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every value to "" and moves the spinner back to the "all categories" row
                // at index 0.
                categoryId = categoryName = lat = lng = locationName = "";
                categorySpinner.setSelection(0);
                locationText.setText(getString(R.string.semualokasi));
            }
        });
        ((Button) findViewById(R.id.terapkan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the static fields before finish(), so they are already set when the
                // calling screen resumes.
                applyFilter();
                finish();
            }
        });

        // The placeholder goes in before loading, so the spinner has a valid row even if the
        // request fails.
        categoryIds.add("");
        categoryNames.add(getString(R.string.semuakategori));
        loadCategories();
    }

    /**
     * Maps null to "" and passes every other string through unchanged.
     */
    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    private void showCategories() {
        // Builds a new adapter over categoryNames each time. It is called once before loading and
        // again after the categories arrive.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.my_spinner_text, categoryNames);
        adapter.setDropDownViewResource(R.layout.my_dropdown);
        categorySpinner.setAdapter(adapter);
        // indexOf gives -1 when the current id is not in the list (for example an incoming id "7"
        // before the categories load), and max turns that into row 0.
        int selected = categoryIds.indexOf(categoryId);
        categorySpinner.setSelection(Math.max(selected, 0));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categoryIds.get(position);
                // Row 0 stores an empty name, so the "all categories" label never becomes filter
                // text.
                categoryName = position == 0 ? "" : categoryNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadCategories() {
        showCategories();
        // POSTs with no JSON body. The account id and access token go in the request parameters
        // below.
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/subkategori.sell.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On success the server's categories are appended after the placeholder and
                    // the spinner is rebuilt. If "error" is true, nothing is added and only "all
                    // categories" remains.
                    if (!response.getBoolean("error")) {
                        JSONArray items = response.getJSONArray("kategori");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            categoryIds.add(item.getString("id"));
                            categoryNames.add(item.getString("nama_kategori"));
                        }
                        showCategories();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network failure is ignored, leaving the spinner with the placeholder alone.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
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

    /** The marketplace lists send "marketplace", a community's products "komoditi". */
    private void applyFilter() {
        // Only an exact "komoditi" takes this branch. Any other value, including "" when the extra
        // was absent, writes into the other pair of screens.
        if (from.equals("komoditi")) {
            KomoditiKomunitasActivity.filterKategoriId = categoryId;
            KomoditiKomunitasActivity.filterKategoriText = categoryName;
            KomoditiKomunitasActivity.filterLat = lat;
            KomoditiKomunitasActivity.filterLng = lng;
            KomoditiKomunitasActivity.filterLokasiText = locationName;
            KomoditiKomunitasActivity.reloadItems = true;
            MarketplaceFragment.filterCategoryId = categoryId;
            MarketplaceFragment.filterCategoryLabel = categoryName;
            MarketplaceFragment.filterLat = lat;
            MarketplaceFragment.filterLng = lng;
            MarketplaceFragment.filterLocationLabel = locationName;
            MarketplaceFragment.needsReload = true;
        } else {
            mirivik.fintech.oorth.marketplace.MarketplaceFragment.categoryId = categoryId;
            mirivik.fintech.oorth.marketplace.MarketplaceFragment.categoryName = categoryName;
            mirivik.fintech.oorth.marketplace.MarketplaceFragment.latitude = lat;
            mirivik.fintech.oorth.marketplace.MarketplaceFragment.longitude = lng;
            mirivik.fintech.oorth.marketplace.MarketplaceFragment.locationName = locationName;
            mirivik.fintech.oorth.marketplace.MarketplaceFragment.refreshPending = true;
            PencarianProdukPPCActivity.categoryId = categoryId;
            PencarianProdukPPCActivity.categoryName = categoryName;
            PencarianProdukPPCActivity.latitude = lat;
            PencarianProdukPPCActivity.longitude = lng;
            PencarianProdukPPCActivity.locationName = locationName;
            PencarianProdukPPCActivity.shouldReload = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen without applying, so the static filters stay as they
        // were.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists the signed-in account's saved shipping addresses, fetched by a POST request queued through
 * App. The fetch runs on open, on pull-to-refresh and after the address form saves in edit mode.
 * The JSON rows sit in the addresses list, which the inner adapter reads directly, so every reload
 * clears that list and then notifies the adapter. A row tap goes through onAddressClick, which
 * either returns the address or opens the form. The finishOnAddressClick flag, read once in
 * onCreate, decides both that choice and what a form result does.
 */
package mirivik.fintech.oorth.marketplace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The user's saved shipping addresses. Tapping one hands it back to the caller with result code
 * 112233 and the same extras the address form returns; with the extra
 * "finishActivityOnAddressClick" set to false the tap opens the address for editing instead. A new
 * address is added through TambahAlamatMarketPlaceActivity, whose 112233 result is passed on.
 */
public class UbahAlamatMarketPlaceActivity extends AppCompatActivity {
    /**
     * Used for both the add launch and the edit launch of the form; onActivityResult handles the
     * two alike.
     */
    private static final int REQUEST_ADDRESS_FORM = 1;

    /**
     * Shared by loadAddresses and the adapter. Only the success callback changes it, and it always
     * follows the change with notifyDataSetChanged.
     */
    private final ArrayList<JSONObject> addresses = new ArrayList<>();
    private AddressAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataText;
    /**
     * Read once from the starting intent; it decides both the tap behaviour and the handling of
     * the form's result.
     */
    private boolean finishOnAddressClick;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubah_alamat_market_place);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.alamatpengiriman));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Defaults to true, so a caller that only wants to pick an address need pass nothing.
        finishOnAddressClick = getIntent().getBooleanExtra("finishActivityOnAddressClick", true);

        noDataText = (TextView) findViewById(R.id.nodata);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAddresses();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter();
        recyclerView.setAdapter(adapter);

        Button addButton = (Button) findViewById(R.id.tambahalamat);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form opens empty from here; the edit launch in onAddressClick passes the
                // address's fields instead.
                startActivityForResult(new Intent(UbahAlamatMarketPlaceActivity.this, TambahAlamatMarketPlaceActivity.class), REQUEST_ADDRESS_FORM);
            }
        });

        // The first load also runs after recreation, because the address list is not kept in the
        // saved state.
        loadAddresses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the form's 112233 result counts; a back press or any other code leaves the list as
        // it is.
        if (requestCode == REQUEST_ADDRESS_FORM && resultCode == 112233) {
            if (finishOnAddressClick) {
                // The form's intent is forwarded as it is, without reading it, so the caller gets
                // the new address with the form's own extras.
                setResult(112233, data);
                finish();
            } else {
                // In edit mode the screen stays open and reloads, so a saved change or a new
                // address appears.
                loadAddresses();
            }
        }
    }

    private void loadAddresses() {
        // The spinner is turned on for the first load as well as for a pull, and both callbacks
        // turn it off.
        swipeRefresh.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketplace.example/api/web/method/account.listAlamat", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The list is cleared before parsing, so a reply with error set to true shows no
                // rows. A JSONException part-way through keeps the rows read before it.
                addresses.clear();
                try {
                    if (!response.getBoolean("error")) {
                        JSONArray items = response.getJSONArray("detail_alamat");
                        for (int i = 0; i < items.length(); i++) {
                            addresses.add(items.getJSONObject(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The text is set again here because the error callback may have put the
                // no-response message in this same view.
                noDataText.setText(R.string.lt_belum_ada_alamat_tersimpan);
                noDataText.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list and the adapter stay as they were, and the message shows
                // alongside whatever rows the last success loaded.
                noDataText.setText(getString(R.string.noresponse));
                noDataText.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The account id and token are read from App when the request asks for its params,
                // not when it is built.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private void onAddressClick(JSONObject address) {
        // Example: subdistrict "A", city "B" and provinsi "C" give "A, B, C". A missing key gives
        // "" from optString, so a row with no city gives "A, , C".
        String area = address.optString("subdistrict") + ", " + address.optString("city") + ", " + address.optString("provinsi");
        if (finishOnAddressClick) {
            Intent result = new Intent();
            // In this branch the three ids go back as strings, but the edit intent below sends
            // them as longs; whoever reads them must use the matching getter.
            result.putExtra("SnamaPenerima", address.optString("nama"));
            result.putExtra("Stelepon", address.optString("no_telp"));
            result.putExtra("Skodepos", address.optString("kode_pos"));
            result.putExtra("Salamat", address.optString("alamat"));
            result.putExtra("idKecamatan", address.optString("subdistrict_id"));
            result.putExtra("idKota", address.optString("city_id"));
            result.putExtra("idPropinsi", address.optString("province_id"));
            result.putExtra("kotakecamatan", area);
            setResult(112233, result);
            finish();
        } else {
            Intent edit = new Intent(this, TambahAlamatMarketPlaceActivity.class);
            // Id marks the row being edited; the add launch from the button sends no Id.
            edit.putExtra("Id", address.optLong("id"));
            edit.putExtra("SnamaPenerima", address.optString("nama"));
            edit.putExtra("Stelepon", address.optString("no_telp"));
            edit.putExtra("Skodepos", address.optString("kode_pos"));
            edit.putExtra("Salamat", address.optString("alamat"));
            edit.putExtra("kecamatan", address.optString("subdistrict"));
            edit.putExtra("kota", address.optString("city"));
            edit.putExtra("provinsi", address.optString("provinsi"));
            // optLong gives 0 when an id is missing or not numeric.
            edit.putExtra("idKecamatan", address.optLong("subdistrict_id"));
            edit.putExtra("idKota", address.optLong("city_id"));
            edit.putExtra("idPropinsi", address.optLong("province_id"));
            startActivityForResult(edit, REQUEST_ADDRESS_FORM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it reads the activity's addresses list and calls onAddressClick directly.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

        class AddressViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout rowLayout;
            private final TextView nameText, phoneText, addressText, mainLabel;

            AddressViewHolder(View view) {
                super(view);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
                nameText = (TextView) view.findViewById(R.id.nama);
                phoneText = (TextView) view.findViewById(R.id.telepon);
                addressText = (TextView) view.findViewById(R.id.alamat);
                mainLabel = (TextView) view.findViewById(R.id.utama);
            }
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alamat_marketplace_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            // This is final so the click listener keeps this row's JSON object; the listener is
            // replaced on every bind.
            final JSONObject address = addresses.get(position);
            holder.nameText.setText(address.optString("nama"));
            holder.phoneText.setText(address.optString("no_telp"));
            // Example: alamat "X", subdistrict "Y", city "Z", provinsi "P" and kode_pos "1" show
            // as "X, Y, Z, P 1".
            holder.addressText.setText(address.optString("alamat") + ", " + address.optString("subdistrict") + ", "
                    + address.optString("city") + ", " + address.optString("provinsi") + " " + address.optString("kode_pos"));
            // The main-address label shows only when status equals UTAMA, in any letter case.
            holder.mainLabel.setVisibility("UTAMA".equalsIgnoreCase(address.optString("status")) ? View.VISIBLE : View.GONE);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddressClick(address);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live from the shared list, whose every change the success callback follows with
            // notifyDataSetChanged.
            return addresses.size();
        }
    }
}

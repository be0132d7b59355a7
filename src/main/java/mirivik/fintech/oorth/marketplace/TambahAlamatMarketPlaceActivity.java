/*
 * Shows a form for an address's recipient name, phone, postal code, street text and area, and
 * saves it through a remote marketplace API. The area is chosen from a suggestion popup on the
 * area field; picking a suggestion stores the subdistrict, city and province ids in activity
 * fields that the save request later sends. The save menu item edits an existing address when a
 * positive "Id" extra arrived and otherwise creates a new one. If the main-address box is checked,
 * a successful save starts a second request that marks the address as main. Only after the final
 * success are the form values returned in a result Intent with code 112233 and the activity
 * finished, with a modal progress dialog shown around each request.
 */
package mirivik.fintech.oorth.marketplace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.otaliastudios.autocomplete.AutocompletePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Holds the form views and the ids collected from the picker. All network callbacks read these
 * fields directly, so every request uses the form's contents at the moment its callback runs.
 */
public class TambahAlamatMarketPlaceActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText recipientName, phone, areaInput, postalCode, address;
    private CheckBox mainAddressCheck;
    /**
     * Read from the "Id" extra in onCreate; it defaults to 0 when the extra is absent. A value
     * above 0 means edit mode in both onCreate and onOptionsItemSelected.
     */
    private long addressId;
    /**
     * The three area ids start at 0 and change in populateFromIntent (edit mode) and in the picker
     * listener. If neither sets them, a save sends "0" for all three.
     */
    private long subdistrictId = 0;
    private long cityId = 0;
    private long provinceId = 0;
    /**
     * Created only in initProgressDialog. showLoading and hideLoading dereference it without a
     * check, so it must exist before any request starts.
     */
    private ProgressDialog progressDialog;

    /**
     * Edit path: sends the form, addressId and the three area ids, then either chains into
     * setMainAddress or returns the result itself. Unlike createAddress, its result Intent carries
     * no "kotakecamatan" extra.
     */
    private void updateAddress() {
        showLoading();
        ApiRequest myReq = new ApiRequest(Request.Method.POST,
                "https://marketplace.example/api/web/method/account.editAlamat",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        boolean chained = false;
                        try {

                            // Success handling runs only when the "error" check is false and the
                            // "response" check is true. If "response" is absent, nothing happens
                            // except the dialog closing in finally, and the activity stays open.
                            if (!response.getBoolean("error")) {
                                if (response.has("response")) {
                                    // With the box checked, the result and finish are deferred to
                                    // setMainAddress. The id comes from the nested "alamat"
                                    // object. If "alamat" has no "id", the empty string is still
                                    // sent.
                                    if (mainAddressCheck.isChecked ()) {
                                        org.json.JSONObject jsonObject = response.getJSONObject("alamat");
                                        String id = "";
                                        if ( jsonObject.has("id") ) {
                                            id = jsonObject.getString("id");
                                        }
                                        setMainAddress (id);
                                        chained = true;
                                    } else {
                                        String namapenerima = recipientName.getText().toString();
                                        String telepon = phone.getText().toString();
                                        String kodepos = postalCode.getText().toString();
                                        String alamat = address.getText().toString();

                                        Intent intent = new Intent();
                                        intent.putExtra("SnamaPenerima", namapenerima);
                                        intent.putExtra("Stelepon", telepon);
                                        intent.putExtra("Skodepos", kodepos);
                                        intent.putExtra("Salamat", alamat);
                                        intent.putExtra("idKecamatan", String.valueOf(subdistrictId));
                                        intent.putExtra("idKota", String.valueOf(cityId));
                                        intent.putExtra("idPropinsi", String.valueOf(provinceId));

                                        // setResult must come before finish so the caller receives
                                        // these extras. The Toast after finish still appears,
                                        // because finish only schedules the activity's teardown.
                                        setResult(112233, intent);
                                        finish();
                                        response.getJSONObject("message");
                                        Toast.makeText(TambahAlamatMarketPlaceActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                                    }

                                }
                            } else {
                                // hideLoading runs again in finally. Both calls are harmless
                                // because hideLoading checks isShowing first.
                                hideLoading();
                                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                            }
                        } catch (org.json.JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                            // A reply read after finish has saved the address; only a screen that
                            // stays open tells of a failure.
                            if (!isFinishing())
                                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                        } finally {
                            // Runs on every path. After setMainAddress the dialog stays up until
                            // that second request's reply.
                            if (!chained) {
                                hideLoading();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or server error closes the dialog and shows a message. The form
                // keeps its contents.
                String message = error.getMessage();
                hideLoading();
                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The address id is the only parameter that distinguishes this body from the one
                // createAddress sends.
                params.put("id", String.valueOf(addressId));
                params.put("province_id", String.valueOf(provinceId));
                params.put("city_id", String.valueOf(cityId));
                params.put("subdistrict_id", String.valueOf(subdistrictId));
                params.put("postal_code", postalCode.getText().toString());
                params.put("nama", recipientName.getText().toString());
                params.put("no_telp", phone.getText().toString());
                // label_alamat and alamat both receive the same street text from the address
                // field.
                params.put("label_alamat", address.getText().toString());
                params.put("alamat", address.getText().toString());

                Long.toString(App.getInstance().getId());
                App.getInstance().getAccessToken();

                return params;
            }
        };

        App.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Create path: same flow as updateAddress but without an "id" parameter. On the non-main
     * branch it also returns the area field's visible text as "kotakecamatan".
     */
    private void createAddress() {
        showLoading();
        ApiRequest myReq = new ApiRequest(Request.Method.POST,
                "https://marketplace.example/api/web/method/account.addAlamat",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        boolean chained = false;
                        try {

                            if (!response.getBoolean("error")) {
                                if (response.has("response")) {
                                    // After a create with the box checked, the new address's id,
                                    // read from the response's "alamat" object, is what
                                    // setMainAddress marks as main.
                                    if (mainAddressCheck.isChecked ()) {
                                        org.json.JSONObject jsonObject = response.getJSONObject("alamat");
                                        String id = "";
                                        if ( jsonObject.has("id") ) {
                                            id = jsonObject.getString("id");
                                        }
                                        setMainAddress (id);
                                        chained = true;
                                    } else {
                                        String namapenerima = recipientName.getText().toString();
                                        String telepon = phone.getText().toString();
                                        String kodepos = postalCode.getText().toString();
                                        String alamat = address.getText().toString();

                                        Intent intent = new Intent();
                                        intent.putExtra("SnamaPenerima", namapenerima);
                                        intent.putExtra("Stelepon", telepon);
                                        intent.putExtra("Skodepos", kodepos);
                                        intent.putExtra("Salamat", alamat);
                                        intent.putExtra("idKecamatan", String.valueOf(subdistrictId));
                                        intent.putExtra("idKota", String.valueOf(cityId));
                                        // The only result extra carrying the human-readable area
                                        // text; the other paths return just the ids.
                                        intent.putExtra("kotakecamatan", areaInput.getText().toString());
                                        intent.putExtra("idPropinsi", String.valueOf(provinceId));

                                        setResult(112233, intent);
                                        finish();
                                        response.getJSONObject("message");
                                        Toast.makeText(TambahAlamatMarketPlaceActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                                    }

                                }
                            } else {
                                hideLoading();
                                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                            }
                        } catch (org.json.JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                            if (!isFinishing())
                                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                        } finally {
                            if (!chained) {
                                hideLoading();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String err = "ERROR : " + error.getMessage();

                hideLoading();
                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("province_id", String.valueOf(provinceId));
                params.put("city_id", String.valueOf(cityId));
                params.put("subdistrict_id", String.valueOf(subdistrictId));
                params.put("postal_code", postalCode.getText().toString());
                params.put("nama", recipientName.getText().toString());
                params.put("no_telp", phone.getText().toString());
                params.put("label_alamat", address.getText().toString());
                params.put("alamat", address.getText().toString());

                Long.toString(App.getInstance().getId());
                App.getInstance().getAccessToken();
                return params;
            }
        };
        App.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Second step of a save when the main-address box is checked. It sends only the credentials
     * and the given id. On success it returns the same extras as the edit path, then finishes.
     */
    private void setMainAddress(String id) {
        showLoading();
        ApiRequest myReq = new ApiRequest(Request.Method.POST,
                "https://marketplace.example/api/web/method/account.setAlamatUtama",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {

                            if (!response.getBoolean("error")) {
                                // Without a "response" key, the activity neither returns a result
                                // nor finishes; the finally block just closes the dialog.
                                if (response.has("response")) {

                                    String namapenerima = recipientName.getText().toString();
                                    String telepon = phone.getText().toString();
                                    String kodepos = postalCode.getText().toString();
                                    String alamat = address.getText().toString();

                                    Intent intent = new Intent();
                                    intent.putExtra("SnamaPenerima", namapenerima);
                                    intent.putExtra("Stelepon", telepon);
                                    intent.putExtra("Skodepos", kodepos);
                                    intent.putExtra("Salamat", alamat);
                                    intent.putExtra("idKecamatan", String.valueOf(subdistrictId));
                                    intent.putExtra("idKota", String.valueOf(cityId));
                                    intent.putExtra("idPropinsi", String.valueOf(provinceId));

                                    setResult(112233, intent);
                                    finish();
                                    Toast.makeText(TambahAlamatMarketPlaceActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                hideLoading();
                                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                            }
                        } catch (org.json.JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                            if (!isFinishing())
                                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                        } finally {
                            hideLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = error.getMessage();
                hideLoading();
                Toast.makeText(TambahAlamatMarketPlaceActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Callers always pass a non-null String, which is "" when the response lacked an
                // id. String.valueOf therefore returns it unchanged.
                params.put("id", String.valueOf(id));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Edit mode only: fills the form from the launching Intent's extras, including the stored area
     * ids, which a later suggestion pick replaces.
     */
    private void populateFromIntent(Intent intent) {
        recipientName.setText(intent.getStringExtra("SnamaPenerima"));
        phone.setText(intent.getStringExtra("Stelepon"));
        areaInput.setText(intent.getStringExtra("idKecamatan"));
        postalCode.setText(intent.getStringExtra("Skodepos"));
        address.setText(intent.getStringExtra("Salamat"));
        subdistrictId = intent.getLongExtra("idKecamatan", 0);
        cityId = intent.getLongExtra("idKota", 0);
        provinceId = intent.getLongExtra("idPropinsi", 0);
        // Overwrites the value set above with "kecamatan, kota, provinsi". Any missing extra shows
        // as the text "null" through string concatenation. For example, only "kota" present gives
        // "null, X, null".
        areaInput.setText(intent.getStringExtra("kecamatan") + ", " +
                intent.getStringExtra("kota") + ", " + intent.getStringExtra("provinsi"));

        // Attaches the picker in edit mode. onCreate attaches it directly in create mode, so
        // exactly one path runs per launch.
        this.showAreaPicker();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and theme lookup in this activity goes through the context returned by
        // this wrapping call.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_alamat_market_place);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle("");

        // Memberi warna teks Title
        this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        // Must run before any save can call showLoading. Saves start only from the menu, after
        // onCreate has finished.
        initProgressDialog();
        recipientName = findViewById(R.id.namaPenerima);
        phone = findViewById(R.id.telepon);
        areaInput = findViewById(R.id.kotakecamatan);
        postalCode = findViewById(R.id.kodepos);
        address = findViewById(R.id.alamat);
        mainAddressCheck = findViewById(R.id.chkMainAddress);

        Intent intent = this.getIntent();
        // A missing extra gives 0, which selects create mode. Any positive id selects edit mode.
        addressId = intent.getLongExtra("Id", 0);
        if (addressId > 0) {
            this.populateFromIntent(intent);
        }
        else {
            this.showAreaPicker();
        }

        // Each editor action builds and attaches a new picker on the area field. Returning false
        // lets the keyboard's default action handling continue.
        areaInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                showAreaPicker();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_new_address, menu);

        // Recolors every menu title white by spanning the whole title text. For example, a
        // 4-character title gets a span over 0..4.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem myItem = menu.getItem(i);
            // Memberi Style Pada Menu
            Spannable spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            // Memberi warna putih pada Menu
            spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
            myItem.setTitle(spanString);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without calling setResult, so the caller does not receive the 112233
        // result or any extras.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                // The same addressId test as onCreate picks the request. The fields are sent as
                // they are, with no checks on their content.
                if (addressId > 0) {
                    this.updateAddress();
                }
                else {
                    this.createAddress();
                }
                    // Returns true as soon as the request is queued; the outcome arrives later in
                    // the callbacks.
                    return true;
            default:
                return false;
        }
    }

    /**
     * Idempotent: dismisses only a dialog that is showing, which is why the callbacks can call it
     * more than once.
     */
    protected void hideLoading() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.msg_loading));
        // A non-cancelable dialog means the user cannot dismiss it with back while a request is in
        // flight.
        progressDialog.setCancelable(false);
    }

    /**
     * Idempotent: a second call while the dialog is already up does nothing.
     */
    protected void showLoading() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // Attaches the subdistrict suggestion popup to the area input field
    private void showAreaPicker() {
        ColorDrawable cd = new ColorDrawable(Color.BLACK);
        // Built with the application context rather than the activity, and rebuilt on every call
        // of this method.
        SubdistrictPicker subdistPicker = new SubdistrictPicker(this.getApplicationContext());
        com.otaliastudios.autocomplete.AutocompleteCallback<AreaItem> subdistListener = new com.otaliastudios.autocomplete.AutocompleteCallback<AreaItem>() {
            @Override
            public void onPopupVisibilityChanged(boolean userTyping) {

            }

            @Override
            public boolean onPopupItemClicked(Editable editable, AreaItem areaItem) {
                String text = areaItem.getSubdistrictName() + ", " + areaItem.getCityName() + ", " +
                        areaItem.getProvinceName();
                editable.replace(0, editable.length(), text);
                // Spans the new text from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps characters
                // typed at either edge outside the span.
                editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, 0 + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Replaces the area ids. If the user later edits the field text by hand, a save
                // still sends the ids of the last pick.
                subdistrictId = areaItem.getSubdistrictId();
                cityId = areaItem.getCityId();
                provinceId = areaItem.getProvinceId();
                return true;
            }
        };

        com.otaliastudios.autocomplete.Autocomplete.Builder subdistMbc = com.otaliastudios.autocomplete.Autocomplete.on(areaInput);
        subdistMbc.with(6.0f);
        subdistMbc.with(cd);
        subdistMbc.with(subdistPicker);
        subdistMbc.with(subdistListener);
        subdistMbc.with(getDrawable(R.drawable.rect_rounded_white));
        subdistMbc.build();
    }

    /**
     * Value holder for one suggestion row, filled from the subdistrict search response. It is an
     * inner class, so instances exist only within an activity instance.
     */
    public class AreaItem {
        private long subdistrictId, cityId, provinceId;
        private String subdistrictName, cityName, provinceName;

        public String getCityName() {
            return cityName;
        }

        public long getCityId() {
            return cityId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public long getProvinceId() {
            return provinceId;
        }

        public long getSubdistrictId() {
            return subdistrictId;
        }

        public String getSubdistrictName() {
            return subdistrictName;
        }

        public void setCityName(String cn) {
            cityName = cn;
        }

        public void setCityId(long id) {
            cityId = id;
        }

        public void setProvinceName(String pn) {
            provinceName = pn;
        }

        public void setProvinceId(long id) {
            provinceId = id;
        }

        public void setSubdistrictId(long id) {
            subdistrictId = id;
        }

        public void setSubdistrictName(String name) {
            this.subdistrictName = name;
        }

        /**
         * The argument is discarded, so AreaItem keeps no type even though the response parser
         * reads one.
         */
        public void setType(String t) {
        }
    }

    /**
     * Suggestion source for the area field. instantiateAdapter supplies the adapter, getPopupDimensions supplies the popup builder,
     * and onQuery searches the API for each query and pushes the parsed matches into the adapter.
     */
    public class SubdistrictPicker extends com.otaliastudios.autocomplete.RecyclerViewPresenter<AreaItem> {
        /**
         * Assigned in instantiateAdapter. The callbacks in onQuery dereference it, so instantiateAdapter must have run before a search
         * response arrives.
         */
        protected SubdistrictAdapter adapter;
        private int searchSeq;

        public SubdistrictPicker(Context context) {
            super(context);
        }

        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions builder = new AutocompletePresenter.PopupDimensions();
            builder.width = 600;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return builder;
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            // Each call replaces the stored adapter. Search results go to whichever adapter is
            // stored when the response lands.
            adapter = new SubdistrictAdapter();
            return adapter;
        }

        /**
         * Each query gets its own items list, so one search's response never mixes with another's.
         * Only the response to the latest query updates what the adapter shows.
         */
        @Override
        protected void onQuery(CharSequence query) {
            final List<AreaItem> items = new ArrayList<>();
            final int seq = ++searchSeq;

            ApiRequest myReq = new ApiRequest(Request.Method.POST,
                    "https://marketplace.example/api/v2/method/marketplace.get_subdistricts",
                    null,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            if (seq != searchSeq) {
                                return;
                            }

                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {
                                        items.clear();
                                        org.json.JSONArray entries = response.getJSONArray("subdistricts");

                                        // Walks the "subdistricts" array by index. Each string
                                        // field defaults to "" when its key is absent, and the
                                        // three ids are parsed to long before being stored.
                                        for (int i = 0; i < entries.length(); ++i) {
                                            org.json.JSONObject entry = (org.json.JSONObject) entries.get(i);
                                            String subdistrictId = "",
                                                    provinceId = "",
                                                    cityId = "",
                                                    cityName = "",
                                                    provinceName = "",
                                                    type = "",
                                                    subdistrictName = "";

                                            if (entry.has("subdistrict_id")) {
                                                subdistrictId = entry.getString("subdistrict_id");
                                            }

                                            if (entry.has("province_id")) {
                                                provinceId = entry.getString("province_id");
                                            }

                                            if (entry.has("city_id")) {
                                                cityId = entry.getString("city_id");
                                            }

                                            if (entry.has("province")) {
                                                provinceName = entry.getString("province");
                                            }

                                            if (entry.has("type")) {
                                                type = entry.getString("type");
                                            }

                                            if (entry.has("city")) {
                                                cityName = entry.getString("city");
                                            }

                                            if (entry.has("subdistrict_name")) {
                                                subdistrictName = entry.getString("subdistrict_name");
                                            }

                                            AreaItem item = new AreaItem();
                                            item.setSubdistrictId(Long.parseLong(subdistrictId));
                                            item.setProvinceId(Long.parseLong(provinceId));
                                            item.setCityId(Long.parseLong(cityId));
                                            item.setCityName(cityName);
                                            item.setProvinceName(provinceName);
                                            item.setType(type);
                                            item.setSubdistrictName(subdistrictName);

                                            items.add(item);
                                        }
                                        // Orders the results by subdistrict name with
                                        // String.compareTo, which is case-sensitive. For example,
                                        // "B" sorts before "a" because 66 < 97.
                                        Collections.sort(items, new Comparator<AreaItem>() {
                                            @Override
                                            public int compare(final AreaItem object1, final AreaItem object2) {
                                                return object1.getSubdistrictName().compareTo(object2.getSubdistrictName());
                                            }
                                        });
                                        adapter.setItems(items);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                                finally {
                                    // Runs on every path. When the error flag was set the adapter
                                    // gets an empty list; when a JSONException was thrown midway it gets
                                    // the entries parsed so far, unsorted.
                                    adapter.setItems(items);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a request error the adapter is not touched, so the previous
                            // suggestions stay visible.
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    // The typed query text is sent as the search term.
                    params.put("search", query.toString());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(myReq);
        }

        /**
         * Shows one row per AreaItem, or a single placeholder row when there are none.
         */
        class SubdistrictAdapter extends RecyclerView.Adapter<SubdistrictAdapter.SubdistrictViewHolder> {
            private List<AreaItem> items;

            /**
             * Also true before the first response, while items is still null.
             */
            private boolean hasNoItems() {
                return items == null || items.isEmpty();
            }

            public class SubdistrictViewHolder extends RecyclerView.ViewHolder {
                private View rootView;
                private TextView nameView;
                private TextView detailView;
                private ProgressBar progressBar;

                public SubdistrictViewHolder(View view) {
                    super(view);
                    rootView = view;
                    nameView = (TextView) view.findViewById(R.id.fullname);
                    detailView = (TextView) view.findViewById(R.id.username);
                    progressBar = (ProgressBar) view.findViewById(R.id.progressPop);
                }
            }

            @Override
            public void onBindViewHolder(SubdistrictViewHolder holder, int position) {
                // The placeholder row shows the nodata string and has no click listener.
                if (hasNoItems()) {
                    holder.nameView.setText(R.string.nodata);
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.detailView.setText("");
                    holder.progressBar.setVisibility(View.GONE);
                    holder.rootView.setOnClickListener(null);
                } else {
                    // Captured as final so the click listener below passes exactly the bound item.
                    final AreaItem item = items.get(position);
                    holder.nameView.setText("");

                    // Row text uses " , " separators, unlike the ", " form written into the field
                    // when a suggestion is picked.
                    holder.detailView.setText(item.getSubdistrictName() + " , "+  item.getCityName() + " , " + item.getProvinceName());
                    holder.detailView.setTextColor(Color.GRAY);
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setVisibility(View.GONE);
                    // Hides the name view, so each result row shows only the combined detail line.
                    holder.nameView.setVisibility(View.GONE);
                    holder.progressBar.setEnabled(false);
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the clicked AreaItem to the picker's dispatchClick.
                            SubdistrictPicker.this.dispatchClick(item);
                        }
                    });
                }
            }

            @Override
            public SubdistrictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflates with attachToRoot false, as RecyclerView requires, using the picker's
                // context from getContext().
                return new SubdistrictViewHolder((LayoutInflater.from(SubdistrictPicker.this.getContext()).inflate(R.layout.friend_tag_mention, parent, false)));
            }

            /**
             * Stores the caller's list reference without copying it. Later changes to that list
             * appear after the next notifyDataSetChanged.
             */
            public void setItems(List<AreaItem> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                // Reports one row when empty so the placeholder is shown. For example, 0 matches
                // give 1 row and 3 matches give 3 rows.
                return this.hasNoItems() ? 1 :  items.size();
            }
        }
    }
}

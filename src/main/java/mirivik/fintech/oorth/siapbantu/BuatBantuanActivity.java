/*
 * Runs the screen for creating a new help entry or editing an existing one, depending on whether
 * the starting intent carries an "idBantuan" extra. onCreate wires the form, starts location
 * tracking, loads help categories from the server and sets up the community autocomplete; once the
 * categories arrive, editing mode also fetches the active entry and fills the form from it. The
 * submit button checks the phone length and then posts either an add or an update request whose
 * parameters are read from the form, the chosen community id and the app-wide coordinates. The
 * autocomplete presenter queries the user's groups and shows matching ones; picking one writes the
 * name into the community field and stores its id in the shared groupId field.
 */
package mirivik.fintech.oorth.siapbantu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.otaliastudios.autocomplete.AutocompletePresenter;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.LocalizedText;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.LocationTracker;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * The views, the adapter and the two ids below are shared between onCreate, the Volley callbacks
 * and the autocomplete callback, which all run on the main thread and update them in place.
 */
public class BuatBantuanActivity extends AppCompatActivity implements Refreshable {
    private Toolbar toolbar;
    private LocationTracker presenter;
    private TextView titleView;
    private Spinner categorySpinner;
    private EditText communityField;
    private EditText descriptionField;
    private EditText phoneField;
    private Button submitButton;
    private ArrayAdapter<LocalizedText> categoryAdapter;
    /**
     * Id of the chosen community, sent as "groupId"; it is set only by a picked suggestion, by the
     * loaded entry or by restoring saved state, so typing a name by hand leaves it unchanged, and
     * it stays 0 when none is set.
     */
    private long groupId;
    private LoadingDialog loadingDialog;
    private TextView wordingView;

    /**
     * Null means create mode and non-null means edit mode; every mode check in this class tests it
     * against null.
     */
    String bantuanId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intentNext = getIntent();
        App.getInstance().setCurrentActivity(BuatBantuanActivity.class);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buat_bantuan);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.btn_buat_bantuan));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(BuatBantuanActivity.this);

        titleView = (TextView) findViewById(R.id.textJudul);
        categorySpinner = (Spinner) findViewById(R.id.spCategory);
        communityField = (EditText) findViewById(R.id.edCommunity);
        descriptionField = (EditText) findViewById(R.id.edDeskripsi);
        phoneField = (EditText) findViewById(R.id.edNoTelp);
        submitButton = (Button) findViewById(R.id.buatBantuan);
        wordingView = (TextView) findViewById(R.id.tvWordingBantuan);

        // getStringExtra returns null when the extra is absent, which switches the whole screen
        // into create mode.
        bantuanId = intentNext.getStringExtra("idBantuan");

        // Only groupId is restored here; the text fields and spinner rely on their own saved view
        // state.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("groupId", 0L);
        }

        // Only the language code "en" gets English titles; any other language falls through to the
        // Indonesian ones.
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            if (bantuanId != null) {
                getSupportActionBar().setTitle("Edit");
            } else {
                getSupportActionBar().setTitle("Create");
            }
        }
        else{
            if (bantuanId != null) {
                getSupportActionBar().setTitle("Ubah Bantuan");
            } else {
                getSupportActionBar().setTitle("Buat Bantuan");
            }
        }

        // The tracker is created before any request so updateBantuan and submitBantuan can later
        // read coordinates through App; it is stopped again in onDestroy.
        presenter = new LocationTracker(this);

        String wording = getString(R.string.text_buat_bantuan);
        // Each replaceAll wraps every occurrence of the word in a coloured font tag, which
        // Html.fromHtml then renders as colour; if the resource text lacks a word, that step
        // leaves the string unchanged.
        wording = wording.replaceAll("bantuanmu", "<font color='#27aae2'>bantuanmu</font>");
        wording = wording.replaceAll("bermanfaat", "<font color='#27aae2'>bermanfaat</font>");

        titleView.setText(Html.fromHtml(wording));

        // The adapter starts empty and displays each LocalizedText through its toString text in
        // the built-in text1 view; loadCategories fills it later.
        categoryAdapter = new ArrayAdapter<LocalizedText>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        // Categories must load before the active entry, because loadActiveBantuan selects the
        // saved category by searching this adapter.
        loadCategories();
        setupCommunityPicker();

        categorySpinner.setSelection(0);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs on each selection, including the automatic one after the adapter is filled,
                // so the wording below tracks the chosen category code.
                String selectedCategory = ((LocalizedText) categorySpinner.getSelectedItem()).getCode();

                // Category code "7" gets its own wording resource; every other code gets the
                // default label.
                if (selectedCategory.equalsIgnoreCase("7")) {
                    wordingView.setText(R.string.text_buat_bantuan_sebagai_kurir);
                } else {
                    wordingView.setText(R.string.text_buat_bantuan_label1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input fails the length check below rather than this one, so both paths
                // show the same message.
                if (phoneField.getText() == null) {
                    Toast.makeText(BuatBantuanActivity.this, "Nomor telepon harus diisi dengan benar", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the length is checked, not the characters: "08123456" (8 characters) is
                // rejected, while "081234567" (9 characters) is sent.
                if (phoneField.getText().length() < 9) {
                    Toast.makeText(BuatBantuanActivity.this, "Nomor telepon harus diisi dengan benar", Toast.LENGTH_LONG).show();
                    return;
                }

                // The mode chosen at start decides which request is sent; bantuanId may have been
                // replaced by loadActiveBantuan in the meantime.
                if (bantuanId != null) {
                    updateBantuan();
                } else {
                    submitBantuan();
                }
            }
        });

        // The button label follows the same language and mode split as the toolbar title above.
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            if (bantuanId != null)
                submitButton.setText("Update");
            else
                submitButton.setText("Create");
        }
        else {
            if (bantuanId != null)
                submitButton.setText("Perbaharui Bantuan");
            else
                submitButton.setText("Buat Bantuan");
        }

        // Updates are requested before tracking starts; the coordinates they produce are read
        // later through App.getInstance().getLat() and getLng().
        presenter.requestUpdates();
        presenter.startTracking();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow simply closes the screen without setting a result.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A flag and the chosen community id are saved; the fields keep their own text.
        outState.putBoolean("restore", true);
        outState.putLong("groupId", groupId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the tracking started in onCreate so updates do not outlive the screen.
        presenter.stopTracking();
    }

    /**
     * Posts the account id and access token, and on success appends one LocalizedText per returned
     * category to the spinner adapter; on a network error it shows a loading-error toast.
     */
    private void loadCategories() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/kategori_bantuan.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                // A true "error" flag or an empty "data" array leaves the spinner
                                // empty and, in edit mode, never loads the entry.
                                if (!response.getBoolean("error")) {
                                    org.json.JSONArray searchItems = response.getJSONArray("data");

                                    if (searchItems.length() > 0) {

                                        for (int i = 0; i < searchItems.length(); i++) {
                                            JSONObject currentSearchItem = (JSONObject) searchItems.get(i);

                                            // Missing keys fall back to id "0" and empty names, so
                                            // a malformed item still appears in the list.
                                            String id = currentSearchItem.has("id") ? currentSearchItem.getString("id") : "0";
                                            String name_ind = currentSearchItem.has("nama_ind") ? currentSearchItem.getString("nama_ind") : "";
                                            String name_eng = currentSearchItem.has("nama_eng") ? currentSearchItem.getString("nama_eng") : "";

                                            LocalizedText item = new LocalizedText();
                                            item.setCode(id);
                                            item.setIndonesian(name_ind);
                                            item.setEnglish(name_eng);
                                            categoryAdapter.add(item);
                                        }

                                        // The adapter is complete at this point, which is the
                                        // precondition loadActiveBantuan needs to match the saved
                                        // category.
                                        categoryAdapter.notifyDataSetChanged();

                                        // editing an existing entry: fill the form once the categories are known
                                        if (bantuanId != null)
                                            loadActiveBantuan();
                                    }
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BuatBantuanActivity.this, R.string.error_data_loading, Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the POST body, so the id and token are
                // read at send time.
                Map<String, String> as = new HashMap<>();

                as.put("accountId", Long.toString(App.getInstance().getId()));
                as.put("accessToken", App.getInstance().getAccessToken());

                return as;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the user's active entry and copies its description, phone, community name, category
     * and community id into the form; other parsed fields are read but not shown.
     */
    private void loadActiveBantuan() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan_aktif.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONObject currentSearchItem = response.getJSONObject("data_bantuan_aktif");

                                    // The server's id replaces the one from the intent and becomes
                                    // the "itemId" that updateBantuan sends; a missing key gives
                                    // an empty string, which is still non-null and so keeps edit
                                    // mode.
                                    bantuanId = currentSearchItem.has("id_bantuan") ? currentSearchItem.getString("id_bantuan") : "";
                                    String nama_ind = currentSearchItem.has("nama_ind") ? currentSearchItem.getString("nama_ind") : "";
                                    String nama_eng = currentSearchItem.has("nama_eng") ? currentSearchItem.getString("nama_eng") : "";
                                    String deskripsi = currentSearchItem.has("deskripsi") ? currentSearchItem.getString("deskripsi") : "";
                                    String user_id = currentSearchItem.has("user_id") ? currentSearchItem.getString("user_id") : "";
                                    String status = currentSearchItem.has("status") ? currentSearchItem.getString("status") : "";
                                    String tanggal_bantuan = currentSearchItem.has("tanggal_bantuan") ? currentSearchItem.getString("tanggal_bantuan") : "";
                                    String jumlah_transaksi = currentSearchItem.has("jumlah_transaksi") ? currentSearchItem.getString("jumlah_transaksi") : "";
                                    String fullname = currentSearchItem.has("fullname") ? currentSearchItem.getString("fullname") : "";
                                    String lowPhotoUrl = currentSearchItem.has("lowPhotoUrl") ? currentSearchItem.getString("lowPhotoUrl") : "";
                                    String sex = currentSearchItem.has("sex") ? currentSearchItem.getString("sex") : "";
                                    String status_transaksi = currentSearchItem.has("status_transaksi") ? currentSearchItem.getString("status_transaksi") : "";
                                    // Missing phone and category fall back to "0"; a "0" phone
                                    // then fails the 9-character check on submit until it is
                                    // edited.
                                    String phone_pembuat = currentSearchItem.has("phone_pembuat") ? currentSearchItem.getString("phone_pembuat") : "0";
                                    String id_kategori_bantuan = currentSearchItem.has("id_kategori_bantuan") ? currentSearchItem.getString("id_kategori_bantuan") : "0";
                                    String groupName = currentSearchItem.has("nama_komunitas") ? currentSearchItem.getString("nama_komunitas") : "";

                                    descriptionField.setText(deskripsi);
                                    phoneField.setText(phone_pembuat);
                                    communityField.setText(groupName);

                                    // Linear search by code; the first match is selected, and with
                                    // no match the spinner keeps its current item. For example,
                                    // with adapter codes "1", "4", "7" and a saved "4", index 1 is
                                    // selected.
                                    for(int i = 0; i < categoryAdapter.getCount(); i++) {
                                        if(id_kategori_bantuan.equals(categoryAdapter.getItem(i).getCode())) {
                                            categorySpinner.setSelection(i);
                                            break;
                                        }
                                    }

                                    try {
                                        // Wrapped in its own try so a non-numeric or null
                                        // community id only leaves groupId unchanged instead of
                                        // abandoning the whole fill.
                                        groupId = currentSearchItem.has("id_komunitas") && currentSearchItem.get("id_komunitas") != null ? currentSearchItem.getLong("id_komunitas") : 0L;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Sits outside the try, so the dialog is hidden after success, after a
                        // JSON error, or when the response is null.
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> as = new HashMap<>();

                as.put("accountId", Long.toString(App.getInstance().getId()));
                as.put("accessToken", App.getInstance().getAccessToken());

                return as;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Sends the edited form with the entry's itemId; on success it shows the server's message,
     * sets result code 1200 and closes, otherwise it shows a message that depends on error_code.
     */
    private void updateBantuan() {
        String selectedCategory = "";

        // If no category is selected, the cast fails and the exception is caught, so the category
        // is sent as an empty string.
        try {
            selectedCategory = ((LocalizedText) categorySpinner.getSelectedItem()).getCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The category is read once on the main thread and captured here, because getParams runs
        // later when Volley builds the body.
        final String finalSelectedCategory = selectedCategory;
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan.update", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a false "error" flag counts as success; a missing "error" key
                            // throws a JSONException, which is caught so the screen stays open.
                            if (!response.getBoolean("error")) {

                                Toast toast = Toast.makeText(getApplicationContext(), response.getString("response"), Toast.LENGTH_SHORT);
                                toast.show();

                                setResult(1200);
                                finish();
                            } else {
                                if (response.has("error_code")) {
                                    // Code 401 builds a length message from two resources around
                                    // the server's limit; with max_length 500 the toast reads the
                                    // first resource, " 500 ", then the second resource.
                                    if (response.getInt("error_code") == 401) {
                                        int maxLength = response.getInt("max_length");

                                        String error_word = getApplicationContext().getString(R.string.msg_max_post_length);
                                        String words = getApplicationContext().getString(R.string.msg_karakter);

                                        error_word = error_word + " " + maxLength + " " + words;

                                        Toast toast = Toast.makeText(getApplicationContext(), error_word, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else if (response.getInt("error_code") == 402) {
                                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.tidakdiperkenankan), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(getApplicationContext(), response.getString("response"), Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), response.getString("response"), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }

                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> as = new HashMap<>();

                as.put("accountId", Long.toString(App.getInstance().getId()));
                as.put("accessToken", App.getInstance().getAccessToken());
                as.put("jenis_bantuan", finalSelectedCategory);
                as.put("deskripsi", descriptionField.getText().toString());
                as.put("phone", phoneField.getText().toString());
                // Missing coordinates are sent as "0.0000" instead of null; note that lat tests
                // for null while lng tests for non-null, which gives the same result.
                as.put("lat", App.getInstance().getLat() == null ? "0.0000" : App.getInstance().getLat());
                as.put("lng", App.getInstance().getLng() != null ? App.getInstance().getLng() : "0.0000");
                // With no community chosen this sends "0".
                as.put("groupId", Long.toString(groupId));
                // Identifies which entry to update; it holds the intent extra or the id that
                // loadActiveBantuan took from the server.
                as.put("itemId", bantuanId);

                return as;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts a new entry built from the current form; its response handling matches updateBantuan,
     * except that it never hides the loading dialog and a network error shows a no-response toast.
     */
    public void submitBantuan() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan.add", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {

                                Toast toast = Toast.makeText(getApplicationContext(), response.getString("response"), Toast.LENGTH_SHORT);
                                toast.show();

                                setResult(1200);
                                finish();
                            } else {
                                if (response.has("error_code")) {
                                    if (response.getInt("error_code") == 401) {
                                        int maxLength = response.getInt("max_length");

                                        String error_word = getApplicationContext().getString(R.string.msg_max_post_length);
                                        String words = getApplicationContext().getString(R.string.msg_karakter);

                                        error_word = error_word + " " + maxLength + " " + words;

                                        Toast toast = Toast.makeText(getApplicationContext(), error_word, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else if (response.getInt("error_code") == 402) {
                                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.tidakdiperkenankan), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(getApplicationContext(), response.getString("response"), Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), response.getString("response"), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the form as it is, so the user can submit
                        // again.
                        Toast.makeText(BuatBantuanActivity.this, R.string.noresponse, Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Unlike updateBantuan, the category here is read when Volley builds the body; an
                // empty spinner makes the cast fail, and the category is then sent as "".
                String selectedCategory = "";

                try {
                    selectedCategory = ((LocalizedText) categorySpinner.getSelectedItem()).getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<String, String> as = new HashMap<>();

                as.put("accountId", Long.toString(App.getInstance().getId()));
                as.put("accessToken", App.getInstance().getAccessToken());
                as.put("jenis_bantuan", selectedCategory);
                as.put("deskripsi", descriptionField.getText().toString());
                as.put("phone", phoneField.getText().toString());
                as.put("lat", App.getInstance().getLat() == null ? "0.0000" : App.getInstance().getLat());
                as.put("lng", App.getInstance().getLng() != null ? App.getInstance().getLng() : "0.0000");
                as.put("groupId", Long.toString(groupId));

                return as;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Attaches the group autocomplete to the community field: GroupMentionPicker supplies the
     * suggestions and the callback below applies a picked one.
     */
    private void setupCommunityPicker() {
        ColorDrawable BackColor = new ColorDrawable(Color.WHITE);

        GroupMentionPicker popup = new GroupMentionPicker(getApplicationContext());

        com.otaliastudios.autocomplete.AutocompleteCallback mentionUserListener = new com.otaliastudios.autocomplete.AutocompleteCallback<UserAccount>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, final UserAccount user) {
                // replace the whole field with the picked community and remember its id
                String fullname = user.getFullname();
                // The whole field is replaced, not just the typed fragment, so any earlier text is
                // discarded.
                editable.replace(0, editable.length(), fullname);
                // A plain-style span over the inserted name; its end is fullname.length() because
                // the name now starts at index 0.
                editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, fullname.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This is the only place where typing in the field leads to a new groupId, and
                // only through a picked suggestion.
                groupId = user.getAccountId();
                // Returning true reports the click as handled to the autocomplete library.
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean hasFocus) {
            }
        };

        // The builder collects an elevation of 6, background drawables, the presenter and the
        // callback; build() attaches them to communityField.
        com.otaliastudios.autocomplete.Autocomplete.Builder config = com.otaliastudios.autocomplete.Autocomplete.on(communityField);
        config.with(6f);
        config.with(BackColor);
        config.with(popup);
        config.with(mentionUserListener);
        config.with(getApplicationContext().getDrawable(R.drawable.rect_rounded_white));
        config.build();
    }

    /**
     * Autocomplete presenter that fetches the user's groups for each query and shows them in a
     * RecyclerView popup; it hands a tapped group back through dispatchClick.
     */
    public class GroupMentionPicker extends com.otaliastudios.autocomplete.RecyclerViewPresenter<UserAccount> {

        protected GroupSuggestionAdapter suggestionAdapter;
        ImageLoader imageLoader = App.getInstance().getImageLoader();
        /**
         * Text of the most recent query; responses for any other query are dropped so a slow
         * earlier reply cannot overwrite newer results.
         */
        private String latestQuery;

        public GroupMentionPicker(Context context) {
            super(context);
        }

        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions builder = new AutocompletePresenter.PopupDimensions();
            // A fixed width of 600 with a height that wraps the rows.
            builder.width = 600;
            builder.height = WindowManager.LayoutParams.WRAP_CONTENT;
            return builder;
        }

        /**
         * Each query sends its own request and builds its own suggestions list; the server also
         * gets the query, and the results are filtered again on the client.
         */
        @Override
        protected void onQuery(final CharSequence query) {
            final List<UserAccount> suggestions = new ArrayList<>();
            final String requestQuery = query.toString();
            latestQuery = requestQuery;

            ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.getMyGroups", null, new
                    com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // For example, typing "ab" and then "abc" sets latestQuery to "abc",
                            // so a late reply for "ab" is ignored here.
                            if (!requestQuery.equals(latestQuery)) return;

                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {
                                        // On success the list is rebuilt from scratch, so earlier
                                        // results never accumulate.
                                        suggestions.clear();
                                        org.json.JSONArray searchItems = response.getJSONArray("items");

                                        for (int i = 0; i < searchItems.length(); i++) {
                                            JSONObject currentSearchItem = (JSONObject) searchItems.get(i);

                                            long account_id = currentSearchItem.has("id") ? currentSearchItem.getLong("id") : 0;
                                            String full_name = currentSearchItem.has("fullname") ? currentSearchItem.getString("fullname") : "";
                                            String user_name = currentSearchItem.has("username") ? currentSearchItem.getString("username") : "";
                                            String normalPhoto_url = currentSearchItem.has("normalPhotoUrl") ? currentSearchItem.getString("normalPhotoUrl") : "";

                                            // Case-insensitive substring match on the full name:
                                            // query "tim" keeps "Tim Sar" and "Relawan Timur" but
                                            // drops "Kota Baru".
                                            if (full_name.toLowerCase().contains(query.toString().toLowerCase())) {
                                                UserAccount currentUser = new UserAccount(currentSearchItem);
                                                suggestions.add(currentUser);
                                            }
                                        }

                                        // Sorted by lowercased full name, so the popup order
                                        // ignores case; for example, "alpha" comes before "Beta".
                                        Collections.sort(suggestions, new Comparator<UserAccount>() {
                                            public int compare(UserAccount o1, UserAccount o2) {
                                                return o1.getFullname().toLowerCase().compareTo(o2.getFullname().toLowerCase());
                                            }
                                        });

                                        suggestionAdapter.setItems(suggestions);
                                        suggestionAdapter.notifyDataSetChanged();
                                    }

                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs even after a JSONException or a true "error" flag, so
                                    // the popup shows whatever was collected, possibly an empty
                                    // list that renders as one blank row.
                                    suggestionAdapter.setItems(suggestions);
                                    suggestionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> as = new HashMap<>();

                    as.put("accountId", Long.toString(App.getInstance().getId()));
                    as.put("accessToken", App.getInstance().getAccessToken());
                    // The fixed values for itemId, limit and type are sent with every query.
                    as.put("itemId", "0");
                    as.put("limit", "");
                    as.put("query", query.toString());
                    as.put("type", "1");

                    return as;
                }
            };

            App.getInstance().addToRequestQueue(request);

        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            suggestionAdapter = new GroupSuggestionAdapter();
            return suggestionAdapter;
        }

        /**
         * Renders group suggestions with name, handle, member count, verification icon and photo,
         * and forwards row taps to the presenter.
         */
        class GroupSuggestionAdapter extends RecyclerView.Adapter<GroupSuggestionAdapter.GroupViewHolder> {
            private List<UserAccount> items;

            private boolean isListEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(GroupViewHolder holder, int position) {
                // Matches getItemCount: with no items the one reported row is cleared and made
                // inert, since items.get(position) would throw on an empty or null list.
                if (isListEmpty()) {
                    holder.fullNameView.setText("");
                    holder.userNameView.setText("");
                    holder.friendsView.setText("");
                    holder.rootView.setOnClickListener(null);
                    return;
                }

                final UserAccount user = items.get(position);

                holder.fullNameView.setText(user.getFullname());
                // The handle is shown with a leading "@".
                holder.userNameView.setText("@" + user.getUsername().toString());
                // Shows the group's followers count followed by the member label.
                holder.friendsView.setText(String.valueOf(user.getFollowersCount()) + " " + BuatBantuanActivity.this.getResources().getString(R.string.label_anggota));

                // Bound rows are recycled, so the progress bar is reset and hidden on every bind.
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);

                // The icon is hidden explicitly on unverified groups so a recycled row does not
                // keep a previous group's icon.
                if (user.isVerified()) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                // Only URLs containing "http" in any case are loaded; the image listener shows the
                // default avatar both while loading and on failure, and any other URL gets the
                // avatar directly.
                if (user.getNormalPhotoUrl() != null && user.getNormalPhotoUrl().toLowerCase().contains("http"))
                    imageLoader.get(user.getNormalPhotoUrl(), ImageLoader.getImageListener(holder.photoView, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                else
                    holder.photoView.setImageResource(R.drawable.avatar_komunitas);

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the bound group to the autocomplete, which calls
                        // onPopupItemClicked in setupCommunityPicker.
                        GroupMentionPicker.this.dispatchClick(user);
                    }
                });
            }

            @Override
            public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflates each row from the presenter's context without attaching it, as
                // RecyclerView requires.
                return new GroupViewHolder(LayoutInflater.from(GroupMentionPicker.this.getContext()).inflate(R.layout.community_tag_mention, parent, false));
            }

            @Override
            public int getItemCount() {
                // An empty or unset list still reports one row, so the popup keeps a single row;
                // onBindViewHolder clears that row and returns early for it.
                return isListEmpty() ? 1 : items.size();
            }

            /**
             * Caches the row's views once so binding does not search the layout again.
             */
            public class GroupViewHolder extends RecyclerView.ViewHolder {
                private TextView fullNameView;
                private TextView userNameView;
                private TextView friendsView;
                private ProgressBar progressBar;
                private View rootView;
                private final CircularImageView photoView;
                private final CircularImageView iconView;

                public GroupViewHolder(View itemView) {
                    super(itemView);

                    rootView = itemView;
                    fullNameView = (TextView) itemView.findViewById(R.id.fullname);
                    userNameView = (TextView) itemView.findViewById(R.id.username);
                    friendsView = (TextView) itemView.findViewById(R.id.friends);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);
                    photoView = (CircularImageView) itemView.findViewById(R.id.itemAuthorPhoto);
                    iconView = (CircularImageView) itemView.findViewById(R.id.itemAuthorIcon);
                }
            }

            /**
             * Stores the given list itself; onQuery always passes a new list per query, so an
             * earlier query's list is never changed after it is shown.
             */
            public void setItems(List<UserAccount> items) {
                this.items = items;
            }
        }
    }

}

/*
 * Shows one submitted request, chosen by the long extra "idPengajuan", and lets a group author,
 * admin or moderator set its status, approved amount, two assigned members and a note, then posts
 * that decision to the server. onCreate binds the views and starts loadMembers. When that request
 * gets a response, it fills the shared members list and one adapter used by both spinners, and its
 * finally block then calls loadDonationDetail, so the detail is matched against an already rebuilt
 * member list. loadDonationDetail fills the read-only fields and, by the record's numeric status,
 * shows or hides the choice buttons and may set canDisburse. The confirm button then either opens
 * PencairanDonasiActivity or, once its checks pass, calls submitApproval.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile4;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class PersetujuanPengajuanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView statusText;
    private RadioGroup statusGroup;
    private RadioButton approveFullButton, approvePartialButton, rejectButton, openButton, completedButton;
    private EditText approvedAmountInput;
    private Spinner responsibleSpinner, financeSpinner;
    private EditText noteInput;
    private Button confirmButton;

    private TextView titleText, descriptionText, nameText, addressText, phoneText, representativeText, nominalText, deadlineText;
    private ProgressDialog progressDialog;
    /**
     * One adapter backs both spinners, so they list the same entries in the same order and an
     * index found in loadDonationDetail means the same member in either spinner.
     */
    private ArrayAdapter<UserProfile4> spinnerAdapter;
    /**
     * Filled by loadMembers with the followers in response order and the group author appended
     * last; loadDonationDetail searches it by id and submitApproval reads ids from the selected
     * entries.
     */
    private List<UserProfile4> members = new ArrayList<>();
    /**
     * Both responses write this as the length of the array they just parsed, so after the detail
     * arrives it holds the detail array's length, not the number of members.
     */
    private int memberCount;
    /**
     * Read from the intent in onCreate and 0 when the extra is absent; sent as id_donasi by both
     * the detail and approval requests and passed on to the disbursement screen.
     */
    private long requestId = 0;
    /**
     * Set to true only by loadDonationDetail, for statuses 5 to 8; once true, the confirm click
     * opens the disbursement screen and skips every validation and the approval post.
     */
    private boolean canDisburse = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(PersetujuanPengajuanActivity.class);
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds text
        // inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        Intent intent = getIntent();
        requestId = intent.getLongExtra("idPengajuan", 0);
        
        setContentView(R.layout.activity_persetujuan_pengajuan);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // This default title is replaced by "Detail Penggalangan" when the loaded status is 2 to
        // 8.
        getSupportActionBar().setTitle(getString(R.string.persetujuanpengajuan));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        statusText = findViewById(R.id.txtStatus);
        statusGroup = findViewById(R.id.rdgroup);
        approveFullButton = findViewById(R.id.rbSetujuPenuh);
        approvePartialButton = findViewById(R.id.rbSetujuSebagian);
        rejectButton = findViewById(R.id.rbSetujuDitolak);
        openButton = findViewById(R.id.rbOpen);
        completedButton = findViewById(R.id.rbTuntas);
        approvedAmountInput = findViewById(R.id.edNominalDisetujui);
        responsibleSpinner = findViewById(R.id.spinPJPelaksana);
        financeSpinner = findViewById(R.id.spinPjKas);
        noteInput = findViewById(R.id.edCatatan);
        confirmButton = findViewById(R.id.btnKonfirmasi);
        
        titleText = findViewById(R.id.tvNamaDonasi);
        descriptionText = findViewById(R.id.tvDeskripsi);
        nameText = findViewById(R.id.tvNama);
        addressText = findViewById(R.id.tvAlamat);
        phoneText = findViewById(R.id.tvNoTelp);
        representativeText = findViewById(R.id.tvPerwakilan);
        nominalText = findViewById(R.id.tvNominal);
        deadlineText = findViewById(R.id.tvTargetWaktu);

        // The checks run in order: canDisburse wins outright; otherwise a status must be checked
        // (getCheckedRadioButtonId returns -1 when none is), and both spinners must have a
        // selected item, which is null while they have no adapter, for example after the member
        // request failed or returned no followers.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canDisburse) {
                    Intent intent = new Intent(PersetujuanPengajuanActivity.this, PencairanDonasiActivity.class);
                    intent.putExtra("idPengajuan", requestId);
                    startActivity(intent);
                } else if(statusGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getApplicationContext(), getString(R.string.label_status), Toast.LENGTH_SHORT).show();
                } else if (responsibleSpinner.getSelectedItem() == null || financeSpinner.getSelectedItem() == null) {
                    Toast.makeText(getApplicationContext(), "Penanggung jawab belum tersedia", Toast.LENGTH_SHORT).show();
                } else {
                    submitApproval();
                }
            }
        });
        
        // The single | evaluates all three comparisons; the user counts as admin when their id
        // equals the group's account author, the admin id or the moderator id. A hidden button is
        // never shown again by loadDonationDetail, which only hides it or changes its text.
        boolean isAdmin = (App.getInstance().getId() == App.getInstance().getCurrentGroup().getAccountAuthor()) | (App.getInstance().getId() == App.getInstance().getAdminId()) | (App.getInstance().getId() == App.getInstance().getModeratorId());
        if(isAdmin) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        // The dialog must exist before loadMembers runs, because showLoading calls isShowing on it
        // straight away.
        createProgressDialog();
        // Only the member list is requested here; the detail request is chained from that
        // response.
        loadMembers();
    }

    /**
     * Posts accountId, accessToken and id_donasi; a response with error false and a non-empty data
     * array is applied from its first element only, and any other response just closes the loading
     * dialog.
     */
    public void loadDonationDetail() {
        showLoading();
        // 1 = POST
        ApiRequest postRequest = new ApiRequest(Request.Method.POST,
                "https://donation-api.example/api/v2/method/donasi.detail", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        if (response.has("data")) {
                            JSONArray jsonarray = response.getJSONArray("data");
                            // Overwrites the count set by loadMembers; the members list itself is
                            // not touched.
                            memberCount = jsonarray.length();
                            if (memberCount > 0) {

                                JSONObject datajson = (JSONObject) jsonarray.get(0);

                                String status_pengajuan = datajson.getString("status");

                                titleText.setText(datajson.getString("judul"));
                                descriptionText.setText(datajson.getString("description"));
                                nameText.setText(datajson.getString("nama_donasi"));
                                addressText.setText(datajson.getString("alamat_donasi"));
                                phoneText.setText(datajson.getString("nomor_donasi"));
                                representativeText.setText(datajson.getString("nama_perwakilan"));
                                // The raw target_amount string goes through App.formatNumber and
                                // gets a currency prefix for display only.
                                nominalText.setText("Rp. " + App.formatNumber(datajson.getString("target_amount")));
                                deadlineText.setText(datajson.getString("date_end"));
                                // A JSON null comes back from getString as the text "null", so
                                // that text is cleared to show an empty description.
                                if (descriptionText.getText() != null)
                                    if (descriptionText.getText().toString().equalsIgnoreCase("null"))
                                        descriptionText.setText("");
                                
                                // Both ids are compared as strings against String.valueOf of each
                                // member's long id, so "9" matches member 9 but "09" matches
                                // nobody.
                                String responsibleIdStr = datajson.getString("responsible_id");
                                String financeIdStr = datajson.getString("finance_id");
                                
                                // Each index defaults to 0, so with no match the spinner stays on
                                // the first entry and stays enabled; a match disables that
                                // spinner, and with duplicate ids the last match wins. Example:
                                // members [A(5), B(9), author(2)] and responsible_id "9" give rsp
                                // = 1 with the responsible spinner locked, while finance_id "7"
                                // gives fin = 0 with the finance spinner still editable.
                                int rsp = 0;
                                int fin = 0;
                                for (int i = 0; i < members.size(); i++) {
                                    String currentMemberIdStr = String.valueOf(members.get(i).getId());
                                    if (responsibleIdStr.equals(currentMemberIdStr)) {
                                        responsibleSpinner.setEnabled(false);
                                        rsp = i;
                                    }
                                    if (financeIdStr.equals(currentMemberIdStr)) {
                                        financeSpinner.setEnabled(false);
                                        fin = i;
                                    }
                                }
                                
                                responsibleSpinner.setSelection(rsp);
                                financeSpinner.setSelection(fin);
                                
                                // The status is read again as an int; a value outside 1 to 8
                                // leaves every choice view as the layout defines it. Status 1
                                // offers full approval, partial approval with the amount field,
                                // and rejection, and hides the open and completed choices.
                                switch (datajson.getInt("status")) {
                                    case 1:
                                        openButton.setVisibility(android.view.View.GONE);
                                        approveFullButton.setVisibility(android.view.View.VISIBLE);
                                        approvePartialButton.setVisibility(android.view.View.VISIBLE);
                                        approvedAmountInput.setVisibility(android.view.View.VISIBLE);
                                        rejectButton.setVisibility(android.view.View.VISIBLE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        break;
                                    // Status 2 pre-checks full approval and then hides the whole
                                    // status section and the confirm button, leaving a read-only
                                    // view.
                                    case 2:
                                        approveFullButton.setChecked(true);
                                        getSupportActionBar().setTitle("Detail Penggalangan");
                                        statusText.setVisibility(android.view.View.GONE);
                                        statusGroup.setVisibility(android.view.View.GONE);
                                        statusText.setVisibility(android.view.View.GONE);
                                        openButton.setVisibility(android.view.View.GONE);
                                        approveFullButton.setVisibility(android.view.View.GONE);
                                        approvePartialButton.setVisibility(android.view.View.GONE);
                                        approvedAmountInput.setVisibility(android.view.View.GONE);
                                        rejectButton.setVisibility(android.view.View.GONE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        confirmButton.setVisibility(android.view.View.GONE);
                                        break;
                                    // Status 3 pre-checks and hides rejection, so the only visible
                                    // choice is open, which submitApproval sends as status 1.
                                    case 3:
                                        getSupportActionBar().setTitle("Detail Penggalangan");
                                        rejectButton.setChecked(true);
                                        rejectButton.setClickable(false);
                                        openButton.setVisibility(android.view.View.VISIBLE);
                                        approveFullButton.setVisibility(android.view.View.GONE);
                                        approvePartialButton.setVisibility(android.view.View.GONE);
                                        approvedAmountInput.setVisibility(android.view.View.GONE);
                                        rejectButton.setVisibility(android.view.View.GONE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        break;
                                    // Status 4 shows only the open choice, like status 3 but
                                    // without checking any button.
                                    case 4:
                                        getSupportActionBar().setTitle("Detail Penggalangan");
                                        openButton.setVisibility(android.view.View.VISIBLE);
                                        approveFullButton.setVisibility(android.view.View.GONE);
                                        approvePartialButton.setVisibility(android.view.View.GONE);
                                        approvedAmountInput.setVisibility(android.view.View.GONE);
                                        rejectButton.setVisibility(android.view.View.GONE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        break;
                                    // Status 5 keeps the confirm button's visibility from the
                                    // admin check, relabels it and sets canDisburse, so a click
                                    // opens the disbursement screen.
                                    case 5:
                                        getSupportActionBar().setTitle("Detail Penggalangan");
                                        statusText.setVisibility(android.view.View.GONE);
                                        openButton.setVisibility(android.view.View.GONE);
                                        approveFullButton.setVisibility(android.view.View.GONE);
                                        approvePartialButton.setVisibility(android.view.View.GONE);
                                        approvedAmountInput.setVisibility(android.view.View.GONE);
                                        rejectButton.setVisibility(android.view.View.GONE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        confirmButton.setText("Detail Penggalangan");
                                        canDisburse = true;
                                        break;
                                    // Statuses 6 to 8 hide every choice and also the confirm
                                    // button, while still setting canDisburse.
                                    case 6:
                                        getSupportActionBar().setTitle("Detail Penggalangan");
                                        statusText.setVisibility(android.view.View.GONE);
                                        openButton.setVisibility(android.view.View.GONE);
                                        approveFullButton.setVisibility(android.view.View.GONE);
                                        approvePartialButton.setVisibility(android.view.View.GONE);
                                        approvedAmountInput.setVisibility(android.view.View.GONE);
                                        rejectButton.setVisibility(android.view.View.GONE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        confirmButton.setVisibility(android.view.View.GONE);
                                        confirmButton.setText("Detail Penggalangan");
                                        canDisburse = true;
                                        break;
                                    case 7:
                                        getSupportActionBar().setTitle("Detail Penggalangan");
                                        statusText.setVisibility(android.view.View.GONE);
                                        openButton.setVisibility(android.view.View.GONE);
                                        approveFullButton.setVisibility(android.view.View.GONE);
                                        approvePartialButton.setVisibility(android.view.View.GONE);
                                        approvedAmountInput.setVisibility(android.view.View.GONE);
                                        rejectButton.setVisibility(android.view.View.GONE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        confirmButton.setVisibility(android.view.View.GONE);
                                        confirmButton.setText("Detail Penggalangan");
                                        canDisburse = true;
                                        break;
                                    case 8:
                                        getSupportActionBar().setTitle("Detail Penggalangan");
                                        statusText.setVisibility(android.view.View.GONE);
                                        openButton.setVisibility(android.view.View.GONE);
                                        approveFullButton.setVisibility(android.view.View.GONE);
                                        approvePartialButton.setVisibility(android.view.View.GONE);
                                        approvedAmountInput.setVisibility(android.view.View.GONE);
                                        rejectButton.setVisibility(android.view.View.GONE);
                                        completedButton.setVisibility(android.view.View.GONE);
                                        confirmButton.setVisibility(android.view.View.GONE);
                                        canDisburse = true;
                                        break;
                                }
                                
                                // The amount input is prefilled with the unformatted
                                // target_amount, so an approval submitted without editing sends
                                // the full target.
                                approvedAmountInput.setText(datajson.getString("target_amount"));
                                // The note is read in its own try, so a missing "note" key, which
                                // makes getString throw, leaves the fields already set above in
                                // place and only skips the note.
                                try {
                                    noteInput.setText(datajson.getString("note") != null ? datajson.getString("note") : "");
                                    datajson.getString("note");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                        }

                    }
                    // Runs only when parsing succeeds; a parse exception dismisses the loading
                    // dialog in the catch block.
                    dismissLoading();
                } catch (JSONException e) {
                    // On a parse error, whatever was set before the failing key stays on screen.
                    dismissLoading();
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On a network error only the dialog is closed; nothing is filled.
                dismissLoading();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form parameters on each request attempt, with the session's account id
                // and token.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", Long.toString(requestId));
                return params;
            }

        };

        App.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Posts the account, token, profile and group ids and, on a response with error false,
     * rebuilds the member list and the spinner adapter from the "member" array.
     */
    public void loadMembers() {
        showLoading();
        // 1 = POST
        ApiRequest postRequest = new ApiRequest(Request.Method.POST,
                "https://donation-api.example/api/v2/method/group.getVerifiedFollowers", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        // Cleared only on a response with error false, before refilling, so
                        // repeated loads do not duplicate entries; an error response keeps the old
                        // list.
                        members.clear();
                        if (response.has("member")) {
                            JSONArray jsonarray = response.getJSONArray("member");
                            memberCount = jsonarray.length();
                            if (memberCount > 0) {

                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject datajson = (JSONObject) jsonarray.get(i);
                                    UserProfile4 user = new UserProfile4();
                                    user.setId(datajson.getLong("id"));
                                    user.setFullname(datajson.getString("fullname"));
                                    members.add(user);
                                }
                                // The group author is appended after the followers, but only when
                                // at least one follower came back; with zero followers no adapter
                                // is set and the confirm click shows the missing person toast.
                                UserProfile4 user = new UserProfile4();
                                user.setId(App.getInstance().getCurrentGroup().getAccountAuthor());
                                user.setFullname(App.getInstance().getCurrentGroup().getAuthorName());
                                members.add(user);
                                
                                // ArrayAdapter displays each UserProfile4 through its toString.
                                spinnerAdapter = new ArrayAdapter<UserProfile4>(PersetujuanPengajuanActivity.this, android.R.layout.simple_spinner_item, members);
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                responsibleSpinner.setAdapter(spinnerAdapter);
                                financeSpinner.setAdapter(spinnerAdapter);
                            }

                        }

                    }
                    dismissLoading();
                } catch (JSONException e) {
                } finally {
                    // The finally block requests the detail after any response, even a parse
                    // failure, but the error listener does not, so a network error leaves the
                    // detail unloaded.
                    loadDonationDetail();
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                dismissLoading();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getGroupId()));
                params.put("itemId", Long.toString(0));
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getId()));
                params.put("language", "en");
                return params;
            }

        };

        App.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Guarded by isShowing, so the three requests can call it repeatedly, and showLoading likewise
     * never shows the dialog twice.
     */
    protected void dismissLoading() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        // Not cancelable: the dialog blocks back presses until a callback dismisses it.
        progressDialog.setCancelable(false);
    }

    protected void showLoading() {
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Posts the decision for requestId in the current group; on success it returns result 1576 to
     * the caller and closes the screen, otherwise it shows the server's message and stays.
     */
    public void submitApproval() {

        showLoading();
        // 1 = POST
        ApiRequest postRequest = new ApiRequest(Request.Method.POST,
                "https://donation-api.example/api/v2/method/donasi.acc", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        // The result is set before finish so the launching activity receives 1576;
                        // the toast still uses this activity as its context while it finishes.
                        setResult(1576);
                        finish();
                        Toast.makeText(PersetujuanPengajuanActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(PersetujuanPengajuanActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                    }
                    dismissLoading();
                } catch (JSONException e) {
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                dismissLoading();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getId()));
                params.put("id_donasi", Long.toString(requestId));

                // Checks run in order: open gives 1, either approval gives 2, rejection gives 3,
                // and anything else falls back to 2. Example: on a status 3 record the user checks
                // open and the server receives status 1.
                int status;

                if (openButton.isChecked()) {
                    status = 1;
                } else if (approveFullButton.isChecked() || approvePartialButton.isChecked()) {
                    status = 2;
                } else if (rejectButton.isChecked()) {
                    status = 3;
                } else {
                    status = 2;
                }
                
                params.put("status", String.valueOf(status));
                // The amount is sent as the input's raw text for every status, not only for
                // partial approval.
                params.put("amount", approvedAmountInput.getText().toString());
                // The casts rely on both spinners holding UserProfile4 items; the click handler
                // has already ensured neither selection is null.
                params.put("responsible", Long.toString(((UserProfile4)responsibleSpinner.getSelectedItem()).getId()));
                params.put("kas", Long.toString(((UserProfile4)financeSpinner.getSelectedItem()).getId()));
                params.put("catatan", noteInput.getText().toString());
                return params;
            }

        };

        App.getInstance().addToRequestQueue(postRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}

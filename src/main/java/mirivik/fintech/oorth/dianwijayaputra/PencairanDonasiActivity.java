/*
 * Lets the user pick a donation submission and review the amount to be disbursed before moving on
 * to KonfirmasiPencairanDonasiActivity. When the launching intent carries an idPengajuan above
 * zero, the detail is loaded directly. Otherwise loadPengajuanList fills an auto-complete field
 * with submission titles, and a pick sets pengajuanId and calls loadPencairanDetail. The detail
 * reply is kept in detailData and shown in read-only fields. The next button checks the
 * disbursement amount, copies detailData entries into the intent and replaces this screen with the
 * confirmation screen.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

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
import mirivik.fintech.oorth.dianwijayaputra.donasi.KonfirmasiPencairanDonasiActivity;
import mirivik.fintech.oorth.model.Donation;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class PencairanDonasiActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private ProgressDialog progressDialog;
    /**
     * Allocated in onCreate only when the list is needed. loadPengajuanList relies on it being
     * non-null, and it stays null when the screen is opened with an id.
     */
    private ArrayList<Donation> items;

    /**
     * Holds the first detail entry from loadPencairanDetail and stays null until that reply
     * arrives. The next button copies its values into the confirmation intent.
     */
    private JSONObject detailData;


    private AutoCompleteTextView searchInput;
    private EditText descriptionInput;
    private EditText dateInput;
    private EditText responsibleInput;
    private EditText financeInput;
    private EditText collectedInput;
    private EditText adminFeeInput;
    private EditText disbursementInput;
    private Button nextButton;

    /**
     * Zero or less means no submission has been chosen yet. It is set from the intent extra or
     * later from the picked list item, and is sent as id_donasi.
     */
    private long pengajuanId;

    /**
     * Replaced in onCreate by either the community-chat account or the group account from App. Its
     * group id selects which submissions are listed.
     */
    private UserAccount group = new UserAccount();
    private boolean fromCommunityChat = false;

    /**
     * Fetches the submissions for group.getGroupId() and rebuilds the auto-complete. items is
     * cleared and refilled only on a reply without error, but the adapter is rebuilt from items
     * either way, so an error reply keeps offering the earlier entries.
     */
    private void loadPengajuanList() {
        showProgress();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasi.getPengajuan",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (response.getBoolean("error") == false) {
                                    items.clear();
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject o = (JSONObject) jsonArray.get(i);
                                        Donation donation = new Donation(o);
                                        items.add(donation);
                                    }
                                }

                                // Titles are kept in a list that runs parallel to items, so a
                                // chosen title can be mapped back to its Donation by index.
                                final List<String> titles = new ArrayList<>();
                                for (int i = 0; i < items.size(); i++) {
                                    titles.add(items.get(i).getTitle());
                                }

                                ArrayAdapter adp = new ArrayAdapter(getApplicationContext(), R.layout.my_spinner_text, titles);
                                adp.setDropDownViewResource(R.layout.my_dropdown);
                                searchInput.setThreshold(1); //will start working from first character
                                searchInput.setAdapter(adp);
                                searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The position passed in counts within the filtered
                                        // drop-down rather than the full list, so it is recomputed
                                        // from the clicked text. When titles are duplicated,
                                        // indexOf returns the first match, so the first of those
                                        // submissions is chosen.
                                        position = titles.indexOf(((TextView) view).getText().toString());
                                        // The chosen id must be stored before the detail request
                                        // is queued, because that request's getParams reads this
                                        // field.
                                        pengajuanId = items.get(position).getDonationId();
                                        loadPencairanDetail();
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_group", Long.toString(group.getId()));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
        String s = Long.toString(App.getInstance().getId());
        String k = App.getInstance().getAccessToken();
        String g = Long.toString(App.getInstance().getId());
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(PencairanDonasiActivity.class);
        setContentView(R.layout.activity_pencairan_donasi);

        // A missing extra gives 0, which selects list mode below.
        pengajuanId = getIntent().getLongExtra("idPengajuan", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Pencairan Donasi");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        createProgressDialog();

        searchInput = (AutoCompleteTextView) findViewById(R.id.tvAuto);
        descriptionInput = (EditText) findViewById(R.id.edDeskripsi);
        dateInput = (EditText) findViewById(R.id.edTanggal);
        responsibleInput = (EditText) findViewById(R.id.edPjPelaksana);
        financeInput = (EditText) findViewById(R.id.edTransferKe);
        collectedInput = (EditText) findViewById(R.id.edNominalTerkumpul);
        adminFeeInput = (EditText) findViewById(R.id.edBiayaAdmin);
        disbursementInput = (EditText) findViewById(R.id.edNominalPencairan);

        // In list mode the auto-complete field is made visible; otherwise it keeps the visibility
        // set in the layout.
        if(pengajuanId <= 0) {
            searchInput.setVisibility(View.VISIBLE);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key counts as false, and the flag is only read when the intent has any
            // extras at all.
            fromCommunityChat = bundle.containsKey("isFromCommunityChat") ? bundle.getBoolean("isFromCommunityChat") : false;
        }

        // Must be settled before loadPengajuanList is queued, since that request's parameters read
        // group.
        if (fromCommunityChat) {
            group = App.getInstance().getChatCommunity();
        } else {
            group = App.getInstance().getCurrentGroup();
        }

        nextButton = (Button) findViewById(R.id.selanjutnya);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double nominal;
                try {
                    // The field holds saldo_akhir from the detail reply. For example, "150000"
                    // parses to 150000.0 and passes, while "0" or an empty field shows the
                    // konfirm_nominal_blm_sesuai message.
                    nominal = Double.parseDouble(disbursementInput.getText().toString());
                } catch (NumberFormatException e) {
                    // an empty or malformed amount counts as zero
                    nominal = 0;
                }
                if (nominal > 0) {
                    Intent i = new Intent(PencairanDonasiActivity.this, KonfirmasiPencairanDonasiActivity.class);
                    try {
                        // Each extra keeps the key name of the detailData entry it is read from.
                        // The only exceptions are id_donasi and isFromCommunityChat, which come
                        // from this screen's own state.
                        i.putExtra("biaya_admin", detailData.getDouble("biaya_admin"));
                        i.putExtra("name", detailData.getString("name"));
                        i.putExtra("description", detailData.getString("description"));
                        i.putExtra("target_amount", detailData.getDouble("target_amount"));
                        i.putExtra("id_wallet", detailData.getLong("id_wallet"));
                        i.putExtra("responsible_name", detailData.getString("responsible_name"));
                        i.putExtra("finance_name", detailData.getString("finance_name"));
                        i.putExtra("saldo", detailData.getDouble("saldo"));
                        i.putExtra("saldo_akhir", detailData.getDouble("saldo_akhir"));
                        i.putExtra("reff", detailData.getString("reff"));
                        i.putExtra("nomor_rekening", detailData.getString("nomor_rekening"));
                        i.putExtra("id_donasi", pengajuanId);
                        i.putExtra("isFromCommunityChat", fromCommunityChat);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    startActivity(i);
                    // Finishing here removes this screen from the back stack, so going back from
                    // the confirmation screen does not return to it.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Only one of the two loads runs at start. In list mode, the detail load waits until the
        // user picks a submission.
        if(pengajuanId <= 0) {
            items = new ArrayList<>();
            loadPengajuanList();
        } else {
            loadPencairanDetail();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks isShowing first, so it can be called when the dialog is already closed, as both
     * listeners of a request may do.
     */
    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Not cancelable, so back presses or outside touches cannot close it while a request runs. It
     * must be created in onCreate before any load method calls showProgress.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Skips show when the dialog is already visible, so overlapping requests do not stack dialogs.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Loads the disbursement detail for pengajuanId. The first entry under "data" is kept as
     * detailData and shown in fields that are then disabled, so the amount the next button reads
     * is the server's saldo_akhir rather than user input. It is called both from onCreate and from
     * a list pick.
     */
    public void loadPencairanDetail() {
        showProgress();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasi.getPencairan",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String resp;
                        try {
                            resp = response.toString();
                            if (response.getBoolean("error") == false) {
                                if (response.has("data")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                        detailData = jsonObject;

                                        descriptionInput.setText(jsonObject.getString("description"));
                                        descriptionInput.setEnabled(false);
                                        // The date field is always cleared, because no date is
                                        // taken from the reply.
                                        dateInput.setText("");
                                        responsibleInput.setText(jsonObject.getString("responsible_name"));
                                        responsibleInput.setEnabled(false);
                                        financeInput.setText(jsonObject.getString("finance_name"));
                                        financeInput.setEnabled(false);
                                        collectedInput.setText(jsonObject.getString("saldo"));
                                        collectedInput.setEnabled(false);
                                        adminFeeInput.setText(jsonObject.getString("biaya_admin"));
                                        adminFeeInput.setEnabled(false);
                                        disbursementInput.setText(jsonObject.getString("saldo_akhir"));
                                        disbursementInput.setEnabled(false);
                                    }
                                }
                            }
                            dismissProgress();
                        } catch (JSONException e) {
                            resp = e.toString();
                            dismissProgress();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // pengajuanId is read when the request is sent, so it carries whatever value the
                // field held at that moment.
                params.put("id_donasi", Long.toString(pengajuanId));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

}

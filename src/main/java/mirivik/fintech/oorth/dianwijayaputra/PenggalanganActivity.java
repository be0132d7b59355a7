/*
 * Shows the donation campaigns of one group for a chosen month and year. onCreate picks the group,
 * either the community group when the isFromCommunityChat extra is true or the current group, and
 * fills today's month and year. setupViews then binds the header, the spinners and the
 * RecyclerView. loadCampaigns posts the group id, month and year and refills the campaigns list
 * that DonasiListAdapter displays. The selection is kept both in fields and in App.currentMonth
 * and App.currentYear, which onRefresh reads.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.DonasiListAdapter;
import mirivik.fintech.oorth.model.Donation;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class PenggalanganActivity extends AppCompatActivity implements Refreshable,
        SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    /**
     * The date at onCreate in "yyyy-MM-dd" form. Characters 0–4 give the year and characters 5–7
     * the two-digit month, and onCreate reads them to fill the starting month and year.
     */
    private String today;
    private String selectedMonth;
    private String selectedYear;

    private ProgressDialog progressDialog;
    /**
     * setupViews hands this same list object to the adapter. loadCampaigns clears and refills it
     * in place, so the adapter always sees the current data.
     */
    private ArrayList<Donation> campaigns;
    private DonasiListAdapter adapter;

    private LinearLayout rowLayout;
    private LinearLayout createCampaignLayout;

    private CircularImageView photo;
    private TextView requesterName;

    private TextView noDataText;
    private Spinner monthSpinner;
    private Spinner yearSpinner;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Replaced in onCreate by a group from App before setupViews reads its name, photo, verify
     * value, username and account id.
     */
    private UserAccount group = new UserAccount();

    private boolean fromCommunityChat = false;

    private void setupViews() {



        requesterName.setText(group.getFullname());
        loadPhoto(group.getLowPhotoUrl());

        // Because && binds tighter than ||, the create entry shows when verify is 1 and the
        // account type is "4" or "1". For example, type "1" with verify 0 hides it.
        if(App.getInstance().getAccountType().equals("4") && group.getVerify()==1 || App.getInstance().getAccountType().equals("1") && group.getVerify()==1){
            createCampaignLayout.setVisibility(View.VISIBLE);
        }
        else {
            createCampaignLayout.setVisibility(View.GONE);
        }

        createCampaignLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(PenggalanganActivity.this, WebViewActivity.class);
                // The WebView page gets the group username in its path, and the account id and
                // access token as query parameters.
                String url = "https://www.portal.example/"+group.getUsername()+"/create_donation_mobile?accountId="+String.valueOf(App.getInstance().getId())+"&accessToken="+App.getInstance().getAccessToken();
                myIntent.putExtra("url", url);
                myIntent.putExtra("title", getString(R.string.donasi));
                startActivity(myIntent);
            }
        });

        // progressDialog must exist before any loadCampaigns response arrives, because
        // dismissProgress calls isShowing on it.
        createProgressDialog();
        campaigns = new ArrayList<Donation>();
        adapter = new DonasiListAdapter(PenggalanganActivity.this, campaigns, this);

        // Campaign list
        RecyclerView campaignRecyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        campaignRecyclerView.setLayoutManager(new LinearLayoutManager(PenggalanganActivity.this));
        campaignRecyclerView.setItemAnimator(new DefaultItemAnimator());
        campaignRecyclerView.setAdapter(adapter);

        // Two-digit month codes in calendar order. A spinner position is turned into a code by
        // index, so this relies on R.array.bulan listing its twelve labels in the same order; for
        // example, position 2 gives "03".
        List<String> list = new ArrayList<>();
        list.add("01");list.add("02");list.add("03");list.add("04");list.add("05");list.add("06");list.add("07");list.add("08");list.add("09");list.add("10");list.add("11");list.add("12");
        ArrayAdapter<String> monthSpinnerArrayAdapter = new ArrayAdapter<String>(PenggalanganActivity.this,
                R.layout.my_spinner_text,getResources().getStringArray(R.array.bulan));
        monthSpinnerArrayAdapter.setDropDownViewResource(R.layout.my_dropdown);
        monthSpinner.setAdapter(monthSpinnerArrayAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Loads with the newly picked month and the year already held in selectedYear,
                // then records the month both here and in App for onRefresh.
                loadCampaigns(list.get(position), selectedYear);
                selectedMonth = list.get(position);

                App.getInstance().currentMonth = selectedMonth;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if(!selectedMonth.equals(null)){
            // Maps the two-digit month to its label and selects that label's index in the adapter;
            // for example, "03" becomes "Maret". This works only if R.array.bulan contains these
            // exact label strings.
            int m =monthSpinnerArrayAdapter.getPosition(selectedMonth.equals("01")?"Januari":selectedMonth.equals("02")?"Februari":selectedMonth.equals("03")?"Maret":selectedMonth.equals("04")?"April":selectedMonth.equals("05")?"Mei":selectedMonth.equals("06")?"Juni":selectedMonth.equals("07")?"Juli":selectedMonth.equals("08")?"Agustus":selectedMonth.equals("09")?"September":selectedMonth.equals("10")?"Oktober":selectedMonth.equals("11")?"November":selectedMonth.equals("12")?"Desember":"");
            monthSpinner.setSelection(m);
        }

        ArrayAdapter<String> yearSpinnerArrayAdapter = new ArrayAdapter<String>(PenggalanganActivity.this,
                R.layout.my_spinner_text,getResources().getStringArray(R.array.tahun));
        yearSpinnerArrayAdapter.setDropDownViewResource(R.layout.my_dropdown);
        yearSpinner.setAdapter(yearSpinnerArrayAdapter);
        // Index 1 is only provisional. The selection made after the listener is attached moves the
        // spinner to selectedYear's position in R.array.tahun.
        yearSpinner.setSelection(1);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The year is the spinner entry's own text, and that text is posted unchanged as
                // tahun.
                loadCampaigns(selectedMonth, parent.getItemAtPosition(position).toString());
                selectedYear = parent.getItemAtPosition(position).toString();
                App.getInstance().currentYear = selectedYear;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        int s = yearSpinnerArrayAdapter.getPosition(selectedYear);
        yearSpinner.setSelection(s);

    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            loadCampaigns(App.getInstance().currentMonth, App.getInstance().currentYear);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));


    }


    /**
     * Starts the refresh indicator and posts the month and year for this group. A reply without
     * error replaces the contents of campaigns with one Donation per data item. Calls can overlap,
     * and each reply rewrites the same list, so the last reply to arrive decides what is shown.
     */
    public void loadCampaigns(String month, String year) {
        refreshLayout.setRefreshing(true);

        String url = "https://api.service.example/api/v2/method/donasi.getPengajuan";
        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        // length() serves as the item count and get(i) as the i-th item, which is cast to
                        // JSONObject and passed to the Donation constructor.
                        JSONArray campaignsJson = response.getJSONArray("data");

                        int campaignCount = campaignsJson.length();

                        if (campaignCount > 0) {
                            noDataText.setVisibility(View.GONE);
                            // Clearing before the loop keeps results from an earlier month or year
                            // from mixing with the new ones.
                            campaigns.clear();

                            for (int i = 0; i < campaignCount; i++) {
                                JSONObject campaignObject = (JSONObject) campaignsJson.get(i);
                                Donation donation = new Donation(campaignObject);
                                campaigns.add(donation);
                            }


                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty data array shows noDataText and empties the list instead of
                            // keeping the old entries.
                            noDataText.setVisibility(View.VISIBLE);
                            campaigns.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // When getBoolean("error") is true the previous list stays on screen and only a
                        // toast appears.
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(PenggalanganActivity.this, "Terjadi kesalahan saat menampilkan data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    dismissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves campaigns unchanged; it only stops the indicator and the
                // dialog.
                refreshLayout.setRefreshing(false);

                dismissProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to  url.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(group.getAccountId()));
                params.put("bulan", month);
                params.put("tahun", year);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    protected void dismissProgress() {
        // Dismisses only when the dialog is showing, so it can be called after every response.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen with App before its layout is built.
        App.getInstance().setCurrentActivity(PenggalanganActivity.class);

        setContentView(R.layout.activity_penggalangan);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.daftar_penggalangan));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        monthSpinner = (Spinner) findViewById(R.id.bulan);
        yearSpinner = (Spinner) findViewById(R.id.tahun);
        SimpleDateFormat toStringDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        today = toStringDate.format(c.getTime());
        // Both values go to the fields and to App, so onRefresh and the spinners start from the
        // current month and year.
        selectedMonth = today.substring(5, 7);
        App.getInstance().currentMonth = selectedMonth;
        selectedYear = today.substring(0, 4);
        App.getInstance().currentYear = selectedYear;
        createCampaignLayout=(LinearLayout) findViewById(R.id.buatpenggalangan);
        rowLayout = (LinearLayout) findViewById(R.id.row);
        requesterName=(TextView) findViewById(R.id.pengaju);
        noDataText=(TextView) findViewById(R.id.nodata);
        photo=(CircularImageView) findViewById(R.id.foto);

        Bundle extras = getIntent().getExtras();

        // The flag is read only when the extra exists. Without it fromCommunityChat stays false
        // and the current group is used.
        if(extras != null){
            if (extras.containsKey("isFromCommunityChat")){
                fromCommunityChat=extras.getBoolean("isFromCommunityChat");
            }
        }

        if(fromCommunityChat){
            group = App.getInstance().getChatCommunity();
        } else {
            group = App.getInstance().getCurrentGroup();
        }

        // Runs last because it reads every view found above and the chosen group.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reloads through onRefresh, which uses App's month and year rather than the fields.
        onRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Every start takes the month and year recorded in App and loads that period.
        selectedMonth = App.getInstance().currentMonth;
        selectedYear = App.getInstance().currentYear;
        loadCampaigns(selectedMonth, selectedYear);
    }




    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(PenggalanganActivity.this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        // Cannot be cancelled by the user, so only dismissProgress closes it.
        progressDialog.setCancelable(false);
    }
    public void loadPhoto(String photoUrl) {
        // A null or empty URL skips the request and leaves the photo view as it is. Otherwise
        // ImageLoader shows profile_default_photo while loading and on failure.
        if (photoUrl != null && photoUrl.length() > 0) {
            App.getInstance().getImageLoader().get(photoUrl,
                    ImageLoader.getImageListener(photo, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        }
    }
}

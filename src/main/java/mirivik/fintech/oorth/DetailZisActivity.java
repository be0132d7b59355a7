/*
 * Shows one donation campaign's totals, taken from the launching Intent, and a paged list of its
 * donors for a chosen month and year, fetched from the server. onCreate reads the extras and sets
 * month and year to today's. It then wires the list scroll, both spinners and pull-to-refresh, and
 * every one of these paths ends in loadDonors. The request callbacks fill the shared donors list
 * and always finish in onDataLoaded, which recomputes the paging flags. itemId, loading, hasMore
 * and totalCount carry paging state from one request to the next. The disburse button hands the
 * same totals on to PencairanZisActivity and closes this screen.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailZisActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataView, collectedView, disbursedView, balanceView, nameView;
    /**
     * The adapter is built on this same list object, so clearing or adding here and then notifying
     * the adapter is what changes the rows shown.
     */
    private ArrayList<DonationItem> donors = new ArrayList<DonationItem>();
    /**
     * Sent as the itemId parameter of every request. It is reset to 0 for a fresh query (new
     * month, new year, refresh); otherwise it holds the value the last successful response
     * returned.
     */
    private int itemId = 0;
    private Button disburseButton;
    private DonorAdapter adapter;
    /**
     * Number of entries in the last response page, not an overall total; onDataLoaded compares it
     * with 20 to set hasMore.
     */
    private int totalCount = 0;
    /**
     * loading is set only by the scroll listener before a next-page request; hasMore gates whether
     * scrolling may request another page.
     */
    private Boolean loading = false, hasMore = false;
    /**
     * month is a two-digit code and year a four-digit string; both go to the server as bulan and
     * tahun.
     */
    private String donasiId, donasiName, month, year,currentDate;
    /**
     * Compared with the signed-in account id when rows are bound, to choose which donor name is
     * shown.
     */
    private long responsibleId = 0,financeId = 0;
    private Spinner monthSpinner, yearSpinner;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Written from the anonymous scroll listener, so they are fields rather than locals.
     */
    int visibleItemCount =0, firstVisibleItem = 0, totalItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_zis);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detailzakat));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        // The extras must be present; they are read again later for the totals and for the
        // disburse Intent.
        Bundle extras = getIntent().getExtras();
        donasiId = extras.getString("id_donasi");
        String imgurl = extras.getString("imgurl");
        donasiName = extras.getString("nameDonasi");
        responsibleId = extras.getLong("id_responsible");
        financeId = extras.getLong("finance_id");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        currentDate = format.format(c.getTime());
        // The pattern fixes the layout of currentDate, so characters 5 to 7 are always the two
        // month digits and 0 to 4 the year.
        month = currentDate.substring(5, 7);
        year = currentDate.substring(0, 4);


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        LoadingDialog loadingDialog = new LoadingDialog(DetailZisActivity.this);

        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.myRecycler);
        // Final because the scroll listener below reads it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter = new DonorAdapter(DetailZisActivity.this, donors);
        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are considered, so scrolling back up never triggers a page
                // load.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    if (!loading) {

                        // A next page is requested only when the end of the list has been reached,
                        // the last page was full (hasMore) and the swipe layout check passes.
                        // Setting loading first stops later scroll events from sending duplicate
                        // requests.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            loading = true;
                            loadDonors(month, year);
                        }
                    }
                }
            }
        });

        noDataView = (TextView) findViewById(R.id.nodata);
        collectedView = (TextView) findViewById(R.id.terkumpul);

        disbursedView = (TextView) findViewById(R.id.telahdicairkan);
        balanceView = (TextView) findViewById(R.id.saldo);
        disburseButton = (Button) findViewById(R.id.cairkan);

        monthSpinner= (Spinner) findViewById(R.id.bulan);
        yearSpinner = (Spinner) findViewById(R.id.tahun);

        // The button stays disabled and grey when the formatted balance is "0" or contains a minus
        // sign, so nothing can be disbursed from an empty or negative balance.
        if (App.formatNumber(getIntent().getExtras().getString("saldo")).equals("0")|App.formatNumber(getIntent().getExtras().getString("saldo")).contains("-")) {
            disburseButton.setEnabled(false);
            disburseButton.setBackgroundResource(R.drawable.button_gray);
        }

        nameView = (TextView) findViewById(R.id.nameDonasi);
        // The totals are server strings passed in as extras; they are only formatted and prefixed,
        // never recomputed here.
        collectedView.setText("Rp. " + App.formatNumber(getIntent().getExtras().getString("terkumpul")));
        disbursedView.setText("Rp. " + App.formatNumber(getIntent().getExtras().getString("telahdicairkan")));
        balanceView.setText("Rp. " + App.formatNumber(getIntent().getExtras().getString("saldo")));
        nameView.setText(donasiName);


        disburseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is forwarded under the key "sisasaldo" rather than "saldo", and
                // finish() below removes this screen, so returning from disbursement does not come
                // back to these totals.
                Intent detailpencairanzis = new Intent(DetailZisActivity.this, PencairanZisActivity.class);
                detailpencairanzis.putExtra("id_donasi", donasiId);
                detailpencairanzis.putExtra("terkumpul", getIntent().getExtras().getString("terkumpul"));
                detailpencairanzis.putExtra("telahdicairkan", getIntent().getExtras().getString("telahdicairkan"));
                detailpencairanzis.putExtra("sisasaldo", getIntent().getExtras().getString("saldo"));
                startActivity(detailpencairanzis);

                finish();
            }
        });

        // Spinner position i indexes both this list and the labels in R.array.bulan, so that array
        // must list the months January to December in order for position 2 to mean "03".
        final List months = new ArrayList<>();
        months.add("01");
        months.add("02");
        months.add("03");
        months.add("04");
        months.add("05");
        months.add("06");
        months.add("07");
        months.add("08");
        months.add("09");
        months.add("10");
        months.add("11");
        months.add("12");


        ArrayAdapter monthAdapter = new ArrayAdapter<String>(this,R.layout.my_spinner_text, getResources().getStringArray(R.array.bulan));
        monthAdapter.setDropDownViewResource(R.layout.my_dropdown);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new month starts paging over. The new month is passed directly, because the
                // field is only updated after the call and getParams uses the parameter.
                itemId = 0;
                loadDonors((String) months.get(i), year);
                month = (String) months.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (!month.equals(null)) {
            // Turns the two-digit month into its Indonesian label so getPosition can find it in
            // R.array.bulan; for example "03" becomes "Maret" and that label's position is
            // selected. An unknown code maps to "", which ArrayAdapter.getPosition does not find,
            // and then it returns -1.
            int monthPosition = monthAdapter.getPosition(month.equals("01")?"Januari":month.equals("02")?"Februari":month.equals("03")?"Maret":month.equals("04")?"April":month.equals("05")?"Mei":month.equals("06")?"Juni":month.equals("07")?"Juli":month.equals("08")?"Agustus":month.equals("09")?"September":month.equals("10")?"Oktober":month.equals("11")?"November":month.equals("12")?"Desember":"");
            monthSpinner.setSelection(monthPosition);
        }

        ArrayAdapter yearAdapter = new ArrayAdapter<String>(this,R.layout.my_spinner_text, getResources().getStringArray(R.array.tahun));
        yearAdapter.setDropDownViewResource(R.layout.my_dropdown);
        yearSpinner.setAdapter(yearAdapter);
        // Provisional selection only; it is replaced below by the position of the current year in
        // R.array.tahun.
        yearSpinner.setSelection(1);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemId = 0;
                // The year comes from the selected label text itself, so R.array.tahun entries
                // must be plain four-digit years the server accepts.
                loadDonors(month, adapterView.getItemAtPosition(i).toString());
                year = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        int yearPosition = yearAdapter.getPosition(year);
        yearSpinner.setSelection(yearPosition);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from itemId 0, so the response replaces the list rather
                // than appending.
                itemId = 0;
                loadDonors(month, year);
            }
        });

        // Initial load for the current month and year. Android also calls a spinner's listener for
        // its first selection, so those listeners can issue loads as well.
        loadDonors(month, year);
    }


    /**
     * Queues one donor request and returns immediately; results arrive in the callbacks below on
     * the request queue's delivery thread. month and year are captured from the parameters, while
     * itemId and donasiId are read from the fields when getParams runs.
     */
    private void loadDonors(final String month,final String year){
        final boolean freshQuery = itemId == 0;
        ApiRequest strReq = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/donasi.getDonatur", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if(response!=null){

                    // Replace when this request started a fresh query (itemId 0). This must run
                    // before the new entries are added.
                    if (freshQuery)
                        donors.clear();

                    try {
                        // Reset first, so an error response or a parse failure leaves totalCount
                        // at 0 and onDataLoaded then sets hasMore to false.
                        totalCount = 0;
                        if (!response.getBoolean("error")) {

                            // The returned itemId is kept so that the next page request sends it
                            // back.
                            itemId = response.getInt("itemId");
                            org.json.JSONArray items = response.getJSONArray("data");
                            if (response.has("total")) {
                                response.getDouble("total");
                            }
                            // totalCount becomes this page's entry count, which is the same bound
                            // the loop uses; a full page of 20 lets scrolling ask for more.
                            totalCount = items.length();

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = (JSONObject) items.get(i);
                                // Each field falls back to an empty string when the check on its
                                // key fails, so DonationItem gets "" rather than a missing value.
                                String name = item.has("nama") ? item.getString("nama") : "",
                                        amount = item.has("amount") ? item.getString("amount") : "",
                                        time = item.has("tanggal") ? item.getString("tanggal") : "",
                                        namaAsli = item.has("nama_asli") ? item.getString("nama_asli") : "";

                                DonationItem donor = new DonationItem(name, amount, time,namaAsli);

                                donors.add(donor);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            // Shown here on a server error; onDataLoaded then sets the final
                            // visibility from the adapter's item count.
                            noDataView.setVisibility(View.VISIBLE);
                        }

                    } catch ( org.json.JSONException e ){
                        e.printStackTrace();
                    }




                }

                // Runs after every response, whether or not it parsed, to clear loading and stop
                // the refresh indicator.
                onDataLoaded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( com.android.volley.VolleyError error ) {

                // The error path also goes through onDataLoaded so that loading and the refresh
                // indicator are reset; the list is left unchanged.
                onDataLoaded();

            }

        }){

            @Override
            protected Map<String, String> getParams() {
                // Account id and access token come from the App singleton; itemId is the paging
                // value, and bulan and tahun are the month and year for this request.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", donasiId);
                params.put("itemId", String.valueOf(itemId));
                params.put("bulan", month);
                params.put("tahun", year);

                return params;
            }

        };

       App.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Adapter
     */
    public class DonorAdapter extends RecyclerView.Adapter<DonorAdapter.DonorViewHolder> {
        /**
         * This is the activity's donors list itself, not a copy.
         */
        ArrayList<DonationItem> donorList;

        public DonorAdapter(Context context, ArrayList<DonationItem> donorList) {
            this.donorList = donorList;
        }

        @Override
        public void onBindViewHolder(DonorViewHolder holder, int position) {
            // GET THE DONOR NAME ,DONATION AMOUNT AND TIME

            DonationItem donationItem = donorList.get(position);

            // the responsible person and the finance account see the real donor name
            Boolean isOwner = App.getInstance().getId() == responsibleId | App.getInstance().getId() == financeId;
            // Each of the two ids is compared with the signed-in account id; a match with either
            // one selects namaAsli.
            if (isOwner) {
                holder.nameView.setText(donationItem.getNamaAsli());
            } else { holder.nameView.setText(donationItem.getNama());}
            String sDonationTime = donationItem.getTanggal();
            Date dtDonationTime = null;

            // The stored timestamp must match "yyyy-MM-dd HH:mm:ss"; it is shown as day,
            // abbreviated month in the default locale, year, two spaces, then hours and minutes.
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMM yyyy  HH:mm");

            try {
                dtDonationTime = sdfSource.parse(sDonationTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dtDonationTime != null) sDonationTime = sdfDestination.format(dtDonationTime);

            holder.timeView.setText(sDonationTime);

            holder.balanceView.setText("Rp. " + App.formatNumber(donationItem.getAmount()));
        }

        @Override
        public DonorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_zis_layout, parent, false);
            return new DonorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the no-data check in onDataLoaded still works.
            return donorList == null ? 0 : donorList.size();
        }

        /**
         * Looks up the three row TextViews once when a row is created, so binding only sets text.
         */
        public class DonorViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView, timeView, balanceView;

            public DonorViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.nama);
                timeView = (TextView) itemView.findViewById(R.id.waktu);
                balanceView = (TextView) itemView.findViewById(R.id.balance);


            }
        }
    }

    /**
     * One donor row as it came from the server: the display name, the amount string, the timestamp
     * string and the real name.
     */
    public class DonationItem {
        /**
         * All four are plain server strings, never null from parsing, and they are set only in the
         * constructor.
         */
        private String
                nama,
                amount,
                tanggal,
                namaAsli;

        public DonationItem(
                String nama,
                String amount,
                String tanggal,
                String namaAsli){
            this.nama = nama;
            this.amount = amount;
            this.tanggal = tanggal;
            this.namaAsli = namaAsli;

        }

        public String getAmount() {
            return amount;
        }

        public String getNama() {
            return nama;
        }

        public String getNamaAsli(){
            return namaAsli;
        }

        public String getTanggal() {
            return tanggal;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to previous activity (if there is any)
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The shared last step of every load, on both success and error, and the only place where
     * loading is cleared.
     */
    public void onDataLoaded() {
        // a full page of 20 means more may follow
        hasMore = totalCount == 20;
        // UPDATE ADAPTER
        adapter.notifyDataSetChanged();
        // TOGGLE NO_DATA
        if (adapter.getItemCount() == 0) noDataView.setVisibility(View.VISIBLE);
        else noDataView.setVisibility(View.GONE);
        loading = false;
        swipeRefresh.setRefreshing(false);
    }
}

/*
 * Shows the signed-in user's wallet transaction history for one month and year, with their photo
 * and full name above the list. The month and year spinners and the swipe-to-refresh gesture all
 * call loadHistory, which posts the account credentials and the chosen period to the history
 * endpoint. The response is parsed into TransactionItem objects in the shared transactions list.
 * HistoryAdapter holds that same list and renders each entry with a translated title, a
 * reformatted date and a signed, coloured amount. selectedMonth and selectedYear carry the current
 * period between the two spinners and the refresh handler, so each trigger reuses the other's last
 * value.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pkmmte.view.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements Refreshable but drives reloads itself through loadHistory; every network load starts
 * from a spinner selection or a swipe, never directly from onCreate.
 */
public class RiwayatTransaksiPersonalActivity extends AppCompatActivity implements Refreshable {
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;

    private HistoryAdapter adapter;
    /**
     * The single backing list for the screen; the adapter keeps this exact reference, so
     * loadHistory refills it in place instead of replacing it.
     */
    private ArrayList<TransactionItem> transactions = new ArrayList<TransactionItem>();
    private CircularImageView photoView;
    private TextView fullNameView;

    private Spinner monthSpinner;
    private Spinner yearSpinner;

    /**
     * Two-digit month string "01" to "12", sent unchanged as the "bulan" request parameter and
     * used to preselect the month spinner.
     */
    private String selectedMonth;
    /**
     * Four-digit year string such as "2019", sent as "tahun" and turned into the year spinner
     * index in onCreate.
     */
    private String selectedYear;
    private TextView noDataView;
    private CharSequence noDataText;

    /* Loading... */
    private LoadingDialog loader;

    /* ImageLoader */
    private com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_riwayat_transaksi_personal);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.riwayattransaksi));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        photoView = (CircularImageView) findViewById(R.id.foto);
        try {
            // The photo is requested only for a non-empty URL; the surrounding catch prints any
            // failure so a bad URL or loader error cannot stop the screen from opening.
            if (App.getInstance().getPhotoUrl() != null && !TextUtils.isEmpty(App.getInstance().getPhotoUrl())) {
                imageLoader.get(App.getInstance().getPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(photoView, R.drawable.loadingimage, R.drawable.profile_default_photo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Spinner Bulan dan Tahun */
        monthSpinner = (Spinner) findViewById(R.id.bulan);
        yearSpinner = (Spinner) findViewById(R.id.tahun);

        /* Swipe refresh */
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);


        /* Loading View */
        loader = new LoadingDialog(this);
        // The adapter must be attached before any spinner selection can trigger a load, because
        // the response handler calls adapter.notifyDataSetChanged.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new HistoryAdapter(this, transactions);
        recyclerView.setAdapter(adapter);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added and single digits are zero-padded; in
        // March, MONTH is 2, giving 3 and then "03", which matches the entries of the months list
        // below.
        selectedMonth = (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "");
        selectedYear = (calendar.get(Calendar.YEAR) + "");

        noDataView = (TextView) findViewById(R.id.nodata);
        noDataText = noDataView.getText();

        fullNameView = (TextView) findViewById(R.id.fullname);
        fullNameView.setText(App.getInstance().getFullname());

        /* Inisialisasi Isi Spinner */
        final List<String> months = new ArrayList<String>();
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

        String[] bulan = getResources().getStringArray(R.array.bulan);
        final ArrayAdapter<String> bulanAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_text, bulan);
        bulanAdapter.setDropDownViewResource(R.layout.my_dropdown);
        monthSpinner.setAdapter(bulanAdapter);

        /* Aksi Spinner Diubah */
        monthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The month code comes from the months list by position, not from the
                        // displayed label. The year still comes from selectedYear, so the request
                        // always pairs the new month with the last chosen year.
                        loadHistory(months.get(position), selectedYear);
                        selectedMonth = months.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }

        );
        // Translates the current month code into its Indonesian name so the spinner's position can
        // be looked up by label. For "03" this yields "Maret", and getPosition returns wherever
        // that label sits in R.array.bulan.
        if (!selectedMonth.equals(null)) {
            String myMonth = "";
            if (selectedMonth.equals("01")) {
                myMonth = "Januari";
            } else if (selectedMonth.equals("02")) {
                myMonth = "Februari";
            } else if (selectedMonth.equals("03")) {
                myMonth = "Maret";
            } else if (selectedMonth.equals("04")) {
                myMonth = "April";
            } else if (selectedMonth.equals("05")) {
                myMonth = "Mei";
            } else if (selectedMonth.equals("06")) {
                myMonth = "Juni";
            } else if (selectedMonth.equals("07")) {
                myMonth = "Juli";
            } else if (selectedMonth.equals("08")) {
                myMonth = "Agustus";
            } else if (selectedMonth.equals("09")) {
                myMonth = "September";
            } else if (selectedMonth.equals("10")) {
                myMonth = "Oktober";
            } else if (selectedMonth.equals("11")) {
                myMonth = "November";
            } else if (selectedMonth.equals("12")) {
                myMonth = "Desember";
            }

            int n = bulanAdapter.getPosition(myMonth);
            // Changing the selection goes through the item-selected listener above, which is how
            // the current month's history gets requested without an explicit call here.
            monthSpinner.setSelection(n);
        }

        String[] tahun = getResources().getStringArray(R.array.tahun);
        final ArrayAdapter<String> tahunAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_text, tahun);
        tahunAdapter.setDropDownViewResource(R.layout.my_dropdown);
        yearSpinner.setAdapter(tahunAdapter);
        yearSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Reads the year text straight from the adapter item, so the R.array.tahun
                        // entries must be plain year numbers the server accepts as "tahun".
                        loadHistory(selectedMonth, parent.getItemAtPosition(position).toString());
                        selectedYear = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                }
        );

        if (selectedYear != null) {
            // Maps a year to a spinner index by subtracting 2017, so 2019 selects position 2. This
            // relies on R.array.tahun listing consecutive years starting at 2017.
            yearSpinner.setSelection((Integer.valueOf(selectedYear) - 2017));
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe re-requests whichever month and year the spinners last set; it does not
                // look at the spinners again.
                loadHistory(selectedMonth, selectedYear);
            }
        });
        App.getInstance().setCurrentActivity(RiwayatTransaksiPersonalActivity.class);
    }

    /**
     * Renders rows from the list it was given without copying it, so it always reflects the
     * current contents of transactions. The context argument is accepted but not stored.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        ArrayList<TransactionItem> items;

        public HistoryAdapter(Context context, ArrayList<TransactionItem> items) {
            this.items = items;
        }

        @Override
        public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riwayattransaksi_layout, parent, false);
            return new HistoryAdapter.HistoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, final int position) {
            // Builds a row in three parts: a localized title derived from the notes text, the
            // creation date in display format, and an amount whose sign and colour depend on the
            // credit field.
            TransactionItem history = items.get(position);
            String notes = history.getNotes();

            holder.titleView.setText(history.getNotes());
            // Matching is case-insensitive and the first substring that matches wins, so order
            // matters. "Biaya admin donasi ke X" also contains "biaya admin" and "donasi ke", and
            // it gets the donation-fee title only because that test comes first. Most titles
            // append the counterpart name from the "nama" field.
            if (notes.toLowerCase().contains("top up wallet")) {
                holder.titleView.setText(getString(R.string.topupwallet));
            } else if (notes.toLowerCase().contains("biaya admin donasi ke")) {
                holder.titleView.setText(getString(R.string.biaya_admin_donasi_ke) + " " + history.getName());
            } else if (notes.toLowerCase().contains("biaya admin penarikan widraw")) {
                holder.titleView.setText(getString(R.string.biayaadminwidraw) + " " + history.getName());
            } else if (notes.toLowerCase().contains("biaya admin penarikan saldo skypay")) {
                holder.titleView.setText(getString(R.string.biayaadminpenarikan));
            } else if (notes.toLowerCase().contains("biaya admin")) {
                holder.titleView.setText(getString(R.string.biaya_admin));
            } else if (notes.toLowerCase().contains("transfer ke")) {
                holder.titleView.setText(getString(R.string.transferke) + " " + history.getName());
            } else if (notes.toLowerCase().contains("transfer dari")) {
                holder.titleView.setText(getString(R.string.transferdari) + " " + history.getName());
            } else if (notes.toLowerCase().contains("donasi ke")) {
                holder.titleView.setText(getString(R.string.donasike) + " " + history.getName());
            } else if (notes.toLowerCase().contains("donasi dari")) {
                holder.titleView.setText(getString(R.string.donasidari) + " " + history.getName());
            } else if (notes.toLowerCase().contains("iuran ke")) {
                holder.titleView.setText(getString(R.string.iuranke) + " " + history.getName());
            } else if (notes.toLowerCase().contains("terima iuran dari")) {
                holder.titleView.setText(getString(R.string.terimaiuran) + " " + history.getName());
            } else if (notes.toLowerCase().contains("pencairan dana donasi")) {
                holder.titleView.setText(getString(R.string.pencairandana) + " " + history.getName());
            } else if (notes.toLowerCase().contains("penarikan widraw")) {
                holder.titleView.setText(getString(R.string.penarikanwid));
            } else if (notes.toLowerCase().contains("mutasi ke")) {
                holder.titleView.setText(getString(R.string.mutasike) + " " + history.getName());
            } else if (notes.toLowerCase().contains("terima mutasi dari")) {
                holder.titleView.setText(getString(R.string.terimamutasi) + " " + history.getName());
            } else if (notes.toLowerCase().contains("pembelian pulsa listrik pln")) {
                holder.titleView.setText(getString(R.string.pembelianlistrik));
            } else if (notes.toLowerCase().contains("pembelian pulsa")) {
                holder.titleView.setText(getString(R.string.pembelianpulsa));
            } else if (notes.toLowerCase().contains("pembelian paket data internet")) {
                holder.titleView.setText(getString(R.string.pembelianpaketdata));
            } else if (notes.toLowerCase().contains("penarikan saldo skypay")) {
                holder.titleView.setText(getString(R.string.penarikansaldoskypay));
            } else {
                holder.titleView.setText(history.getNotes());
            }

            String dateStr = history.getDate();
            // The server date "2019-03-05 14:07:00" is parsed with the first pattern and rendered
            // as "05 Mar 2019, 14:07". The month abbreviation follows the device's default locale.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final SimpleDateFormat sdfNewFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm");
            Date stringDate = null;
            try {
                stringDate = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            /* Tanggal yang tidak bisa dibaca ditampilkan apa adanya */
            String dateStrNewFormat = stringDate != null ? sdfNewFormat.format(stringDate) : dateStr;
            holder.timeView.setText(dateStrNewFormat);

            // A credit of exactly "0" marks an outgoing entry: the debit is shown as "-" plus the
            // formatted amount in black. Any other credit text, including an empty string, is
            // treated as incoming and shown as "+" plus the credit in the pin colour.
            if (history.getCredit().equals("0")) {
                holder.balanceView.setText("-" + App.formatNumber(history.getDebit()));
                holder.balanceView.setTextColor(androidx.core.content.ContextCompat.getColor(RiwayatTransaksiPersonalActivity.this, R.color.black));
            } else {
                holder.balanceView.setText("+" + App.formatNumber(history.getCredit()));
                holder.balanceView.setTextColor(androidx.core.content.ContextCompat.getColor(RiwayatTransaksiPersonalActivity.this, R.color.pin));
            }
            // Alternates two row backgrounds by adapter position, so even rows get back_row1 and
            // odd rows back_row2.
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundResource(R.drawable.back_row1);
            } else {
                holder.rowLayout.setBackgroundResource(R.drawable.back_row2);
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when no list was supplied, so a null list shows an empty screen
            // rather than being read.
            return (items == null ? 0 : items.size());
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView timeView;
            private TextView balanceView;
            private LinearLayout rowLayout;

            public HistoryViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.nama);
                timeView = (TextView) v.findViewById(R.id.waktu);
                balanceView = (TextView) v.findViewById(R.id.balance);
                rowLayout = (LinearLayout) v.findViewById(R.id.linear);
            }
        }
    }

    /**
     * Shows the loading dialog, then queues a request for the given month and year. Both the
     * success and error callbacks hide the dialog and stop the swipe indicator, so neither stays
     * on after any reply. The month and year are final, so getParams sends the values passed in
     * even if the selection changes before the request runs.
     */
    private void loadHistory(final String month, final String year) {

        loader.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://wallet.example/api/v2/method/wallet.historyTransaction", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // The list is cleared before the error flag is checked, so a new response
                        // always replaces the previous period's rows rather than adding to them.
                        transactions.clear();
                        // A false "error" flag means the "history" array is present. Each entry
                        // becomes one TransactionItem, and any missing field becomes an empty
                        // string instead of failing the whole parse.
                        if (!response.getBoolean("error")) {
                            noDataView.setVisibility(View.GONE);
                            org.json.JSONArray jArr = response.getJSONArray("history");
                            TransactionItem item;
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jArr.get(i);
                                String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                String notes = jsonObject.has("notes") ? jsonObject.getString("notes") : "";
                                String type = jsonObject.has("tipe_mutasi") ? jsonObject.getString("tipe_mutasi") : "";
                                String debit = jsonObject.has("debet") ? jsonObject.getString("debet") : "";
                                String credit = jsonObject.has("kredit") ? jsonObject.getString("kredit") : "";
                                String balance = jsonObject.has("saldo") ? jsonObject.getString("saldo") : "";
                                String date_created = jsonObject.has("date_created") ? jsonObject.getString("date_created") : "";
                                String userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                                String name = jsonObject.has("nama") ? jsonObject.getString("nama") : "";

                                item = new TransactionItem(id, notes, type, debit, credit, balance, date_created, userId, name);
                                transactions.add(item);
                            }
                            // One full refresh after the loop, because the whole list was replaced
                            // instead of changed item by item.
                            adapter.notifyDataSetChanged();
                        } else {
                            // A response flagged as an error is shown as the no-data message
                            // rather than as a failure.
                            adapter.notifyDataSetChanged();
                            noDataView.setText(noDataText);
                            noDataView.setVisibility(View.VISIBLE);
                        }

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                loader.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loader.hideDialog();
                swipeRefresh.setRefreshing(false);
                // Network or server failures replace the no-data text with the no-response
                // message, so the user can tell a failed request from an empty month.
                noDataView.setText(getString(R.string.noresponse));
                noDataView.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The server identifies the user by the account id and access token held in App,
                // and scopes the history by the two-digit month and four-digit year.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("bulan", month);
                params.put("tahun", year);
                return params;
            }
        };

        // The request runs on App's shared queue. The callbacks touch this activity's views and
        // the shared list, so they rely on being delivered back on the main thread.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow closes the screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps only the five fields the adapter displays. The id, mutation type, balance and userId
     * parsed from the response are accepted by the constructor but not stored.
     */
    public class TransactionItem {
        private String notes;
        private String debit;
        private String credit;
        private String date;
        private String name;

        public TransactionItem(String id, String notes, String type, String debit, String credit, String balance, String date_created,
                               String userId, String name) {
            this.notes = notes;
            this.debit = debit;
            this.credit = credit;
            this.date = date_created;
            this.name = name;
        }

        public String getDate() {
            return date;
        }

        public String getDebit() {
            return debit;
        }

        public String getCredit() {
            return credit;
        }

        public String getName() {
            return name;
        }

        public String getNotes() {
            return notes;
        }

    }
}

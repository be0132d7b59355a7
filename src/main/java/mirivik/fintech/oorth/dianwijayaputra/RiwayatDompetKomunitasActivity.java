/*
 * Shows one community wallet's transaction history for a chosen month and year, with balance
 * totals and downloadable attachments. onCreate wires the views and spinners, then loadHistory
 * posts the wallet id, period and the two spinner positions to the wallet service. The response
 * fills the shared items list that HistoryAdapter renders. Tapping an attachment opens the local
 * copy under Oorth/Docs on external storage, or asks to download it through DownloadTask. The
 * month picker and both spinners update the period or filters and call loadHistory again.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.FileOpener;

public class RiwayatDompetKomunitasActivity extends AppCompatActivity {
    /**
     * Selected period sent with every history request; set to the current year and month on
     * construction and changed only by the month-year picker.
     */
    private int year;
    /**
     * One-based month (1 to 12), unlike Calendar.MONTH; updateMonthLabel indexes with month-1 and
     * the request sends it as is.
     */
    private int month;

    private HistoryAdapter adapter;
    /**
     * The same list object is handed to HistoryAdapter, so clearing and adding here in loadHistory
     * is what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<TransactionItem> items = new ArrayList<>();

    private LoadingDialog loadingDialog;
    private TextView fullNameText, walletNameText, responsibleText, noDataText;
    private Spinner monthSpinner;
    private Spinner modeSpinner;
    private Spinner inOutSpinner;
    private Spinner yearSpinner;
    private ImageButton backButton;
    private TextView toolbarTitle;
    private LinearLayout datePickLayout;
    private TextView monthYearText;
    private String walletId;

    private TextView totalBalanceText;
    private TextView skyPayText;
    private TextView offlineText;
    private Button addOfflineButton;
    private CircularImageView photoView;

    private SwipeRefreshLayout swipeRefresh;

    public RiwayatDompetKomunitasActivity() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so the value is shifted by one: March gives 2 and is
        // stored as 3.
        month = c.get(Calendar.MONTH)+1;
        c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so layout inflation for this activity passes through ViewPump.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used when starting the offline contribution screen; any
        // return from it reloads the history, whatever the result code.
        if (requestCode == 100){
                loadHistory();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(RiwayatDompetKomunitasActivity.class);

        setContentView(R.layout.activity_riwayat_dompet_komunitas);
        backButton = (ImageButton)findViewById(R.id.back);
        toolbarTitle = (TextView)findViewById(R.id.toolbartitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The launching intent must carry extras with "idwallet"; getExtras() returning null would
        // throw here. The id is later sent as walletGroup.
        walletId = getIntent().getExtras().getString("idwallet");
        toolbarTitle.setText(getString(R.string.riwayattransaksi));

        photoView = (CircularImageView)findViewById(R.id.foto);

        try {
            // An empty or null photo URL skips Picasso and shows the default picture; otherwise
            // the placeholder shows while loading and the default picture shows on failure.
            if (App.getInstance().getPhotoUrl() != null && !App.getInstance().getPhotoUrl().equals("")) {
                RequestCreator request = Picasso.get().load(App.getInstance().getPhotoUrl());
                request.placeholder(R.drawable.loadingimage);
                request.error(R.drawable.profile_default_photo);
                request.into(photoView);
            }
            else {
                photoView.setImageResource(R.drawable.profile_default_photo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);

        loadingDialog = new LoadingDialog(this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.myRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter keeps a reference to items rather than a copy, which is why loadHistory only
        // needs to mutate the list and notify.
        adapter = new HistoryAdapter(this, items);
        recyclerView.setAdapter(adapter);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = formatter.format(Calendar.getInstance().getTime());
        String formattedMonth = formattedDate.substring(5, 7);
        String formattedYear = formattedDate.substring(0, 4);

        noDataText = (TextView)findViewById(R.id.nodata);

        walletNameText = (TextView)findViewById(R.id.namadompet);
        walletNameText.setText(getIntent().getStringExtra("namadompet"));

        fullNameText = (TextView)findViewById(R.id.fullname);
        responsibleText = (TextView)findViewById(R.id.nama);

        fullNameText.setText(App.getInstance().getFullname());
        responsibleText.setText(getIntent().getExtras().getString("responsible"));

        totalBalanceText = (TextView)findViewById(R.id.tvTotalSaldo);
        skyPayText = (TextView)findViewById(R.id.tvTotalSkyPay);
        offlineText = (TextView)findViewById(R.id.tvTotalOffline);

        monthSpinner = (Spinner) findViewById(R.id.bulan);
        yearSpinner = (Spinner)findViewById(R.id.tahun);
        modeSpinner = (Spinner)findViewById(R.id.spinMode);
        inOutSpinner = (Spinner)findViewById(R.id.spinInOut);

        datePickLayout = (LinearLayout)findViewById(R.id.layoutPickDate);
        monthYearText = (TextView)findViewById(R.id.tvBulanTahun);
        addOfflineButton = (Button)findViewById(R.id.imgAddIuranOffline);

        datePickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonthYearPicker();
            }
        });

        addOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RiwayatDompetKomunitasActivity.this, TambahIuranOfflineActivity.class);
                intent.putExtra("walledId", walletId);
                startActivityForResult(intent, 100);
            }
        });

        // Spinner positions, not labels, are sent to the server: position 0 is all, 1 SkyPay, 2
        // Offline, so the order of this array must match what the service expects.
        String[] modeLabels = {getString(R.string.semua), "SkyPay", "Offline"};
        String[] inOutLabels = {getString(R.string.semua), getString(R.string.masuk), getString(R.string.keluar)};

        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_text, modeLabels);
        modeAdapter.setDropDownViewResource(R.layout.my_dropdown);
        modeSpinner.setAdapter(modeAdapter);

        // Any selection, including the one the spinner reports after its adapter is set, triggers
        // a reload.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                loadHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> inoutAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_text, inOutLabels);
        inoutAdapter.setDropDownViewResource(R.layout.my_dropdown);
        inOutSpinner.setAdapter(inoutAdapter);
        inOutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                loadHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final List<String> months = new ArrayList<String>();

        months.add("01"); months.add("02"); months.add("03"); months.add("04"); months.add("05");
        months.add("06"); months.add("07"); months.add("08"); months.add("09"); months.add("10");
        months.add("11"); months.add("12");

        // Pull-to-refresh reloads the current period and filters; the refresh indicator is stopped
        // in both the success and error callbacks of loadHistory.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });

        // The flag must be set before the first loadHistory call, since loadHistory returns
        // without doing anything while it is false; the month label is written before the first
        // request.
        initialized = true;
        updateMonthLabel(year, month);
        loadHistory();
    }


    /**
     * Starts false through the field initializer, so any loadHistory call made before onCreate
     * reaches the end of its setup is ignored.
     */
    private boolean initialized = false;

    /**
     * Builds a confirmation dialog whose progress area stays hidden until the download starts; the
     * chosen item supplies both the URL to fetch and the local file name.
     */
    private void showDownloadConfirmation(final TransactionItem item){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_popupmenu_confirmation_download, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Button btnPositive = (Button)view.findViewById(R.id.btnPositive);
        Button btnNegative = (Button)view.findViewById(R.id.btnNegative);
        CircularImageView imgDialog = (CircularImageView)view.findViewById(R.id.imgDialog);
        TextView tvMessage = (TextView)view.findViewById(R.id.tvMessage);
        final LinearLayout progressLayout = (LinearLayout)view.findViewById(R.id.layoutProgress);
        final TextView progressText = (TextView)view.findViewById(R.id.tvProgress);

        tvMessage.setText(getString(R.string.download_file) + " ?");

        imgDialog.setVisibility(View.GONE);
        btnPositive.setText("Download");

        progressLayout.setVisibility(View.GONE);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onPreExecute runs inside execute on this thread, so the progress layout and text
                // must be set before execute. The dialog is set after execute but still before
                // onPostExecute, which runs later on the main thread once this handler has
                // returned.
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setFileName(item.getCaption());
                downloadTask.setProgressLayout(progressLayout);
                downloadTask.setProgressText(progressText);
                downloadTask.execute(item.getFileUrl());
                downloadTask.setDialog(dialog);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

    }

    /**
     * Posts the history query and, on success, replaces items and the three balance totals; on
     * failure it shows the no-response text. Both paths hide the loading dialog and stop the
     * refresh indicator.
     */
    private void loadHistory(){
        if (!initialized)
            return;
        loadingDialog.showDialog();

        ApiRequest historyRequest = new ApiRequest(Request.Method.POST, "https://wallet-service.example/api/v2/method/wallet.historyTransactionGroupWallet",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response skips parsing but still reaches the lines that hide the loading
                // dialog and stop refreshing.
                if (response != null) {
                    try {
                        // A true error flag keeps the current rows and only shows the
                        // no-transactions message.
                        if (!response.getBoolean("error")){
                            items.clear();
                            // A missing key yields 0.0, so the totals show zero instead of failing
                            // the whole parse.
                            double saldoSkyPay = response.has("saldo_skypay")?(response.get("saldo_skypay") != null ? response.getDouble("saldo_skypay") : 0.00):0.0;
                            double saldoOffline = response.has("saldo_offline")?(response.get("saldo_offline") != null ? response.getDouble("saldo_offline") : 0.00):0.0;
                            double total = response.has("total_saldo")?(response.get("total_saldo") != null ? response.getDouble("total_saldo") : 0.00):0.0;

                            totalBalanceText.setText(App.formatNumber("" + total));
                            skyPayText.setText(App.formatNumber("" + saldoSkyPay));
                            offlineText.setText(App.formatNumber("" + saldoOffline));

                            noDataText.setVisibility(View.GONE);
                            // A missing history array throws JSONException, which is caught below;
                            // rows added before the throw stay in items, but notifyDataSetChanged
                            // is not reached.
                            JSONArray results = response.getJSONArray("history");
                            for (int i = 0; i < results.length(); i++){
                                JSONObject item = (JSONObject) results.get(i);
                                // Each missing field becomes an empty string, so the adapter never
                                // receives null for these values.
                                String id = item.has("id")?item.getString("id"):"";
                                String notes = item.has("notes")?item.getString("notes"):"";
                                String mutationType = item.has("tipe_mutasi")?item.getString("tipe_mutasi"):"";
                                String debet = item.has("debet")?item.getString("debet"):"";
                                String kredit = item.has("kredit")?item.getString("kredit"):"";
                                String saldo = item.has("saldo")?item.getString("saldo"):"";
                                String date = item.has("date_created")?item.getString("date_created"):"";
                                String userId = item.has("userId")?item.getString("userId"):"";
                                String keterangan = item.has("keterangan")?item.getString("keterangan"):"";
                                String fileUrl = item.has("fileUrl")?item.getString("fileUrl"):"";
                                String caption = item.has("file_caption")?item.getString("file_caption"):"";

                                TransactionItem transactionItem = new TransactionItem(id, notes, mutationType, debet, kredit, saldo,
                                        date, userId, keterangan, fileUrl, caption);

                                items.add(transactionItem);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            noDataText.setText(R.string.lt_tidak_ada_transaksi);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
                noDataText.setText(getString(R.string.noresponse));
                noDataText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("bulan", "" + month);
                params.put("tahun", "" + year);
                params.put("walletGroup", walletId);
                // The in/out spinner position (0 all, 1 in, 2 out) is sent under "debet", and the
                // mode position (0 all, 1 SkyPay, 2 Offline) under "offline".
                params.put("debet", "" + inOutSpinner.getSelectedItemPosition());
                params.put("offline", "" + modeSpinner.getSelectedItemPosition());
                String par = ("debet : " + inOutSpinner.getSelectedItemPosition());
                String par2 = ("offline : " + modeSpinner.getSelectedItemPosition());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(historyRequest);
    }

    /**
     * Renders each TransactionItem as a row with its notes, formatted time, amount, an in/out
     * icon, a mode label and an optional attachment link.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        ArrayList<TransactionItem> items;
        Context context;

        public HistoryAdapter(Context context, ArrayList<TransactionItem> items){
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.riwayattransaksi_layout_new, parent, false);
            HistoryAdapter.ViewHolder viewHolder = new HistoryAdapter.ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, final int position) {
            final TransactionItem item = items.get(position);
            holder.nameText.setText(item.getNotes());

            String date;

            // The server time is parsed with the input pattern and shown with the output pattern,
            // for example hour 14 and minute 30 show as "14:30" after the day, short month and
            // year. A string that fails to parse is shown unchanged.
            String inputPattern = "yyyy-MM-dd HH:mm:ss";
            String outputPattern = "dd MMM yyyy, HH:mm";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date dt = null;

            try {
                dt = inputFormat.parse(item.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String outTimeX = dt != null ? outputFormat.format(dt) : item.getDate();
            holder.timeText.setText(outTimeX);

            // This is an exact string match. A kredit of "0.00" takes the else branch and shows
            // kredit; an empty kredit shows debet.
            if (item.getKredit().equals("0") || item.getKredit().isEmpty()){
                holder.balanceText.setText(App.formatNumber(item.getDebet()));
            }
            else {
                holder.balanceText.setText(App.formatNumber(item.kredit));
            }

            holder.modeText.setText(item.getSaldo());

            holder.fileNameText.setText(item.getCaption());
            // The attachment link appears only when fileUrl is non-empty, and its progress area is
            // hidden so a reused row never shows a stale download state.
            if ((item.getFileUrl() != null) && (item.getFileUrl().length() > 0)){
                holder.attachmentLayout.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
            }
            else
                holder.attachmentLayout.setVisibility(View.GONE);


            holder.attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Attachments are looked up by caption in the Oorth/Docs folder on
                        // external storage, the same folder DownloadTask writes to, so a finished
                        // download opens directly the next time.
                        File rootdir = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/");
                        if (!rootdir.exists()) {
                            rootdir.mkdirs();
                        }

                        // resolveInDir throws for a caption that resolves outside the folder, and
                        // the catch below then shows the open-failed toast.
                        File file = resolveInDir(rootdir, item.getCaption());
                        if ((file.exists()) && (file.isFile())) {
                            FileOpener.openFile(RiwayatDompetKomunitasActivity.this, file);
                        } else {
                            showDownloadConfirmation(item);
                        }
                    } catch (Exception e) {
                        String download = context.getString(R.string.download_gagal);
                        String open = context.getString(R.string.open_file_gagal);
                        Toast.makeText(context, open, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });

            // An empty kredit gets the minus icon; otherwise kredit must be a numeric string here,
            // because Double.valueOf throws on a non-numeric value. Only a positive kredit gets the plus icon.
            holder.inOutIcon.setImageResource(!item.getKredit().isEmpty() && Double.valueOf(item.getKredit()) > 0? R.drawable.ic_plus2 : R.drawable.ic_minus2);

            // Even positions use one background and odd positions the other, giving striped rows.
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
            // A null list counts as zero rows.
            return items==null?0:items.size();
        }

        /**
         * Looks up each row's child views once, when the row is created, so binding only sets
         * their content.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText, timeText, balanceText, modeText, fileNameText;
            private LinearLayout rowLayout, attachmentLayout, progressLayout;
            private ImageView inOutIcon;
            private TextView progressText;

            public ViewHolder(View view) {
                super(view);

                nameText = (TextView)view.findViewById(R.id.nama);
                timeText = (TextView)view.findViewById(R.id.waktu);
                balanceText = (TextView)view.findViewById(R.id.balance);
                rowLayout = (LinearLayout)view.findViewById(R.id.linear);
                modeText = (TextView)view.findViewById(R.id.tvMode);
                fileNameText = (TextView)view.findViewById(R.id.tvFileName);
                inOutIcon = (ImageView) view.findViewById(R.id.imgInOut);
                attachmentLayout = (LinearLayout)view.findViewById(R.id.layoutAttachment);
                progressText = (TextView)view.findViewById(R.id.tvProgress);
                progressLayout = (LinearLayout)view.findViewById(R.id.layoutProgress);
            }
        }
    }

    /**
     * Downloads one URL to a file named after the item caption in Oorth/Docs. It shows percentage
     * progress in the dialog's progress text, and onPostExecute dismisses the dialog whether or
     * not the download succeeded.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        private AlertDialog dialog;

        /**
         * Stays -1 or 0 when the server gives no length; the loop then reports 0 percent instead
         * of dividing by it.
         */
        int contentLength = 0;
        /**
         * Used only when setFileName is never called before the task runs.
         */
        private String fileName = "unknown.txt";
        private LinearLayout progressLayout = null;
        private TextView progressText;

        @Override
        protected String doInBackground(String... strings) {
            InputStream inputStream = null;
            OutputStream output = null;
            File target = null;
            boolean done = false;
            try {
                URL url = new URL(strings[0]);
                URLConnection gc = (URLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                gc.connect();
                contentLength = gc.getContentLength();

                // The connection above reads the content length and also supplies the data.
                inputStream = new BufferedInputStream(gc.getInputStream(), 8192);

                String flName = url.getFile();

                File rootdir = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs");
                if (!rootdir.exists())
                    rootdir.mkdir();

                // The destination is resolved inside the docs folder first, so a caption that
                // would land outside it throws before any file is opened.
                File outFile = resolveInDir(rootdir, fileName);
                output = new FileOutputStream(outFile);
                // target is recorded only once the output file exists, so the finally block
                // deletes only a file this call created.
                target = outFile;

                byte data[] = new byte[1024];
                long total = 0;
                int progress;
                int count;
                while ((count = inputStream.read(data)) != -1 ) {
                    total += count;
                    // publishing the progress....

                    progress = contentLength > 0 ? (int)(total * 100 / contentLength) : 0;
                    String pr = String.valueOf(total);
                    // Index 0 carries the byte count so far and index 1 the percent;
                    // onProgressUpdate relies on this order.
                    publishProgress(new String[]{pr, (progress)+""});
                    output.write(data, 0, count);


                }
                output.flush();

                output.close();
                inputStream.close();
                // Set only after both streams closed without error; any earlier exception leaves
                // it false, and finally then deletes the partial file.
                done = true;


            } catch (Exception e){
                e.getMessage();
                return e.toString();
            } finally {
                // Runs on every path, so streams are closed even when an exception skipped the
                // explicit close calls; closing them again after success is harmless.
                closeQuietly(output);
                closeQuietly(inputStream);
                if (!done && target != null)
                    target.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (s != null)
                    Toast.makeText(RiwayatDompetKomunitasActivity.this, getString(R.string.download_gagal), Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                dialog.dismiss();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                String var = Arrays.toString(values);
                // The byte count is parsed as an int, so a count beyond int range throws
                // NumberFormatException, which is caught and skips that update.
                int length = Integer.valueOf(values[0]);
                String pr = values[1];

                String progr = pr + "%";
                progressText.setText(progr);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            try {
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

            }
            catch (Exception e){
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        public void setDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setProgressLayout(LinearLayout progressLayout) {
            this.progressLayout = progressLayout;
        }

        public void setProgressText(TextView progressText) {
            this.progressText = progressText;
        }
    }

    /**
     * Holds one history row as strings taken from the JSON, each one empty when its key was
     * absent.
     */
    public class TransactionItem {
        private String notes;
        private String date;
        private String debet;
        private String kredit;
        private String saldo;
        private String caption;
        private String fileUrl;

        public TransactionItem(String id, String notes,String mutationType, String debet, String kredit,
                               String saldo,
                               String date, String userId, String keterangan, String fileUrl, String caption) {
            this.notes = notes;
            this.debet = debet;
            this.kredit = kredit;
            this.date = date;
            this.saldo = keterangan;
            this.fileUrl = fileUrl;
            this.caption = caption;
        }

        public String getDate() {
            return date;
        }

        public String getDebet() {
            return debet;
        }

        public String getCaption() {
            return caption;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getKredit() {
            return kredit;
        }

        public String getSaldo() {
            return saldo;
        }

        public String getNotes(){
            return notes;
        }
    }

    /**
     * Opens a month and year picker seeded with the current selection; OK stores the chosen
     * values, updates the label and reloads, while Cancel leaves everything unchanged.
     */
    private void showMonthYearPicker(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.monthyear_dialog_popupmenu_, null);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Button btnPositive = (Button)view.findViewById(R.id.btnPositive);
        Button btnNegative = (Button)view.findViewById(R.id.btnNegative);
        NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = (NumberPicker)view.findViewById(R.id.picker_year);

        yearPicker.setMinValue(1940);
        yearPicker.setMaxValue(2050);
        // The picker keeps the year between 1940 and 2050, so a stored year outside that range is
        // shown clamped.
        yearPicker.setValue(year);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);

        btnPositive.setText(getString(R.string.action_ok));

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are written before updateMonthLabel and loadHistory, because both
                // read them.
                year = yearPicker.getValue();
                month = monthPicker.getValue();

                updateMonthLabel(year, month);

                String par = ("YEAR : " + year + ", MONTH : " + month);

                loadHistory();
                dialog.dismiss();
            }
        });
        btnNegative.setText(getString(R.string.action_cancel));
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Returns dir/name only when its canonical path stays under dir's canonical path plus a
     * separator. A name such as "../x" resolves to the parent folder and throws IOException; the
     * added separator also rejects a sibling folder whose name merely starts with dir's name.
     */
    private static File resolveInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Ignores null, so callers can pass a stream that was never opened; a failed close is printed
     * and not rethrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps month 1 to 12 onto array index 0 to 11, so month 3 shows the third short name followed
     * by "/" and the year. The bulan_short array must hold at least twelve entries.
     */
    private void updateMonthLabel(int year, int month){
        String[] months = getResources().getStringArray(R.array.bulan_short);
        String monthYear = months[month-1] + "/" + year;
        monthYearText.setText(monthYear);
    }
}

/*
 * Shows the signed-in account's purchase receipts as a scrolling list. loadHistory posts the
 * account id and access token to the transaction report endpoint through the App request queue.
 * Its success callback refills the receipts list that HistoryAdapter holds by reference, then
 * notifies the adapter to redraw. Each receipt keeps only its body string, which the adapter turns
 * into a JSONArray at bind time and prints one value per line. onCreate wires the views before the
 * first load, and a swipe-to-refresh empties the list and loads again.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class DaftarPembelianActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Shared with HistoryAdapter through its constructor, so any clear or add here changes what
     * the list shows once notifyDataSetChanged runs.
     */
    private ArrayList<DaftarPembelianActivity.ReceiptItem> receipts = new ArrayList<DaftarPembelianActivity.ReceiptItem>();
    private TextView noDataText;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The dialog shown here is hidden in both the success and the error callback, and both also
     * stop the swipe spinner, so every answered request ends the loading state.
     */
    private void loadHistory() {
        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/wallet.report_transaksi_pulsa",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            org.json.JSONArray accountHistory = response.getJSONArray("history");

                            // The list is only cleared and refilled when the history has entries;
                            // with zero entries it keeps its current contents (already empty after
                            // a swipe) and noDataText stays as it was, while notifyDataSetChanged
                            // still runs below.
                            if (accountHistory.length() > 0) {

                                receipts.clear();
                                noDataText.setVisibility(View.GONE);

                                for (int i = 0; i < accountHistory.length(); i++) {
                                    JSONObject transObject = (JSONObject) accountHistory.get(i);

                                    // Entries whose "receipt" value equals the text "null" are
                                    // skipped, so the list can end up shorter than the history.
                                    if (!transObject.getString("receipt").equals("null")) {
                                        JSONObject receiptObject = transObject.getJSONObject("receipt");

                                        // When the key check fails, an empty string is used
                                        // instead, so a receipt is still added without an id or
                                        // body.
                                        String id=transObject.has("id")?transObject.getString("id"):"";
                                        String body = receiptObject.has("body")?receiptObject.getString("body"):"";

                                        ReceiptItem item = new ReceiptItem(id, body);
                                        receipts.add(item);
                                    }
                                }


                            }

                            // Runs after the whole loop so the adapter, which reads this same
                            // list, redraws every row once.
                            adapter.notifyDataSetChanged();

                        } else {
                            // Only the error branch reveals the empty-state text; the next load
                            // that finds history entries hides it again.
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    } catch (org.json.JSONException e) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reached after the normal path and after a caught JSONException alike, so a malformed
                // payload still dismisses the dialog.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Both values are read from the App singleton each time getParams is called.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_pembelian);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.daftarpembelian));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        swipeRefresh = findViewById(R.id.swipe_refresh);
        loadingDialog = new LoadingDialog(this);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter stores this exact list object, which is why loadHistory can refill it in
        // place and only needs a notify call.
        adapter = new HistoryAdapter(this, receipts);
        recyclerView.setAdapter(adapter);
        noDataText = findViewById(R.id.nodata);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying first means the success callback starts from nothing, so a refresh that
                // returns an empty history leaves an empty list.
                receipts.clear();
                adapter.notifyDataSetChanged();
                loadHistory();
            }
        });



        loadHistory();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }








    /**
     * Keeps just the receipt body text that the adapter renders.
     */
    public class ReceiptItem {
        private String body;

        public ReceiptItem(String recordId, String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }


    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ReceiptViewHolder> {
        ArrayList<ReceiptItem> items;


        public HistoryAdapter(Context context, ArrayList<ReceiptItem> history) {
            items = history;
        }

        @Override
        public void onBindViewHolder(HistoryAdapter.ReceiptViewHolder holder, int i) {
            ReceiptItem item = items.get(i);
            try {

                // Holders are recycled, so drop the text of the previous receipt first
                holder.bodyText.setText("");

                // Built anew on every bind; if the body makes this throw JSONException, the row stays
                // blank because its text was cleared just above.
                org.json.JSONArray bodyArray = new org.json.JSONArray(item.getBody());


                        for (int h = 0; h < bodyArray.length(); h++) {

                            // Each value is followed by a newline, so a body with three values
                            // shows three lines ending in a line break.
                            holder.bodyText.append(bodyArray.getString(h) + "\n");
                        }


            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }



        }

        @Override
        public HistoryAdapter.ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View todoView = inflater.inflate(R.layout.daftarpembelian_layout, parent, false);

            HistoryAdapter.ReceiptViewHolder receiptHolder = new HistoryAdapter.ReceiptViewHolder(todoView);
            return receiptHolder;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }


        public class ReceiptViewHolder extends RecyclerView.ViewHolder {

            private TextView bodyText;


            public ReceiptViewHolder(View itemView) {
                super(itemView);

                bodyText = (TextView) itemView.findViewById(R.id.body);

            }

        }
    }
}

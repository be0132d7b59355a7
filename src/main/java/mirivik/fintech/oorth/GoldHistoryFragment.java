/*
 * Loads the account's gold transactions of one type from the server and lists them, showing the
 * empty label when none come back. historyType supplies the "tipe" parameter, so a subclass
 * changes the list by overriding that method alone. onCreateView builds the list and starts a load
 * each time the view is created; a response replaces the records wholesale, and the inner
 * HistoryAdapter binds each row through the fragment's records and statusText.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.TransactionRecord;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The "Semua" page of the gold history (RiwayatTransaksiEmasActivity): every gold transaction of
 * the account, newest first (buying, selling and physical withdrawals), each with its date, weight,
 * amount and state; one still waiting for its payment shows its payment code. The buy and sell
 * pages are this list limited to one type.
 */
public class GoldHistoryFragment extends Fragment {

    /**
     * Replaced on each response and read by the adapter by position.
     */
    private final List<TransactionRecord> records = new ArrayList<>();
    private HistoryAdapter adapter;
    private TextView emptyText;

    /** "semua", "beli" or "jual": the transactions this page lists. */
    protected String historyType() {
        // Subclasses override this; the sell page returns "jual".
        return "semua";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_riwayat_emas, container, false);
        emptyText = (TextView) view.findViewById(R.id.nodata);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerRiwayatEmas);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryAdapter();
        list.setAdapter(adapter);
        loadHistory();
        return view;
    }

    private void loadHistory() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/emas.getRiwayat", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If the fragment was detached before the answer came, it returns without touching
                // views.
                if (!isAdded()) {
                    return;
                }
                // Cleared before parsing, so an error answer (a missing flag counts as one)
                // empties the list and shows the empty label.
                records.clear();
                JSONArray history = response.optBoolean("error", true) ? null : response.optJSONArray("history");
                for (int i = 0; history != null && i < history.length(); i++) {
                    JSONObject row = history.optJSONObject(i);
                    TransactionRecord record = new TransactionRecord();
                    record.setTimestamp(row.optLong("timestamp"));
                    record.setTitle(row.optString("judul"));
                    record.setReference(row.optString("reff"));
                    record.setType(row.optString("tipe"));
                    // The weight in grams is kept in the note field and shown with " gram"
                    // appended.
                    record.setNote(row.optString("gram"));
                    // A missing amount defaults to "0", so the row shows a formatted zero rather
                    // than an empty number.
                    record.setAmount(row.optString("nominal", "0"));
                    record.setStatus(row.optString("status"));
                    record.setChannel(row.optString("metode"));
                    record.setCode(row.optString("kode_bayar"));
                    records.add(record);
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the records as they were and only updates the empty
                // label.
                if (isAdded()) {
                    emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("tipe", historyType());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private String statusText(TransactionRecord record) {
        // "pending" shows waiting for payment, with the payment code on a second line when one is
        // present; "sukses" shows succeeded; any other status, including an empty one, shows
        // canceled.
        if ("pending".equals(record.getStatus())) {
            String code = record.getCode();
            return getString(R.string.emas_menunggu_pembayaran) + (code == null || code.isEmpty() ? "" : "\n" + getString(R.string.emas_kode_bayar, code));
        }
        if ("sukses".equals(record.getStatus())) {
            return getString(R.string.emas_berhasil);
        }
        return getString(R.string.emas_dibatalkan);
    }

    /**
     * Inner rather than static so that it can read the fragment's records and statusText.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView title, date, weight, amount, status;

            Holder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.txtJudulEmas);
                date = (TextView) itemView.findViewById(R.id.txtTanggalEmas);
                weight = (TextView) itemView.findViewById(R.id.txtGramEmas);
                amount = (TextView) itemView.findViewById(R.id.txtNominalEmas);
                status = (TextView) itemView.findViewById(R.id.txtStatusEmas);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.riwayat_emas_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            TransactionRecord record = records.get(position);
            holder.title.setText(record.getTitle());
            // The server's timestamp is in seconds; multiplying by 1000 gives the milliseconds the
            // formatter takes.
            holder.date.setText(App.formatDate(record.getTimestamp() * 1000, "dd MMM yyyy HH:mm"));
            holder.weight.setText(record.getNote() + " gram");
            holder.amount.setText("Rp. " + App.formatNumber(record.getAmount()));
            holder.status.setText(statusText(record));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}

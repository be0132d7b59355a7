/*
 * Shows the signed-in account's event reservation history as a scrolling list and opens a ticket
 * screen for a tapped reservation. onCreate wires the toolbar, list and pull-to-refresh, then
 * calls loadEvents, which posts the account id and access token and refills the items list that
 * EventAdapter reads by reference. Each reply or network error hides the loading dialog and stops
 * the refresh spinner. The no-data text shows when the reply has no items, the server flags an
 * error or the reply cannot be read. A row tap passes the reservation id, event id and two role
 * flags on to RiwayatTiketActivity.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.model.EventReservation;
import mirivik.fintech.oorth.util.ApiRequest;

public class RiwayatEventActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private EventAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    /**
     * Owned by the activity and handed to EventAdapter by reference, so loadEvents must call
     * notifyDataSetChanged after changing it for the list to redraw.
     */
    private ArrayList<EventReservation> items = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private TextView noDataText;
    /**
     * Captured from the layout in onCreate, so the text can be restored after a failure has
     * replaced it with the no-response message.
     */
    private CharSequence noDataDefaultText;
    private boolean isKetua = false;
    private boolean isPanitia = false;

    /**
     * Number of items in the last successful reply; reset to 0 at the start of every reply before
     * the error flag is read.
     */
    private int itemCount=0;
    /**
     * Sends one POST and returns at once; the outcome arrives later in one of the two listeners
     * below. It is called from onCreate and from every pull-to-refresh.
     */
    private void loadEvents() {

        loadingDialog.showDialog();

        ApiRequest jsonRequest = new ApiRequest(Request.Method.POST, "https://oorth.id/api/v2/method/event.listHistory", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply skips every list and text update but still falls through to
                        // hide the dialog and the spinner.
                        if (response != null) {
                            try {
                                itemCount = 0;
                                // The default text is restored first, since an earlier failure may
                                // have left the no-response message in place.
                                noDataText.setText(noDataDefaultText);
                                // The flag is read with getBoolean, so a reply without an error
                                // key throws JSONException and is handled by the catch block
                                // below.
                                if (response.getBoolean("error") == false) {
                                    noDataText.setVisibility(View.GONE);
                                    JSONArray items1 = response.getJSONArray("items");
                                    itemCount = items1.length();
                                    // The old list is cleared on every successful reply; an error
                                    // reply keeps the previous rows on screen beneath the no-data
                                    // text.
                                    items.clear();
                                    // Example: a reply with three items builds three
                                    // EventReservation rows in reply order and redraws. A reply
                                    // with zero items redraws the now-empty list and shows the
                                    // no-data text.
                                    if (itemCount > 0) {
                                        for (int i = 0; i < items1.length(); i++) {
                                            JSONObject jsonObject = (JSONObject) items1.get(i);
                                            EventReservation item = new EventReservation(jsonObject);
                                            items.add(item);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } else {

                                    noDataText.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                // A malformed reply empties the list and shows the no-response
                                // message instead of the default no-data text.
                                e.printStackTrace();
                                items.clear();
                                adapter.notifyDataSetChanged();
                                noDataText.setText(getString(R.string.noresponse));
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                        // Reached after the success path, the error-flag path, the JSON catch and
                        // a null reply, so the dialog opened at the start of loadEvents is closed
                        // in each of them.
                        loadingDialog.hideDialog();
                        swipeRefresh.setRefreshing(false);
                    }
                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure leaves the current rows in place and only
                        // updates the dialog, spinner and message.
                        loadingDialog.hideDialog();
                        swipeRefresh.setRefreshing(false);
                        // The no-data text is replaced with the no-response message here; the next
                        // reply sets the original text back.
                        noDataText.setText(getString(R.string.noresponse));
                        noDataText.setVisibility(View.VISIBLE);


                    }
                }

        ) {

            // Supplies the account id, as decimal text, and the access token, both read from the
            // App singleton.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The saved locale is applied to the incoming context before ViewPump wraps it, so the
        // resources this activity loads use that language.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and the adapter must exist before the first loadEvents call at the end,
        // because its listeners write to noDataText, adapter and swipeRefresh.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_event);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.riwayatevent));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        swipeRefresh = findViewById(R.id.swipe_refresh);
        loadingDialog = new LoadingDialog(RiwayatEventActivity.this);
        recyclerView = findViewById(R.id.myRecycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new EventAdapter(this, items);
        recyclerView.setAdapter(adapter);

        noDataText = findViewById(R.id.nodata);
        // Read before any load runs, so it holds the layout's own text rather than a message set
        // later.
        noDataDefaultText = noDataText.getText();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEvents();
            }
        });
        // Initial load; later loads come only from the pull-to-refresh listener above.
        loadEvents();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen and returns to the screen that launched
            // it.
            case android.R.id.home:

                finish();

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Binds EventReservation rows to riwayat_event_layout views, reading the activity's list
     * directly, so the rows follow whatever loadEvents last put in it.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        ArrayList<EventReservation> items;

        public EventAdapter(Context context, ArrayList<EventReservation> items) {
            this.items = items;
        }

        @Override
        public EventAdapter.EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.riwayat_event_layout, parent, false);
            return new EventAdapter.EventViewHolder(view);
        }



        @Override
        public void onBindViewHolder(EventViewHolder holder, final int position) {
            final EventReservation item = items.get(position);

            // The ticket count is appended only when there is more than one ticket. For example, 3
            // tickets show the label followed by (3), while 1 or 0 show the bare label.
            if(item.getCountTicket() > 1) {
                holder.txtLihatTiket.setText(getString(R.string.lihat_tiket)+" ("+String.valueOf(item.getCountTicket())+")");
            } else {
                holder.txtLihatTiket.setText(getString(R.string.lihat_tiket));
            }
            holder.communityName.setText(item.getCommunityName());
            holder.eventName.setText(item.getEventTitle());
            holder.location.setText(item.getEventLocation());
            // The registration timestamp, given as yyyy-MM-dd HH:mm:ss, feeds two views: a day,
            // month-name and year date, and an hour:minute time.
            holder.date.setText(App.formatDate(item.getRegistrationDate(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy"));
            holder.time.setText(App.formatDate(item.getRegistrationDate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));

            // Only the status text 1 counts as paid; any other value is shown as unpaid. The price
            // is shown as returned, after an Rp. prefix.
            if(item.getEventPaymentStatus().equals("1")) {
                holder.price.setText("Rp. "+item.getTicketPrice()+" ("+getString(R.string.sudahdibayar)+")");
            } else {
                holder.price.setText("Rp. "+item.getTicketPrice()+" ("+getString(R.string.belumdibayar)+")");
            }

            // Attendance follows the same rule: only 1 counts as attended.
            if(item.getEventAttendanceStatus().equals("1")) {
                holder.statusText.setText(getString(R.string.hadir));
            } else {
                holder.statusText.setText(getString(R.string.belumhadir));
            }

            // With no image URL, any pending Picasso load on this recycled view is cancelled
            // before the placeholder is set, so an image meant for an earlier row cannot arrive
            // later and replace it.
            if (item.getEventImageUrl() != null && !item.getEventImageUrl().equals("")) {
                Picasso.get()
                        .load(item.getEventImageUrl())

                        .into(holder.image);
            } else {
                Picasso.get().cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.avatar_komunitas);
            }
            // A new listener is set on each bind, so a tap acts on the item bound to this row at
            // that moment.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current user is the leader when the reservation belongs to them
                    if(item.getUsername().equals(App.getInstance().getUsername())) {
                        // isKetua is an activity field, so it is set again on every tap.
                        isKetua = true;
                    } else {
                        isKetua = false;
                    }
                    Intent i = new Intent(RiwayatEventActivity.this, RiwayatTiketActivity.class);
                    // The extras are stored as longs under publikasiId and eventId, the keys
                    // RiwayatTiketActivity reads with getLong; publikasiId carries the reservation
                    // id.
                    i.putExtra("publikasiId", Long.valueOf(item.getReservasiId()));
                    i.putExtra("eventId", Long.valueOf(item.getEventId()));
                    i.putExtra("is_ketua", isKetua);
                    i.putExtra("is_panitia", isPanitia);
                    startActivity(i);
                }
            });


        }

        @Override
        public int getItemCount() {

            // Returns 0 for a null list so the RecyclerView can still lay out.
            return (this.items == null) ? 0 : this.items.size();

        }



        /**
         * Holds the row's views, looked up once when the row is inflated, so binding does not
         * search the layout again.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView communityName;
            private TextView eventName;
            private TextView location;
            private TextView time;
            private TextView date;
            private TextView price;
            private TextView statusText;
            private ImageView image;
            private LinearLayout row;
            private LinearLayout buttonLihatTiket;
            private TextView txtLihatTiket;

            public EventViewHolder(View itemView) {
                super(itemView);

                statusText = itemView.findViewById(R.id.status_pesan);
                communityName = itemView.findViewById(R.id.nama_komunitas);
                eventName = itemView.findViewById(R.id.nama_event);
                location = itemView.findViewById(R.id.lokasi_event);
                time = itemView.findViewById(R.id.jam_event);
                date = itemView.findViewById(R.id.tanggal_event);
                price = itemView.findViewById(R.id.harga_tiket);
                image = itemView.findViewById(R.id.image);
                row = itemView.findViewById(R.id.row);
                buttonLihatTiket = itemView.findViewById(R.id.btnLihatTiket);
                txtLihatTiket = itemView.findViewById(R.id.txtLihatTiket);
            }
        }
    }

}

/*
 * Lists the e-tickets of one reservation, opens a ticket's reservation details and shows each
 * ticket's QR code in a dialog. onCreate reads the reservation id, event id and two role flags
 * from the launching intent, builds the list and pull-to-refresh, then calls loadTickets.
 * loadTickets posts the account id, access token and reservation id and refills the items list
 * that TicketAdapter reads by reference. Row taps forward the ids and flags to
 * ActivityViewDetailReservasi. The QR area and the QR image each encode the ticket's QR text into
 * a bitmap at least 512 pixels square and show it in a dialog.
 */
package mirivik.fintech.oorth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;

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
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.model.TicketInfo;
import mirivik.fintech.oorth.util.ApiRequest;

public class RiwayatTiketActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TicketAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    /**
     * Shared by reference with TicketAdapter; changes show only after notifyDataSetChanged.
     */
    private ArrayList<TicketInfo> items = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private TextView noDataText;
    /**
     * Layout text for the empty state, saved in onCreate so it can be restored after the
     * no-response message has replaced it.
     */
    private CharSequence noDataMessage;
    /**
     * Reservation id from the publikasiId extra, or 0 when absent; it is sent to the server as
     * reservasiId and is not changed after onCreate.
     */
    private long publikasiId;
    /**
     * Event id from the caller; it is not sent to the server, only forwarded to the detail screen
     * on a row tap.
     */
    private long eventId;
    /**
     * Role flag from the caller, forwarded unchanged to the detail screen.
     */
    private boolean isKetua = false;

    /**
     * Number of items in the last successful reply, or 0 after a failed one.
     */
    private int itemCount=0;

    /**
     * Set only when the launching intent carries is_panitia; forwarded unchanged to the detail
     * screen.
     */
    private boolean isPanitia = false;
    /**
     * Same flow as the event history: the list is cleared on every reply and the dialog
     * is hidden on every outcome.
     */
    private void loadTickets() {

        // Shown before the request is queued and hidden in both listeners, including after a null
        // or malformed reply.
        loadingDialog.showDialog();

        ApiRequest jsonRequest = new ApiRequest(Request.Method.POST, "https://oorth.id/api/v2/method/event.list_etiket", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                itemCount = 0;
                                // The list is emptied and redrawn before the error flag is read,
                                // so a server error or an unreadable reply leaves an empty list on
                                // screen.
                                items.clear();
                                adapter.notifyDataSetChanged();
                                // The saved default message returns here in case an earlier
                                // network failure replaced it.
                                noDataText.setText(noDataMessage);
                                // The flag is read with getBoolean, so a reply without an error
                                // key throws JSONException and skips the rest of this block.
                                if (response.getBoolean("error") == false) {
                                    noDataText.setVisibility(View.GONE);
                                    JSONArray items1 = response.getJSONArray("items");
                                    itemCount = items1.length();
                                    // Example: a reply with two tickets adds two TicketInfo rows
                                    // in reply order and redraws. A reply with zero tickets shows
                                    // the no-data text over the list emptied above.
                                    if (itemCount > 0) {
                                        items.clear();
                                        for (int i = 0; i < items1.length(); i++) {
                                            JSONObject jsonObject = (JSONObject) items1.get(i);
                                            TicketInfo item = new TicketInfo(jsonObject);
                                            items.add(item);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } else {

                                    noDataText.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                // A malformed reply is only logged. The list stays empty from the
                                // clear above, and the no-data text keeps the visibility it
                                // already had.
                                e.printStackTrace();
                            }
                        }
                        // Reached after the success path, the error-flag path, the JSON catch and
                        // a null reply, so the dialog and spinner are cleared in each case.
                        loadingDialog.hideDialog();
                        swipeRefresh.setRefreshing(false);
                    }
                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves the list as it was and only changes the dialog,
                        // the spinner and the message.
                        loadingDialog.hideDialog();
                        swipeRefresh.setRefreshing(false);
                        // Overwrites the no-data message until the next reply restores it.
                        noDataText.setText(getString(R.string.noresponse));
                        noDataText.setVisibility(View.VISIBLE);


                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() {

                // The account id and token come from the App singleton; the reservation id is sent
                // as decimal text under reservasiId.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // A screen opened without a publikasiId extra sends 0 here.
                params.put("reservasiId", String.valueOf(publikasiId));


                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The stored locale is applied before ViewPump wraps the context, so this screen's strings
        // follow the chosen language.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before the first load, because loadTickets sends publikasiId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_tiket);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.riwayattiket));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Each key is checked before it is read, so a missing extra gives 0 or false. With no
        // extras at all, the fields keep their initial values of 0 and false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("publikasiId")) {
                // If the extra was stored with a type other than long, Bundle.getLong returns the
                // default 0.
                publikasiId = bundle.getLong("publikasiId", 0);
            } else {
                publikasiId = 0;
            }
            if (bundle.containsKey("eventId")) {
                eventId = bundle.getLong("eventId", 0);
            } else {
                eventId = 0;
            }
            if (bundle.containsKey("is_ketua")) {
                isKetua = bundle.getBoolean("is_ketua");
            } else {
                isKetua = false;
            }
            // The panitia flag is kept when present; otherwise isPanitia stays false
            if (bundle.containsKey("is_panitia")) {
                isPanitia = bundle.getBoolean("is_panitia");
            }
        }



        swipeRefresh = findViewById(R.id.swipe_refresh);
        loadingDialog = new LoadingDialog(RiwayatTiketActivity.this);
        recyclerView = findViewById(R.id.myRecycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TicketAdapter(this, items);
        recyclerView.setAdapter(adapter);

        noDataText = findViewById(R.id.nodata);
        // Read before any load can change the text, so it keeps the layout's own empty-state
        // message.
        noDataMessage = noDataText.getText();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTickets();
            }
        });
        // First load; refreshes come only from the swipe listener above.
        loadTickets();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            // The up arrow in the toolbar just closes this screen.
            case android.R.id.home:

                finish();

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Binds TicketInfo rows to riwayat_tiket_layout views and attaches three click targets per
     * row: the row itself, the QR area and the QR image.
     */
    public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
        ArrayList<TicketInfo> items;

        public TicketAdapter(Context context, ArrayList<TicketInfo> items) {
            this.items = items;
        }

        @Override
        public TicketAdapter.TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.riwayat_tiket_layout, parent, false);
            return new TicketAdapter.TicketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TicketViewHolder holder, final int position) {
            final TicketInfo item = items.get(position);

            holder.communityName.setText(item.getCommunityName());
            holder.eventName.setText(item.getTitle());
            holder.location.setText(item.getEventLocation());
            // The participant text of the ticket is shown in the participant-name view.
            holder.participantName.setText(item.getParticipants());
            // The date is formatted from the event start value, expected as yyyy-MM-dd HH:mm:ss,
            // into day, month name and year.
            holder.date.setText(App.formatDate(item.getEventStartDate(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy"));
            holder.time.setText(App.formatDate(item.getEventStartDateUnixtime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));

            // An empty or missing image URL shows the community placeholder instead.
            if (item.getEventImageUrl() != null && !item.getEventImageUrl().equals("")) {
                Picasso.get()
                        .load(item.getEventImageUrl())

                        .into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.avatar_komunitas);
            }
            // Opens the reservation detail screen with this ticket's reservation id plus the event
            // id and role flags this screen received, using the same extra keys it read them from.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(RiwayatTiketActivity.this, ActivityViewDetailReservasi.class);
                    // The ticket's own reservation id goes out under publikasiId, stored as a
                    // long.
                    i.putExtra("publikasiId", Long.valueOf(item.getReservasiId()));
                    i.putExtra("eventId", eventId);
                    i.putExtra("is_ketua", isKetua);
                    i.putExtra("is_panitia", isPanitia);
                    startActivity(i);
                }
            });
            holder.qrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The QR bitmap is rebuilt on each tap on the main thread; nothing is kept
                    // between taps.
                    QRCodeWriter writer = new QRCodeWriter();
                    try {
                        // Render the ticket's QR code into a black-and-white bitmap
                        BitMatrix bitMatrix = writer.encode(item.getQrCode(), BarcodeFormat.QR_CODE, 512, 512);
                        // The size is read back from the matrix rather than taken as 512, because
                        // the encoder can return a larger matrix when the code needs more room.
                        int width = bitMatrix.getWidth();
                        int height = bitMatrix.getHeight();
                        // RGB_565 has no alpha channel. Each pixel is black for a set module and
                        // white otherwise, so at 512 by 512 the loop writes 262,144 pixels.
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        for (int x = 0; x < width; x++) {
                            for (int y = 0; y < height; y++) {
                                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);

                            }
                        }
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(RiwayatTiketActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        // Inflated with a null parent because the dialog supplies its own window;
                        // the bitmap and texts are filled in on this view before show.
                        View dialogLayout = inflater.inflate(R.layout.dialogqr, null);
                        builder1.setView(dialogLayout);
                        final AlertDialog dialog = builder1.create();
                        ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.image);
                        imageView.setImageBitmap(bmp);
                        Button buttonOk = (Button) dialogLayout.findViewById(R.id.dialogButtonOK);
                        TextView tvFullname = (TextView) dialogLayout.findViewById(R.id.tvFullname);
                        TextView tvUsername = (TextView) dialogLayout.findViewById(R.id.tvUsername);
                        // This dialog shows the signed-in user's full name and the event title
                        // after an @ sign.
                        tvFullname.setText(App.getInstance().getFullname());
                        tvUsername.setText("@" + item.getTitle());
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // A transparent window background lets the layout's own shape show without
                        // the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();


                    } catch (Exception e) {
                        // Encoding failures, such as an empty QR text, are logged and no dialog is
                        // shown.
                        e.printStackTrace();
                    }
                }
            });

            // Renders the same QR bitmap as the QR area above; only the dialog texts differ,
            // showing here the event title and the participant text.
            holder.qrImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    QRCodeWriter writer = new QRCodeWriter();
                    try {
                        BitMatrix bitMatrix = writer.encode(item.getQrCode(), BarcodeFormat.QR_CODE, 512, 512);
                        int width = bitMatrix.getWidth();
                        int height = bitMatrix.getHeight();
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        for (int x = 0; x < width; x++) {
                            for (int y = 0; y < height; y++) {
                                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);

                            }
                        }
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(RiwayatTiketActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.dialogqr, null);
                        builder1.setView(dialogLayout);
                        final AlertDialog dialog = builder1.create();
                        ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.image);
                        imageView.setImageBitmap(bmp);
                        Button buttonOk = (Button) dialogLayout.findViewById(R.id.dialogButtonOK);
                        TextView tvFullname = (TextView) dialogLayout.findViewById(R.id.tvFullname);
                        TextView tvUsername = (TextView) dialogLayout.findViewById(R.id.tvUsername);
                        tvFullname.setText(item.getTitle());
                        tvUsername.setText(item.getParticipants());
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Cleared to transparent so only the inflated layout is visible.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {

            // A null list counts as empty, so the RecyclerView still lays out.
            return (this.items == null) ? 0 : this.items.size();

        }



        /**
         * Holds the row's views, found once per inflated row, including the QR area and QR image
         * that get their own click listeners.
         */
        public class TicketViewHolder extends RecyclerView.ViewHolder {
            private TextView communityName;
            private TextView eventName;
            private TextView location;
            private TextView time;
            private TextView date;
            private TextView price;
            private TextView participantName;
            private ImageView image;
            private ImageView qrImage;
            private LinearLayout row;
            private LinearLayout  qrLayout;
            public TicketViewHolder(View itemView) {
                super(itemView);

                communityName = itemView.findViewById(R.id.nama_komunitas);
                eventName = itemView.findViewById(R.id.nama_event);
                location = itemView.findViewById(R.id.lokasi_event);
                time = itemView.findViewById(R.id.jam_event);
                date = itemView.findViewById(R.id.tanggal_event);
                price = itemView.findViewById(R.id.harga_tiket);
                participantName = itemView.findViewById(R.id.tvNamaPeserta);
                image = itemView.findViewById(R.id.image);
                row = itemView.findViewById(R.id.row);
                qrLayout = itemView.findViewById(R.id.layoutQr);
                qrImage = itemView.findViewById(R.id.imgQr);
            }
        }
    }

}

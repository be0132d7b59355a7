/*
 * Lists the signed-in user's own personal fundraising campaigns in a pull-to-refresh list, each
 * row offering status-dependent actions. loadDonasi posts the account id and access token,
 * rebuilds the shared items list from the reply, and toggles the shimmer placeholder, content
 * layout and refresh spinner around the request. The inner adapter reads that same list by
 * reference, so it only needs notifyDataSetChanged after each rebuild. A row's token string
 * chooses its status label and action: "2" asks for confirmation and then calls closeDonasi, which
 * marks the record "5" locally, and "5" opens the withdrawal screen. Loading runs from onCreate,
 * from every onResume and on each swipe.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pkmmte.view.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.CaraMencairkanActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.PencairanDonasiActivity;
import mirivik.fintech.oorth.model.PaymentRecord;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

public class DonasikuActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Fields are assigned in onCreate; every one used by loadDonasi must be set before its first
     * call there.
     */
    private Toolbar toolbar;
    private String today;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private DonasikuAdapter adapter;
    /**
     * The adapter is handed this same list, so clearing and refilling it here changes what the
     * list shows.
     */
    private ArrayList<PaymentRecord> items = new ArrayList<>();
    private TextView emptyText;
    private LoadingDialog progressHelper;
    private LinearLayout cariButtonLayout;
    private ShimmerFrameLayout shimmerView;
    private LinearLayout contentLayout;

    /**
     * Hides the content behind a running shimmer and starts the spinner, then restores both in
     * whichever Volley callback fires, so the screen is never left stuck in the loading state.
     */
    private void loadDonasi() {
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
        contentLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/donasipersonal.get", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                try {
                    if (response != null) {
                        // When "error" is true nothing below runs. The shimmer is hidden, the
                        // content shown and the refresh spinner stopped after the try block.
                        if (!response.getBoolean("error")) {
                            org.json.JSONArray args = response.getJSONArray("items");
                            // The list is cleared on every successful response. An empty
                            // "items" array shows emptyText.
                            items.clear();
                            if (args.length() > 0) {
                                emptyText.setVisibility(View.GONE);
                                for (int i = 0; i < args.length(); i++) {
                                    // Each array element wraps its campaign fields in a nested
                                    // "data" object; a missing "data" throws JSONException and
                                    // ends the loop.
                                    org.json.JSONObject donations = (org.json.JSONObject) args.get(i);
                                    donations = donations.getJSONObject("data");
                                    // Absent keys fall back to defaults instead of throwing: text
                                    // fields become "", target_amount, total_pencairan and
                                    // remaining_days become "0", the two id fields 0, and
                                    // status_like false.
                                    String id = donations.has("id") ? donations.getString("id") : "";
                                    String post = donations.has("post") ? donations.getString("post") : "";
                                    String description = donations.has("description") ? donations.getString("description") : "";
                                    String countdonatur = donations.has("count_donatur") ? donations.getString("count_donatur") : "";
                                    String date_start = donations.has("date_start") ? donations.getString("date_start") : "";
                                    String date_end = donations.has("date_end") ? donations.getString("date_end") : "";
                                    String id_donasi = donations.has("id_donasi") ? donations.getString("id_donasi") : "";
                                    String id_post = donations.has("id_post") ? donations.getString("id_post") : "";
                                    String likesCount = donations.has("likesCount") ? donations.getString("likesCount") : "";
                                    String rePostCount = donations.has("rePostCount") ? donations.getString("rePostCount") : "";
                                    String commentsCount = donations.has("commentsCount") ? donations.getString("commentsCount") : "";
                                    String rating = donations.has("rating") ? donations.getString("rating") : "";
                                    String rePostId = donations.has("rePostId") ? donations.getString("rePostId") : "";
                                    String imgurl = donations.has("imgUrl") ? donations.getString("imgUrl") : "";
                                    String target = donations.has("target_amount") ? donations.getString("target_amount") : "0";
                                    String id_wallet = donations.has("id_wallet") ? donations.getString("id_wallet") : "";
                                    String totalDonat = donations.has("total_donation") ? donations.getString("total_donation") : "";
                                    String responsibles = donations.has("responsible") ? donations.getString("responsible") : "";
                                    String komunts = donations.has("komunitas") ? donations.getString("komunitas") : "";
                                    String imgkomonts = donations.has("img_komunitas") ? donations.getString("img_komunitas") : "";
                                    String status = donations.has("status") ? donations.getString("status") : "";
                                    String persen = donations.has("persen") ? donations.getString("persen") : "";
                                    String verifed = donations.has("verify") ? donations.getString("verify") : "";
                                    long id_responsible = donations.has("id_responsible") ? donations.getLong("id_responsible") : 0;
                                    long id_komunitas = donations.has("id_komunitas") ? donations.getLong("id_komunitas") : 0;
                                    String username = donations.has("username") ? donations.getString("username") : "";
                                    String status_moment = donations.has("status_moment") ? donations.getString("status_moment") : "";
                                    String kategori_caption = donations.has("kategori_caption") ? donations.getString("kategori_caption") : "";
                                    String imgpencarian = donations.has("img_pencairan") ? donations.getString("img_pencairan") : "";
                                    String imgpencarian2 = donations.has("img_pencairan2") ? donations.getString("img_pencairan2") : "";
                                    String followers = donations.has("followers_count") ? donations.getString("followers_count") : "";
                                    String note = donations.has("note") ? donations.getString("note") : "";
                                    boolean status_like = donations.has("status_like") ? donations.getBoolean("status_like") : false;
                                    String percent = donations.has("total_pencairan") ? donations.getString("total_pencairan") : "0";
                                    String remaining = donations.has("remaining_days") ? donations.getString("remaining_days") : "0";
                                    String slug = donations.has("slug") ? donations.getString("slug") : "";
                                    // Arguments are positional, so their order must match the
                                    // PaymentRecord constructor exactly; the getters used
                                    // elsewhere in this file read these values back.
                                    PaymentRecord record = new PaymentRecord(id, post, description, countdonatur, date_start, date_end, id_donasi, id_post, likesCount, rePostCount, commentsCount, rating, rePostId, imgurl, target, id_wallet, totalDonat, responsibles, komunts, imgkomonts, status, id_responsible, id_komunitas, persen, verifed, status_moment, imgpencarian, imgpencarian2, followers, note, kategori_caption, status_like, percent, remaining, slug);
                                    // The username is not a constructor argument and is attached
                                    // separately; rows show it after an "@".
                                    record.setOwner(username);
                                    items.add(record);
                                }
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            // Runs only after a successful "items" parse, empty or not, so the
                            // list shows either the new rows or none.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (org.json.JSONException e) {
                    swipeRefresh.setRefreshing(false);
                }
                swipeRefresh.setRefreshing(false);
                shimmerView.clearAnimation();
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//Terjadi Error
                swipeRefresh.setRefreshing(false);
                shimmerView.clearAnimation();
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("accountId", Long.toString(App.getInstance().getId()));
                param.put("accessToken", App.getInstance().getAccessToken());
                return param;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Closes one campaign on the server while a blocking loading dialog is shown. On success the
     * record's token is set to "5" in memory, so the row switches to the closed status and the
     * withdrawal action without a reload.
     */
    final void closeDonasi(final PaymentRecord donasi) {
        progressHelper.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/donasi.tutup", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                try {
                    if (response != null) {
                        if (!response.getBoolean("error")) {
                            // Mirrors the closed state locally; onBindViewHolder then shows the
                            // "tutup" status and the "ajukan_pencairan" button for this row.
                            donasi.setToken("5");
                            adapter.notifyDataSetChanged();
                        }
                        // The server's "response" message is shown whether or not "error" was set;
                        // if that key is missing the JSONException skips the toast.
                        Toast.makeText(DonasikuActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                    }
                } catch (org.json.JSONException e) {
                } finally {
                    // In finally so the dialog is dismissed even when parsing the reply fails.
                    progressHelper.hideDialog();
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//Terjadi Error
                swipeRefresh.setRefreshing(false);
                progressHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("accountId", Long.toString(App.getInstance().getId()));
                param.put("accessToken", App.getInstance().getAccessToken());
                // The record's getType() value is what identifies the campaign to the server, the
                // same value passed as "id_donasi" to the detail screen and used in the edit URL.
                param.put("id_donasi", donasi.getType());
                param.put("type", "PERSONAL");
                return param;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Binds each PaymentRecord to a donasiku_layout row and wires its click targets: the card
     * opens the detail screen, the action button depends on the token, and the edit image opens a
     * web page.
     */
    public class DonasikuAdapter extends RecyclerView.Adapter<DonasikuAdapter.DonasiViewHolder> {

        ArrayList<PaymentRecord> items;
        /**
         * Takes the shared Volley ImageLoader from App, so row images go through its cache.
         */
        com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();

        public DonasikuAdapter(Context context, ArrayList<PaymentRecord> items) {
            this.items = items;
        }

        @Override
        public DonasiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.donasiku_layout, parent, false);

            return new DonasiViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DonasiViewHolder holder, int position) {
            // Views are recycled, so each bind resets the text fields and, for tokens "1" to "8",
            // both action views' visibility.
            final PaymentRecord item = items.get(position);

            holder.titleText.setText(item.getPayer());
            holder.usernameText.setText("@" + item.getOwner());
            holder.nominalText.setText("Rp." + App.formatNumber(item.getSignature()));
            // Raw token as a fallback label; each known token below overwrites it with a localized
            // "Status : " text.
            holder.statusText.setText(item.getToken());
            holder.statusText.setTextColor(holder.defaultStatusColors);
            // getStatus() holds the end date, the same value cut to "yyyy-MM-dd" in the click
            // handler. A result of 3 shows "3" followed by the hari_lagi text, while 0 or a
            // negative count such as -2 shows "0 " plus that text.
            Long transaction = EmailValidator.remainingDays("", item.getStatus());
            if (transaction > 0) {
                holder.timeText.setText(transaction + getResources().getString(R.string.hari_lagi));
            } else {
                holder.timeText.setText("0 " + getResources().getString(R.string.hari_lagi));
            }
            String status_donasi = EmailValidator.remainingDays("", item.getStatus()) + "";

            // Only token "1" shows buttonContainer; tokens "2" and "5" show the single action
            // button with different labels; the other known tokens hide both.
            if (item.getToken().equals("1")) {
                holder.statusText.setText("Status : " + getString(R.string.open));
                holder.actionButton.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.VISIBLE);
            }
            if (item.getToken().equals("2")) {
                holder.statusText.setText("Status : " + getString(R.string.disetujui));
                holder.actionButton.setText(getString(R.string.tutup));
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.buttonContainer.setVisibility(View.GONE);
            }
            if (item.getToken().equals("3")) {
                holder.statusText.setText("Status : " + getString(R.string.tolak));
                // The red color is set only for "3"; every bind first restores the default color.
                holder.statusText.setTextColor(Color.RED);
                holder.actionButton.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
            }
            if (item.getToken().equals("4")) {
                holder.statusText.setText("Status : " + getString(R.string.tunda));
                holder.actionButton.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
            }
            if (item.getToken().equals("5")) {
                holder.statusText.setText("Status : " + getString(R.string.tutup));
                holder.actionButton.setText(getString(R.string.ajukan_pencairan));
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.buttonContainer.setVisibility(View.GONE);
            }
            if (item.getToken().equals("6")) {
                holder.statusText.setText("Status : " + getString(R.string.cair));
                holder.actionButton.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
            }
            if (item.getToken().equals("7")) {
                holder.statusText.setText("Status : " + getString(R.string.tuntas));
                holder.actionButton.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
            }
            if (item.getToken().equals("8")) {
                holder.statusText.setText("Status : " + getString(R.string.prosescair));
                holder.actionButton.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
            }

            /**
             *Kita Akan Membuat Listener Agar Saat Di Klik Halaman Akan Berlapis
             */

            imageLoader.get(item.getCurrency(), com.android.volley.toolbox.ImageLoader.getImageListener(holder.donasiImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            // Passes the record's fields to DetailDonasiStreamActivity under fixed extra keys; the
            // detail screen must read the same keys.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent getIntent = new Intent(DonasikuActivity.this, DetailDonasiStreamActivity.class);
                    getIntent.putExtra("id_post", item.getMethod());
                    getIntent.putExtra("deskripsi", item.getDescription());
                    getIntent.putExtra("judul", item.getPayer());
                    getIntent.putExtra("countdonatur", item.getDate());
                    // substring(0, 10) takes the "yyyy-MM-dd" part of the end date to compare with
                    // today. A shorter date_end, such as the empty-string default, counts as 0 days.
                    getIntent.putExtra("counthari", App.daysBetween(today, item.getStatus().substring(0, Math.min(10, item.getStatus().length()))));
                    getIntent.putExtra("likecount", item.getInvoice());
                    getIntent.putExtra("commentcount", item.getReference());
                    getIntent.putExtra("imgurl", item.getCurrency());
                    getIntent.putExtra("target", item.getSignature());
                    getIntent.putExtra("totaldonasi", item.getKind());
                    getIntent.putExtra("id_donasi", item.getType());
                    getIntent.putExtra("tanggal_mulai", item.getTime());
                    getIntent.putExtra("responsible", item.getExpiry());
                    getIntent.putExtra("komunitas", item.getFee());
                    getIntent.putExtra("logourl", item.getDiscount());
                    getIntent.putExtra("status", item.getToken());
                    getIntent.putExtra("id_responsible", item.getTotal());
                    getIntent.putExtra("id_komunitas", item.getAmount());
                    startActivity(getIntent);
                }
            });
            // A fresh listener per bind captures this position's record, so a recycled row never
            // acts on a previous item.
            holder.actionButton.setOnClickListener(new DonasiActionClickListener(item));

            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DonasikuActivity.this, WebViewActivity.class);
                    // Account id and access token go in the query string so the web page can
                    // identify the user; the id parameter is the campaign's getType() value.
                    intent.putExtra("url", "https://www.portal.example/donation/edit_mobile?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance().getAccessToken() + "&id=" + item.getType());
                    intent.putExtra("title", getString(R.string.donasi));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty rather than throwing.
            return items == null ? 0 : items.size();
        }


        /**
         * Runs the button's action for one record: token "2" asks before closing the campaign,
         * token "5" opens the withdrawal request, and any other token does nothing.
         */
        class DonasiActionClickListener implements View.OnClickListener {
            private final PaymentRecord item;

            DonasiActionClickListener(PaymentRecord item) {
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                if (item.getToken().equalsIgnoreCase("2")) {
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(DonasikuActivity.this);
                    // The campaign title heads the confirmation text so the user can see which
                    // campaign will be closed.
                    alert.setMessage(item.getPayer() + "\n\n" + getString(R.string.yakin_ditutup));
                    alert.setCancelable(true);
                    alert.setPositiveButton(getString(R.string.action_yes), new CloseDonasiConfirmListener());
                    alert.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    alert.show();
                } else if (item.getToken().equalsIgnoreCase("5")) {
                    // getType() must hold digits here, since Long.valueOf throws
                    // NumberFormatException otherwise, for example on the "" default of a missing
                    // id_donasi.
                    Intent pindah = new Intent(DonasikuActivity.this, PencairanDonasiActivity.class);
                    pindah.putExtra("idPengajuan", Long.valueOf(item.getType()));
                    startActivity(pindah);
                }
            }

            /**
             * Inner class so it reads the enclosing listener's item; closing happens only after
             * the user confirms.
             */
            class CloseDonasiConfirmListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    closeDonasi(item);
                    // Dismisses the confirmation right away; the loading dialog shown by
                    // closeDonasi takes over until the server answers.
                    dialogInterface.cancel();
                }
            }

        }

        /**
         * Caches the row's view lookups once per inflated layout so binds don't repeat
         * findViewById.
         */
        public class DonasiViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private final CircularImageView avatarImage;
            private final TextView usernameText;
            private TextView nominalText;
            private TextView timeText;
            private TextView statusText;
            private final ColorStateList defaultStatusColors;
            private LinearLayout buttonContainer;
            private LinearLayout cardView;
            private ImageView donasiImage;
            private TextView actionButton;
            private ImageView editImage;

            public DonasiViewHolder(View v) {
                super(v);
                titleText = (TextView) v.findViewById(R.id.txtDonasiName);
                avatarImage = (CircularImageView) v.findViewById(R.id.imgUrl);
                usernameText = (TextView) v.findViewById(R.id.nama);
                nominalText = (TextView) v.findViewById(R.id.txtNominal);
                timeText = (TextView) v.findViewById(R.id.txtTime);
                statusText = (TextView) v.findViewById(R.id.txtStatus);
                // Captured before any bind can turn the text red, so later binds can restore the
                // layout's own color.
                defaultStatusColors = statusText.getTextColors();
                buttonContainer = (LinearLayout) v.findViewById(R.id.containtButton);
                cardView = (LinearLayout) v.findViewById(R.id.card_view);
                donasiImage = (ImageView) v.findViewById(R.id.imgDonasi);
                actionButton = (TextView) v.findViewById(R.id.tvBtnAction);
                editImage = (ImageView) v.findViewById(R.id.imgEditDonasiku);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadDonasi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donasiku);
        shimmerView = findViewById(R.id.shimmer_view_container);
        contentLayout = (LinearLayout) findViewById(R.id.layout_isi);
        contentLayout.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Donasiku));
        toolbar.setTitleTextAppearance(DonasikuActivity.this, R.style.FontTebal);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(DonasikuActivity.this, R.color.white));
        // Today's date in the device's default time zone, fixed when the screen is created, in the
        // same form as the end-date prefix it is compared with.
        today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(DonasikuActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerDonasiku);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter = new DonasikuAdapter(DonasikuActivity.this, items);
        recyclerView.setAdapter(adapter);
        emptyText = (TextView) findViewById(R.id.nodatadonasiku);
        cariButtonLayout = (LinearLayout) findViewById(R.id.btnCara);
        progressHelper = new LoadingDialog(DonasikuActivity.this);
        cariButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DonasikuActivity.this, CaraMencairkanActivity.class);
                // Opens the guide on how withdrawals work.
                startActivityForResult(intent, 1000);
            }
        });
        loadDonasi();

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

    @Override
    protected void onResume() {
        // Reloading on every return to the foreground picks up changes made on other screens, such
        // as a withdrawal request or an edit; on first start this follows the load from onCreate.
        super.onResume();
        loadDonasi();

    }
}

/*
 * Shows one event reservation: it loads the event's details and payment state from the server,
 * picks which action buttons the current user sees, and shows the first three guests as avatars.
 * onCreate reads the ids and role flags from the launching intent, binds the views and listeners,
 * then calls loadDetail and loadGuests. Both methods post Volley requests through App's queue and
 * update the views in their callbacks on the main thread. The reserve, cancel, like, pay and scan
 * actions each post their own request or open another activity, and coming back from an activity
 * started for a result reloads both. Fields such as harga_tiket, slug, imgUrl, myLike and
 * pesertaList are filled by the callbacks and read later by click handlers, so they hold their
 * defaults until the first response arrives.
 */
package mirivik.fintech.oorth.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.bumptech.glide.Glide;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.BarcodeScannerActivity;
import mirivik.fintech.oorth.FormJumlahTiketActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Expects the extras publikasiId, eventId, is_ketua and is_panitia; any of them may be missing and
 * then falls back to 0 or false.
 */
public class ActivityViewDetailReservasi extends AppCompatActivity {

    /**
     * publikasiId is the reservation id that every request sends and that is passed on to the
     * other screens. idAcara is read from the eventId extra, but none of the requests here send
     * it. Both stay 0 when the extras are missing.
     */
    private long publikasiId = 0, idAcara = 0;
    private Toolbar toolbar;
    private ImageView img_banner, img_like, imgLoading;
    private TextView tv_nama_acara, tv_nama_komunitas, tv_waktu, tv_nama_lokasi, tv_alamat_lokasi, tv_counter_reservasi, tv_lihat_tamu, tv_label_like;
    private Button btn_reservasi, btn_batal, btnDaftar, btnShowQR;
    private EmojiconTextView tv_detail_acara;
    /**
     * Event text comes from the first element of the detail response's items. slug builds the
     * share URL, and imgUrl feeds the banner and the photo viewer. mulai and berakhir keep the raw
     * yyyy-MM-dd HH:mm:ss strings, which loadDetail reformats for display.
     */
    private String nama_acara = "", nama_komunitas = "", lokasi = "",
            counter_peserta = "", slug = "", imgUrl = "", detail_acara = "", mulai = "0000-00-00 00:00:00", berakhir = "0000-00-00 00:00:00";
    private SwipeRefreshLayout swipe_refresh;
    /**
     * like_count is shown in the like label. kuota_tamu_acara and harga_tiket come from
     * detile_paket and are forwarded to FormJumlahTiketActivity. harga_tiket also decides whether
     * btnDaftar reserves at once or first opens the ticket-count dialog.
     */
    private int like_count = 0,
            kuota_tamu_acara = 0, kuota_tamu_paket = 0, harga_tiket = 0;
    /**
     * isFollow means the user already holds a reservation and switches between the reserve and
     * cancel buttons. myLike picks the like icon and is handed to toogleLike.
     */
    private boolean isFollow = false, myLike = false;
    private LinearLayout shareLayout, layoutReservasi, priceLayout;
    private CircularImageView imgProfileKomunitas;
    /**
     * Role flags from the launching intent. If either is true, the reserve and cancel buttons
     * start hidden, and once details load the scanner is shown instead.
     */
    private boolean is_ketua = false;
    /**
     * Each detail response also overwrites this flag from is_anggota.
     */
    private boolean is_panitia = false;
    private CircularImageView imgPeserta1, imgPeserta2, imgPeserta3;
    /**
     * Number of guests in the last guest response; it is reset to 0 before each parse.
     */
    private int itemCount = 0;
    private TextView tvHarga, tv_status_pembayaran, tvMenungguPembayaran;
    private Button btnScanQR;
    /**
     * Guests parsed by loadGuests, appended in response order. The three avatar click handlers
     * open the profiles at positions 0, 1 and 2 of this list.
     */
    private ArrayList<UserProfile4> pesertaList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes the activity's base, so resources and inflation created from
        // this activity go through ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Swaps the like icon at once from the passed myLike, then posts items.like for itemId. On an
     * error-free response it sets the icon again from the server's own myLike value. An error
     * reply or a network error sets the icon back; a malformed response is swallowed.
     */
    private void toogleLike(String itemId, boolean myLike, final int count_likes) {
        // Optimistic swap before the server answers: an item the user liked shows perk, and one
        // not yet liked shows perk_active.
        if (myLike) {
            img_like.setImageResource(R.drawable.perk);
        } else {
            img_like.setImageResource(R.drawable.perk_active);
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/items.like", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // An error-free response sets the icon from the server's myLike,
                            // perk_active or perk; an error reply puts back the one before the tap.
                            if (!response.getBoolean("error")) {
                                boolean liked = response.getBoolean("myLike");
                                if (liked != ActivityViewDetailReservasi.this.myLike) {
                                    like_count += liked ? 1 : -1;
                                }
                                ActivityViewDetailReservasi.this.myLike = liked;
                                tv_label_like.setText("" + like_count);
                                if (liked) {
                                    img_like.setImageResource(R.drawable.perk_active);
                                } else {
                                    img_like.setImageResource(R.drawable.perk);
                                }

                            } else {
                                img_like.setImageResource(ActivityViewDetailReservasi.this.myLike ? R.drawable.perk_active : R.drawable.perk);
                            }
                        } catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        img_like.setImageResource(ActivityViewDetailReservasi.this.myLike ? R.drawable.perk_active : R.drawable.perk);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // The account id and access token from App identify the user; itemId is the
                // reservation id passed in as a string.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", itemId);

                return params;
            }
        };

        // The request runs asynchronously, so this method returns before the icon reflects the
        // server state.
        App.getInstance().addToRequestQueue(request);
    }

    // fungsi alert untuk input jumlah tiket
    private void showDialogForm() {

        // The dialog is created from the builder here so that the close and continue listeners
        // below can dismiss this same instance.
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ActivityViewDetailReservasi.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_jumlah_tiket, null);
        builder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        Button lanjutkan = (Button) dialogView.findViewById(R.id.lanjutkan);
        ImageView minus = (ImageView) dialogView.findViewById(R.id.minus);
        ImageView plus = (ImageView) dialogView.findViewById(R.id.plus);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);

        final TextView text = (TextView) dialogView.findViewById(R.id.jumlahtiket);

        // A one-element array lets the anonymous listeners change the count, which
        // effectively-final locals cannot do; the count starts at 1 ticket.
        final int[] val = {1};

        text.setText(val[0] + " " + getString(R.string.tiket_saja));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The lower bound is 1. From 2, a tap on minus gives 1; at 1 the tap does nothing
                // and the label keeps showing 1.
                if (val[0] > 1) {
                    val[0]--;
                    text.setText(val[0] + " " + getString(R.string.tiket_saja));
                }

            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No upper bound is applied here. The count keeps rising with each tap, for
                // example 1, 2, 3 after two taps.
                val[0]++;

                text.setText(val[0] + " " + getString(R.string.tiket_saja));


            }
        });

        lanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before the next screen starts, so it is not left open
                // behind it.
                dialog.dismiss();

                Intent intent = new Intent(ActivityViewDetailReservasi.this, FormJumlahTiketActivity.class);
                // The chosen count, the loaded price and quota, and the event name go to
                // FormJumlahTiketActivity. idReservasi is sent as a String here, while the guest
                // list screen receives the same id as a long.
                intent.putExtra("jumlah", val[0]);
                intent.putExtra("hargatiket", harga_tiket);
                intent.putExtra("idReservasi", String.valueOf(publikasiId));
                intent.putExtra("namaacara", nama_acara);
                intent.putExtra("kuotatamu", String.valueOf(kuota_tamu_acara));
                startActivity(intent);


            }
        });


        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        // Bottom-sheet styling: the dialog is anchored at the bottom, the background behind it is
        // not dimmed, and it spans the full width. The transparent window background means only
        // the inflated layout is drawn.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        // Gravity and size are applied again after show(), so the full-width, wrap-height layout
        // holds for the window that is actually displayed.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Reloads no matter what requestCode or resultCode is. Here only the scanner (request
        // 1000) is started for a result, so a finished scan refreshes the payment state and the
        // guest avatars.
        loadDetail();
        loadGuests();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail_reservasi);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, whose click arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.reservasi);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        Bundle b = getIntent().getExtras();

        // With no extras at all, both ids stay 0 and both role flags stay false.
        if (b != null) {

            publikasiId = b.containsKey("publikasiId") ? b.getLong("publikasiId", 0) : 0;
            idAcara = b.containsKey("eventId") ? b.getLong("eventId", 0) : 0;
            is_ketua = b.containsKey("is_ketua") ? b.getBoolean("is_ketua") : false;
            is_panitia = b.containsKey("is_panitia") ? b.getBoolean("is_panitia") : false;

            if (publikasiId <= 0) {
                publikasiId = publikasiId;
            }

        }

        // Every view is bound before any listener is set or loadDetail runs, because the callbacks
        // use these fields without null checks.
        img_banner = (ImageView)
                findViewById(R.id.img_banner);

        tv_nama_komunitas = (TextView)
                findViewById(R.id.tv_nama_komunitas);

        tv_waktu = (TextView)
                findViewById(R.id.tv_waktu);

        tv_nama_lokasi = (TextView)
                findViewById(R.id.tv_nama_lokasi);

        tv_alamat_lokasi = (TextView)
                findViewById(R.id.tv_alamat_lokasi);

        tv_counter_reservasi = (TextView)
                findViewById(R.id.tv_counter_reservasi);

        btn_reservasi = (Button)
                findViewById(R.id.btn_reservasi);

        btn_batal = (Button)
                findViewById(R.id.btn_batal);

        tv_detail_acara = (EmojiconTextView)
                findViewById(R.id.tv_detail_acara);

        tv_nama_acara = (TextView)
                findViewById(R.id.tv_nama_acara);

        swipe_refresh = (SwipeRefreshLayout)
                findViewById(R.id.swipe_refresh);

        img_like = (ImageView)
                findViewById(R.id.img_like);

        shareLayout = (LinearLayout)
                findViewById(R.id.layout_bagikan);

        imgLoading = (ImageView)
                findViewById(R.id.imgLoading);

        layoutReservasi = (LinearLayout)
                findViewById(R.id.layoutReservasi);

        tv_lihat_tamu = (TextView)
                findViewById(R.id.tv_lihat_tamu);

        imgProfileKomunitas = (CircularImageView)
                findViewById(R.id.imgProfileKomunitas);

        tv_label_like = (TextView)
                findViewById(R.id.tv_label_like);

        imgPeserta1 = (CircularImageView)
                findViewById(R.id.imgPeserta1);

        imgPeserta2 = (CircularImageView)
                findViewById(R.id.imgPeserta2);

        imgPeserta3 = (CircularImageView)
                findViewById(R.id.imgPeserta3);

        priceLayout = (LinearLayout)
                findViewById(R.id.layoutHarga);

        tvHarga = (TextView)
                findViewById(R.id.tvHarga);

        tv_status_pembayaran = (TextView)
                findViewById(R.id.tvStatusPembayaran);

        btnDaftar = (Button)
                findViewById(R.id.btnDaftar);

        btnShowQR = (Button)
                findViewById(R.id.btnShowQR);

        tvMenungguPembayaran = (TextView)
                findViewById(R.id.tvMenungguPembayaran);
        btnScanQR = (Button)
                findViewById(R.id.btnScanQR);

        // Avatars stay hidden until loadGuests finds at least that many guests.
        imgPeserta1.setVisibility(View.GONE);
        imgPeserta2.setVisibility(View.GONE);
        imgPeserta3.setVisibility(View.GONE);

        // The loader and the content are hidden here; loadDetail shows the loader while it fetches
        // and shows the content when it is done.
        imgLoading.setVisibility(View.GONE);
        layoutReservasi.setVisibility(View.GONE);

        Glide.with(ActivityViewDetailReservasi.this).load(R.drawable.tri_dot_blue)
                .into(imgLoading);

        // The non-short-circuit | evaluates both booleans and gives the same result as ||. This is
        // only the starting state: loadDetail later hides every action and applies its own rules.
        if (is_ketua | is_panitia) {
            btn_batal.setVisibility(View.GONE);
            btn_reservasi.setVisibility(View.GONE);
        } else {
            btn_batal.setVisibility(View.VISIBLE);
            btn_reservasi.setVisibility(View.VISIBLE);
        }

        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String response = "reservasiId => " + publikasiId;
                // harga_tiket is 0 until a detail response sets it, so a price of 0 or less
                // reserves straight away. A price such as 50000 first asks how many tickets.
                if (harga_tiket <= 0) {

                    submitReservation();
                } else {
                    showDialogForm();
                }


            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe reloads only the details; the guest avatars are refreshed only from
                // onCreate and onActivityResult.
                loadDetail();

            }
        });

        btn_reservasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitReservation();

            }
        });

        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cancelReservation();

            }
        });

        img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the reservation id as a string together with the current myLike, which
                // decides the optimistic icon.
                toogleLike(String.valueOf("" + publikasiId), myLike, like_count);

            }
        });

        tv_lihat_tamu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivityViewDetailReservasi.this, DaftarHadirReservasiActivity.class);
                // The guest list screen gets the reservation id as a long and the is_ketua flag.
                intent.putExtra("reservasiId", publikasiId);
                intent.putExtra("is_ketua", is_ketua);
                startActivity(intent);

            }
        });

        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The photo viewer opens only for a non-null URL that contains http in any letter
                // case; a banner set from a drawable does not react to taps.
                if (imgUrl != null && imgUrl.toLowerCase().contains("http")) {

                    Intent intent = new Intent(ActivityViewDetailReservasi.this, PhotoViewActivity.class);
                    intent.putExtra("imgUrl", imgUrl);
                    intent.putExtra("mode", 1234);
                    intent.putExtra("id", App.getInstance().getId());
                    startActivity(intent);
                }

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception from building or sending the share is printed and not shown to the
                // user.
                try {

                    ShareContent shareContent = new ShareContent();

                    shareContent.setLink("https://www.share.example/event/" + slug);

                    SocialActions socialActions = new SocialActions(ActivityViewDetailReservasi.this);

                    socialActions.shareContent(shareContent, ActivityViewDetailReservasi.this);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        imgPeserta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each avatar checks the list size first, so a tap before the guests have loaded
                // does nothing.
                if (pesertaList != null && pesertaList.size() >= 1) {
                    Intent intent = new Intent(ActivityViewDetailReservasi.this, ProfileActivity.class);
                    intent.putExtra("profileId", pesertaList.get(0).getId());
                    startActivity(intent);
                }

            }
        });

        imgPeserta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pesertaList != null && pesertaList.size() >= 2) {
                    Intent intent = new Intent(ActivityViewDetailReservasi.this, ProfileActivity.class);
                    intent.putExtra("profileId", pesertaList.get(1).getId());
                    startActivity(intent);
                }

            }
        });

        imgPeserta3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pesertaList != null && pesertaList.size() >= 3) {
                    Intent intent = new Intent(ActivityViewDetailReservasi.this, ProfileActivity.class);
                    intent.putExtra("profileId", pesertaList.get(2).getId());
                    startActivity(intent);
                }

            }
        });

        btnShowQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QRCodeWriter writer = new QRCodeWriter();
                try {
                    // Encodes the account's QR text into a 512 by 512 matrix. The nested loops
                    // copy it one pixel at a time, black where a module is set and white
                    // elsewhere, into an RGB_565 bitmap, which is 262144 setPixel calls.
                    BitMatrix bm = writer.encode(App.getInstance().getQrCode(), BarcodeFormat.QR_CODE, 512, 512);
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    Bitmap imho = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    for (int i = 0; i < width; i++) {
                        for (int j = 0; j < height; j++) {
                            imho.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                        }
                    }

                    // The dialog shows the code together with the account's full name and
                    // @username, read from App.
                    final AlertDialog.Builder adb = new AlertDialog.Builder(ActivityViewDetailReservasi.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.dialogqr, null);
                    adb.setView(dialogLayout);
                    final AlertDialog dialog = adb.create();

                    ImageView image = (ImageView) dialogLayout.findViewById(R.id.image);
                    image.setImageBitmap(imho);

                    Button btnDone = (Button) dialogLayout.findViewById(R.id.dialogButtonOK);

                    TextView tvFullname = (TextView) dialogLayout.findViewById(R.id.tvFullname);

                    TextView tvUsername = (TextView) dialogLayout.findViewById(R.id.tvUsername);

                    tvFullname.setText(App.getInstance().getFullname());
                    tvUsername.setText("@" + App.getInstance().getUsername());

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The transparent window background lets the dialogqr layout supply the
                    // visible frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.show();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        btnScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivityViewDetailReservasi.this, BarcodeScannerActivity.class);
                intent.putExtra("reservasiId", String.valueOf(publikasiId));
                // Request code 1000 makes the scanner's return go through onActivityResult, which
                // reloads the details and guests.
                startActivityForResult(intent, 1000);

            }
        });

        // The initial load runs both requests at once; each one updates only its own views, so the
        // order in which they finish does not matter.
        loadDetail();
        loadGuests();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the reservation detail, fills the event fields and views, and then chooses the
     * visible actions from the user's role, the ticket type and the payment status.
     */
    private void loadDetail() {

        // A swipe has already turned on the refresh indicator, so the center loader appears and
        // the content hides only when the call comes from code. In both cases refreshing is true
        // afterwards, and the finally block below depends on that to clear it.
        if (!swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(true);
            imgLoading.setVisibility(View.VISIBLE);
            layoutReservasi.setVisibility(View.GONE);
        }

        // All action views are hidden while loading, so none left over from the previous state
        // stay on screen during the request.
        priceLayout.setVisibility(View.GONE);
        tv_status_pembayaran.setVisibility(View.GONE);
        tvMenungguPembayaran.setVisibility(View.GONE);
        btnDaftar.setVisibility(View.GONE);
        btnShowQR.setVisibility(View.GONE);
        btn_reservasi.setVisibility(View.GONE);
        btn_batal.setVisibility(View.GONE);
        btnScanQR.setVisibility(View.GONE);

        ApiRequest ar = new ApiRequest(Request.Method.POST, "https://app.example/api/web/method/calendar.eventReservationDetail", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {



                        // Both the request and every parsing step below run only for a non-null
                        // response.
                        if (response != null) {
                            try {

                                if (!response.getBoolean("error")) {

                                    boolean isReservasiGratis = false;
                                    try {
                                        // is_panitia becomes true only when is_anggota is the
                                        // integer 1. A missing key gives false, and a parse
                                        // failure is swallowed, leaving the previous value.
                                        if (response.has("is_anggota")) {
                                            is_panitia = response.get("is_anggota") != null
                                                    && response.getInt("is_anggota") == 1;
                                        } else {
                                            is_panitia = false;
                                        }

                                    } catch (Exception e) {
                                    }

                                    isFollow = response.has("is_follower_event") ? response.getBoolean("is_follower_event") : false;

                                    // These two settings are undone by the hide-all step further
                                    // down; the final visibility comes from the decision that
                                    // follows it.
                                    btn_reservasi.setVisibility(isFollow ? View.GONE : View.VISIBLE);
                                    btn_batal.setVisibility(isFollow ? View.VISIBLE : View.GONE);

                                    int isVa = 0;
                                    int jenisTiket = 0;
                                    int statusPembayaran = 0;

                                    JSONObject detail_paket = null;
                                    JSONObject info_tiket = null;

                                    // The response spells the key detile_paket. Its error flag is
                                    // what marks the reservation as free, and missing fields
                                    // default to 0.
                                    if (response.has("detile_paket")) {
                                        detail_paket = response.getJSONObject("detile_paket");
                                        isReservasiGratis = detail_paket.has("error") ? detail_paket.getBoolean("error") : false;
                                        jenisTiket = detail_paket.has("jenis_tiket") ? detail_paket.getInt("jenis_tiket") : 0;
                                        kuota_tamu_acara = detail_paket.has("kuota_tamu_acara") ? detail_paket.getInt("kuota_tamu_acara") : 0;
                                        harga_tiket = detail_paket.has("harga_tiket") ? detail_paket.getInt("harga_tiket") : 0;
                                        if (detail_paket.has("count_va_terbayar")) {
                                            detail_paket.getInt("count_va_terbayar");
                                        }
                                        kuota_tamu_paket = detail_paket.has("kuota_tamu_paket") ? detail_paket.getInt("kuota_tamu_paket") : 0;
                                        // App.formatNumber receives the price as a string; the
                                        // label is updated even if the price is 0.
                                        tvHarga.setText(App.formatNumber("" + harga_tiket));

                                    }

                                    if (response.has("info_tiket")) {
                                        info_tiket = response.getJSONObject("info_tiket");
                                        // Nested ternary: is_has_va true gives 1, false gives 0,
                                        // and a missing key also gives 0.
                                        isVa = info_tiket.has("is_has_va") ? info_tiket.getBoolean("is_has_va") == true ? 1 : 0 : 0;
                                        statusPembayaran = info_tiket.has("status_pembayaran") ? info_tiket.getInt("status_pembayaran") : 0;
                                    }

                                    long groupAdmin1 = 0, groupAdmin2 = 0, groupAuthor = 0;

                                    if (response.has("items")) {
                                        // The raw text of items is compared with "[]" to skip an
                                        // empty array. Only the first element is read, and the
                                        // admin and author ids stay 0 when there is none.
                                        if (!response.getString("items").equals("[]")) {


                                            JSONArray itemArray = response.getJSONArray("items");

                                            JSONObject e = itemArray.getJSONObject(0);

                                            nama_acara = e.has("post") ? e.getString("post") : "";
                                            nama_komunitas = e.has("fromGroupFullname") ? e.getString("fromGroupFullname") : "";

                                            mulai = e.has("dateStart") ? e.getString("dateStart") : "0000-00-00 00:00:00";
                                            berakhir = e.has("dateEnd") ? e.getString("dateEnd") : "0000-00-00 00:00:00";
                                            lokasi = e.has("location") ? e.getString("location") : "";
                                            counter_peserta = e.has("count_follower_event") ? e.getString("count_follower_event") : "";

                                            slug = e.has("slug") ? e.getString("slug") : "";
                                            groupAdmin1 = e.has("groupAdmin1") ? e.getLong("groupAdmin1") : 0;
                                            groupAdmin2 = e.has("groupAdmin2") ? e.getLong("groupAdmin2") : 0;
                                            groupAuthor = e.has("groupAuthor") ? e.getLong("groupAuthor") : 0;


                                            imgUrl = e.has("imgUrl") ? e.getString("imgUrl") : "";
                                            detail_acara = e.has("description") ? e.getString("description") : "";
                                            like_count = e.has("likesCount") ? e.getInt("likesCount") : 0;
                                            myLike = e.has("myLike") ? e.getBoolean("myLike") : false;

                                            // The banner loads through Picasso with
                                            // avatar_komunitas as placeholder and error image; an
                                            // empty URL shows the broken-image drawable instead.
                                            if (imgUrl != null && !imgUrl.equals("")) {
                                                RequestCreator requestCreator = Picasso.get().load(imgUrl);
                                                requestCreator.placeholder(R.drawable.avatar_komunitas);
                                                requestCreator.error(R.drawable.avatar_komunitas);
                                                requestCreator.into(img_banner);
                                            } else {
                                                img_banner.setImageResource(R.drawable.link_preview_broken_image);
                                            }


                                            // Both ends are converted from yyyy-MM-dd HH:mm:ss to
                                            // dd MMMM yyyy HH:mm and joined with " - " for the
                                            // time label.
                                            String start = App.formatDate(mulai, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm");
                                            String stop = App.formatDate(berakhir, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm");

                                            tv_nama_acara.setText(nama_acara);
                                            tv_nama_komunitas.setText(nama_komunitas);
                                            tv_waktu.setText(start + " - " + stop);
                                            tv_alamat_lokasi.setText(lokasi);
                                            // The counter is the server's count text, a space and
                                            // the akanhadir string, for example 12 followed by
                                            // that string.
                                            tv_counter_reservasi.setText(counter_peserta + " " + getString(R.string.akanhadir));
                                            tv_detail_acara.setText(detail_acara);
                                            tv_label_like.setText("" + like_count);


                                            String url = "";

                                            if (e.has("fromGroupPhoto")) {
                                                url = e.getString("fromGroupPhoto");
                                            }

                                            // The community photo loads only when the URL contains
                                            // http; otherwise the default community avatar is
                                            // used.
                                            if (url != null && url.toLowerCase().contains("http")) {
                                                RequestCreator requestCreator = Picasso.get().load(url);
                                                requestCreator.placeholder(R.drawable.avatar_komunitas);
                                                requestCreator.error(R.drawable.avatar_komunitas);
                                                requestCreator.into(imgProfileKomunitas);
                                            } else {
                                                imgProfileKomunitas.setImageResource(R.drawable.avatar_komunitas);
                                            }

                                            if (myLike) {
                                                img_like.setImageResource(R.drawable.perk_active);
                                            } else {
                                                img_like.setImageResource(R.drawable.perk);
                                            }

                                        }
                                    }


                                    // Everything is hidden again so that exactly the branch chosen
                                    // below decides what is visible.
                                    priceLayout.setVisibility(View.GONE);
                                    tv_status_pembayaran.setVisibility(View.GONE);
                                    tvMenungguPembayaran.setVisibility(View.GONE);
                                    btnDaftar.setVisibility(View.GONE);
                                    btnShowQR.setVisibility(View.GONE);
                                    btn_reservasi.setVisibility(View.GONE);
                                    btn_batal.setVisibility(View.GONE);
                                    btnScanQR.setVisibility(View.GONE);

                                    // The current account id is compared with the group admins and
                                    // author read from the first item.
                                    long myAccountId = App.getInstance().getId();

                                    //KONDISI PEMBUAT SCANNER
                                    if ((is_ketua) | (is_panitia) | (myAccountId == groupAdmin1) | (myAccountId == groupAdmin2) | (myAccountId == groupAuthor)) {

                                        // Organizers, meaning either role flag or an account id
                                        // equal to groupAdmin1, groupAdmin2 or groupAuthor, see
                                        // only the scanner and the price. They never see reserve,
                                        // cancel or payment actions.
                                        btnScanQR.setVisibility(View.VISIBLE);
                                        priceLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        // A detile_paket whose error flag is true is shown as
                                        // free, with reserve or cancel chosen by isFollow.
                                        if (isReservasiGratis) {

                                            if (!is_ketua && !is_panitia) {
                                                btn_reservasi.setVisibility(isFollow ? View.GONE : View.VISIBLE);
                                                btn_batal.setVisibility(isFollow ? View.VISIBLE : View.GONE);
                                            }

                                            tv_status_pembayaran.setVisibility(View.VISIBLE);
                                            tv_status_pembayaran.setText(getString(R.string.gratis));
                                        } else {
                                            // For jenisTiket 0, reserve or cancel follows
                                            // isFollow, and the QR button appears only once
                                            // statusPembayaran is 1.
                                            if (jenisTiket == 0) {
                                                //TIKET GRATIS
                                                tv_status_pembayaran.setVisibility(View.VISIBLE);
                                                tv_status_pembayaran.setText(getString(R.string.gratis));

                                                if (!is_ketua && !is_panitia) {
                                                    btn_reservasi.setVisibility(isFollow ? View.GONE : View.VISIBLE);
                                                    btn_batal.setVisibility(isFollow ? View.VISIBLE : View.GONE);

                                                    if (statusPembayaran == 1) {
                                                        btnShowQR.setVisibility(View.VISIBLE);
                                                        // The button is enabled again here because the
                                                        // waiting-for-payment branch may have disabled it on
                                                        // an earlier load, and that state carries over.
                                                        btnShowQR.setEnabled(true);
                                                    } else {
                                                        btnShowQR.setVisibility(View.GONE);
                                                    }
                                                }

                                            } else if (jenisTiket == 1 && statusPembayaran == 1) {
                                                //SUDAH DAFTAR
                                                tv_status_pembayaran.setVisibility(View.VISIBLE);
                                                tv_status_pembayaran.setText(getString(R.string.lunas));
                                                // A paid ticket (jenisTiket 1, statusPembayaran 1)
                                                // shows the paid label and the QR code, and nothing
                                                // to reserve or cancel.
                                                btnShowQR.setVisibility(View.VISIBLE);
                                            } else if (jenisTiket == 1 && isVa == 0 && statusPembayaran == 0) {
                                                //Harus Daftar
                                                priceLayout.setVisibility(View.VISIBLE);
                                                // Unpaid with no virtual account yet: the price and
                                                // btnDaftar are shown, and btnDaftar then reserves
                                                // directly or opens the ticket-count dialog.
                                                btnDaftar.setVisibility(View.VISIBLE);
                                            } else if (jenisTiket == 1 && isVa == 1 && statusPembayaran == 0) {
                                                //Sudah Daftar, menunggu pembayaran
                                                tvMenungguPembayaran.setVisibility(View.VISIBLE);
                                                // Example: jenisTiket 1, isVa 1, statusPembayaran 0
                                                // gives the waiting label and a visible but disabled
                                                // QR button. A jenisTiket other than 0 or 1, or
                                                // jenisTiket 1 with any other status, matches no
                                                // branch and leaves every action hidden.
                                                btnShowQR.setVisibility(View.VISIBLE);
                                                btnShowQR.setEnabled(false);
                                            }

                                        }

                                    }


                                }

                            } catch (JSONException e) {
                                // A JSON error stops parsing at the failing key; views set before
                                // that key keep their new values and the rest keep the old ones.
                            } finally {

                                // The finally block runs after success or a JSON error. It stops
                                // the indicator, hides the loader and shows the content.
                                if (swipe_refresh.isRefreshing()) {
                                    swipe_refresh.setRefreshing(false);
                                    imgLoading.setVisibility(View.GONE);
                                    layoutReservasi.setVisibility(View.VISIBLE);
                                }

                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error stops the indicator, hides the loader and shows the
                        // content.
                        swipe_refresh.setRefreshing(false);
                        imgLoading.setVisibility(View.GONE);
                        layoutReservasi.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                String s = "reservasiId" + publikasiId;
                String k = "eventId" + idAcara;

                // The user is identified by userId here, while the other requests use accountId.
                params.put("userId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The eventId parameter is filled from publikasiId; idAcara is not sent.
                params.put("eventId", String.valueOf(publikasiId));

                return params;
            }
        };
        App.getInstance().addToRequestQueue(ar);

    }

    /**
     * Posts event_delete_reservasi for publikasiId. On success it switches the buttons back to
     * reserve without reloading, so the counter and payment views keep their earlier values.
     */
    private void cancelReservation() {
        ApiRequest ar = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/event_delete_reservasi", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // An error response leaves the buttons as they were; failures are
                            // swallowed without any message.
                            if (!response.getBoolean("error")) {

                                btn_reservasi.setVisibility(View.VISIBLE);
                                btn_batal.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(publikasiId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(ar);


    }

    /**
     * Posts event_reservasi for publikasiId. On success it shows a toast and reloads the details,
     * which recomputes every action from the new state.
     */
    private void submitReservation() {
        ApiRequest ar = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/event_reservasi", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            if (!response.getBoolean("error")) {

                                btn_reservasi.setVisibility(View.GONE);
                                btn_batal.setVisibility(View.VISIBLE);

                                Toast.makeText(ActivityViewDetailReservasi.this, getString(R.string.suksesreservasi), Toast.LENGTH_SHORT).show();

                                // The reload hides and re-derives the buttons, so the two
                                // visibility settings above last only until the new details
                                // arrive.
                                loadDetail();

                            } else {

                                // A refused reservation also shows the cancel state. Only
                                // error_code 1 or 3 shows the server's message as a toast; any
                                // other code stays silent, and a missing error_code throws and is
                                // caught below.
                                btn_reservasi.setVisibility(View.GONE);
                                btn_batal.setVisibility(View.VISIBLE);

                                if (response.getInt("error_code") == 1) {
                                    Toast.makeText(ActivityViewDetailReservasi.this,
                                            response.getString("response"), Toast.LENGTH_SHORT).show();
                                }

                                if (response.getInt("error_code") == 3) {
                                    Toast.makeText(ActivityViewDetailReservasi.this,
                                            response.getString("response"), Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                String s = "reservasiId" + publikasiId;

                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The reservation is sent as itemId, the same key that cancelReservation and
                // toogleLike use.
                params.put("itemId", String.valueOf(publikasiId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(ar);


    }

    /**
     * Fetches the reservation's guest list, stores each guest in pesertaList, and shows up to
     * three of them as avatars. Guests after the third are only added to the list.
     */
    public void loadGuests() {

        ApiRequest ar = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/event_daftar_reservasi.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // itemCount is cleared first, so an error response or a missing items
                            // key leaves it at 0.
                            itemCount = 0;
                            pesertaList.clear();
                            if (!response.getBoolean("error")) {

                                if (response.has("items")) {
                                    JSONArray items = response.getJSONArray("items");
                                    itemCount = items.length();

                                    if (itemCount > 0) {

                                        for (int i = 0; i < items.length(); i++) {

                                            JSONObject item = (JSONObject) items.get(i);

                                            UserProfile4 up_tmp = new UserProfile4();
                                            // Missing fields fall back to defaults: id 0, empty
                                            // text, 0 counts, sex 1. is_follow counts as true only
                                            // when it is greater than 0.
                                            up_tmp.setId(item.has("id") ? item.getLong("id") : 0);
                                            up_tmp.setUsername(item.has("username") ? item.getString("username") : "");
                                            up_tmp.setFullname(item.has("fullname") ? item.getString("fullname") : "");
                                            up_tmp.setFriendsCount(item.has("friendsCount") ? item.getInt("friendsCount") : 0);
                                            up_tmp.setVerify(item.has("verify") ? item.getInt("verify") : 0);
                                            up_tmp.setLowPhotoUrl(item.has("lowPhotoUrl") ? item.getString("lowPhotoUrl") : "");
                                            up_tmp.setSex(item.has("sex") ? item.getInt("sex") : 1);
                                            up_tmp.setFollow((item.has("is_follow") ? item.getInt("is_follow") : 0) > 0 ? true : false);

                                            // The new guest is appended to pesertaList, and the
                                            // avatar click handlers read positions 0 to 2 of this
                                            // list.
                                            pesertaList.add(up_tmp);

                                            // Indexes 0, 1 and 2 fill avatars one to three. A
                                            // photo URL containing http loads through Picasso with
                                            // manavatar as placeholder and error image; otherwise
                                            // manavatar is shown directly.
                                            if (i == 0) {
                                                imgPeserta1.setVisibility(View.VISIBLE);
                                                if (up_tmp.getLowPhotoUrl() != null && up_tmp.getLowPhotoUrl().toLowerCase().contains("http")) {
                                                    RequestCreator requestCreator = Picasso.get().load(up_tmp.getLowPhotoUrl());
                                                    requestCreator.placeholder(R.drawable.manavatar);
                                                    requestCreator.error(R.drawable.manavatar);
                                                    requestCreator.into(imgPeserta1);
                                                } else {
                                                    imgPeserta1.setImageResource(R.drawable.manavatar);
                                                }

                                            } else if (i == 1) {
                                                imgPeserta2.setVisibility(View.VISIBLE);
                                                if (up_tmp.getLowPhotoUrl() != null && up_tmp.getLowPhotoUrl().toLowerCase().contains("http")) {
                                                    RequestCreator requestCreator = Picasso.get().load(up_tmp.getLowPhotoUrl());
                                                    requestCreator.placeholder(R.drawable.manavatar);
                                                    requestCreator.error(R.drawable.manavatar);
                                                    requestCreator.into(imgPeserta2);
                                                } else {
                                                    imgPeserta2.setImageResource(R.drawable.manavatar);
                                                }
                                            } else if (i == 2) {
                                                imgPeserta3.setVisibility(View.VISIBLE);
                                                if (up_tmp.getLowPhotoUrl() != null && up_tmp.getLowPhotoUrl().toLowerCase().contains("http")) {
                                                    RequestCreator requestCreator = Picasso.get().load(up_tmp.getLowPhotoUrl());
                                                    requestCreator.placeholder(R.drawable.manavatar);
                                                    requestCreator.error(R.drawable.manavatar);
                                                    requestCreator.into(imgPeserta3);
                                                } else {
                                                    imgPeserta3.setImageResource(R.drawable.manavatar);
                                                }
                                            }


                                        }

                                    }

                                }

                            }
                        } catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The reservation goes as id_reservasi, and itemId is fixed at 0 for this call.
                params.put("id_reservasi", String.valueOf(publikasiId));
                params.put("itemId", String.valueOf(0));
                params.put("search", "");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(ar);


    }

}

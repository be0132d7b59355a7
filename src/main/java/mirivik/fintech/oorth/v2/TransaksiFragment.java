/*
 * Runs one screen that brings together a wallet balance, ZIS payment items, marketplace listings,
 * fund-raising campaigns and a nearby-help panel. Each part is filled from a server call, and the
 * balance and the three carousels first show values cached in app preferences. onCreateView binds
 * the views and listeners and starts the loads; onStart and onStop turn location tracking and the
 * local broadcast receivers on and off. The four lists belong to the fragment and are shared by
 * reference with the inner adapters, so every load clears and refills them in place and then
 * notifies its adapter. Help broadcasts go through loadHelpDetail, which fetches one help record
 * and picks the dialog to show; actions in those dialogs post to the server and then call
 * loadActiveHelp to redraw the help panel.
 */
package mirivik.fintech.oorth.v2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.AccountSettingsActivity;
import mirivik.fintech.oorth.LocationTracker;
import mirivik.fintech.oorth.ListTiketReservasiActivity;
import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.TabunganEmasActivity;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.ActivityDompet;
import mirivik.fintech.oorth.dianwijayaputra.DetailMomenActivity;
import mirivik.fintech.oorth.dianwijayaputra.MomenPencairanActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenarikanActivity;
import mirivik.fintech.oorth.dianwijayaputra.RiwayatTransaksiPersonalActivity;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.JenisPembayaranActivity;
import mirivik.fintech.oorth.model.DonasiDetail;
import mirivik.fintech.oorth.model.DonationItem;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.model.PaymentRecord;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.siapbantu.BuatBantuanActivity;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;
import mirivik.fintech.oorth.siapbantu.DetailInfoBantuanActivity;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.v2.dynamic.callback.StatusCallback;

/**
 * The inner adapters are non-static classes, so they read fragment state such as bantuanAktif
 * directly and start screens through the fragment's getActivity and getContext. The two
 * StatusCallback methods near the end return false and ignore messages.
 */
public class TransaksiFragment extends Fragment implements StatusCallback {

    /**
     * Backing lists for the four horizontal carousels. onCreateView hands these same instances to
     * the adapters, so loaders must clear and add to these objects instead of assigning new lists.
     * An adapter holding a replaced list would keep drawing the old data.
     */
    private ArrayList<DonationItem> zisList = new ArrayList<>();
    private ArrayList<ShareContent> jualanList = new ArrayList<>();
    private ArrayList<PaymentRecord> donasiList = new ArrayList<>();
    private ArrayList<HelpRequest> helpList = new ArrayList<>();

    /**
     * Root of the inflated layout. Every findViewById in onCreateView goes through it, and it is
     * the view the fragment returns.
     */
    private View rootView;

    /**
     * Wallet balance text. onCreateView fills it from the saldo_skypay preference, fetchSaldo
     * updates it, and tapping it opens the wallet screen.
     */
    private TextView textSaldo;
    private Button isiSaldoButton;
    private LinearLayout tarikSaldoLayout;
    private LinearLayout riwayatSaldoLayout;
    private ImageView ppobIcon;
    private ImageView siapBantuIcon;
    private ImageView jualanIcon;
    private ImageView solidaritasIcon;
    private ImageView tiketIcon;
    private ImageView shariaCoinIcon;

    private LinearLayout buatJualanLayout;
    private LinearLayout buatGalangDanaLayout;
    private LinearLayout buatSiapBantuLayout;

    private ImageView cariJualanIcon;
    private ImageView cariSolidaritasIcon;
    private ImageView cariSiapBantuIcon;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Four horizontal carousels. Each is bound in onCreateView to one of the adapters below and
     * one of the four lists above.
     */
    private RecyclerView rvZis;
    private RecyclerView rvJualan;
    private RecyclerView rvGalangDana;
    private RecyclerView rvBantuan;

    private ImageView skyPayIcon;

    /**
     * Adapters built once in onCreateView. The loaders call notifyDataSetChanged on them, so they
     * must exist before any loader runs.
     */
    private ZisAdapter zisAdapter;
    private JualanAdapter jualanAdapter;
    private GalangDanaAdapter galangDanaAdapter;
    private BantuanAdapter bantuanAdapter;
    /**
     * Two alternative help layouts. loadActiveHelp switches them in opposite directions: the
     * first-use layout appears when the user has nothing active and no nearby rows came back, and
     * the list layout appears otherwise.
     */
    private LinearLayout layoutFirstBantuan;
    private LinearLayout layoutTersediaBantuan;
    /**
     * Ask-for-help cards. loadActiveHelp shows cardMintaBantuan2 when the user has no request of
     * their own; cardIsiBantuan takes its place when such a request exists.
     */
    private CardView cardMintaBantuan;
    private CardView cardMintaBantuan2;
    private CardView cardIsiBantuan;
    private LinearLayout layoutPermintaanBantuanku;

    /**
     * Shown instead of the help carousel when the server returned no nearby rows and location
     * permission is missing. It is hidden whenever rows arrive.
     */
    private LinearLayout panelGps;

    /**
     * Loading layout for the help panel. It becomes visible at the start of each loadActiveHelp,
     * is hidden after a successfully parsed response, and stays visible after a network error or a
     * JSON failure.
     */
    private LinearLayout layoutLoadSiapBantu;
    private Button btnRefreshSiapBantu;
    private TextView lihatSemuaSiapBantu;
    /**
     * Note that appears when, after the rows are sorted, no one else's help remains in helpList.
     */
    private TextView diluarRadius;

    private ImageButton btnMyLocation;

    /**
     * Views of the active-help card. loadActiveHelp writes its name, status text, status dot,
     * category icon and message badge.
     */
    private TextView namaBantuanAktif;
    private RelativeLayout layoutBantuanAktif;
    private ImageView iconKategoriBantuanAktif;
    private TextView statusBantuanAktif;
    private ImageView iconBantuanAktif;
    private ImageView iconAdaPesan;
    private CardView btnBuatBantuan2;
    private CardView btnSiapBantuCard;
    /**
     * The user's own help request, as last returned under minta_bantuan. Its status decides what a
     * tap on layoutPermintaanBantuanku does, and it stays null until the first successful
     * loadActiveHelp.
     */
    private HelpRequest permintaanBantuan;
    /**
     * Views of the own-request card: title text, the helper's photo, message count and category
     * icon. loadActiveHelp fills them from permintaanBantuan or bantuanDari2.
     */
    private TextView namaIsiBantuan;
    private CircularImageView iconIsiBantuan;
    private TextView jumlahPesanIsiBantuan;
    private ImageView iconKategoriIsi;
    private TextView tBantuanAktif;

    /**
     * Created only once location permission is granted, either in onCreateView or lazily in
     * refreshLocation. A null value means there is no tracking, and every use checks for it.
     */
    private LocationTracker locationHelper;

    /**
     * Star count picked in the rating dialog. It lives on the fragment so the anonymous star
     * listeners can write it and the submit listener can read it later.
     */
    private int ratingValue = 0;


    /**
     * Guards registerReceivers and unregisterReceivers, so the nine local receivers are added once
     * per onStart and removed once per onStop.
     */
    boolean receiversRegistered = false;
    /**
     * bantuanAktif is the help the user offers, built from data_bantuan_aktif. bantuanDiterima and
     * bantuanDari2 are the data_bantuan rows that carry the signed-in user id with mode 1 and mode
     * 2. loadActiveHelp rebuilds all three and the click handlers read them.
     */
    private HelpRequest bantuanAktif,bantuanDiterima,bantuanDari2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep the superclass call first; Fragment relies on it to restore its own state.
        super.onCreate(savedInstanceState);
        // Process-wide AppCompat switch that lets vector drawables from resources load in the
        // views inflated below.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot is required here, because the FragmentManager attaches
        // the returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_transaksi, container, false);
        textSaldo = (TextView)rootView.findViewById(R.id.saldoskypay);
        isiSaldoButton = (Button) rootView.findViewById(R.id.isisaldo);
        tarikSaldoLayout = (LinearLayout)rootView.findViewById(R.id.tariksaldo);
        riwayatSaldoLayout = (LinearLayout)rootView.findViewById(R.id.riwayatsaldo);
        ppobIcon = (ImageView)rootView.findViewById(R.id.ppob);
        siapBantuIcon = (ImageView)rootView.findViewById(R.id.siapbantu);
        jualanIcon = (ImageView)rootView.findViewById(R.id.jualan);
        solidaritasIcon = (ImageView)rootView.findViewById(R.id.solidaritas);
        tiketIcon = (ImageView)rootView.findViewById(R.id.tiket);
        shariaCoinIcon = (ImageView)rootView.findViewById(R.id.shariacoin);

        buatJualanLayout = (LinearLayout)rootView.findViewById(R.id.buatjualan);
        buatGalangDanaLayout = (LinearLayout)rootView.findViewById(R.id.buatgalangdana);
        buatSiapBantuLayout = (LinearLayout)rootView.findViewById(R.id.buatsiapbantu);

        cariJualanIcon = (ImageView) rootView.findViewById(R.id.carijualan);
        cariSolidaritasIcon = (ImageView) rootView.findViewById(R.id.carisolidaritas);
        cariSiapBantuIcon = (ImageView) rootView.findViewById(R.id.carisiapbantu);
        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefresh);
        skyPayIcon = (ImageView)rootView.findViewById(R.id.imgSkyPay);

        // Pull-to-refresh reloads the balance, the three carousels and the help panel together.
        // Each of these requests turns the spinner off when it finishes, so the spinner goes away
        // with the first response rather than the last.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                fetchSaldo();
                fetchZis();
                fetchMarketplace();
                fetchDonasi();
                loadActiveHelp();

            }
        });

        // Builds the tracker only when permission is already granted. Without permission
        // locationHelper stays null until refreshLocation finds that permission has been given.
        if(LocationTracker.hasLocationPermissions(getActivity())) {
            locationHelper = new LocationTracker(this.getActivity());
            refreshLocation();
        }

        namaBantuanAktif = (TextView)rootView.findViewById(R.id.namabantuan);

        layoutBantuanAktif = (RelativeLayout)rootView.findViewById(R.id.layoutbantuanaktif);


        // Help carousel scrolling sideways. It reads helpList through BantuanAdapter, which must
        // be attached before loadActiveHelp calls notifyDataSetChanged on it.
        LinearLayoutManager layoutManagerHorizontal
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvBantuan = (RecyclerView) rootView.findViewById(R.id.recyclerViewBantuan);
        rvBantuan.setLayoutManager(layoutManagerHorizontal);
        rvBantuan.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        bantuanAdapter = new BantuanAdapter(getActivity(), helpList);
        rvBantuan.setAdapter(bantuanAdapter);
        // The active-help card starts hidden. loadActiveHelp shows it only when the server returns
        // both language names for the active help.
        layoutBantuanAktif.setVisibility(View.GONE);



        rvBantuan = (RecyclerView)rootView.findViewById(R.id.recyclerViewBantuan);

        btnMyLocation = (ImageButton)rootView.findViewById(R.id.getMyLocation);
        panelGps = (LinearLayout)rootView.findViewById(R.id.panelgps);

        layoutFirstBantuan = (LinearLayout)rootView.findViewById(R.id.layoutFistBantuan);
        layoutTersediaBantuan = (LinearLayout)rootView.findViewById(R.id.layoutTersediaBantuan);

        cardIsiBantuan = (CardView)rootView.findViewById(R.id.layoutisibantuan);
        layoutPermintaanBantuanku = (LinearLayout)rootView.findViewById(R.id.layoutpermintaanbantuanku);
        namaIsiBantuan = (TextView)rootView.findViewById(R.id.namaisiibantuan);
        iconIsiBantuan = (CircularImageView) rootView.findViewById(R.id.iconisibantuan);
        jumlahPesanIsiBantuan = (TextView)rootView.findViewById(R.id.jumlahpesanisibantuan);
        iconKategoriIsi = (ImageView)rootView.findViewById(R.id.iconkategoriisi);

        statusBantuanAktif = (TextView)rootView.findViewById(R.id.statusbantuanaktif);
        iconBantuanAktif = (ImageView)rootView.findViewById(R.id.iconbantuanaktif);
        iconKategoriBantuanAktif = (ImageView)rootView.findViewById(R.id.iconkategoribantuanaktif);
        iconAdaPesan = (ImageView)rootView.findViewById(R.id.iconadamsgbantuanaktif);

        cardMintaBantuan = (CardView)rootView.findViewById(R.id.mintabantuan);
        cardMintaBantuan2 = (CardView)rootView.findViewById(R.id.mintabantuan2);

        tBantuanAktif = (TextView)rootView.findViewById(R.id.Tbantuanaktif);
        lihatSemuaSiapBantu = (TextView)rootView.findViewById(R.id.lihatsemuasiapbantu);
        diluarRadius = (TextView)rootView.findViewById(R.id.diluarradius);
        layoutLoadSiapBantu = (LinearLayout)rootView.findViewById(R.id.layoutloadsiapbantu);
        btnRefreshSiapBantu = (Button)rootView.findViewById(R.id.refreshsiapbantu);

        // Manual retry for the help panel. It reruns the whole loadActiveHelp request, including
        // its reset of the loading layout.
        btnRefreshSiapBantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
            }
        });

        // The list area and the create-help entry start hidden. loadActiveHelp reveals
        // layoutTersediaBantuan when the user has an active help, a request of their own, or
        // nearby rows.
        layoutTersediaBantuan.setVisibility(View.GONE);
        buatSiapBantuLayout.setVisibility(View.GONE);


        lihatSemuaSiapBantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain start with no request code, so returning from the list screen does not
                // reach onActivityResult.
                Intent intent = new Intent(getActivity(), SiapBantuActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Create-help card. It uses request code 1100, which onActivityResult watches, so coming
        // back from the create screen reloads the help panel.
        btnSiapBantuCard = (CardView)rootView.findViewById(R.id.buatbantuan);
        btnSiapBantuCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent buatBantuan = new Intent(getActivity(), BuatBantuanActivity.class);
                startActivityForResult(buatBantuan, 1100);

            }
        });

        // A second create-help entry with the same target and request code. loadActiveHelp shows
        // it when the active-help card is hidden and hides it when the card is shown.
        btnBuatBantuan2 = (CardView)rootView.findViewById(R.id.buatbantuan2);
        btnBuatBantuan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent buatBantuan = new Intent(getActivity(), BuatBantuanActivity.class);
                startActivityForResult(buatBantuan,1100);
            }
        });

        // Acts on the user's own request. Status 0 offers to cancel it, status 2 opens the chat
        // with the helper held in bantuanDari2, and any other status does nothing.
        layoutPermintaanBantuanku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permintaanBantuan != null)
                {
                    if (permintaanBantuan.getStatus().equalsIgnoreCase("0"))
                    {
                        showCancelRequestDialog(permintaanBantuan);
                    }
                    else if (permintaanBantuan.getStatus().equalsIgnoreCase("2"))
                    {
                        // bantuanDari2 is set only when data_bantuan held a row for this user in
                        // mode 2.
                        openChatSiapBantu(bantuanDari2);
                    }
                }
                else
                {
                    // Shown when loadActiveHelp has not yet produced a request object for the
                    // user.
                    Toast.makeText(getActivity(),"NULL",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Both ask-for-help cards open the same help list screen without a request code.
        cardMintaBantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), SiapBantuActivity.class);
                startActivity(intent);
            }
        });

        cardMintaBantuan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), SiapBantuActivity.class);
                startActivity(intent);
            }
        });

        // Location button. It asks for permission when neither fine nor coarse location is
        // granted, offers the system location settings when the GPS provider is off, and otherwise
        // refreshes location and reloads nearby help.
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int ACCESS_FINE_LOCATION = androidx.core.content.ContextCompat.checkSelfPermission(TransaksiFragment.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                int ACCESS_COARSE_LOCATION = androidx.core.content.ContextCompat.checkSelfPermission(TransaksiFragment.this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                // Taken only when both permissions are denied. requestPermissions is asynchronous,
                // so the refresh and reload right after it run before the user answers.
                // refreshLocation then does nothing unless a tracker already exists, and
                // loadActiveHelp sends the coordinates App already holds. The answer for request
                // code 101 goes to the activity, because the request is made through the activity.
                if ((ACCESS_FINE_LOCATION == PackageManager.PERMISSION_DENIED) && (ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_DENIED)) {
                    androidx.core.app.ActivityCompat.requestPermissions(TransaksiFragment.this.getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                    refreshLocation();
                    loadActiveHelp();
                }  else    if (!((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled( LocationManager.GPS_PROVIDER ) )
                {

                    // GPS is off, so the code asks before sending the user to the location
                    // settings screen. setCancelable(false) blocks the back key and outside taps,
                    // so the user has to press yes or no.
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

                    alertDialogBuilder.setMessage(getString(R.string.askgps));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(getString(R.string.action_yes), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // startActivity returns at once, so the refresh and reload
                                    // here run before the user has changed anything in settings.
                                    // onStart reloads the help panel again when the fragment comes
                                    // back into view.
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                                    refreshLocation();
                                    loadActiveHelp();

                                }   });
                    alertDialogBuilder.setNegativeButton(getString(R.string.action_no), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    alertDialogBuilder.create().show();

                }
                else {
                    // Permission is granted and GPS is on, so the code refreshes the location and
                    // then queries nearby help with the coordinates App holds.
                    refreshLocation();
                    loadActiveHelp();
                }
            }
        });


        // Tapping the active-help card branches on bantuanAktif's status. Status 1 opens the
        // incoming-request dialog and status 2 opens the chat with the person in bantuanDiterima.
        // Any other status opens the help detail screen with request code 1100, so returning from
        // it reloads the panel.
        layoutBantuanAktif.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // bantuanAktif is null until the first successful loadActiveHelp, so an early tap
                // does nothing.
                if (bantuanAktif == null) {
                    return;
                }
                if (bantuanAktif.getStatus().equals("1"))
                {
                    showRequesterDialog(bantuanAktif);

                }
                else if (bantuanAktif.getStatus().equals("2"))
                {
                    // bantuanDiterima can be null when data_bantuan had no row for this user in
                    // mode 1; the tap is then ignored.
                    if (bantuanDiterima == null) {
                        return;
                    }
                    openChatSiapBantu(bantuanDiterima);
                }
                else
                {
                    // Takes the current user's display name from the first helpList row whose user
                    // id equals the signed-in id. cName stays empty when no row matches, and the
                    // detail screen receives that empty text.
                    String cName = "";
                    for (HelpRequest helpItem : helpList)
                    {
                        if (helpItem.getUserId().equalsIgnoreCase(Long.toString(App.getInstance().getId())))
                        {
                            cName = helpItem.getPenggunaName();
                            break;
                        }
                    }
                    final Intent intent = new Intent(getActivity(), DetailInfoBantuanActivity.class);
                    intent.putExtra("nama_pengguna", cName);
                    startActivityForResult(intent, 1100);
                }
            }
        });



        // The balance icon, the balance text and the ppob icon all open the same wallet screen.
        skyPayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), ActivityDompet.class);
                startActivity(intent);
            }
        });

        textSaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityDompet.class);
                startActivity(intent);
            }
        });

        isiSaldoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Top-up, withdrawal and history entries each start their screen without a request
                // code, so none of them triggers a reload here.
                Intent intent = new Intent(getActivity(), TopUpActivity.class);
                startActivity(intent);
            }
        });

        tarikSaldoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PenarikanActivity.class);
                startActivity(intent);

            }
        });

        riwayatSaldoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RiwayatTransaksiPersonalActivity.class);
                startActivity(intent);

            }
        });

        // Opens the same wallet screen as the balance icon and text.
        ppobIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityDompet.class);
                startActivity(intent);

            }
        });

        siapBantuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SiapBantuActivity.class);
                startActivity(intent);

            }
        });

        cariSiapBantuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SiapBantuActivity.class);
                startActivity(intent);

            }
        });

        // The sell icon and the search-sell icon both open the marketplace screen; the two
        // solidarity icons below also share one target.
        jualanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MarketplaceActivity.class);
                startActivity(intent);

            }
        });

        solidaritasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SolidaritasActivity.class);
                startActivity(intent);

            }
        });

        // Ticket and gold-savings icons open their own screens. No data on this fragment depends
        // on them.
        tiketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ListTiketReservasiActivity.class);
                startActivity(intent);

            }
        });

        shariaCoinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TabunganEmasActivity.class);
                startActivity(intent);

            }
        });

        // Opens the screen for posting a new listing. The marketplace carousel is not reloaded on
        // return; pull-to-refresh or the next onCreateView fetches it again.
        buatJualanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewSellOnFeedActivity.class);
                startActivity(intent);

            }
        });

        cariJualanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MarketplaceActivity.class);
                startActivity(intent);

            }
        });

        cariSolidaritasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SolidaritasActivity.class);
                startActivity(intent);

            }
        });

        cariSiapBantuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SiapBantuActivity.class);
                startActivity(intent);

            }
        });

        // Sends the create-help entry to a screen chosen from bantuanAktif. No record, a help id
        // of 0 or less, or status 1 or 2 go to the create screen. An existing help in any other
        // status opens its detail screen with the owner's name.
        buatSiapBantuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (bantuanAktif != null) {
                    // The help id has to be numeric, because Integer.valueOf throws on anything
                    // else.
                    if (Integer.valueOf(bantuanAktif.getHelpId()) > 0) {
                        if (bantuanAktif.getStatus().equalsIgnoreCase("1") || bantuanAktif.getStatus().equalsIgnoreCase("2")) {
                            final Intent intent = new Intent(getActivity(), BuatBantuanActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            final Intent intent = new Intent(getActivity(), DetailInfoBantuanActivity.class);
                            intent.putExtra("nama_pengguna", bantuanAktif.getPenggunaName());
                            getActivity().startActivity(intent);
                        }
                    } else {
                        final Intent intent = new Intent(getActivity(), BuatBantuanActivity.class);
                        getActivity().startActivity(intent);

                    }
                }
                else {
                    final Intent intent = new Intent(getActivity(), BuatBantuanActivity.class);
                    getActivity().startActivity(intent);


                }

            }
        });


        // Opens the in-app web view on the campaign-creation page, passing the account id and
        // access token as query parameters and a title for the screen.
        buatGalangDanaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The id comes from App as a long and is turned into text with String.valueOf
                // before it is put into the query string.
                intent.putExtra("url", "https://www.portal.example/donation/create_mobile?accountId="
                        + String.valueOf(App.getInstance().getId())
                        + "&accessToken=" + App.getInstance().getAccessToken());
                intent.putExtra("title", getString(R.string.tambahdonasi));
                startActivity(intent);
            }
        });


        // The ZIS, marketplace and campaign carousels share one setup: a horizontal
        // LinearLayoutManager, the default animator, and an adapter that wraps the fragment's list
        // by reference.
        rvZis = (RecyclerView) rootView.findViewById(R.id.recyclerZis);
        LinearLayoutManager layoutmanagerHorizontal1
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvZis.setLayoutManager(layoutmanagerHorizontal1);
        rvZis.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        zisAdapter = new ZisAdapter(getActivity(), zisList);
        rvZis.setAdapter(zisAdapter);

        // Each RecyclerView gets its own LinearLayoutManager instance, because one layout manager
        // cannot be attached to two RecyclerViews.
        rvJualan = (RecyclerView) rootView.findViewById(R.id.recyclerJualan);
        LinearLayoutManager layoutmanagerHorizontal2
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvJualan.setLayoutManager(layoutmanagerHorizontal2);
        rvJualan.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        jualanAdapter = new JualanAdapter(getActivity(), jualanList);
        rvJualan.setAdapter(jualanAdapter);

        rvGalangDana = (RecyclerView) rootView.findViewById(R.id.recyclerGalangDana);
        LinearLayoutManager layoutmanagerHorizontal3
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvGalangDana.setLayoutManager(layoutmanagerHorizontal3);
        rvGalangDana.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        galangDanaAdapter = new GalangDanaAdapter(getActivity(), donasiList);
        rvGalangDana.setAdapter(galangDanaAdapter);

        // Shows the last balance stored by fetchSaldo at once, so the header is filled before the
        // network answers.
        textSaldo.setText("Rp. "+App.getPreference("saldo_skypay"));
        // Each cache loader first paints its stored JSON and then starts its own network fetch.
        // Together with fetchSaldo and loadActiveHelp, these five calls send five requests.
        fetchSaldo();
        loadZisCache();
        loadJualanCache();
        loadDonasiCache();
        loadActiveHelp();


        return rootView;
    }

    @Override
    public void onStart() {
        // super.onStart must run first so the fragment is started before tracking and receivers
        // resume.
        super.onStart();

        // Resumes location updates when a tracker exists, then reloads the help panel and
        // registers the receivers. onStop undoes the tracking and the receivers.
        if(locationHelper != null) {
            locationHelper.startTracking();
            refreshLocation();
        }
        loadActiveHelp();
        registerReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop with the screen; onStart starts them again.
        if(locationHelper != null) {
            locationHelper.stopTracking();
        }
        // Removing the receivers here stops help broadcasts from opening dialogs while the
        // fragment is stopped. registerReceivers adds them back in onStart.
        unregisterReceivers();
    }

    /**
     * Counts whole days between two instants, using 86,400,000 ms per day and integer division
     * that truncates toward zero. For example, 36 hours apart gives 129,600,000 / 86,400,000 =
     * 1.5, returned as 1, and an end 36 hours before the start gives -1. If either date is null
     * the result is 0.
     */
    public static int daysBetween(Date startDate, Date endDate) {
        if (startDate != null && endDate != null) {
            return (int) ((endDate.getTime() - startDate.getTime()) / 86400000L);
        }
        return 0;
    }

    /**
     * Rebuilds the campaign carousel from the JSON last stored under TRANSAKSI_DATA_DONASI, then
     * asks the server for fresh data. A parse error is only logged and fetchDonasi runs in both
     * branches, so a broken cache does not stop the network load.
     */
    private void loadDonasiCache() {
        // An empty stored string means nothing has been cached yet, so parsing is skipped and the
        // code goes straight to the server.
        if (!App.getPreference("TRANSAKSI_DATA_DONASI").equals("")) {
            try {
                org.json.JSONObject jsonResponse = new org.json.JSONObject(App.getPreference("TRANSAKSI_DATA_DONASI"));
                // A cached error response is stored like any other, so the error flag is checked
                // here too and such a cache paints nothing.
                if (!jsonResponse.getBoolean("error")) {
                    org.json.JSONArray items = jsonResponse.getJSONArray("items");

                    // An empty items array leaves donasiList as it is, so the carousel keeps what
                    // it showed before instead of going blank.
                    if (items.length() > 0) {
                        donasiList.clear();
                        for (int i = 0; i < items.length(); i++) {
                            // Text fields below fall back to empty text when their key is missing.
                            // id_responsible is read as a long, status_like as a boolean, and
                            // total_pencairan and remaining_days fall back to "0".
                            org.json.JSONObject jsonObject = (org.json.JSONObject) items.get(i);

                            String id          = jsonObject.has("id") ? jsonObject.getString("id") : "";
                            String nama        = jsonObject.has("post") ? jsonObject.getString("post") : "";
                            String deskripsi   = jsonObject.has("description") ? jsonObject.getString("description") : "";
                            String mulai       = jsonObject.has("count_donatur") ? jsonObject.getString("count_donatur") : "";
                            String batas       = jsonObject.has("date_start") ? jsonObject.getString("date_start") : "";
                            String durasi      = jsonObject.has("date_end") ? jsonObject.getString("date_end") : "";
                            String id_donasi      = jsonObject.has("id_donasi") ? jsonObject.getString("id_donasi") : "";
                            String id_post      = jsonObject.has("id_post") ? jsonObject.getString("id_post") : "";
                            String likecount      = jsonObject.has("likesCount") ? jsonObject.getString("likesCount") : "";
                            String commentcount      = jsonObject.has("rePostCount") ? jsonObject.getString("rePostCount") : "";
                            String repostcount      = jsonObject.has("commentsCount") ? jsonObject.getString("commentsCount") : "";
                            String rating     = jsonObject.has("rating") ? jsonObject.getString("rating") : "";
                            String privates     = jsonObject.has("rePostId") ? jsonObject.getString("rePostId") : "";
                            String imgurl     = jsonObject.has("imgUrl") ? jsonObject.getString("imgUrl") : "";
                            String targetamount     = jsonObject.has("target_amount") ? jsonObject.getString("target_amount") : "";
                            String idwallet     = jsonObject.has("id_wallet") ? jsonObject.getString("id_wallet") : "";
                            String totaldonasi     = jsonObject.has("total_donation") ? jsonObject.getString("total_donation") : "";
                            String responsible     = jsonObject.has("responsible") ? jsonObject.getString("responsible") : "";
                            String komunitas     = jsonObject.has("komunitas") ? jsonObject.getString("komunitas") : "";
                            String logourl     = jsonObject.has("img_komunitas") ? jsonObject.getString("img_komunitas") : "";
                            String status     = jsonObject.has("status") ? jsonObject.getString("status") : "";
                            String persen     = jsonObject.has("persen") ? jsonObject.getString("persen") : "";
                            String verify     = jsonObject.has("verify") ? jsonObject.getString("verify") : "";
                            // Falls back to 0 when the key is absent. A present value that is not
                            // a number makes getLong throw, which ends the loop through the catch.
                            // Items added before that point stay in donasiList without a
                            // notifyDataSetChanged.
                            long id_responsible     = jsonObject.has("id_responsible") ? jsonObject.getLong("id_responsible") : 0;
                            long id_komunitas     = jsonObject.has("id_komunitas") && jsonObject.get("id_komunitas") == null ? 0 : jsonObject.getLong("id_komunitas");

                            String statusmoment   = jsonObject.has("status_moment") ? jsonObject.getString("status_moment") : "";
                            String kategori = jsonObject.has("kategori_caption") ? jsonObject.getString("kategori_caption") : "";
                            String imgpencairan = jsonObject.has("img_pencairan") ? jsonObject.getString("img_pencairan") : "";
                            String imgpencairan2 = jsonObject.has("img_pencairan2") ? jsonObject.getString("img_pencairan2") : "";
                            String folowers = jsonObject.has("followers_count") ? jsonObject.getString("followers_count") : "";
                            String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                            boolean mylike = jsonObject.has("status_like") ? jsonObject.getBoolean("status_like") : false;
                            String total_pencairan = jsonObject.has("total_pencairan") ? jsonObject.getString("total_pencairan") : "0";
                            String remaining_days = jsonObject.has("remaining_days") ? jsonObject.getString("remaining_days") : "0";
                            String slug = jsonObject.has("slug") ? jsonObject.getString("slug") : "";
                            // Thirty-five values go to PaymentRecord by position, so this order
                            // must match its constructor. The adapter reads them back through that
                            // class's getters, and the same call appears in fetchDonasi.
                            PaymentRecord paymentRecord = new PaymentRecord(id, nama, deskripsi, mulai, batas, durasi, id_donasi, id_post, likecount, commentcount, repostcount, rating, privates, imgurl, targetamount, idwallet, totaldonasi, responsible, komunitas, logourl, status, id_responsible, id_komunitas, persen, verify, statusmoment, imgpencairan, imgpencairan2, folowers, note, kategori, mylike, total_pencairan, remaining_days, slug);
                            donasiList.add(paymentRecord);

                        }
                        // One notify after the loop redraws the whole carousel instead of
                        // announcing each insert.
                        galangDanaAdapter.notifyDataSetChanged();
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }

            // The network refresh follows the cached paint whether or not the cache parsed.
            fetchDonasi();
        }
        else
        {
            fetchDonasi();
        }
    }

    /**
     * Posts to the campaign list method. On a response it stores the raw JSON under
     * TRANSAKSI_DATA_DONASI for the next loadDonasiCache, then rebuilds donasiList with the same
     * field mapping as the cache path. Both listeners stop the pull-to-refresh spinner.
     */
    private void fetchDonasi() {

        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://api.portal.example/api/node/method/donasi.get",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                jsonResponse.toString();
                if (jsonResponse != null) {
                    // The response is stored before its error flag is checked, so an error
                    // response also becomes the cache. loadDonasiCache checks the same flag and
                    // paints nothing from it.
                    App.setPreference("TRANSAKSI_DATA_DONASI",jsonResponse.toString());
                    try {
                        if (!jsonResponse.getBoolean("error")) {
                            org.json.JSONArray items = jsonResponse.getJSONArray("items");

                            // As in the cache path, an empty items array keeps the carousel's
                            // current contents.
                            if (items.length() > 0) {
                                donasiList.clear();
                                for (int i = 0; i < items.length(); i++) {
                                    org.json.JSONObject jsonObject = (org.json.JSONObject) items.get(i);

                                    String id          = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                    String nama        = jsonObject.has("post") ? jsonObject.getString("post") : "";
                                    String deskripsi   = jsonObject.has("description") ? jsonObject.getString("description") : "";
                                    String mulai       = jsonObject.has("count_donatur") ? jsonObject.getString("count_donatur") : "";
                                    String batas       = jsonObject.has("date_start") ? jsonObject.getString("date_start") : "";
                                    String durasi      = jsonObject.has("date_end") ? jsonObject.getString("date_end") : "";
                                    String id_donasi      = jsonObject.has("id_donasi") ? jsonObject.getString("id_donasi") : "";
                                    String id_post      = jsonObject.has("id_post") ? jsonObject.getString("id_post") : "";
                                    String likecount      = jsonObject.has("likesCount") ? jsonObject.getString("likesCount") : "";
                                    String commentcount      = jsonObject.has("rePostCount") ? jsonObject.getString("rePostCount") : "";
                                    String repostcount      = jsonObject.has("commentsCount") ? jsonObject.getString("commentsCount") : "";
                                    String rating     = jsonObject.has("rating") ? jsonObject.getString("rating") : "";
                                    String privates     = jsonObject.has("rePostId") ? jsonObject.getString("rePostId") : "";
                                    String imgurl     = jsonObject.has("imgUrl") ? jsonObject.getString("imgUrl") : "";
                                    String targetamount     = jsonObject.has("target_amount") ? jsonObject.getString("target_amount") : "";
                                    String idwallet     = jsonObject.has("id_wallet") ? jsonObject.getString("id_wallet") : "";
                                    String totaldonasi     = jsonObject.has("total_donation") ? jsonObject.getString("total_donation") : "";
                                    String responsible     = jsonObject.has("responsible") ? jsonObject.getString("responsible") : "";
                                    String komunitas     = jsonObject.has("komunitas") ? jsonObject.getString("komunitas") : "";
                                    String logourl     = jsonObject.has("img_komunitas") ? jsonObject.getString("img_komunitas") : "";
                                    String status     = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                    String persen     = jsonObject.has("persen") ? jsonObject.getString("persen") : "";
                                    String verify     = jsonObject.has("verify") ? jsonObject.getString("verify") : "";
                                    long id_responsible     = jsonObject.has("id_responsible") ? jsonObject.getLong("id_responsible") : 0;
                                    long id_komunitas     = jsonObject.has("id_komunitas") && jsonObject.get("id_komunitas") == null ? 0 : jsonObject.getLong("id_komunitas");

                                    String statusmoment   = jsonObject.has("status_moment") ? jsonObject.getString("status_moment") : "";
                                    String kategori = jsonObject.has("kategori_caption") ? jsonObject.getString("kategori_caption") : "";
                                    String imgpencairan = jsonObject.has("img_pencairan") ? jsonObject.getString("img_pencairan") : "";
                                    String imgpencairan2 = jsonObject.has("img_pencairan2") ? jsonObject.getString("img_pencairan2") : "";
                                    String folowers = jsonObject.has("followers_count") ? jsonObject.getString("followers_count") : "";
                                    String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                                    boolean mylike = jsonObject.has("status_like") ? jsonObject.getBoolean("status_like") : false;
                                    String total_pencairan = jsonObject.has("total_pencairan") ? jsonObject.getString("total_pencairan") : "0";
                                    String remaining_days = jsonObject.has("remaining_days") ? jsonObject.getString("remaining_days") : "0";
                                    String slug = jsonObject.has("slug") ? jsonObject.getString("slug") : "";
                                    PaymentRecord paymentRecord = new PaymentRecord(id, nama, deskripsi, mulai, batas, durasi, id_donasi, id_post, likecount, commentcount, repostcount, rating, privates, imgurl, targetamount, idwallet, totaldonasi, responsible, komunitas, logourl, status, id_responsible, id_komunitas, persen, verify, statusmoment, imgpencairan, imgpencairan2, folowers, note, kategori, mylike, total_pencairan, remaining_days, slug);
                                    donasiList.add(paymentRecord);

                                }
                                galangDanaAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // finally clears the spinner whether parsing succeeded or threw.
                        swipeRefresh.setRefreshing(false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure changes no data; it only stops the spinner so the user can
                // pull again.
                swipeRefresh.setRefreshing(false);
            }
        }) {
            // Form fields for the POST: the account id and access token from App, and itemId fixed
            // at "0".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);

    }

    /**
     * ZIS counterpart of loadDonasiCache. It parses TRANSAKSI_DATA_ZIS, whose list sits under data
     * rather than items, then calls fetchZis in both branches.
     */
    private void loadZisCache()
    {
        if (!App.getPreference("TRANSAKSI_DATA_ZIS").equals(""))
        {
            try
            {
                org.json.JSONObject jsonResponse  = new org.json.JSONObject(App.getPreference("TRANSAKSI_DATA_ZIS"));
                if (!jsonResponse.getBoolean("error"))
                {
                    org.json.JSONArray items = jsonResponse.getJSONArray("data");

                    if (items.length() > 0)
                    {
                        // Cleared only after a non-empty data array is confirmed, so an empty
                        // cached list keeps the current items.
                        zisList.clear();

                        for (int i = 0;i < items.length();i++)
                        {
                            org.json.JSONArray komentarArray;
                            // A fresh detail list for each item, so histories never mix between
                            // items.
                            List<DonasiDetail> komentarArrayList = new ArrayList<DonasiDetail>();

                            org.json.JSONObject jsonObject = (org.json.JSONObject)items.get(i);

                            // detail_donasi is optional. Each entry becomes a DonasiDetail whose
                            // id falls back to "0", post to empty text and is_admin to false.
                            if (jsonObject.has("detail_donasi"))
                            {
                                komentarArray = jsonObject.getJSONArray("detail_donasi");
                                for (int j = 0; j < komentarArray.length(); j++) {
                                    org.json.JSONObject komentarObject = (org.json.JSONObject) komentarArray.get(j);
                                    DonasiDetail donasiDetail = new DonasiDetail();
                                    if (komentarObject.has("id"))
                                    {
                                        donasiDetail.setId(komentarObject.getString("id"));
                                    }
                                    else {
                                        donasiDetail.setId("0");
                                    }

                                    if (komentarObject.has("post"))
                                    {
                                        donasiDetail.setPost(komentarObject.getString("post"));
                                    }
                                    else {
                                        donasiDetail.setPost("");
                                    }

                                    if (komentarObject.has("is_admin"))
                                    {
                                        donasiDetail.setAdmin(komentarObject.getBoolean("is_admin"));
                                    }
                                    else {
                                        donasiDetail.setAdmin(false);
                                    }
                                    komentarArrayList.add(donasiDetail);
                                }
                            }

                            // parseJson fills the item from the whole object, and setHistory then
                            // attaches the detail list parsed separately above.
                            DonationItem donationItem = new DonationItem();
                            donationItem.parseJson(jsonObject);
                            donationItem.setHistory(komentarArrayList);
                            zisList.add(donationItem);
                        }
                        zisAdapter.notifyDataSetChanged();
                    }
                }
            }
            catch (org.json.JSONException jex)
            {
                // The JSON error is dropped. The carousel keeps its earlier contents and fetchZis
                // still runs.
                jex.toString();

            }
            fetchZis();
        }
        else
        {
            fetchZis();
        }
    }

    /**
     * Fetches ZIS items, caches the raw response under TRANSAKSI_DATA_ZIS and rebuilds zisList
     * with the same per-item parse as loadZisCache. An empty data array leaves the list as it was.
     */
    private void fetchZis()
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/donasi.zis.get",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                jsonResponse.toString();
                if (jsonResponse  != null) {
                    // Caching happens before parsing, the same as in the other fetches.
                    App.setPreference("TRANSAKSI_DATA_ZIS",jsonResponse.toString());
                    try {
                        if (!jsonResponse.getBoolean("error"))
                        {
                            org.json.JSONArray items = jsonResponse.getJSONArray("data");

                            if (items.length() > 0)
                            {
                                zisList.clear();

                                for (int i = 0;i < items.length();i++)
                                {
                                    org.json.JSONArray komentarArray;
                                    List<DonasiDetail> komentarArrayList = new ArrayList<DonasiDetail>();

                                    org.json.JSONObject jsonObject = (org.json.JSONObject)items.get(i);

                                    if (jsonObject.has("detail_donasi"))
                                    {
                                        komentarArray = jsonObject.getJSONArray("detail_donasi");
                                        for (int j = 0; j < komentarArray.length(); j++) {
                                            org.json.JSONObject komentarObject = (org.json.JSONObject) komentarArray.get(j);
                                            DonasiDetail donasiDetail = new DonasiDetail();
                                            if (komentarObject.has("id"))
                                            {
                                                donasiDetail.setId(komentarObject.getString("id"));
                                            }
                                            else {
                                                donasiDetail.setId("0");
                                            }

                                            if (komentarObject.has("post"))
                                            {
                                                donasiDetail.setPost(komentarObject.getString("post"));
                                            }
                                            else {
                                                donasiDetail.setPost("");
                                            }

                                            if (komentarObject.has("is_admin"))
                                            {
                                                donasiDetail.setAdmin(komentarObject.getBoolean("is_admin"));
                                            }
                                            else {
                                                donasiDetail.setAdmin(false);
                                            }
                                            komentarArrayList.add(donasiDetail);
                                        }
                                    }

                                    DonationItem donationItem = new DonationItem();
                                    donationItem.parseJson(jsonObject);
                                    donationItem.setHistory(komentarArrayList);
                                    zisList.add(donationItem);
                                }
                                zisAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    catch (org.json.JSONException jex)
                    {
                        jex.toString();

                    }
                    finally
                    {
                        swipeRefresh.setRefreshing(false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Marketplace counterpart of the cache loaders. Items from TRANSAKSI_DATA_MARKETPLACE are
     * turned into ShareContent through fromJson, then fetchMarketplace runs whatever the parse
     * result was.
     */
    private void loadJualanCache()
    {
        if (!App.getPreference("TRANSAKSI_DATA_MARKETPLACE").equals(""))
        {
            try
            {
                org.json.JSONObject jsonResponse  = new org.json.JSONObject(App.getPreference("TRANSAKSI_DATA_MARKETPLACE"));
                if (!jsonResponse.getBoolean("error"))
                {
                    org.json.JSONArray items = jsonResponse.getJSONArray("items");

                    if (items.length() > 0)
                    {
                        jualanList.clear();

                        for (int i = 0;i < items.length();i++)
                        {
                            org.json.JSONObject jsonObject = (org.json.JSONObject)items.get(i);
                            ShareContent shareContent = new ShareContent();
                            // ShareContent reads its own fields from the object, so this loader
                            // does no field mapping.
                            shareContent.fromJson(jsonObject);
                            jualanList.add(shareContent);
                        }
                        jualanAdapter.notifyDataSetChanged();
                    }
                }
            }
            catch (org.json.JSONException jex)
            {
                jex.toString();

            }
            fetchMarketplace();
        }
        else
        {
            fetchMarketplace();
        }
    }

    /**
     * Fetches the wallet amount and shows it as "Rp. " followed by App.formatNumber of the value.
     * It also stores the formatted text under saldo_skypay so the next onCreateView can show it
     * before this call returns. Nothing is written on an error response or a network failure, so
     * the header keeps the cached figure.
     */
    private void fetchSaldo()
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/account.getAmount",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                jsonResponse.toString();
                if (jsonResponse  != null) {
                    try {
                        if (!jsonResponse.getBoolean("error"))
                        {
                            textSaldo.setText("Rp. "+ App.formatNumber(jsonResponse.getString("wallet_amount")));
                            // The already formatted text is stored, so onCreateView shows it with
                            // only the "Rp. " prefix added.
                            App.setPreference("saldo_skypay",App.formatNumber(jsonResponse.getString("wallet_amount")));

                        }
                    }
                    catch (org.json.JSONException jex)
                    {
                        jex.printStackTrace();

                    }
                    finally
                    {
                        // Like the other fetches, it stops the shared spinner as soon as it
                        // finishes, even if other refreshes are still running.
                        swipeRefresh.setRefreshing(false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                swipeRefresh.setRefreshing(false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the account id and token are sent; unlike the list fetches there is no
                // itemId.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Fetches the sell-on-feed carousel and caches the raw response under
     * TRANSAKSI_DATA_MARKETPLACE. jualanList is replaced only when items is not empty, a JSON
     * error is dropped without logging, and the spinner is cleared in finally.
     */
    public void fetchMarketplace() {

        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://api.portal.example/api/node/method/feeds.getSellOnFeed",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                jsonResponse.toString();
                if (jsonResponse != null)
                {
                    App.setPreference("TRANSAKSI_DATA_MARKETPLACE",jsonResponse.toString());

                    try
                    {
                        if (!jsonResponse.getBoolean("error")) {
                            org.json.JSONArray items = jsonResponse.getJSONArray("items");

                            if (items.length() > 0) {
                                jualanList.clear();
                                for (int i = 0; i < items.length(); i++) {
                                    org.json.JSONObject jsonObject = (org.json.JSONObject) items.get(i);
                                    ShareContent shareContent = new ShareContent();
                                    shareContent.fromJson(jsonObject);
                                    jualanList.add(shareContent);
                                }
                                jualanAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (org.json.JSONException e) {
                    } finally {
                        swipeRefresh.setRefreshing(false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);

    }

    /**
     * Central redraw of the help panel. It posts the account and the coordinates held by App, then
     * sets bantuanAktif and permintaanBantuan from the response, chooses which cards are visible,
     * splits data_bantuan into the user's own rows and everyone else's, and refills helpList.
     * Nearly every dialog action and broadcast ends by calling it, so it has to cope with repeated
     * calls and with responses that arrive after the fragment has detached.
     */
    private void loadActiveHelp()
    {
        // Reset before the request: the outside-radius note is hidden and the loading layout
        // shown. The response handler sets both again.
        diluarRadius.setVisibility(View.GONE);
        layoutLoadSiapBantu.setVisibility(View.VISIBLE);

        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_aktif.get",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                // A response can arrive after the user has left this screen. Without this check,
                // getString would throw on a detached fragment and the view updates below would
                // act on a screen that is gone.
                if (!isAdded() || getActivity() == null) return;
                jsonResponse.toString();
                if (jsonResponse != null) {
                    try {
                        if (!jsonResponse.getBoolean("error")) {
                            // Both objects are required. A response missing either one goes to the
                            // catch, which hides the active-help card.
                            org.json.JSONObject dataBantuanAktif = jsonResponse.getJSONObject("data_bantuan_aktif");
                            org.json.JSONObject dataMintaBantuan = jsonResponse.getJSONObject("minta_bantuan");
                            // Each flag is 1 only when its object carries "error": false. For
                            // example, data_bantuan_aktif with error false and minta_bantuan with
                            // error true give hasActiveHelp 1 and hasHelpRequest 0.
                            int hasActiveHelp = dataBantuanAktif.has("error") && !dataBantuanAktif.getBoolean("error") ? 1 : 0;
                            int hasHelpRequest = !dataMintaBantuan.has("error") || dataMintaBantuan.getBoolean("error") ? 0 : 1;
                            // Both objects are rebuilt on every successful response, so the click
                            // handlers always act on the latest server state, not on the state at
                            // view creation.
                            bantuanAktif = new HelpRequest(dataBantuanAktif);
                            permintaanBantuan = new HelpRequest(dataMintaBantuan);
                            // Bitwise OR of the two flags. It is non-zero when the user offers an
                            // active help or has a request of their own, and then the list layout
                            // replaces the first-use layout. With the flags 1 and 0 from the
                            // example above, anyActive is 1.
                            int anyActive = hasActiveHelp | hasHelpRequest;
                            if (anyActive != 0) {
                                layoutFirstBantuan.setVisibility(View.GONE);
                                layoutTersediaBantuan.setVisibility(View.VISIBLE);
                            }

                            // The single | evaluates all four tests. The card is hidden and the
                            // create button shown when either language name is empty or the
                            // literal text "null".
                            if (bantuanAktif.getNameIndonesian().equals("") | bantuanAktif.getNameEnglish().equals("")
                                    | bantuanAktif.getNameIndonesian().equals("null") | bantuanAktif.getNameEnglish().equals("null")) {
                                layoutBantuanAktif.setVisibility(View.GONE);
                                btnBuatBantuan2.setVisibility(View.VISIBLE);
                            } else {
                                // Language "en" picks the English name; any other language code
                                // shows the Indonesian one.
                                if (App.getInstance().getLanguage().equals("en")) {
                                    namaBantuanAktif.setText(bantuanAktif.getNameEnglish());
                                } else {
                                    namaBantuanAktif.setText(bantuanAktif.getNameIndonesian());
                                }
                                layoutBantuanAktif.setVisibility(View.VISIBLE);
                                btnBuatBantuan2.setVisibility(View.GONE);
                                tBantuanAktif.setText("");
                                // The label is cleared and then set, so the card always shows the
                                // active-status text after a reload.
                                tBantuanAktif.setText(getString(R.string.statussiapbantuaktif));
                                setCategoryIcon(bantuanAktif, iconKategoriBantuanAktif);

                                // Status 0, 1 and 2 set the label and the dot colour (blue,
                                // orange, green). Any other status leaves the previous label and
                                // dot in place.
                                if (bantuanAktif.getStatus().equals("0")) {
                                    statusBantuanAktif.setText(getString(R.string.aktif));
                                    iconBantuanAktif.setImageResource(R.drawable.ic_circle_blue);
                                } else if (bantuanAktif.getStatus().equals("1")) {
                                    statusBantuanAktif.setText(getString(R.string.meminta));
                                    iconBantuanAktif.setImageResource(R.drawable.ic_circle_orange);
                                } else if (bantuanAktif.getStatus().equals("2")) {
                                    statusBantuanAktif.setText(getString(R.string.onproses));
                                    iconBantuanAktif.setImageResource(R.drawable.ic_circle_green);
                                }
                            }

                            // When isError is set on the user's own request, the ask-for-help card
                            // replaces the request card. Statuses 1 and 2 of that request write
                            // into the active-help label and dot, overriding what the block above
                            // set from bantuanAktif.
                            if (permintaanBantuan.isError()) {
                                cardIsiBantuan.setVisibility(View.GONE);
                                cardMintaBantuan2.setVisibility(View.VISIBLE);
                            } else {
                                cardIsiBantuan.setVisibility(View.VISIBLE);
                                cardMintaBantuan2.setVisibility(View.GONE);
                                // Status 0 fills the request card with a pending text, a zero
                                // message count and the category icon.
                                if (permintaanBantuan.getStatus().equals("0")) {
                                    namaIsiBantuan.setText(getString(R.string.pemintaanbantuanaktif));
                                    jumlahPesanIsiBantuan.setText("0 " + getString(R.string.pesanbaru));
                                    setCategoryIcon(permintaanBantuan, iconKategoriIsi);
                                } else if (permintaanBantuan.getStatus().equals("1")) {
                                    statusBantuanAktif.setText(getString(R.string.meminta));
                                    iconBantuanAktif.setImageResource(R.drawable.ic_circle_orange);
                                } else if (permintaanBantuan.getStatus().equals("2")) {
                                    statusBantuanAktif.setText(getString(R.string.onproses));
                                    iconBantuanAktif.setImageResource(R.drawable.ic_circle_green);
                                }
                            }

                            // The message badge is cleared first. It comes back below only if the
                            // user's own mode 1 row reports a message count other than "0".
                            iconAdaPesan.setVisibility(View.GONE);
                            org.json.JSONArray items = jsonResponse.getJSONArray("data_bantuan");
                            // With rows: switch to the list layout, hide the GPS panel, and reset
                            // helpList and the two per-user references before sorting the rows.
                            // Without rows the else branch keeps those references from the
                            // previous load.
                            if (items.length() > 0) {
                                layoutFirstBantuan.setVisibility(View.GONE);
                                layoutTersediaBantuan.setVisibility(View.VISIBLE);
                                rvBantuan.setVisibility(View.VISIBLE);
                                panelGps.setVisibility(View.GONE);
                                helpList.clear();
                                bantuanDiterima = null;
                                bantuanDari2 = null;
                                iconAdaPesan.setVisibility(View.GONE);
                                for (int i = 0; i < items.length(); i++) {
                                    org.json.JSONObject jsonObject = (org.json.JSONObject) items.get(i);
                                    jsonObject.toString();
                                    HelpRequest helpRequest = new HelpRequest(jsonObject);
                                    // Rows whose user_id equals the signed-in id are kept out of
                                    // the list: mode "1" becomes bantuanDiterima and mode "2"
                                    // becomes bantuanDari2. A row with any other mode falls
                                    // through to helpList like rows from other users. When several
                                    // rows match the same case, the last one wins.
                                    if (jsonObject.getString("user_id").equals(String.valueOf(App.getInstance().getId()))
                                            && jsonObject.getString("mode_bantuan").equalsIgnoreCase("1")) {
                                        bantuanDiterima = helpRequest;
                                        // Message count is compared as text, so "00" would still
                                        // show the badge.
                                        if (!helpRequest.getMessageCount().equals("0")) {
                                            iconAdaPesan.setVisibility(View.VISIBLE);
                                        } else {
                                            iconAdaPesan.setVisibility(View.GONE);
                                        }
                                    } else if (jsonObject.getString("user_id").equals(String.valueOf(App.getInstance().getId()))
                                            && jsonObject.getString("mode_bantuan").equalsIgnoreCase("2")) {
                                        bantuanDari2 = helpRequest;
                                        // Only status "2" of the mode 2 row rewrites the request
                                        // card with the helper's name, message count and photo.
                                        if (helpRequest.getStatus().equals("2")) {
                                            namaIsiBantuan.setText(getString(R.string.bantuandari2)
                                                    + " " + bantuanDari2.getPenggunaName() + " "
                                                    + getString(R.string.segeradatang));
                                            jumlahPesanIsiBantuan.setText(bantuanDari2.getMessageCount() + " "
                                                    + getString(R.string.pesanbaru));
                                            // The avatar is female for sex "2" and male otherwise.
                                            // A photo value containing "http" in any case is
                                            // loaded with that avatar as placeholder and error
                                            // image; any other value sets the avatar directly.
                                            String photoUrl = bantuanDari2.getPhotoPengguna();
                                            int avatar = R.drawable.femaleavatar;
                                            if (photoUrl != null && bantuanDari2.getPhotoPengguna().toLowerCase().contains("http")) {
                                                RequestCreator requestCreator = Picasso.get().load(bantuanDari2.getPhotoPengguna());
                                                requestCreator.placeholder(bantuanDari2.getSex().equalsIgnoreCase("2")
                                                        ? R.drawable.femaleavatar
                                                        : R.drawable.manavatar);
                                                if (!bantuanDari2.getSex().equalsIgnoreCase("2")) {
                                                    avatar = R.drawable.manavatar;
                                                }
                                                requestCreator.error(avatar);
                                                requestCreator.into(iconIsiBantuan);
                                            } else {
                                                ImageView icon = iconIsiBantuan;
                                                if (!bantuanDari2.getSex().equalsIgnoreCase("2")) {
                                                    avatar = R.drawable.manavatar;
                                                }
                                                icon.setImageResource(avatar);
                                            }
                                        }
                                    } else {
                                        helpList.add(helpRequest);
                                    }
                                }
                                // One notify after the loop redraws the whole carousel.
                                bantuanAdapter.notifyDataSetChanged();
                            } else {
                                // No rows: the layout choice falls back on anyActive, and the GPS
                                // panel replaces the carousel when location permission is missing.
                                if (anyActive != 0) {
                                    layoutFirstBantuan.setVisibility(View.GONE);
                                    layoutTersediaBantuan.setVisibility(View.VISIBLE);
                                } else {
                                    layoutFirstBantuan.setVisibility(View.VISIBLE);
                                    layoutTersediaBantuan.setVisibility(View.GONE);
                                }
                                if (LocationTracker.hasLocationPermissions(getActivity())) {
                                    panelGps.setVisibility(View.GONE);
                                    rvBantuan.setVisibility(View.VISIBLE);
                                } else {
                                    panelGps.setVisibility(View.VISIBLE);
                                    rvBantuan.setVisibility(View.GONE);
                                }
                            }
                            // Final say on list visibility. An empty helpList hides the carousel
                            // and shows the outside-radius note, overriding what either branch
                            // above set. This includes the case where every row belonged to the
                            // user.
                            layoutLoadSiapBantu.setVisibility(View.GONE);
                            if (helpList.size() > 0) {
                                rvBantuan.setVisibility(View.VISIBLE);
                                diluarRadius.setVisibility(View.GONE);
                            } else {
                                rvBantuan.setVisibility(View.GONE);
                                diluarRadius.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (org.json.JSONException e) {
                        // A missing key or a wrong type ends the handler here. Only the
                        // active-help card is reset, so the other cards keep their last state and
                        // the loading layout stays visible.
                        e.printStackTrace();
                        layoutBantuanAktif.setVisibility(View.GONE);
                        btnBuatBantuan2.setVisibility(View.VISIBLE);
                    } finally {
                        // finally stops the spinner on both the parsed and the failed path.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure keeps the loading layout showing and leaves all cards as they
                // were.
                swipeRefresh.setRefreshing(false);
                layoutLoadSiapBantu.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Coordinates are read from App when the request body is built, not from
                // locationHelper.
                params.put("lat", App.getInstance().getLat());
                params.put("lng", App.getInstance().getLng());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Posts a help transaction for itemId. On success it reloads the panel and closes the caller's
     * dialog. On a server error, error_code picks the message: 1 asking oneself, 2 already sent, 3
     * limit reached, 4 a dialog asking for a phone number. Other codes and network failures show
     * nothing and leave the dialog open.
     */
    public final void addHelpTransaction(final long itemId, final AlertDialog alertDialog)
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_add_transaksi",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                jsonResponse.toString();
                if (jsonResponse != null) {
                    try {
                        if (jsonResponse.has("response")) {
                            jsonResponse.getString("response");
                        }
                        if (!jsonResponse.getBoolean("error")) {
                            loadActiveHelp();
                            alertDialog.dismiss();
                        } else {
                            // A missing error_code becomes 0, which matches none of the branches
                            // below.
                            int errorCode = jsonResponse.has("error_code") ? jsonResponse.getInt("error_code") : 0;
                            getString(R.string.belum_dapat_meminta_bantuan);
                            if (errorCode == 1) {
                                Toast.makeText(getActivity(), getString(R.string.tidak_dapat_meminta_bantuan_pada_diri_sendiri), Toast.LENGTH_LONG).show();
                            } else if (errorCode == 2) {
                                Toast.makeText(getActivity(), getString(R.string.permintaan_bantuan_sudah_dikirim), Toast.LENGTH_LONG).show();
                            } else if (errorCode == 3) {
                                Toast.makeText(getActivity(), getString(R.string.maksimal_jumlah_bantuan_terpenuhi), Toast.LENGTH_LONG).show();
                            } else if (errorCode == 4) {
                                // the account has no phone number yet
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // Phone-number prompt. Its add button goes through
                                // openAccountSettings, which closes this dialog only after the
                                // profile loads; the close icon just dismisses it.
                                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_isi_nomortelpon, null);
                                builder.setView(dialogView);
                                Button tambahTelepon = (Button) dialogView.findViewById(R.id.tambahtelepon);
                                ImageView iconClose = (ImageView) dialogView.findViewById(R.id.icCloseDialog);
                                final AlertDialog phoneDialog = builder.create();
                                tambahTelepon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openAccountSettings(phoneDialog);
                                    }
                                });
                                iconClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        phoneDialog.dismiss();
                                    }
                                });
                                // Clearing the window background means only the inflated layout is
                                // drawn, without the default dialog frame behind it.
                                phoneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                phoneDialog.show();
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "" + itemId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Loads the signed-in profile and opens account settings filled with its fields. The dialog
     * passed in is dismissed only after a successful response, so after a failure it stays open
     * and the user can tap again.
     */
    public void openAccountSettings(final AlertDialog alertDialog)
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://api.portal.example/api/node/method/profile.get",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                // No isAdded check here, so this handler assumes the fragment is still attached
                // when the profile arrives.
                jsonResponse.toString();
                try {
                    if (!jsonResponse.getBoolean("error")) {
                        alertDialog.dismiss();
                        // UserProfile4 parses the response, and each of its values becomes a
                        // separate extra for the settings screen.
                        UserProfile4 profile = new UserProfile4(jsonResponse);
                        Intent intent = new Intent(getActivity(), AccountSettingsActivity.class);
                        intent.putExtra("profileId", App.getInstance().getId());
                        intent.putExtra("sex", profile.getSex());
                        intent.putExtra("year", profile.getYear());
                        intent.putExtra("month", profile.getMonth());
                        intent.putExtra("day", profile.getDay());
                        intent.putExtra("username", profile.getUsername());
                        intent.putExtra("fullname", profile.getFullname());
                        intent.putExtra("location", profile.getLocation());
                        intent.putExtra("facebookPage", profile.getFacebookPage());
                        intent.putExtra("instagramPage", profile.getInstagramPage());
                        intent.putExtra("bio", profile.getBio());
                        intent.putExtra("email", profile.getEmail());
                        intent.putExtra("show_map", profile.getShowMap());
                        intent.putExtra("minat", profile.getMinat());
                        intent.putExtra("phone", profile.getPhone());
                        startActivity(intent);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The same signed-in id is sent as both the caller and the profile to fetch.
                params.put("profileId", Long.toString(App.getInstance().getId()));
                Long.toString(App.getInstance().getId());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * StatusCallback method; it returns false on every call.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * StatusCallback method; the message is ignored.
     */
    @Override
    public void showMessage(String message) {

    }

    /**
     * Binds marketplace listings to item_jualan_transaksi rows: title, seller username, location,
     * formatted price and image. Tapping a row opens the item screen.
     */
    public class JualanAdapter extends RecyclerView.Adapter<JualanAdapter.JualanViewHolder> {
        List<ShareContent> items;

        public class JualanViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView title;
            private TextView price;
            private TextView username;
            private TextView location;
            private LinearLayout row;

            public JualanViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.gambar);
                title = (TextView)v.findViewById(R.id.judul);
                price = (TextView)v.findViewById(R.id.harga);
                username = (TextView)v.findViewById(R.id.username);
                location = (TextView)v.findViewById(R.id.lokasi);
                row = (LinearLayout) v.findViewById(R.id.row);
            }
        }

        /**
         * The context argument is not stored. The adapter uses the fragment's context when it
         * needs one.
         */
        public JualanAdapter(Context context, ArrayList<ShareContent> items) {
            this.items = items;
        }

        @Override
        public JualanAdapter.JualanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_jualan_transaksi, parent, false);
            return new JualanViewHolder(v);
        }

        @Override
        public void onBindViewHolder(JualanAdapter.JualanViewHolder holder, int position) {

            // Reads from the fragment's jualanList by reference, so the position always refers to
            // the current contents after a notify.
            final ShareContent shareContent = items.get(position);
            holder.title.setText(shareContent.getPost());
            holder.username.setText(shareContent.getFromUserUsername());
            holder.location.setText(shareContent.getLocation());

            try {

                // If formatting throws, the catch shows the raw price with the same "Rp. " prefix.
                holder.price.setText("Rp. " + App.formatNumber(String.valueOf(shareContent.getPrice())));

            }
            catch (Exception e)
            {
                holder.price.setText("Rp. " + shareContent.getPrice());
                e.printStackTrace();
            }

            try {

             // Without an image URL the view shows the default banner, not a recycled row's image.
             if (shareContent.getImgUrl() != null && !shareContent.getImgUrl().isEmpty())
             {
                  // Picasso shows banner_default when the download fails.
                  RequestCreator requestCreator = Picasso.get().load(shareContent.getImgUrl());
                 requestCreator.error(R.drawable.banner_default);
                requestCreator.into(holder.image);
             }
             else
             {
                 // Cancelling first stops a late download for the previous row from overwriting
                 // the default banner.
                 Picasso.get().cancelRequest(holder.image);
                 holder.image.setImageResource(R.drawable.banner_default);
             }

            } catch (Exception e) {

                e.printStackTrace();
            }

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getContext() is the fragment's context, reachable because the adapter is an
                    // inner class.
                    Intent intent = new Intent(getContext(), ViewItemActivity.class);
                    intent.putExtra("itemId", shareContent.getId());
                    getContext().startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (items == null) ? 0 : items.size();
        }
    }

    /**
     * Binds campaign records: verified badge, community logo, names, amount, days left, target and
     * banner. It also chooses between the day countdown and a moment button. Tapping a row opens
     * the campaign detail screen with the record's values as extras.
     */
    public class GalangDanaAdapter extends RecyclerView.Adapter<GalangDanaAdapter.GalangDanaViewHolder> {
        List<PaymentRecord> items;

        public class GalangDanaViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView name;
            private TextView totalAmount;
            private TextView days;
            private TextView targetAmount;
            private TextView remainingDays;
            private ImageView image;
            private ImageView verified;
            private CircularImageView logo;
            private LinearLayout row;

            private LinearLayout donasi;
            private LinearLayout momen;

            private LinearLayout countdownhari;

            private Button btnmomen;

            public GalangDanaViewHolder(View v) {
                super(v);
                title = (TextView)v.findViewById(R.id.judul);
                name = (TextView)v.findViewById(R.id.nama);
                totalAmount = (TextView)v.findViewById(R.id.totalamount);
                days = (TextView)v.findViewById(R.id.jumlahhari);
                targetAmount = (TextView)v.findViewById(R.id.targetamount);
                remainingDays = (TextView)v.findViewById(R.id.textsisahari);
                image = (ImageView) v.findViewById(R.id.banner);
                verified = (ImageView) v.findViewById(R.id.verified);
                logo = (CircularImageView) v.findViewById(R.id.logo);
                row = (LinearLayout) v.findViewById(R.id.row);
                donasi = (LinearLayout)v.findViewById(R.id.donasi);
                momen = (LinearLayout)v.findViewById(R.id.momenpenyerahan);
                countdownhari = (LinearLayout)v.findViewById(R.id.sisahariLayout);
                btnmomen = (Button)v.findViewById(R.id.buttonMomen);
            }
        }

        public GalangDanaAdapter(Context context, ArrayList<PaymentRecord> items) {
            this.items = items;
        }

        @Override
        public GalangDanaAdapter.GalangDanaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_galangdana_transaksi, parent, false);
            return new GalangDanaViewHolder(v);
        }

        @Override
        public void onBindViewHolder(GalangDanaAdapter.GalangDanaViewHolder holder, int position) {

            // Each bind reads the record fresh from donasiList, and the listeners below capture
            // this record so they act on the row that was tapped.
            final PaymentRecord paymentRecord = items.get(position);
            final long id_post = Long.valueOf(paymentRecord.getId());
            // The verified badge is visible only when getChannel() returns "1". Both branches set
            // visibility, so a recycled row never keeps another row's badge.
            if (paymentRecord.getChannel().equals("1"))
            {
                holder.verified.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.verified.setVisibility(View.GONE);
            }
            int numberOfDays = 0;

            // With a logo URL the image goes into the logo view. Without one, the logo view shows
            // the default.
            if (paymentRecord.getDiscount() != null && !paymentRecord.getDiscount().equals("")) {

                // A placeholder shows while loading, and avatar_komunitas replaces a failed
                // download.
                RequestCreator requestCreator = Picasso.get().load(paymentRecord.getDiscount());
                requestCreator.placeholder(R.drawable.loadingimage);
                requestCreator.error(R.drawable.avatar_komunitas);
                requestCreator.into(holder.logo);

            } else {
                Picasso.get().cancelRequest(holder.logo);
                holder.logo.setImageResource(R.drawable.avatar_komunitas);
            }

            holder.name.setText(paymentRecord.getFee());
            holder.title.setText(paymentRecord.getPayer());
            holder.totalAmount.setText(paymentRecord.getSourceAccount());
            String date1 = paymentRecord.getTime();
            String date2 = paymentRecord.getDate();
            // Both values must use the pattern "yyyy-MM-dd HH:mm:ss". A parse failure is logged
            // and leaves numberOfDays at 0. Values 36 hours apart give 1 day through daysBetween.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            try {
                Date d1 = sdf.parse(date1);
                Date d2 = sdf.parse(date2);
                numberOfDays = daysBetween(d1, d2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 0 covers a same-day end, a failed parse and a null date alike: the number is blanked
            // and the ends-today text shown. Negative counts go to the else branch and are printed
            // as they are.
            if (numberOfDays == 0) {
                holder.days.setText("");
                holder.remainingDays.setText(getString(R.string.donasiberakhirhariini));
            } else {
                holder.days.setText(String.valueOf(numberOfDays));
                holder.remainingDays.setText(getString(R.string.sisahari));
            }
            // The target amount goes through App.formatNumber with an "Rp. " prefix. Unlike the
            // price in JualanAdapter, there is no fallback here if formatting throws.
            holder.targetAmount.setText("Rp. " + App.formatNumber(paymentRecord.getSignature()));

            // The banner is fitted into 800x800, centre-cropped, only ever scaled down, rounded by
            // RoundedTransformation, and kept out of Picasso's memory cache both for reading and
            // storing. With no URL, the pending request is cancelled and the view cleared, so a
            // recycled row does not show another campaign's banner.
            try {
                if (paymentRecord.getCurrency() != null && !paymentRecord.getCurrency().equals("")) {

                    RequestCreator requestCreator = Picasso.get().load(paymentRecord.getCurrency());
                    requestCreator.resize(800, 800);
                    requestCreator.centerCrop();
                    requestCreator.onlyScaleDown();
                    requestCreator.placeholder(R.drawable.loadingimage);
                    requestCreator.error(R.drawable.loadingimage);
                    requestCreator.transform(new RoundedTransformation(10, 0));
                    requestCreator.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE, com.squareup.picasso.MemoryPolicy.NO_STORE);
                    requestCreator.into(holder.image);
                } else {
                    Picasso.get().cancelRequest(holder.image);
                    holder.image.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Final copy of the day count for the click listener, which cannot capture the local
            // that is changed after its declaration.
            final int cDays = numberOfDays;
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DetailDonasiStreamActivity.class);
                    // Detail screen extras are string, long and boolean values from the record,
                    // keyed by the names that screen reads.
                    intent.putExtra("id_post", String.valueOf(paymentRecord.getMethod()));
                    intent.putExtra("deskripsi", paymentRecord.getDescription());
                    intent.putExtra("judul", paymentRecord.getPayer());
                    intent.putExtra("countdonatur", paymentRecord.getDate());
                    intent.putExtra("counthari", String.valueOf(cDays));
                    intent.putExtra("likecount", paymentRecord.getInvoice());
                    intent.putExtra("commentcount", paymentRecord.getReference());
                    intent.putExtra("imgurl", paymentRecord.getCurrency());
                    intent.putExtra("target", paymentRecord.getSignature());
                    intent.putExtra("totaldonasi", paymentRecord.getKind());
                    intent.putExtra("id_donasi", paymentRecord.getType());
                    intent.putExtra("tanggal_mulai", paymentRecord.getTime());
                    intent.putExtra("responsible", paymentRecord.getExpiry());
                    intent.putExtra("komunitas", paymentRecord.getFee());
                    intent.putExtra("logourl", paymentRecord.getDiscount());
                    intent.putExtra("status", paymentRecord.getToken());
                    intent.putExtra("id_responsible", paymentRecord.getTotal());
                    intent.putExtra("id_komunitas", paymentRecord.getAmount());
                    intent.putExtra("url_share_donasi", paymentRecord.getLabel());
                    startActivity(intent);
                }
            });

            // Depending on the record's token and recipient values, the row shows the moment
            // section in place of the countdown. The first branch uses a grey button; the second a
            // blue one that opens the moment detail for any user.
            if (paymentRecord.getToken().equals("6") | paymentRecord.getToken().equals("7") | paymentRecord.getToken().equals("8") && paymentRecord.getRecipient().equals("0")) {

                holder.momen.setVisibility(View.VISIBLE);
                holder.countdownhari.setVisibility(View.GONE);
                holder.btnmomen.setBackgroundResource(R.drawable.custom_buttongray);
                holder.btnmomen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the account whose id equals getTotal() gets the payout screen; for
                        // other users the tap does nothing.
                        if (paymentRecord.getTotal() == App.getInstance().getId()) {
                            Intent intent = new Intent(getActivity(), MomenPencairanActivity.class);
                            intent.putExtra("id_donasi", paymentRecord.getType());
                            startActivity(intent);
                        }
                    }
                });
                // Clickability matches the id check inside the listener.
                holder.btnmomen.setClickable(paymentRecord.getTotal() == App.getInstance().getId());
            } else if (paymentRecord.getToken().equals("6") | paymentRecord.getToken().equals("7") | paymentRecord.getToken().equals("8") && paymentRecord.getRecipient().equals("1")) {
                holder.momen.setVisibility(View.VISIBLE);
                holder.countdownhari.setVisibility(View.GONE);
                holder.btnmomen.setBackgroundResource(R.drawable.button_blue);
                holder.btnmomen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), DetailMomenActivity.class);
                        intent.putExtra("id_post", paymentRecord.getMethod());
                        intent.putExtra("deskripsi", paymentRecord.getDescription());
                        intent.putExtra("judul", paymentRecord.getPayer());
                        intent.putExtra("countdonatur", paymentRecord.getDate());
                        intent.putExtra("likecount", paymentRecord.getInvoice());
                        intent.putExtra("commentcount", paymentRecord.getReference());
                        intent.putExtra("imgurl", paymentRecord.getCurrency());
                        intent.putExtra("target", paymentRecord.getSignature());
                        intent.putExtra("totaldonasi", paymentRecord.getMessage());
                        intent.putExtra("id_donasi", paymentRecord.getType());
                        intent.putExtra("tanggal_mulai", paymentRecord.getTime());
                        intent.putExtra("responsible", paymentRecord.getExpiry());
                        intent.putExtra("komunitas", paymentRecord.getFee());
                        intent.putExtra("logourl", paymentRecord.getDiscount());
                        intent.putExtra("status", paymentRecord.getToken());
                        intent.putExtra("id_responsible", paymentRecord.getTotal());
                        intent.putExtra("id_komunitas", paymentRecord.getAmount());
                        intent.putExtra("img_pencairan", paymentRecord.getBankCode());
                        intent.putExtra("img_pencairan2", paymentRecord.getReceiverName());
                        intent.putExtra("kategori", paymentRecord.getMemo());
                        intent.putExtra("jumlahanggota", paymentRecord.getNote());
                        intent.putExtra("persen", paymentRecord.getSourceAccount());
                        intent.putExtra("mylike", paymentRecord.isEnabled());
                        intent.putExtra("note", paymentRecord.getSenderName());
                        intent.putExtra("url_share_donasi", paymentRecord.getLabel());
                        startActivity(intent);

                    }
                });

            } else {
                // Other rows show the countdown. Because views are recycled, both visibilities are
                // set in every branch.
                holder.momen.setVisibility(View.GONE);
                holder.countdownhari.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public int getItemCount() {
            return (items == null) ? 0 : items.size();
        }
    }

    /**
     * Binds ZIS items to item_zis_transaksi rows, each an image and a pay text that opens the
     * payment-type screen for that item.
     */
    public class ZisAdapter extends RecyclerView.Adapter<ZisAdapter.ZisViewHolder> {
        List<DonationItem> items;

        public class ZisViewHolder extends RecyclerView.ViewHolder {
            private ImageView logo;
            private TextView payText;

            public ZisViewHolder(View v) {
                super(v);
                logo = (ImageView) v.findViewById(R.id.logo);
                payText = (TextView)v.findViewById(R.id.bayar);
            }
        }

        public ZisAdapter(Context context, ArrayList<DonationItem> items) {
            this.items = items;
        }

        @Override
        public ZisAdapter.ZisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_zis_transaksi, parent, false);
            return new ZisViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ZisAdapter.ZisViewHolder holder, int position) {

            final DonationItem item = items.get(position);
            // An empty or null URL cancels any pending load and shows the default banner.
            if (item.getImgUrl() != null && !item.getImgUrl().equals(""))
            {
                // banner_default also covers a failed download.
                RequestCreator requestCreator = Picasso.get().load(item.getImgUrl());
                requestCreator.error(R.drawable.banner_default);
                requestCreator.into(holder.logo);
            }
            else
            {
                Picasso.get().cancelRequest(holder.logo);
                holder.logo.setImageResource(R.drawable.banner_default);
            }

            holder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), JenisPembayaranActivity.class);
                    // Concatenating with "" turns a null URL or name into the text "null" rather
                    // than a null extra.
                    i.putExtra("urlImage", "" + item.getImgUrl());
                    i.putExtra("nama_donasi", "" + item.getFullname());
                    // The item id is sent as text through String.valueOf.
                    i.putExtra("id_donasi", String.valueOf(item.getId()));
                    i.putExtra("json_zis", item.getDetailDonasi());
                    i.putExtra("is_admin", item.isAdmin());
                    i.putExtra("id_wallet", item.getIdWallet());
                    startActivity(i);
                }
            });

        }

        @Override
        public int getItemCount() {
            return (items == null) ? 0 : items.size();
        }
    }

    /**
     * Binds nearby help rows: the provider's name, the help type in the app language, an icon, a
     * status label and a chat badge. Each row gets a HelpItemClickListener built from the adapter,
     * the request and its parsed user id.
     */
    public class BantuanAdapter extends RecyclerView.Adapter<BantuanAdapter.BantuanViewHolder> {
        ArrayList<HelpRequest> items;
        /**
         * Exposes the enclosing fragment, so code that holds only the adapter, such as the
         * listener built from BantuanAdapter.this below, can reach the fragment.
         */
        public final TransaksiFragment fragment = TransaksiFragment.this;

        public class BantuanViewHolder extends RecyclerView.ViewHolder {

            private ImageView photo;
            private LinearLayout row;
            private TextView nameText;
            private TextView typeText;
            private ImageView statusDot;
            private TextView statusText;
            private LinearLayout statusLayout;
            private ImageView chatIcon;

            public BantuanViewHolder(View v) {
                super(v);
                photo = (ImageView) v.findViewById(R.id.foto);
                row = (LinearLayout) v.findViewById(R.id.row);
                statusLayout = (LinearLayout) v.findViewById(R.id.layoutstatus);
                nameText = (TextView)v.findViewById(R.id.nama);
                typeText = (TextView)v.findViewById(R.id.jenis);
                statusText = (TextView)v.findViewById(R.id.namastatus);
                statusDot = (ImageView)v.findViewById(R.id.imgNoktahStatus);
                chatIcon = (ImageView)v.findViewById(R.id.imgAdaChat);
            }
        }

        public BantuanAdapter(Context context, ArrayList<HelpRequest> items) {
            this.items = items;
        }

        @Override
        public BantuanAdapter.BantuanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bantuan_layout, parent, false);
            return new BantuanViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BantuanAdapter.BantuanViewHolder holder, int position) {

            final HelpRequest helpRequest = items.get(position);

            // isEmployee rows show the community name; other rows show the person's full name.
            if (helpRequest.isEmployee())
                holder.nameText.setText(helpRequest.getCommunityName());
            else
                holder.nameText.setText(helpRequest.getFullname());

            // Same language rule as the active-help card: "en" gives English, anything else
            // Indonesian.
            if (App.getInstance().getLanguage().equals("en"))
                holder.typeText.setText(helpRequest.getNameEnglish());
            else
                holder.typeText.setText(helpRequest.getNameIndonesian());

            // Everything from here runs in one try. An exception at any step, such as a
            // non-numeric user id, leaves the rest of the row as the recycled view had it.
            try
            {

                // Repaints the header's active-help category icon from bantuanAktif on every bind,
                // with the same id-to-drawable mapping as setCategoryIcon.
                if (bantuanAktif.getKategoriId().equals("1"))
                {
                    iconKategoriBantuanAktif.setImageResource(R.drawable.bantuan_kategory_tokokelontong);
                }
                else if (bantuanAktif.getKategoriId().equals("2"))
                {
                    iconKategoriBantuanAktif.setImageResource(R.drawable.bantuan_kategori_kuliner);
                }
                else if (bantuanAktif.getKategoriId().equals("3"))
                {
                    iconKategoriBantuanAktif.setImageResource(R.drawable.bantuan_kategori_gurules);
                }
                else if (bantuanAktif.getKategoriId().equals("4"))
                {
                    iconKategoriBantuanAktif.setImageResource(R.drawable.bantuan_kategori_servicekendaraan);
                }
                else if (bantuanAktif.getKategoriId().equals("5"))
                {
                    iconKategoriBantuanAktif.setImageResource(R.drawable.bantuan_kategori_serviceelektronik);
                }
                else if (bantuanAktif.getKategoriId().equals("6"))
                {
                    iconKategoriBantuanAktif.setImageResource(R.drawable.bantuan_kategori_antarjemput);
                }
                else if (bantuanAktif.getKategoriId().equalsIgnoreCase("7"))
                {
                    iconKategoriBantuanAktif.setImageResource(R.drawable.bantuan_kategori_kurir);
                }

                // For the user's own rows, the presence of getPhotoPengguna picks the icon; for
                // other rows it is getLowPhotoUrl. The URL itself is not loaded in either case:
                // help mode "1" gets the category icon and other modes the urgent icon.
                if (helpRequest.getUserId().equalsIgnoreCase(""+App.getInstance().getId()))
                {
                    if (!helpRequest.getPhotoPengguna().equals("") && !helpRequest.getPhotoPengguna().equals("null"))
                    {
                        if (helpRequest.getHelpMode().equals("1"))
                        {
                            setCategoryIcon(helpRequest, holder.photo);
                        }
                        else
                        {
                            holder.photo.setImageResource(R.drawable.icon_urgent);
                        }
                    }
                    else
                    {
                        // Own rows without a photo get an avatar by sex, female for "2" and male
                        // otherwise.
                        if (helpRequest.getSexPengguna().equals("2"))
                            holder.photo.setImageResource(R.drawable.femaleavatar);
                        else
                            holder.photo.setImageResource(R.drawable.manavatar);

                    }
                }
                else
                {
                    if (!helpRequest.getLowPhotoUrl().equals("") && !helpRequest.getLowPhotoUrl().equals("null"))
                    {
                        if (helpRequest.getHelpMode().equals("1"))
                        {
                            setCategoryIcon(helpRequest, holder.photo);
                        }
                        else
                        {
                            holder.photo.setImageResource(R.drawable.icon_urgent);
                        }
                    }
                    else
                    {
                        // Other users' rows without a photo fall back to the category icon rather
                        // than an avatar.
                        setCategoryIcon(helpRequest, holder.photo);
                    }
                }

                // Parsed once per bind and passed to the click listener. A non-numeric user id
                // throws here, and the catch below then skips setting this row's listener.
                final long cUserId = Long.valueOf(helpRequest.getUserId());


                // Transaction status "1" shows in-process with a green dot and "0" shows asking
                // with an orange dot. Any other value hides the status area.
                if (helpRequest.getTransactionStatus().equalsIgnoreCase("1"))
                {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setText(getString(R.string.onproses));
                    holder.statusDot.setImageResource(R.drawable.ic_noktah_hijau_bundar);
                }
                else if (helpRequest.getTransactionStatus().equalsIgnoreCase("0"))
                {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setText(getString(R.string.meminta));
                    holder.statusDot.setImageResource(R.drawable.ic_noktah_orange_kuning);
                }
                else
                {
                    holder.statusLayout.setVisibility(View.GONE);
                }

                try {

                    // Reset before the check because views are recycled. A count that does not
                    // parse as a number leaves the icon hidden.
                    holder.chatIcon.setVisibility(View.GONE);

                    if (Long.valueOf(helpRequest.getMessageCount()) > 0)
                    {
                        holder.chatIcon.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // A new listener is set on each bind, replacing the one the recycled row had.
                holder.row.setOnClickListener(new HelpItemClickListener(BantuanAdapter.this, helpRequest, cUserId));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return (items == null) ? 0 : items.size();
        }
    }

    /**
     * Maps category ids "1" to "7" to their drawables. Any other id, including empty text, leaves
     * the ImageView's current image, which on a recycled view is the previous row's.
     */
    private void setCategoryIcon(HelpRequest helpRequest, ImageView image)
    {
        if (helpRequest.getKategoriId().equals("1"))
        {
            image.setImageResource(R.drawable.bantuan_kategory_tokokelontong);
        }
        else if (helpRequest.getKategoriId().equals("2"))
        {
            image.setImageResource(R.drawable.bantuan_kategori_kuliner);
        }
        else if (helpRequest.getKategoriId().equals("3"))
        {
            image.setImageResource(R.drawable.bantuan_kategori_gurules);
        }
        else if (helpRequest.getKategoriId().equals("4"))
        {
            image.setImageResource(R.drawable.bantuan_kategori_servicekendaraan);
        }
        else if (helpRequest.getKategoriId().equals("5"))
        {
            image.setImageResource(R.drawable.bantuan_kategori_serviceelektronik);
        }
        else if (helpRequest.getKategoriId().equals("6"))
        {
            image.setImageResource(R.drawable.bantuan_kategori_antarjemput);
        }
        else if (helpRequest.getKategoriId().equals("7"))
        {
            image.setImageResource(R.drawable.bantuan_kategori_kurir);
        }
    }

    /**
     * Opens the help chat for a request. If the helper is not the signed-in user the chat opens
     * with the helper, otherwise with the requester. For example, signed-in 7, helper 7 and
     * requester 12 give profileId 12. The shown name and photo follow the same rule, and request
     * code 1100 reloads the panel on return.
     */
    public final void openChatSiapBantu (HelpRequest helpRequest)
    {
        // User, requester, transaction and help ids, the rating and the mode must all be numeric,
        // or Long.valueOf and Integer.valueOf throw. Only the category id has a fallback below.
        final long helperId = Long.valueOf(helpRequest.getUserId());
        final long requesterId = Long.valueOf(helpRequest.getRequesterId());

        final Intent intent = new Intent(getActivity(), ChatSiapBantuActivity.class);
        intent.putExtra("isModeSiapBantu",true);
        intent.putExtra("position",0);
        intent.putExtra("chatId",0);
        intent.putExtra("profileId", (helperId != App.getInstance().getId()) ? helperId : requesterId);
        intent.putExtra("blocked",false);
        intent.putExtra("fromUserId",0);
        intent.putExtra("toUserId",0);
        intent.putExtra("goToMessageId",0);
        intent.putExtra("position",0);
        intent.putExtra("idCreatorBantuan",helperId);
        // A category id that is not a number is sent as 0 instead.
        try {
            intent.putExtra("idKategoriBantuan", Long.valueOf(helpRequest.getKategoriId()));
        }
        catch (NumberFormatException nfe)
        {
            intent.putExtra("idKategoriBantuan", 0);
        }
        // The category name follows the app language: English for "en", Indonesian otherwise.
        intent.putExtra("kategoriBantuan", App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());
        intent.putExtra("deskripsiBantuan", helpRequest.getDescription());
        intent.putExtra("noTelp", helpRequest.getPhonePembuat());
        // A null community id or the text "null" becomes "0" before parsing.
        intent.putExtra("idKomunitas", Long.valueOf((helpRequest.getCommunityId() == null || helpRequest.getCommunityId().equalsIgnoreCase("null"))? "0":helpRequest.getCommunityId()));
        intent.putExtra("namaKomunitas", helpRequest.getCommunityName());
        // When the helper is the signed-in user, the chat partner is the person using the help, so
        // that side's name and photo are sent; otherwise the helper's full name and low-resolution
        // photo.
        intent.putExtra("withProfile", (helperId == App.getInstance().getId()) ? helpRequest.getPenggunaName() : helpRequest.getFullname());
        intent.putExtra("urlphoto", (helperId == App.getInstance().getId()) ? helpRequest.getPhotoPengguna() : helpRequest.getLowPhotoUrl());
        intent.putExtra("lastAuthorize_ago", "a go");
        intent.putExtra("isOnline", false);
        intent.putExtra("id_transaksi_bantuan", Long.valueOf(helpRequest.getTransactionId()));
        intent.putExtra("id_bantuan", Long.valueOf(helpRequest.getHelpId()));

        intent.putExtra("nama_pengguna_bantuan", helpRequest.getPenggunaName());
        intent.putExtra("nama_pemilik_bantuan", helpRequest.getFullname());
        intent.putExtra("rating", Integer.valueOf(helpRequest.getRating()));
        intent.putExtra("mode", Integer.valueOf(helpRequest.getHelpMode()));

        startActivityForResult(intent, 1100);
    }

    /**
     * Fetches one help record by id and shows the dialog that matches intentRef, the broadcast
     * action that asked for it. All receivers except the message receiver go through here, so a
     * new help broadcast needs both a receiver and a branch below. An error flag, a JSON problem
     * or a network failure shows nothing.
     */
    public void loadHelpDetail(final String helpId, final String intentRef)
    {


        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_detail",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {

                org.json.JSONObject object;

                try {


                    // do { } while (false) runs the block once; the returns inside just leave the
                    // handler.
                    do {

                        if (jsonResponse.getBoolean("error")) return;

                        object = jsonResponse.getJSONObject("data");

                        long cUserId = 0;

                        final HelpRequest helpRequest = new HelpRequest(object);
                        // cUserId stays 0 when the record has no user id, has the text "null", or
                        // has a value that does not parse. That 0 is then compared with the
                        // signed-in id below.
                        if (helpRequest.getUserId() != null && !helpRequest.getUserId().equalsIgnoreCase("null"))
                        {
                            try {
                                cUserId = Long.valueOf(helpRequest.getUserId());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                        // Each action string is distinct, so at most one branch runs per response.
                        if (intentRef.equalsIgnoreCase("mirivik.network.minta.bantuan"))
                            showRequesterDialog(helpRequest);

                        if (intentRef.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.acc"))
                        {
                            showAcceptedHelperDialog(helpRequest);
                        }

                        if (intentRef.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.cancel"))
                        {
                            showCancelledDialog(helpRequest);
                        }

                        if (intentRef.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.finish"))
                        {
                            showThanksDialog(helpRequest);
                        }

                        if (intentRef.equalsIgnoreCase("mirivik.network.acc.bantuan"))
                        {
                            // Reloads the panel first and then shows the accept dialog on top of
                            // it.
                            loadActiveHelp();
                            showAcceptDialog(helpRequest);
                        }

                        if (intentRef.equalsIgnoreCase("mirivik.network.batal.bantuan"))
                        {
                            // A record user equal to the signed-in id picks showUserCancelDialog.
                            // Any other id, including 0, picks showOwnerCancelDialog.
                            if (cUserId == App.getInstance().getId())
                            {
                                showUserCancelDialog(helpRequest);
                            }
                            else
                            {
                                showOwnerCancelDialog(helpRequest);
                            }

                        }

                        if (intentRef.equalsIgnoreCase("mirivik.network.finish.bantuan"))
                        {
                            // The rating dialog appears only when the record's user is someone
                            // else; a cUserId of 0 also qualifies.
                            if (cUserId != App.getInstance().getId())
                                showRatingDialog(helpRequest);
                        }

                        if (intentRef.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat"))
                        {
                            showUrgentRequestDialog(helpRequest);
                        }

                        return;
                    }
                    while (false);
                }
                catch (org.json.JSONException jex)
                {
                    jex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", helpId);


                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Shows an incoming request with its description, help type and requester name. Tapping the
     * requester's photo opens their profile. The ready button closes the dialog and calls
     * acceptHelp with the help id, which reloads the panel on success.
     */
    public final void showRequesterDialog (final HelpRequest helpRequest)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_minta_bantuan_penerima, null);
        builder.setView(dialogView);

        final AlertDialog helpRequestDialog = builder.create();

        ImageView iconProfile = (CircularImageView) dialogView.findViewById(R.id.iconprofile);
        TextView jenisBantuan = (TextView) dialogView.findViewById(R.id.txtJenisbantuan);
        TextView deskripsi = (TextView) dialogView.findViewById(R.id.txtDesciption);
        TextView requester = (TextView) dialogView.findViewById(R.id.fullname);

        Button bersedia = (Button)dialogView.findViewById(R.id.siapbantuan);

        deskripsi.setText(helpRequest.getDescription());
        jenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());
        // The requester's name is followed on a new line by the needs-your-help text.
        requester.setText(helpRequest.getPenggunaName()+"\n"+getActivity().getString(R.string.membutuhkan_bantuanmu));


        // A photo value longer than five characters is loaded as a URL. Shorter values and null
        // show the avatar drawable for the requester's sex through Picasso instead.
        if (helpRequest.getPhotoPengguna() != null && helpRequest.getPhotoPengguna().length() > 5)
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getPhotoPengguna());

            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(iconProfile);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error( (!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(iconProfile);
        }

        iconProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // The requester's profile is opened by getPenggunaId, which must be numeric.
                intent.putExtra("profileId", Long.valueOf(helpRequest.getPenggunaId()));
                startActivity(intent);
            }
        });

        bersedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before the request is sent. acceptHelp still receives it and
                // dismisses it again when the response arrives.
                helpRequestDialog.dismiss();
                acceptHelp(helpRequest.getHelpId(),helpRequestDialog);

            }
        });

        // Transparent window background, so only the inflated layout is drawn; the same step comes
        // before each custom dialog in this class.
        helpRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        helpRequestDialog.show();
    }

    /**
     * Tells the user that a request was cancelled, showing the other person's name, photo and help
     * type. The star row of the shared layout is hidden here. Both the button and the close icon
     * reload the panel and dismiss.
     */
    private void showCancelledDialog(final HelpRequest helpRequest)
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_batalkan_bantuan, null);
        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        TextView title = (TextView)dialogView.findViewById(R.id.tvMessage);
        CircularImageView image = (CircularImageView)dialogView.findViewById(R.id.imgDialog);
        TextView txtNama = (TextView)dialogView.findViewById(R.id.tvNamaPemilikbantuan);
        ImageView bintang1 = (ImageView)dialogView.findViewById(R.id.bintang1);
        ImageView bintang2 = (ImageView)dialogView.findViewById(R.id.bintang2);
        ImageView bintang3 = (ImageView)dialogView.findViewById(R.id.bintang3);
        ImageView bintang4 = (ImageView)dialogView.findViewById(R.id.bintang4);
        ImageView bintang5= (ImageView)dialogView.findViewById(R.id.bintang5);

        TextView tvJenisBantuan = (TextView)dialogView.findViewById(R.id.tvJenisBantuan);

        Button positive = (Button)dialogView.findViewById(R.id.btnPositive);
        ImageView iconClose = (ImageView)dialogView.findViewById(R.id.imgCloseDialog);

        title.setText(getActivity().getString(R.string.permintaan_bantuan_telah_dibatalkan));

        txtNama.setText(helpRequest.getFullname());


        tvJenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());



        // The shared layout has a star row for rating, and this dialog hides all five stars.
        bintang1.setVisibility(View.GONE);
        bintang2.setVisibility(View.GONE);
        bintang3.setVisibility(View.GONE);
        bintang4.setVisibility(View.GONE);
        bintang5.setVisibility(View.GONE);

        // The photo URL must be longer than five characters; otherwise an avatar drawable for the
        // person's sex is loaded.
        if (helpRequest.getLowPhotoUrl() != null && helpRequest.getLowPhotoUrl().length() > 5)
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getLowPhotoUrl());

            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }

        // The photo opens the profile of the record's user, so getUserId must be numeric.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", Long.valueOf(helpRequest.getUserId()));
                startActivity(intent);
            }
        });

        // Both controls refresh the panel before dismissing, so the cancelled request disappears
        // from the cards.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }


    /**
     * Reuses the cancellation layout with a thank-you title for a finished urgent request. The
     * stars are hidden, and both controls reload and dismiss.
     */
    private void showThanksDialog(final HelpRequest helpRequest)
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_batalkan_bantuan, null);
        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        TextView title = (TextView)dialogView.findViewById(R.id.tvMessage);
        CircularImageView image = (CircularImageView)dialogView.findViewById(R.id.imgDialog);
        TextView txtNama = (TextView)dialogView.findViewById(R.id.tvNamaPemilikbantuan);
        ImageView bintang1 = (ImageView)dialogView.findViewById(R.id.bintang1);
        ImageView bintang2 = (ImageView)dialogView.findViewById(R.id.bintang2);
        ImageView bintang3 = (ImageView)dialogView.findViewById(R.id.bintang3);
        ImageView bintang4 = (ImageView)dialogView.findViewById(R.id.bintang4);
        ImageView bintang5= (ImageView)dialogView.findViewById(R.id.bintang5);

        TextView tvJenisBantuan = (TextView)dialogView.findViewById(R.id.tvJenisBantuan);

        Button positive = (Button)dialogView.findViewById(R.id.btnPositive);
        ImageView iconClose = (ImageView)dialogView.findViewById(R.id.imgCloseDialog);

        // The title comes from a string resource, unlike the fixed texts in the accept and cancel
        // dialogs.
        title.setText(getString(R.string.terima_kasih_kamu_telah_bersedia_membantu));

        txtNama.setText(helpRequest.getFullname());


        tvJenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());



        bintang1.setVisibility(View.GONE);
        bintang2.setVisibility(View.GONE);
        bintang3.setVisibility(View.GONE);
        bintang4.setVisibility(View.GONE);
        bintang5.setVisibility(View.GONE);

        if (helpRequest.getLowPhotoUrl() != null && helpRequest.getLowPhotoUrl().length() > 5)
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getLowPhotoUrl());

            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", Long.valueOf(helpRequest.getUserId()));
                startActivity(intent);
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Tells the requester that the provider accepted, showing the provider's name, help type,
     * photo and rating. The main button reloads the panel and opens the chat; the close icon only
     * reloads and dismisses.
     */
    private void showAcceptDialog(final HelpRequest helpRequest)
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_telah_accept_bantuan, null);
        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        TextView title = (TextView)dialogView.findViewById(R.id.tvMessage);
        CircularImageView image = (CircularImageView)dialogView.findViewById(R.id.imgDialog);
        TextView txtNama = (TextView)dialogView.findViewById(R.id.tvNamaPemilikbantuan);
        ImageView bintang1 = (ImageView)dialogView.findViewById(R.id.bintang1);
        ImageView bintang2 = (ImageView)dialogView.findViewById(R.id.bintang2);
        ImageView bintang3 = (ImageView)dialogView.findViewById(R.id.bintang3);
        ImageView bintang4 = (ImageView)dialogView.findViewById(R.id.bintang4);
        ImageView bintang5= (ImageView)dialogView.findViewById(R.id.bintang5);

        TextView tvJenisBantuan = (TextView)dialogView.findViewById(R.id.tvJenisBantuan);

        Button positive = (Button)dialogView.findViewById(R.id.btnPositive);
        ImageView iconClose = (ImageView)dialogView.findViewById(R.id.imgCloseDialog);

        // The title is fixed text and does not follow the app language.
        title.setText("Penyedia bantuan telah menerima permintaanmu");

        txtNama.setText(helpRequest.getFullname());


        tvJenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());

        // Star N is filled when the rating is at least N, so rating "3" fills stars 1 to 3 and
        // leaves 4 and 5 as the layout drew them. The rating must be numeric or Integer.valueOf
        // throws.
        if (Integer.valueOf(helpRequest.getRating()) >= 1)
        {
            bintang1.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 2)
        {
            bintang2.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 3)
        {
            bintang3.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 4)
        {
            bintang4.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 5)
        {
            bintang5.setImageResource(R.drawable.ic_star_full);
        }


        if (helpRequest.getLowPhotoUrl() != null && helpRequest.getLowPhotoUrl().length() > 5)
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getLowPhotoUrl());

            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", Long.valueOf(helpRequest.getUserId()));
                startActivity(intent);
            }
        });

        // Builds the same chat extras as openChatSiapBantu, except that the category name is
        // always the Indonesian one, no mode extra is sent, and the category id is parsed without
        // a fallback.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                final long helperId = Long.valueOf(helpRequest.getUserId());
                final long requesterId = Long.valueOf(helpRequest.getRequesterId());

                final Intent intent = new Intent(getActivity(), ChatSiapBantuActivity.class);
                intent.putExtra("isModeSiapBantu",true);
                intent.putExtra("position",0);
                intent.putExtra("chatId",0);
                intent.putExtra("profileId", (helperId != App.getInstance().getId()) ? helperId : requesterId);
                intent.putExtra("blocked",false);
                intent.putExtra("fromUserId",0);
                intent.putExtra("toUserId",0);
                intent.putExtra("goToMessageId",0);
                intent.putExtra("position",0);
                intent.putExtra("idCreatorBantuan", helperId);



                intent.putExtra("idKategoriBantuan", Long.valueOf(helpRequest.getKategoriId()));

                intent.putExtra("kategoriBantuan", helpRequest.getNameIndonesian());
                intent.putExtra("deskripsiBantuan", helpRequest.getDescription());
                intent.putExtra("noTelp", helpRequest.getPhonePembuat());
                intent.putExtra("idKomunitas", Long.valueOf((helpRequest.getCommunityId() == null || helpRequest.getCommunityId().equalsIgnoreCase("null"))? "0":helpRequest.getCommunityId()));
                intent.putExtra("namaKomunitas", helpRequest.getCommunityName());
                intent.putExtra("withProfile", (helperId == App.getInstance().getId()) ? helpRequest.getPenggunaName() : helpRequest.getFullname());
                intent.putExtra("urlphoto", (helperId == App.getInstance().getId()) ? helpRequest.getPhotoPengguna() : helpRequest.getLowPhotoUrl());
                intent.putExtra("lastAuthorize_ago", "a go");
                intent.putExtra("isOnline", false);
                intent.putExtra("id_transaksi_bantuan", Long.valueOf(helpRequest.getTransactionId()));
                intent.putExtra("id_bantuan", Long.valueOf(helpRequest.getHelpId()));

                intent.putExtra("nama_pengguna_bantuan", helpRequest.getPenggunaName());
                intent.putExtra("nama_pemilik_bantuan", helpRequest.getFullname());
                intent.putExtra("rating", Integer.valueOf(helpRequest.getRating()));

                // Request code 1100 makes the return from the chat reload the panel through
                // onActivityResult.
                startActivityForResult(intent, 1100);
                alertDialog.dismiss();
            }
        });

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }


    /**
     * Cancellation notice that shows the help user's name from getPenggunaName and their photo,
     * and opens their profile on tap. Both controls reload and dismiss.
     */
    private void showUserCancelDialog(final HelpRequest helpRequest)
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pengguna_batalkan_bantuan, null);
        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        TextView title = (TextView)dialogView.findViewById(R.id.tvMessage);
        CircularImageView image = (CircularImageView)dialogView.findViewById(R.id.imgDialog);
        TextView txtNama = (TextView)dialogView.findViewById(R.id.tvNamaPemilikbantuan);
        TextView tvJenisBantuan = (TextView)dialogView.findViewById(R.id.tvJenisBantuan);

        Button positive = (Button)dialogView.findViewById(R.id.btnPositive);
        ImageView iconClose = (ImageView)dialogView.findViewById(R.id.imgCloseDialog);

        title.setText("Penyedia bantuan telah membatalkan permintaanmu");


        txtNama.setText(helpRequest.getPenggunaName());


        tvJenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());

        title.setText("Pengguna bantuan telah membatalkan bantuanmu");

        // Uses getPhotoPengguna rather than getLowPhotoUrl, matching the name and profile id taken
        // from the same side of the record.
        if (helpRequest.getPhotoPengguna() != null && helpRequest.getPhotoPengguna().length() > 5)
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getPhotoPengguna());

            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // Profile lookup uses getPenggunaId, which must be numeric.
                intent.putExtra("profileId", Long.valueOf(helpRequest.getPenggunaId()));
                startActivity(intent);
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }



    /**
     * Cancellation notice showing the owner's name, rating stars and photo; tapping the photo
     * opens the owner's profile. Both controls reload the panel and dismiss.
     */
    private void showOwnerCancelDialog(final HelpRequest helpRequest)
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_batalkan_bantuan, null);
        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        TextView title = (TextView)dialogView.findViewById(R.id.tvMessage);
        CircularImageView image = (CircularImageView)dialogView.findViewById(R.id.imgDialog);
        TextView txtNama = (TextView)dialogView.findViewById(R.id.tvNamaPemilikbantuan);
        ImageView bintang1 = (ImageView)dialogView.findViewById(R.id.bintang1);
        ImageView bintang2 = (ImageView)dialogView.findViewById(R.id.bintang2);
        ImageView bintang3 = (ImageView)dialogView.findViewById(R.id.bintang3);
        ImageView bintang4 = (ImageView)dialogView.findViewById(R.id.bintang4);
        ImageView bintang5= (ImageView)dialogView.findViewById(R.id.bintang5);

        TextView tvJenisBantuan = (TextView)dialogView.findViewById(R.id.tvJenisBantuan);

        Button positive = (Button)dialogView.findViewById(R.id.btnPositive);
        ImageView iconClose = (ImageView)dialogView.findViewById(R.id.imgCloseDialog);

        title.setText("Penyedia bantuan telah membatalkan permintaanmu");


        txtNama.setText(helpRequest.getFullname());


        tvJenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());

        // Same rating-to-stars rule as showAcceptDialog: rating N fills stars 1 to N.
        if (Integer.valueOf(helpRequest.getRating()) >= 1)
        {
            bintang1.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 2)
        {
            bintang2.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 3)
        {
            bintang3.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 4)
        {
            bintang4.setImageResource(R.drawable.ic_star_full);
        }

        if (Integer.valueOf(helpRequest.getRating()) >= 5)
        {
            bintang5.setImageResource(R.drawable.ic_star_full);
        }


        if (helpRequest.getLowPhotoUrl() != null && helpRequest.getLowPhotoUrl().length() > 5)
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getLowPhotoUrl());

            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);


            requestCreator.into(image);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", Long.valueOf(helpRequest.getUserId()));
                startActivity(intent);
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadActiveHelp();
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }



    /**
     * Shows an urgent request from someone nearby with its description, type, community and the
     * requester's name phrased as a question. The ready button dismisses and calls requestHelp,
     * which sends mode "2". The close icon and the cancel area only dismiss.
     */
    public final void showUrgentRequestDialog (final HelpRequest helpRequest)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_request_bantuan_urgent, null);
        builder.setView(dialogView);
        final AlertDialog urgentDialog = builder.create();

        ImageView iconProfile = (CircularImageView) dialogView.findViewById(R.id.iconprofile);
        TextView jenisBantuan = (TextView) dialogView.findViewById(R.id.txtJenisbantuan);
        TextView deskripsi = (TextView) dialogView.findViewById(R.id.txtDesciption);
        TextView bersediamembantu = (TextView) dialogView.findViewById(R.id.fullname);
        TextView komunitas = (TextView)dialogView.findViewById(R.id.txtKomunitas);
        TextView alamat = (TextView)dialogView.findViewById(R.id.txtALamat);
        // The address line of the layout is never shown in this dialog.
        alamat.setVisibility(View.GONE);

        Button siapbantu = (Button)dialogView.findViewById(R.id.siapbantuan);

        LinearLayout batalkan = (LinearLayout)dialogView.findViewById(R.id.btnBatalkan);
        ImageView iconClose = (ImageView)dialogView.findViewById(R.id.icCloseDialog);
        deskripsi.setText(helpRequest.getDescription());
        bersediamembantu.setText(helpRequest.getFullname()+"?");
        // The community line is blank when the name is null, the text "null" or empty.
        komunitas.setText((helpRequest.getCommunityName() != null && !helpRequest.getCommunityName().equals("null") && helpRequest.getCommunityName().length() >= 1) ? helpRequest.getCommunityName() : "");
        jenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());

        if (helpRequest.getLowPhotoUrl() != null && helpRequest.getPhotoPengguna().toLowerCase().contains("http"))
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getLowPhotoUrl());
            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(iconProfile);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(iconProfile);
        }

        iconProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // The profile is opened by getPenggunaId, which must be numeric.
                intent.putExtra("profileId", Long.valueOf(helpRequest.getPenggunaId()));
                startActivity(intent);
            }
        });


        siapbantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urgentDialog.dismiss();
                // The dialog is dismissed before the request; requestHelp dismisses it again on
                // every outcome.
                requestHelp(helpRequest.getHelpId(),urgentDialog);
            }
        });

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                urgentDialog.dismiss();

            }
        });

        batalkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urgentDialog.dismiss();
            }
        });

        urgentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        urgentDialog.show();
    }

    /**
     * Any result for request code 1100, or any request that returns result code 1200, reloads the
     * help panel. The try keeps an exception from the reload inside this callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The superclass call runs first so the fragment's own result handling still happens.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1100 || resultCode == 1200)
        {
            try
            {
                loadActiveHelp();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the nine local receivers, one action each, with LocalBroadcastManager. The flag is
     * set in finally, so it reads true even if a registration threw part way, and
     * unregisterReceivers then tries all nine.
     */
    private void registerReceivers()
    {
        if(!receiversRegistered) {
            try {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverMinta,
                        new IntentFilter("mirivik.network.minta.bantuan"));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverAcc,
                        new IntentFilter("mirivik.network.acc.bantuan"));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverBatal,
                        new IntentFilter("mirivik.network.batal.bantuan"));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverFinish,
                        new IntentFilter("mirivik.network.finish.bantuan"));

                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverMsg, new IntentFilter("mirivik.network.msg.bantuan"));

                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverMintaCepat, new IntentFilter("mirivik.network.minta.bantuan.cepat"));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverMintaCepatAcc, new IntentFilter("mirivik.network.minta.bantuan.cepat.acc"));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverMintaCepatCancel, new IntentFilter("mirivik.network.minta.bantuan.cepat.cancel"));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).registerReceiver(receiverMintaCepatFinish, new IntentFilter("mirivik.network.minta.bantuan.cepat.finish"));

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                receiversRegistered = true;
            }
        }
    }

    /**
     * Mirror of registerReceivers. Failures are logged and the flag is cleared in finally, so the
     * next onStart registers again.
     */
    private void unregisterReceivers()
    {
        if(receiversRegistered) {

            try {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverMinta);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverAcc);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverBatal);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverFinish);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverMsg);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverMintaCepat);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverMintaCepatAcc);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverMintaCepatCancel);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransaksiFragment.this.getContext()).unregisterReceiver(receiverMintaCepatFinish);

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                receiversRegistered = false;
            }
        }

    }

    /**
     * Each help receiver reads the id_bantuan string extra and ignores null, the text "null" and
     * "0" before fetching details with its own action as intentRef.
     */
    private BroadcastReceiver receiverMinta = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            // Leads to showRequesterDialog through loadHelpDetail.
            loadHelpDetail(helpId, "mirivik.network.minta.bantuan");
        }
    };

    /**
     * The accept broadcast reloads the panel and then shows showAcceptDialog, both inside
     * loadHelpDetail.
     */
    private BroadcastReceiver receiverAcc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            final String message = "Got message: " + helpId;
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            loadHelpDetail(helpId,"mirivik.network.acc.bantuan");
        }
    };

    /**
     * Cancellation details pick between the user-cancel and owner-cancel dialogs by the record's
     * user id.
     */
    private BroadcastReceiver receiverBatal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            final String message = "Got message: " + helpId;
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            loadHelpDetail(helpId, "mirivik.network.batal.bantuan");
        }
    };

    /**
     * Finish details lead to the rating dialog only when the record belongs to someone else.
     */
    private BroadcastReceiver receiverFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            final String message = "Got message: " + helpId;
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            loadHelpDetail(helpId,"mirivik.network.finish.bantuan");
        }
    };

    /**
     * The new-message broadcast needs no detail fetch. Reloading the panel updates the message
     * badges on the active-help card and the carousel rows.
     */
    private BroadcastReceiver receiverMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            loadActiveHelp();
        }
    };

    /**
     * Urgent request broadcast; its details lead to showUrgentRequestDialog.
     */
    private BroadcastReceiver receiverMintaCepat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            loadHelpDetail(helpId,  "mirivik.network.minta.bantuan.cepat");
        }
    };

    /**
     * Acceptance of an urgent request leads to showAcceptedHelperDialog.
     */
    private BroadcastReceiver receiverMintaCepatAcc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            loadHelpDetail(helpId, "mirivik.network.minta.bantuan.cepat.acc");
        }
    };

    /**
     * Cancellation of an urgent request leads to showCancelledDialog.
     */
    private BroadcastReceiver receiverMintaCepatCancel = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            loadHelpDetail(helpId, "mirivik.network.minta.bantuan.cepat.cancel");
        }
    };

    /**
     * A finished urgent request leads to showThanksDialog.
     */
    private BroadcastReceiver receiverMintaCepatFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String helpId = intent.getStringExtra("id_bantuan");
            if (helpId == null || helpId.equalsIgnoreCase("null") || helpId.equalsIgnoreCase("0")) return;
            loadHelpDetail(helpId, "mirivik.network.minta.bantuan.cepat.finish");
        }
    };


    /**
     * Tells the requester of an urgent request that someone is ready to help, with that person's
     * name, photo and the help type. The button dismisses the dialog and opens the chat through
     * openChatSiapBantu.
     */
    private void showAcceptedHelperDialog (final HelpRequest helpRequest)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_minta_bantuan_urgent_bersedia_membantumu, null);
        builder.setView(dialogView);

        final AlertDialog helpRequestDialog = builder.create();
        ImageView iconProfile = (CircularImageView) dialogView.findViewById(R.id.iconprofile);
        TextView jenisBantuan = (TextView) dialogView.findViewById(R.id.txtJenisbantuan);
        TextView deskripsi = (TextView) dialogView.findViewById(R.id.txtDesciption);
        TextView penyedia = (TextView) dialogView.findViewById(R.id.fullname);

        Button sayaSiap = (Button)dialogView.findViewById(R.id.siapbantuan);

        deskripsi.setText(helpRequest.getDescription());
        jenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());
        // The helper's name is followed on a new line by the willing-to-help text.
        penyedia.setText(helpRequest.getPenggunaName()+"\n"+getString(R.string.bersedia_membantumu));


        if (helpRequest.getPhotoPengguna() != null && helpRequest.getPhotoPengguna().length() > 5)
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getPhotoPengguna());
            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(iconProfile);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error((!helpRequest.getSexPengguna().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(iconProfile);
        }

        iconProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // Profile lookup uses getUserId, which must be numeric.
                intent.putExtra("profileId", Long.valueOf(helpRequest.getUserId()));
                startActivity(intent);
            }
        });

        sayaSiap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before the chat opens; openChatSiapBantu needs numeric ids and
                // throws otherwise.
                helpRequestDialog.dismiss();
                openChatSiapBantu(helpRequest);

            }
        });


        helpRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        helpRequestDialog.show();
    }

    private void refreshLocation()
    {
        // The tracker is created here once permission has been granted. Does nothing while
        // permission is still missing.
        if(locationHelper == null && LocationTracker.hasLocationPermissions(getActivity())) {
            locationHelper = new LocationTracker(this.getActivity());
            locationHelper.startTracking();
        }
        // With a tracker, asks it for new updates and for the last known fix.
        if(locationHelper != null) {
            locationHelper.requestUpdates();
            locationHelper.fetchLastLocation();
        }
    }

    /**
     * Cancels a help transaction by its transaction id. Success reloads the panel and closes the
     * caller's dialog. A server error, bad JSON or a network failure shows a toast and leaves the
     * dialog open. Both listeners return early once the fragment has detached.
     */
    public void cancelHelp (final HelpRequest helpRequest, final AlertDialog alertDialog)
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_batalkan_transaksi",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                // Stops a late response from touching a fragment that is no longer attached, where
                // getActivity would be null.
                if (!isAdded() || getActivity() == null) return;

                try {
                    jsonResponse.toString();
                    if (!jsonResponse.getBoolean("error")) {
                        loadActiveHelp();
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Bantuan belum dapat dibatalkan", Toast.LENGTH_LONG).show();
                    }
                } catch (org.json.JSONException e) {
                    Toast.makeText(getActivity(), "Bantuan belum dapat dibatalkan", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) return;
                Toast.makeText(getActivity(), "Bantuan belum dapat dibatalkan", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Sends the transaction id, not the help id, as itemId.
                params.put("itemId", helpRequest.getTransactionId());


                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Same cancel endpoint, also sending mode "2", reason "0" and an empty comment. No dialog is
     * involved: success reloads the panel, and failures are only logged or ignored.
     */
    public void cancelHelpTransaction (final HelpRequest helpRequest)
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_batalkan_transaksi",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                try {
                    // No isAdded check, so a response after detaching still calls loadActiveHelp,
                    // which has its own guard.
                    if (!jsonResponse.getBoolean("error")) {
                        loadActiveHelp();
                    }
                } catch (org.json.JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("mode", "2");
                params.put("reason", "0");
                params.put("comment", "");
                params.put("itemId", helpRequest.getTransactionId());


                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Accepts the help item with itemId. Success reloads the panel and a server error shows a
     * Failed toast. The dialog is dismissed in finally after every response and also in the error
     * listener.
     */
    public void acceptHelp (final String itemId, final AlertDialog alertDialog)
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_acc_transaksi",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                try {
                    if (!jsonResponse.getBoolean("error")) {
                        loadActiveHelp();
                    } else {

                        // getContext() is null after detaching, so this toast assumes the fragment
                        // is still attached.
                        Toast.makeText(getContext(),"Failed",Toast.LENGTH_LONG).show();
                    }
                } catch (org.json.JSONException e) {
                    alertDialog.dismiss();

                    e.printStackTrace();
                } finally {
                    // The dismiss in finally runs after the catch as well, so the catch's own
                    // dismiss is a second call.
                    alertDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("itemId", itemId);


                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Sends the rating and comment for a transaction. The toast adds the server's response text
     * after Sukses or Failed; a reply without that key throws into the catch. The dialog is
     * dismissed on every outcome.
     */
    public void submitRating (final String itemId, final int rating, final String comment, final androidx.appcompat.app.AlertDialog alertDialog)
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_rating",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                try {

                    if (!jsonResponse.getBoolean("error")) {
                        loadActiveHelp();
                        // The panel reload runs before the toast, so the finished help leaves the
                        // cards once the reload answers.
                        Toast.makeText(getContext(),"Sukses "+jsonResponse.getString("response"),Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(getContext(),"Failed"+jsonResponse.getString("response"),Toast.LENGTH_LONG).show();
                    }
                } catch (org.json.JSONException e) {
                    alertDialog.dismiss();

                    e.printStackTrace();
                } finally {
                    alertDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", itemId);
                // The rating is sent as text, and 0 when no star was tapped.
                params.put("rating", String.valueOf(rating));
                params.put("comment", comment);




                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Offers help on an urgent request by item id with mode "2". Results are handled the same way
     * as in acceptHelp.
     */
    public void requestHelp (final String itemId, final AlertDialog alertDialog)
    {
        ApiRequest postDataVolleyRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_add_transaksi_minta_bantuan",
                null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonResponse) {
                try {
                    if (!jsonResponse.getBoolean("error")) {
                        loadActiveHelp();
                    } else {

                        Toast.makeText(getContext(),"Failed",Toast.LENGTH_LONG).show();
                    }
                } catch (org.json.JSONException e) {
                    alertDialog.dismiss();

                    e.printStackTrace();
                } finally {
                    alertDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("itemId", itemId);
                // Mode "2" is fixed for this request, the same value cancelHelpTransaction sends.
                params.put("mode", "2");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(postDataVolleyRequest);
    }

    /**
     * Confirmation for cancelling the user's own pending request. Its button dismisses and calls
     * cancelHelpTransaction, and back or outside taps close the dialog.
     */
    public void showCancelRequestDialog (final HelpRequest helpRequest)
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());


        View dialogView = getLayoutInflater().inflate(R.layout.dialog_batal_membatalkan_permintaan_bantuanku, null);
        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        TextView nama = (TextView)dialogView.findViewById(R.id.nama);
        Button batalkan = (Button)dialogView.findViewById(R.id.batalkan);
        batalkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Dismissed first; the cancel request reloads the panel by itself on success.
                cancelHelpTransaction(helpRequest);

            }
        });

        alertDialog.setCancelable(true);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }
    /**
     * Asks for a 1 to 5 star rating and a comment about a finished help. The five star images set
     * ratingValue and repaint themselves. The finish button dismisses and sends the value and the
     * comment through submitRating, using the record's transaction id.
     */
    public void showRatingDialog (final HelpRequest helpRequest)
    {
        // Reset here, so a rating from an earlier dialog is not carried over.
        ratingValue = 0;
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_bantuan_request_rating, null);
        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        ImageView image = (CircularImageView)dialogView.findViewById(R.id.iconprofile);

        RatingBar ratingBar = (RatingBar)dialogView.findViewById(R.id.simpleRatingBar);
        final EditText komen = (EditText)dialogView.findViewById(R.id.txtComent);
        Button selesai = (Button)dialogView.findViewById(R.id.selesaiRating);
        TextView nama = (TextView) dialogView.findViewById(R.id.fullname);

        final ImageView bintang1 = (ImageView)dialogView.findViewById(R.id.bintang1);
        final ImageView bintang2 = (ImageView)dialogView.findViewById(R.id.bintang2);
        final ImageView bintang3 = (ImageView)dialogView.findViewById(R.id.bintang3);
        final ImageView bintang4 = (ImageView)dialogView.findViewById(R.id.bintang4);
        final ImageView bintang5= (ImageView)dialogView.findViewById(R.id.bintang5);

        nama.setText(helpRequest.getFullname());
        // Tapping star N fills stars 1 to N and empties the rest. Tapping star 3 after star 5, for
        // example, sets ratingValue to 3 and empties stars 4 and 5.
        bintang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ratingValue is a fragment field, reset when each rating dialog opens. It
                // stays 0 if no star is tapped before submitting.
                ratingValue = 1;
                bintang1.setImageResource(R.drawable.ic_star_full);
                bintang2.setImageResource(R.drawable.ic_star_empty);
                bintang3.setImageResource(R.drawable.ic_star_empty);
                bintang4.setImageResource(R.drawable.ic_star_empty);
                bintang5.setImageResource(R.drawable.ic_star_empty);

            }
        });
        bintang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ratingValue = 2;
                bintang1.setImageResource(R.drawable.ic_star_full);
                bintang2.setImageResource(R.drawable.ic_star_full);
                bintang3.setImageResource(R.drawable.ic_star_empty);
                bintang4.setImageResource(R.drawable.ic_star_empty);
                bintang5.setImageResource(R.drawable.ic_star_empty);

            }
        });
        bintang3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ratingValue = 3;
                bintang1.setImageResource(R.drawable.ic_star_full);
                bintang2.setImageResource(R.drawable.ic_star_full);
                bintang3.setImageResource(R.drawable.ic_star_full);
                bintang4.setImageResource(R.drawable.ic_star_empty);
                bintang5.setImageResource(R.drawable.ic_star_empty);

            }
        });
        bintang4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ratingValue = 4;
                bintang1.setImageResource(R.drawable.ic_star_full);
                bintang2.setImageResource(R.drawable.ic_star_full);
                bintang3.setImageResource(R.drawable.ic_star_full);
                bintang4.setImageResource(R.drawable.ic_star_full);
                bintang5.setImageResource(R.drawable.ic_star_empty);

            }
        });
        bintang5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ratingValue = 5;
                bintang1.setImageResource(R.drawable.ic_star_full);
                bintang2.setImageResource(R.drawable.ic_star_full);
                bintang3.setImageResource(R.drawable.ic_star_full);
                bintang4.setImageResource(R.drawable.ic_star_full);
                bintang5.setImageResource(R.drawable.ic_star_full);

            }
        });
        Button done = (Button) alertDialog.findViewById(R.id.selesaiRating);

        // A low-resolution URL containing "http" is loaded; otherwise an avatar drawable for the
        // record's sex. Both fit into 800x800, centre-cropped and never scaled up, with
        // loadingimage on error.
        if (helpRequest.getLowPhotoUrl() != null && helpRequest.getLowPhotoUrl().contains("http"))
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getLowPhotoUrl());
            requestCreator.resize(800, 800);
            requestCreator.centerCrop();
            requestCreator.onlyScaleDown();
            requestCreator.error(R.drawable.loadingimage);
            requestCreator.into(image);
        }
        else {

            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSex().equalsIgnoreCase("2"))
                    ? R.drawable.femaleavatar
                    : R.drawable.manavatar);


            requestCreator.resize(800, 800);
            requestCreator.centerCrop();
            requestCreator.onlyScaleDown();
            requestCreator.error(R.drawable.loadingimage);
            requestCreator.into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // The photo opens the rated person's profile by getUserId, which must be numeric.
                intent.putExtra("profileId", Long.valueOf(helpRequest.getUserId()));
                startActivity(intent);
            }
        });

        selesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // ratingValue is read at tap time, so the last star tapped decides the value sent.
                submitRating(helpRequest.getTransactionId(), ratingValue,komen.getText().toString(),alertDialog);

            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Shows the user's request while it waits for acceptance: the description in quotes, the
     * author's name, phone and the help type. Close only dismisses. Cancel calls cancelHelp, which
     * dismisses this dialog only after the server confirms.
     */
    public void showWaitingDialog (final HelpRequest helpRequest)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_minta_bantuan_menunggu_acceptance, null);
        builder.setView(dialogView);

        final AlertDialog waitingDialog = builder.create();

        CircularImageView authorImage = (CircularImageView)dialogView.findViewById(R.id.iconprofile);
        TextView jenisBantuan = (TextView)dialogView.findViewById(R.id.txtJenisbantuan);
        TextView tvTelepon = (TextView)dialogView.findViewById(R.id.tvTelepon);
        TextView deskripsi = (TextView)dialogView.findViewById(R.id.txtDesciption);
        TextView namaAuthorBantuan = (TextView)dialogView.findViewById(R.id.tvNamaAuthorBantuan);

        ImageView closeIcon = (ImageView)dialogView.findViewById(R.id.icCloseDialog);
        Button cancel = (Button)dialogView.findViewById(R.id.btnBatalkan);
        // The description is wrapped in quotes with a space before each mark.
        deskripsi.setText(" \""+helpRequest.getDescription() + " \"");
        namaAuthorBantuan.setText(helpRequest.getFullname());
        tvTelepon.setText(helpRequest.getPhonePembuat());
        jenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());

        // Same loading rules as showRatingDialog, with the sex-based avatar also used as
        // placeholder and error image.
        if (helpRequest.getLowPhotoUrl() != null && helpRequest.getLowPhotoUrl().toLowerCase().contains("http"))
        {
            RequestCreator requestCreator = Picasso.get().load(helpRequest.getLowPhotoUrl());

            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.resize(800,800);
            requestCreator.centerCrop();
            requestCreator.onlyScaleDown();
            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);

            requestCreator.into(authorImage);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder((helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.femaleavatar : R.drawable.manavatar);

            requestCreator.resize(800,800);
            requestCreator.centerCrop();
            requestCreator.onlyScaleDown();

            requestCreator.error((!helpRequest.getSex().equalsIgnoreCase("2"))? R.drawable.manavatar : R.drawable.femaleavatar);
            requestCreator.into(authorImage);
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitingDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open during the request, so a failed cancel leaves it on screen
                // with the toast from cancelHelp.
                cancelHelp(helpRequest, waitingDialog);
            }
        });

        waitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        waitingDialog.show();
    }
}

/*
 * Shows the payment methods for one donation and passes the chosen method, with the donation data
 * from the launching intent, on to the payment screen. onCreate reads the intent extras and gives
 * each method row a click listener. Every listener builds the same set of extras plus its own
 * namabank code. onCreate then queues two POST requests through the app's shared request queue.
 * One fills the balance text from the user's profile. The other fetches an admin fee for donation
 * types 1 and 2 and redraws the amount with that fee added. The listeners read the fields only
 * when tapped, so the fee they send depends on whether the fee response has already arrived.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailPembayaranDonasiActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class PilihMetodeDonasiActivity extends AppCompatActivity {

    /**
     * These strings come from the launching intent's extras and are sent on to the next screen by
     * the row listeners. nominal must parse as a double, or the amount text is never drawn from
     * it.
     */
    private String nama,idDonasi,catatan,nominal,namaDonasi;
    /**
     * One row per payment method. Each is looked up once in onCreate and given a listener that
     * differs from the others only in the namabank code it sends.
     */
    private LinearLayout layoutSkypay,layoutLinkAjaSyariah,layoutMandiri,layoutMaybank,layoutPermata,layoutBca,layoutBni,layoutKebhana,layoutBri,layoutCimbNiaga,layoutDanamon,layoutAlfamart,layoutIndomart,layoutLawson,layoutAlfamidi,layoutDandan,layoutOther;
    private TextView detailText,nominalText,saldoText;
    /**
     * Both network loaders share this one dialog. Each shows it before queueing and dismisses it
     * on both the success and the error path.
     */
    private LoadingDialog loadingDialog;
    private Toolbar toolbar;

    /**
     * Donation category taken from the donasi_type extra. Only 1 and 2 make loadMinimalPayment
     * apply the admin fee; any other value, including the default 0, leaves the fee at zero.
     */
    private int donasiType=0;
    /**
     * Admin fee sent as biaya_admin by every method row. It stays 0.0 until a fee response for
     * type 1 or 2 sets it, so a tap before that response sends 0.0.
     */
    private double biayaAdmin=0;

    /**
     * Fetches the signed-in user's profile and shows its balance in saldoText. Request method 1 is
     * Volley's POST, so the map from getParams below becomes the form body.
     */
    private void loadSaldo(){
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.service.example/api/node/method/profile.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                jo.toString();
                try {
                    // The balance is drawn only when jo.getBoolean("error") is false; otherwise saldoText
                    // keeps the text the layout gave it.
                    if(!jo.getBoolean("error")) {
                        UserProfile4 u = new UserProfile4(jo);
                        saldoText.setText("Rp. " + App.formatNumber(String.valueOf(u.getBalance())));
                    }
                } catch (JSONException e) {
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                return params;
            }
        };
        // Queueing is asynchronous: loadSaldo returns at once, and the listeners above run later
        // on the main thread.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_metode_donasi);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.metode_bayar));
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        this.loadingDialog = new LoadingDialog(this);
        // Precondition: the launching intent must carry extras, because b is used without a null
        // check. The string getters return null for absent keys, and a null nama throws in the
        // first two row listeners when equalsIgnoreCase is called.
        Bundle b = getIntent().getExtras();
        this.nama = b.getString("nama");
        this.idDonasi = b.getString("id_donasi");
        this.catatan = b.getString("catatan");
        // Whatever the catatan extra held is overwritten here, so every row sends catatan as an
        // empty string.
        this.catatan="";
        this.nominal = b.getString("nominal");
        this.namaDonasi = b.getString("nama_donasi");
        // A missing donasi_type leaves the type at 0, which loadMinimalPayment treats as a type
        // with no fee.
        if (b.containsKey("donasi_type")) {
            this.donasiType = b.getInt("donasi_type");
        } else {
            this.donasiType = 0;
        }
        this.layoutSkypay = (LinearLayout) findViewById(R.id.skypay);
        this.layoutLinkAjaSyariah = (LinearLayout) findViewById(R.id.linkAjaSyariah);
        this.layoutMandiri = (LinearLayout) findViewById(R.id.mandiri);
        this.layoutMaybank = (LinearLayout) findViewById(R.id.maybank);
        this.layoutPermata = (LinearLayout) findViewById(R.id.permata);
        this.layoutBca = (LinearLayout) findViewById(R.id.bca);
        this.layoutBni = (LinearLayout) findViewById(R.id.bni);
        this.layoutKebhana = (LinearLayout) findViewById(R.id.kebhana);
        this.layoutBri = (LinearLayout) findViewById(R.id.bri);
        this.layoutCimbNiaga = (LinearLayout) findViewById(R.id.cimbniaga);
        this.layoutDanamon = (LinearLayout) findViewById(R.id.danamon);
        this.layoutAlfamart = (LinearLayout) findViewById(R.id.alfamart);
        this.layoutIndomart = (LinearLayout) findViewById(R.id.indomart);
        this.layoutLawson = (LinearLayout) findViewById(R.id.lawson);
        this.layoutAlfamidi = (LinearLayout) findViewById(R.id.alfamidi);
        this.layoutDandan = (LinearLayout) findViewById(R.id.dandan);
        this.layoutOther = (LinearLayout) findViewById(R.id.other);
        this.nominalText = (TextView) findViewById(R.id.nominal);
        this.detailText = (TextView) findViewById(R.id.detail);
        this.saldoText = (TextView) findViewById(R.id.saldo);
        // First draw of the amount, before any fee is known. Concatenating with "" turns the
        // double into text, so nominal "50000" reaches formatNumber as "50000.0". A null or
        // non-numeric nominal throws inside this try and is ignored, which leaves the layout's own
        // text.
        try {
            this.nominalText.setText("Rp. " + App.formatNumber("" + Double.valueOf(this.nominal).doubleValue()));
        } catch (Exception e) {
        }
        // The detail link sends only namaDonasi, nominal, donasiType and idDonasi. nama, catatan,
        // biaya_admin and namabank are not included in this intent.
        this.detailText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, DetailPembayaranDonasiActivity.class);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                String str = "pilih : ";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(PilihMetodeDonasiActivity.this.donasiType);
                PilihMetodeDonasiActivity.this.startActivity(intent);
           }
        });
        // Each row listener fills the same extras for PembayaranDonasiActivity: the raw nominal
        // without the fee, the donation name and id, the type, catatan, the current biayaAdmin and
        // a namabank code that tells the payment screen which method was chosen.
        this.layoutSkypay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "skypay");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                // "0" means the donor stays anonymous
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama.equalsIgnoreCase("0") ? "Anonim" : App.getInstance().getFullname());
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutLinkAjaSyariah.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "LAS");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                // Same substitution as the row above: "0" becomes "Anonim" and any other value is
                // replaced by the App's full name. So these two rows never send the nama extra's
                // own text.
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama.equalsIgnoreCase("0") ? "Anonim" : App.getInstance().getFullname());
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutMandiri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "BMRI");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                // From this row down, nama is sent exactly as received, so a "0" reaches the
                // payment screen unchanged.
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutMaybank.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "IBBK");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutPermata.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "BBBA");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutBca.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "CENA");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutBni.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "BNIN");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutKebhana.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "HNBN");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutBri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "BRIN");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutCimbNiaga.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "BNIA");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutDanamon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "BDIN");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        // The outlet rows that follow build the same extras as the bank rows; only the namabank
        // code differs.
        this.layoutAlfamart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "ALMA");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutIndomart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "INDO");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutLawson.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "LOSN");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutAlfamidi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "ALMI");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        this.layoutDandan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "DNDN");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        // The last row is hidden right after lookup. Its listener below is still attached but gets
        // no taps unless the row is made visible again.
        this.layoutOther.setVisibility(View.GONE);
        this.layoutOther.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PilihMetodeDonasiActivity.this, PembayaranDonasiActivity.class);
                intent.putExtra("namabank", "OTHR");
                intent.putExtra("nominal", PilihMetodeDonasiActivity.this.nominal);
                intent.putExtra("nama_donasi", PilihMetodeDonasiActivity.this.namaDonasi);
                intent.putExtra("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                intent.putExtra("donasi_type", PilihMetodeDonasiActivity.this.donasiType);
                intent.putExtra("nama", PilihMetodeDonasiActivity.this.nama);
                intent.putExtra("catatan", PilihMetodeDonasiActivity.this.catatan);
                intent.putExtra("biaya_admin", PilihMetodeDonasiActivity.this.biayaAdmin);
                PilihMetodeDonasiActivity.this.startActivity(intent);
            }
        });
        // Both requests are queued at the end of onCreate, after every view and listener is set
        // up. Either response may arrive first, and each one dismisses the shared dialog when it
        // finishes.
        loadMinimalPayment();
        loadSaldo();
    }

    /**
     * Asks the server for this donation's admin fee, posting id_donasi and amount, then redraws
     * nominalText. Exceptions from parsing nominal or from reading the response are caught and
     * printed, so the dismiss at the end always runs.
     */
    private void loadMinimalPayment() {
        this.loadingDialog.showDialog();
        App.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/donasi.minimal_bayar", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                jo.toString();
                try {
                    boolean syariah;
                    // The non-short-circuit | evaluates both comparisons but gives the same result
                    // as ||. For example, type 2 gives syariah true, while type 0 or 3 goes to the
                    // plain-amount branch.
                    if (PilihMetodeDonasiActivity.this.donasiType == 1 | PilihMetodeDonasiActivity.this.donasiType == 2) {
                        syariah = true;
                    } else {
                        syariah = false;
                    }
                    if (syariah) {
                        // The fee is applied only when jo.has("error") holds and jo.getBoolean("error") does
                        // not. Otherwise biayaAdmin stays 0.0 and nominalText keeps the amount
                        // drawn in onCreate.
                        if (jo.has("error") && !jo.getBoolean("error")) {
                            // A response for which jo.has("biaya_admin") is false sets the fee
                            // explicitly to 0.0, so an earlier value is not kept.
                            PilihMetodeDonasiActivity.this.biayaAdmin = jo.has("biaya_admin") ? jo.getDouble("biaya_admin") : 0.0;
                            double nom = Double.valueOf(PilihMetodeDonasiActivity.this.nominal).doubleValue();
                            // Worked example: nominal "50000" with biayaAdmin 2500.0 gives
                            // 52500.0, which reaches formatNumber as "52500.0". The shown total
                            // includes the fee, but the row listeners still send the raw nominal
                            // and the fee as separate extras.
                            PilihMetodeDonasiActivity.this.nominalText.setText("Rp. " + App.formatNumber("" + (nom + PilihMetodeDonasiActivity.this.biayaAdmin)));
                            String admin = "" + PilihMetodeDonasiActivity.this.biayaAdmin;
                            if (PilihMetodeDonasiActivity.this.donasiType != 3) {
                                try {
                                    admin = App.formatNumber("" + PilihMetodeDonasiActivity.this.biayaAdmin);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String lang = LocaleHelper.getPersistedLocale(PilihMetodeDonasiActivity.this, "in");
                                if (lang.equals("en")) {
                                    String str = "We charge an admin fee of Rp" + admin.replace(".", ",") + " per transaction, click to see the details.";
                                } else {
                                    String str3 = "Kami memberikan biaya admin sebesar Rp. " + admin + " di setiap transaksi, untuk lebih jelasnya silakan tap detail";
                                }
                            }
                        }
                    } else {
                        // Types without a fee redraw the plain amount, as in onCreate. A
                        // non-numeric nominal throws here and is handled by the catch below.
                        double nom = Double.valueOf(PilihMetodeDonasiActivity.this.nominal).doubleValue();
                        PilihMetodeDonasiActivity.this.nominalText.setText("Rp. " + App.formatNumber("" + nom));
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Runs after either branch and after a caught exception, so a successful response
                // always closes the dialog.
                PilihMetodeDonasiActivity.this.loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            // On a network or HTTP error the fee stays 0.0 and the amount keeps its onCreate text;
            // only the dialog is closed.
            public void onErrorResponse(VolleyError error) {
                PilihMetodeDonasiActivity.this.loadingDialog.hideDialog();
            }
        }) {
            // amount is the raw nominal string from the intent, so the server gets exactly what
            // the previous screen passed, for example "50000", not the total with the fee.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", PilihMetodeDonasiActivity.this.idDonasi);
                params.put("amount", PilihMetodeDonasiActivity.this.nominal);
                return params;
            }
        });
    }

    /**
     * The toolbar's up arrow reports android.R.id.home. Finishing returns to the calling screen
     * without sending a result back; any other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

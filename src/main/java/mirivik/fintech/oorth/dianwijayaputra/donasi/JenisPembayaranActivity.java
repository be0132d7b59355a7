/*
 * Lets the user pick one ZIS item from a list parsed out of a JSON extra and enter an amount. From
 * there the user either continues to choosing a payment method or, through an offline link,
 * records a donation by hand. onCreate parses the list into donasiItems and fills the spinner from
 * it in the same order, so a spinner position always indexes donasiItems directly. Pressing
 * continue posts the selected item and amount in checkMinimumDonation, which compares the amount
 * with the server's minimum before opening PilihMetodeDonasiActivity. The spinner listener updates
 * idWallet and the offline panel, and the offline link later reads idWallet.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.PilihMetodeDonasiActivity;
import mirivik.fintech.oorth.model.DonasiDetail;
import mirivik.fintech.oorth.util.ApiRequest;

public class JenisPembayaranActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Spinner spinnerJenisBayar;
    private ImageView imageJenisBayar;
    private TextView nominalText;
    private Button buttonLanjut;
    private TextView caraHitungText;
    private String idDonasi;
    private String namaDonasi;
    private String jsonZis;
    private String urlImage = "";
    /**
     * Holds only items with a positive numeric id, kept in JSON order, so spinner position i
     * refers to element i here.
     */
    private ArrayList<DonasiDetail> donasiItems = new ArrayList<>();
    /**
     * Overwritten by each server response; it becomes 0.0 when the response lacks minimal_amount,
     * and then any non-negative amount passes the check.
     */
    private double minimalAmount = 0.0;
    /**
     * Stays empty unless the caller passes id_jenis_pembayaran; onCreate matches it against item
     * ids to preselect the spinner.
     */
    private String idJenisPembayaran = "";
    private boolean isAdmin = false;
    /**
     * Starts as the intent's id_wallet and is replaced with an item's wallet whenever an admin
     * item is selected; the offline link sends whatever value it holds at tap time.
     */
    private String idWallet = "";
    private LoadingDialog loadingHelper;
    private TextView bayarOfflineText;
    private LinearLayout layoutOffline;

    /**
     * Shows the loading dialog, then queues a POST whose parameters come from the current spinner
     * selection and nominal text; the response callback decides whether to navigate. The dialog is
     * hidden in the catch, after the try and in the error listener. Because getParams indexes
     * donasiItems by the selected position, at least one item must be in the list.
     */
    private void checkMinimumDonation() {
        loadingHelper.showDialog();
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/donasi.minimal_bayar",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {

                            // All validation and navigation happen inside this branch; when it is
                            // false the callback only hides the dialog.
                            if (response.has("error")) {
                                String nominal = nominalText.getText().toString();

                                minimalAmount = response.has("minimal_amount") ? response.getDouble("minimal_amount") : 0.0;

                                // Empty text reaches the else branch below and throws the same
                                // message as null; the catch shows any thrown message as a long
                                // toast.
                                if (null == nominal) {
                                    throw new Exception(getString(R.string.nominal_harus_diisi));
                                } else if (nominal.length() > 0) {
                                    // Non-numeric text makes Double.valueOf throw, which also ends
                                    // in the catch and a toast. Example: a minimum of 50000.0 and
                                    // an entry of "25000" gives 25000 < 50000, so the error shows
                                    // the minimum formatted as currency after "Rp".
                                    if (Double.valueOf(nominal) < minimalAmount) {
                                        throw new Exception(getString(R.string.zis_minimal_error) + " Rp " + App.formatNumber("" + minimalAmount));
                                    } else {
                                        if (!response.getBoolean("error")) {
                                            try {
                                                // Normalizes digits through Long, so "007" becomes
                                                // "7". Text with a decimal point fails here, is only
                                                // logged, and is passed on unchanged.
                                                Long nominalLong = Long.valueOf(nominal);
                                                nominal = "" + nominalLong;
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }

                                            Intent intent = new Intent(JenisPembayaranActivity.this,
                                                    PilihMetodeDonasiActivity.class);
                                            intent.putExtra("nama", "1");
                                            // The id and name are read from the spinner when the
                                            // response arrives. If the user changed the selection
                                            // while the request was pending, they can differ from
                                            // the item that was validated.
                                            intent.putExtra("id_donasi", donasiItems.get(spinnerJenisBayar.getSelectedItemPosition()).getId());
                                            intent.putExtra("nominal", nominal);
                                            intent.putExtra("nama_donasi", donasiItems.get(spinnerJenisBayar.getSelectedItemPosition()).getPost());
                                            intent.putExtra("donasi_type", 3);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    throw new Exception(getString(R.string.nominal_harus_diisi));
                                }
                            }
                        } catch (Exception e) {
                            loadingHelper.hideDialog();
                            Toast.makeText(JenisPembayaranActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        loadingHelper.hideDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The amount is sent as the raw text, before the Long normalization done in the
                // response handler.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", donasiItems.get(spinnerJenisBayar.getSelectedItemPosition()).getId());
                params.put("amount", nominalText.getText().toString());
                String idDonasi = "" + donasiItems.get(spinnerJenisBayar.getSelectedItemPosition()).getId();
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
       super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(JenisPembayaranActivity.class);
        setContentView(R.layout.activity_jenis_pembayaran);
        toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Zakat, Infaq & Shadaqah");
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        loadingHelper = new LoadingDialog(this);

        // getExtras() is used without a null check, so this activity needs an intent carrying
        // extras.
        idDonasi = getIntent().getExtras().getString("id_donasi");
        namaDonasi = getIntent().getExtras().getString("nama_donasi");
        jsonZis = getIntent().getExtras().getString("json_zis");
        // Sets only the offline panel's starting visibility; selecting a spinner item later
        // overrides it for that item.
        isAdmin = getIntent().getExtras().getBoolean("is_admin");
        idWallet = getIntent().getExtras().getString("id_wallet");

        layoutOffline = (LinearLayout) findViewById(R.id.layoutOffline);
        if (isAdmin) {
            layoutOffline.setVisibility(View.VISIBLE);
        } else {
            layoutOffline.setVisibility(View.GONE);
        }

        if (getIntent().getExtras().containsKey("id_jenis_pembayaran")) {
            idJenisPembayaran = getIntent().getExtras().getString("id_jenis_pembayaran");
        }

        try {
            // Bad JSON or a non-integer id, which makes Integer.valueOf throw, stops parsing at
            // that element. Items already added are kept, and the exception is only logged.
            org.json.JSONArray donasiArray = new org.json.JSONArray(jsonZis);
            for (int i = 0; i < donasiArray.length(); i++) {
                org.json.JSONObject donasiObject = (org.json.JSONObject) donasiArray.get(i);

                // A missing id defaults to "0", which the filter below drops. The local idWallet
                // and isAdmin shadow the fields and only go into the DonasiDetail.
                String id = donasiObject.has("id") ? donasiObject.getString("id") : "0";
                String post = donasiObject.has("post") ? donasiObject.getString("post") : "";
                String description = donasiObject.has("description") ? donasiObject.getString("description") : "";
                String idWallet = donasiObject.has("id_wallet") ? donasiObject.getString("id_wallet") : "";
                boolean isAdmin = donasiObject.has("is_admin") ? donasiObject.getBoolean("is_admin") : false;

                DonasiDetail detail = new DonasiDetail(id, post, description, idWallet, isAdmin);

                // Example: ids "3", "0", "7" leave two items, at positions 0 and 1.
                if (Integer.valueOf(id) > 0) {
                    donasiItems.add(detail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        spinnerJenisBayar = (Spinner) findViewById(R.id.spjenisbayar);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, android.R.id.text1);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJenisBayar.setAdapter(spinnerArrayAdapter);

        if (donasiItems.size() > 0) {
            for (int i = 0; i < donasiItems.size(); i++) {
                spinnerArrayAdapter.add("" + donasiItems.get(i).getPost());
            }
        }

        //set selected jenis pembayaran
        for (int a = 0; a < donasiItems.size(); a++) {
            // Selects the first item whose id equals idJenisPembayaran; with no match the spinner
            // keeps its first position.
            if (donasiItems.get(a).getId().equals(idJenisPembayaran)) {
                spinnerJenisBayar.setSelection(a);
                break;
            }
        }

        spinnerArrayAdapter.notifyDataSetChanged();

        spinnerJenisBayar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapter, View view,
                                       int position, long id) {
                DonasiDetail item = donasiItems.get(position);

                // For a non-admin item only the panel is hidden, and idWallet keeps the value set
                // by the intent or the last admin item selected.
                if (item.isAdmin()) {
                    layoutOffline.setVisibility(View.VISIBLE);
                    idWallet = item.getIdWallet();
                } else {
                    layoutOffline.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        imageJenisBayar = (ImageView) findViewById(R.id.imgJenisBayar);
        nominalText = (TextView) findViewById(R.id.txtNominal);
        caraHitungText = (TextView) findViewById(R.id.tvCaraHitung);
        caraHitungText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.example/panduan_zakat"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The urlImage extra must be present because equals is called on it; an empty string skips
        // loading and leaves the layout's image as it is.
        urlImage = getIntent().getExtras().getString("urlImage");
        if (!urlImage.equals("")) {
            com.bumptech.glide.DrawableTypeRequest urlOriginal = com.bumptech.glide.Glide.with(this).load(urlImage);
            urlOriginal.crossFade();
            urlOriginal.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            urlOriginal.error(R.drawable.profile_default_photo);
            urlOriginal.into(this.imageJenisBayar);
        }

        buttonLanjut = (Button) findViewById(R.id.btnlanjut);
        buttonLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // checkMinimumDonation only builds and queues the request, so this catch sees
                    // only errors raised while doing that. Amount errors are reported later from
                    // the response callback.
                    checkMinimumDonation();
                } catch (Exception e) {
                    Toast.makeText(JenisPembayaranActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        bayarOfflineText = (TextView) findViewById(R.id.bayaroffline);
        bayarOfflineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the id and name from the launching intent, not from the spinner selection,
                // together with the current idWallet and is_zis set to true.
                Intent intent = new Intent(JenisPembayaranActivity.this, TambahDonasiOfflineActivity.class);
                intent.putExtra("id_donasi", idDonasi);
                intent.putExtra("nama_donasi", namaDonasi);
                intent.putExtra("id_wallet", idWallet);
                intent.putExtra("is_zis", true);
                startActivity(intent);
            }
        });
        // Runs after the listener is attached and overrides the layout's visibility, so the link
        // shows for admin and non-admin users alike.
        bayarOfflineText.setVisibility(View.VISIBLE); // show always
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen, the same as the back button.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}

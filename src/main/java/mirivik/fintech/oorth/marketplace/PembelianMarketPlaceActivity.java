/*
 * Runs a checkout screen for one marketplace product. It reads product and recipient details from
 * the launching Intent and lets the buyer change quantity and address, pick a courier, choose one
 * of that courier's shipping services, and then pass the totals to a payment screen. The chosen
 * service is held in selectedOngkir. Every change of quantity or address sets it back to null and
 * resets the courier views, so a fee quoted for an old quantity or destination never reaches the
 * total. Picking a courier posts a fee request, fills ongkirList from the reply and shows the
 * results in a second dialog, whose rows write the chosen item back and call updateTotal.
 */
package mirivik.fintech.oorth.marketplace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.util.ApiRequest;

public class PembelianMarketPlaceActivity extends AppCompatActivity {

    /**
     * Postcode of the current recipient, shown after the street address in alamatView.
     */
    private String kodePos;
    /**
     * Id of the product post, taken from the "idPost" extra with a default of 0. It is sent both
     * in the shipping fee request and to the payment screen.
     */
    private Long postId = 0L;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private LinearLayout pilihKurirLayout;
    private LinearLayout ubahAlamatLayout;
    private LinearLayout bayarLayout;
    /**
     * Recipient details come first from the launching Intent and are replaced by onActivityResult;
     * idKecamatan is sent as subdistrict_id when fees are fetched.
     */
    private String namaPenerima, teleponPenerima, alamatPenerima, idKecamatan;
    /**
     * harga is the unit price as text; updateTotal parses it with Long.valueOf, so the total only
     * changes when it holds a whole number.
     */
    private String penjual, productName, harga, urlPhoto;
    private TextView hargaView, penjualView, productView, totalHargaView, kurirView, serviceView, hargaKurirView, estimasiView;
    private TextView namaPenerimaView, alamatView, telpPenerimaView;
    private ImageView productImage;
    private ImageView minusButton;
    private ImageView plusButton;
    private EditText qtyEdit;
    private EditText catatanEdit;
    /**
     * Written only by updateTotal while a shipping option is chosen, and sent to the payment
     * screen as "nominal".
     */
    private long totalPrice;
    /**
     * Replaced by a new list on each fee reply that passes the error check; the results adapter
     * keeps the list it was given when its dialog was built.
     */
    private ArrayList<OngkirItem> ongkirList = new ArrayList<>();
    private RecyclerView recyclerView;
    private HasilKurirAdapter adapter;
    /**
     * Code of the last courier tapped ("jne", "tiki" or "pos"); used upper-cased in the courier
     * label and passed to payment as "kurir".
     */
    private String kurir = "";
    /**
     * A null value means no shipping service is chosen; onCreate sets it to null before any
     * listener can run, so this initial object is never read.
     */
    private OngkirItem selectedOngkir = new OngkirItem();
    /**
     * Rebuilt every time the results dialog is shown.
     */
    private androidx.appcompat.app.AlertDialog.Builder dialogBuilder = null;
    /**
     * Changed only by the plus and minus buttons and never below 1; text typed into qtyEdit is
     * never read back into it.
     */
    private Long qty = 1l;

    @Override
    protected void attachBaseContext(Context base) {

        // LocaleHelper runs on the raw base context before the wrapped context is attached.
        LocaleHelper.setLocaleFromPrefs(base);
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this exact code are read; anything else, including whatever comes back
        // from the payment screen, is ignored.
        if (resultCode == 112233) {
            if (data != null) {
                String id = "" + data.getDataString();
                namaPenerima = data.getStringExtra("SnamaPenerima");
                teleponPenerima = data.getStringExtra("Stelepon");
                kodePos = data.getStringExtra("Skodepos");
                alamatPenerima = data.getStringExtra("Salamat");
                idKecamatan = data.getStringExtra("idKecamatan");
                data.getStringExtra("idKota");
                data.getStringExtra("idPropinsi");

                namaPenerimaView.setText(namaPenerima);
                alamatView.setText(alamatPenerima + ", " + kodePos);
                telpPenerimaView.setText(teleponPenerima);

                //reset ongkir
                selectedOngkir = null;
                // The old fee was quoted for the previous subdistrict, so the choice is dropped
                // and the courier views go back to their unset state.
                resetKurirView();

                // With selectedOngkir now null, the total shows goods only, harga times qty.
                updateTotal();

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembelian_market_place);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle("Pembelian");
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        loadingDialog = new LoadingDialog(this);

        Intent intent = getIntent();

        // A missing "idPost" extra leaves postId at 0.
        postId = intent.getLongExtra("idPost", 0);
        namaPenerima = intent.getStringExtra("SnamaPenerima");
        teleponPenerima = intent.getStringExtra("Stelepon");
        kodePos = intent.getStringExtra("Skodepos");
        alamatPenerima = intent.getStringExtra("Salamat");
        idKecamatan = intent.getStringExtra("idKecamatan");
        intent.getStringExtra("idKota");
        intent.getStringExtra("idPropinsi");
        penjual = intent.getStringExtra("penjual");
        productName = intent.getStringExtra("post");
        urlPhoto = intent.getStringExtra("urlPhoto");
        harga = intent.getStringExtra("harga");


        pilihKurirLayout = (LinearLayout) findViewById(R.id.containPilihKurir);
        bayarLayout = (LinearLayout) findViewById(R.id.containBayar);
        hargaView = (TextView) findViewById(R.id.txtHarga);
        penjualView = (TextView) findViewById(R.id.txtPenjual);
        productView = (TextView) findViewById(R.id.txtProduct);
        productImage = (ImageView) findViewById(R.id.imgProductImage);
        minusButton = (ImageView) findViewById(R.id.btnMinus);
        plusButton = (ImageView) findViewById(R.id.btnPlus);


        qtyEdit = (EditText) findViewById(R.id.edQty);
        catatanEdit = (EditText) findViewById(R.id.edCatatanPenjual);
        totalHargaView = (TextView) findViewById(R.id.txtTotalHarga);
        namaPenerimaView = (TextView) findViewById(R.id.txtNamaPenerima);
        alamatView = (TextView) findViewById(R.id.txtAlamatPenerima);
        telpPenerimaView = (TextView) findViewById(R.id.txtTelpPenerima);
        kurirView = (TextView) findViewById(R.id.txtKurir);
        serviceView = (TextView) findViewById(R.id.txtService);
        hargaKurirView = (TextView) findViewById(R.id.txtHargaKurir);
        estimasiView = (TextView) findViewById(R.id.txtEstimasi);
        ubahAlamatLayout = (LinearLayout) findViewById(R.id.containUbahAlamat);
        namaPenerimaView.setText(namaPenerima);
        alamatView.setText(alamatPenerima + ", " + kodePos);
        telpPenerimaView.setText(teleponPenerima);

        // The Intent's price string is handed to formatNumber unchanged and prefixed with "Rp. ".
        hargaView.setText("Rp. " + App.formatNumber(harga));
        penjualView.setText(penjual);
        productView.setText(productName);
        com.squareup.picasso.RequestCreator Response = Picasso.get().load(urlPhoto);
        Response.placeholder(R.drawable.link_preview_broken_image);
        Response.error(R.drawable.img_loading_error);
        Response.into(productImage);

        pilihKurirLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKurirDialog();
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the count stays where it is, but the shipping choice is still cleared
                // below.
                if (qty == 1l) {
                    //do nothing
                } else {
                    qty -= 1;
                    qtyEdit.setText("" + String.valueOf(qty));
                }

                //reset ongkir
                selectedOngkir = null;
                resetKurirView();
                updateTotal();

            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qty < 1) {
                    //do nothing

                } else {
                    // Each tap adds one with no upper limit; the edit box only mirrors the new
                    // count.
                    qty += 1;
                    qtyEdit.setText("" + String.valueOf(qty));
                }

                //reset ongkir
                selectedOngkir = null;
                // The fee request sends qty, so any quote from before the change no longer applies
                // and must be requested again.
                resetKurirView();

                updateTotal();

            }
        });
        qtyEdit.setText(String.valueOf(qty));
        ubahAlamatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UbahAlamatMarketPlaceActivity.class);
                // Request code 0; the new address comes back through onActivityResult.
                startActivityForResult(intent, 0);
            }
        });

        // Payment stays blocked until a row in the results dialog sets this.
        selectedOngkir = null;
        bayarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Guard against paying without shipping, which is also the only state in which
                // totalPrice may be stale.
                if (selectedOngkir == null) {
                    Toast.makeText(PembelianMarketPlaceActivity.this, getString(R.string.jasa_pengiriman_belum_ditentukan), Toast.LENGTH_LONG).show();
                } else {


                    // Every extra is passed as a string. "nominal" is the last total from
                    // updateTotal and "harga_ongkir" is the raw fee of the chosen service.
                    Intent intent = new Intent(getApplicationContext(), PilihMetodePembayaranMarketPlaceActivity.class);
                    intent.putExtra("nominal", String.valueOf(totalPrice));
                    intent.putExtra("postId", String.valueOf(postId));
                    intent.putExtra("id_alamat_pembeli", String.valueOf(App.getInstance().getId()));
                    intent.putExtra("harga", String.valueOf(harga));
                    intent.putExtra("harga_ongkir", String.valueOf(selectedOngkir.harga));
                    intent.putExtra("id_company", "0");
                    intent.putExtra("qty", String.valueOf(qty));
                    intent.putExtra("kurir", String.valueOf(kurir));
                    intent.putExtra("weight", "1");
                    intent.putExtra("catatan", catatanEdit.getText().toString());
                    startActivityForResult(intent, 0);


                }
            }
        });

        // qty is 1 here, so the starting total equals the unit price.
        totalHargaView.setText("Rp. " + App.formatNumber(harga));

        // Starts the courier section in its unset state: label shown, fee and estimate hidden.
        resetKurirView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's home arrow closes the screen without returning a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the fee query for one courier and, on a reply that passes the error check, rebuilds
     * ongkirList and opens the results dialog. Inside the request, kurir refers to this parameter,
     * not to the field, so the value sent does not depend on when the field is assigned.
     */
    private void fetchOngkir(final String kurir) {

        final String logId = "idPost " + postId;
        final String logIdKecamatan = "idKecamatan " + idKecamatan;
        final String logKurir = "kurir " + kurir;

        // Hidden again either in the finally block of the response handler or in the error
        // listener.
        loadingDialog.showDialog();


        // method 1 is POST
        ApiRequest newAsyncRequest = new ApiRequest(Request.Method.POST, "https://shop.example/api/web/method/marketplace.cekOngkir", null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {


                        if (response != null) {

                            try {

                                // The list is rebuilt and the results dialog shown only on this
                                // branch; otherwise the handler just hides the loading dialog.
                                if (!response.getBoolean("error")) {

                                    ongkirList = new ArrayList<OngkirItem>();

                                    org.json.JSONArray ongkir = response.getJSONArray("ongkir");

                                    // When the reply has no entries, a toast is shown, but the
                                    // results dialog below still opens with zero rows.
                                    if (ongkir.length() > 0) {

                                        for (int ix = 0; ix < ongkir.length(); ix++) {
                                            org.json.JSONObject obj = (org.json.JSONObject) ongkir.get(ix);

                                            String service = "";
                                            if (obj.has("service")) {
                                                service = obj.getString("service");

                                            }

                                            String description = "";
                                            if (obj.has("description")) {
                                                description = obj.getString("description");
                                            }

                                            // Only the first cost entry of each service is used;
                                            // any further options are ignored.
                                            org.json.JSONObject arrOptions = obj.getJSONArray("cost").getJSONObject(0);

                                            // A missing "value" counts as a fee of "0", and a
                                            // missing "etd" as an empty estimate.
                                            String value = "0";
                                            if (arrOptions.has("value")) {
                                                value = arrOptions.getString("value");
                                            }

                                            String etd = "";
                                            if (arrOptions.has("etd")) {
                                                etd = arrOptions.getString("etd");
                                            }

                                            OngkirItem item = new OngkirItem();
                                            item.setService(service);
                                            item.setDescription(description);
                                            item.setHarga(value);
                                            item.setEtd(etd);
                                            // qty is at least 1, so this integer division never
                                            // divides by zero; for example a fee of 18000 for 4
                                            // items gives 4500. Long.valueOf needs value to be
                                            // numeric.
                                            item.setUnitPrice(String.valueOf(Long.valueOf(value) / qty));

                                            ongkirList.add(item);

                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "ongkir error", Toast.LENGTH_LONG).show();
                                    }

                                    // Runs once per successful reply, so every courier tap that
                                    // gets an answer opens a fresh dialog.
                                    showHasilKurirDialog();

                                }

                            } catch (org.json.JSONException ex) {
                                // A parse failure only logs the trace; the finally block still
                                // hides the loading dialog, and no results dialog appears.
                                ex.printStackTrace();
                            } finally {
                                loadingDialog.hideDialog();

                            }


                        }

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors only close the loading dialog; the buyer sees no
                // message, and the previous selection was already cleared.
                loadingDialog.hideDialog();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when the request body is created, so it reads qty and idKecamatan as they
                // stand at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", String.valueOf(postId));
                params.put("subdistrict_id", idKecamatan);
                params.put("qty", String.valueOf(qty));
                params.put("kurir", kurir);

                return params;
            }

        };

        App.getInstance().addToRequestQueue(newAsyncRequest);

    }

    /**
     * Puts the courier section in its unset state: placeholder text, empty fields, and fee and
     * estimate rows hidden.
     */
    private void resetKurirView() {

        kurirView.setText(getResources().getString(R.string.kurir_belum_ditentukan));
        serviceView.setText("");
        hargaKurirView.setText("");
        estimasiView.setText("");

        kurirView.setVisibility(View.VISIBLE);
        hargaKurirView.setVisibility(View.GONE);
        estimasiView.setVisibility(View.GONE);


    }

    /**
     * Offers the three couriers. Each choice starts a fee fetch, records the courier code and
     * closes this dialog; the results dialog opens later from the reply.
     */
    private void showKurirDialog() {

        final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_pilih_kurir_layout, null);
        dialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog d = dialogBuilder.create();

        LinearLayout jneLayout = (LinearLayout) dialogView.findViewById(R.id.containJNE);
        LinearLayout tikiLayout = (LinearLayout) dialogView.findViewById(R.id.containTiki);
        LinearLayout posLayout = (LinearLayout) dialogView.findViewById(R.id.containPos);

        jneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fetchOngkir("jne");
                // Assigned after the fetch starts, which is fine because the reply and its row
                // clicks arrive later and the request uses the parameter rather than this field.
                kurir = "jne";


                d.dismiss();
            }
        });

        tikiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                fetchOngkir("tiki");
                kurir = "tiki";
                d.dismiss();

            }
        });
        posLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fetchOngkir("pos");
                kurir = "pos";
                d.dismiss();

            }
        });


        d.setCancelable(true);
        // The window background is made transparent so that only the inflated layout is drawn.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();
    }

    /**
     * Lists the services in ongkirList; the adapter receives this dialog so that tapping a row can
     * close it.
     */
    private void showHasilKurirDialog() {

        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_hasil_kurir_layout, null);
        dialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog d = dialogBuilder.create();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerHasilKurir);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        adapter = new HasilKurirAdapter(this, ongkirList, d);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        d.setCancelable(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();
    }

    /**
     * Shows the courier label and the fee line; the separate estimate view stays hidden because
     * the estimate is already appended to the fee text.
     */
    private void showKurirSelected() {


        kurirView.setVisibility(View.VISIBLE);
        hargaKurirView.setVisibility(View.VISIBLE);
        estimasiView.setVisibility(View.GONE);


    }

    /**
     * Binds each service item to a row, and on a tap writes the chosen item and its labels back
     * into the activity and recomputes the total.
     */
    public class HasilKurirAdapter extends RecyclerView.Adapter<HasilKurirAdapter.KurirViewHolder> {
        ArrayList<OngkirItem> items;
        androidx.appcompat.app.AlertDialog dialog;


        public HasilKurirAdapter(Context context, ArrayList<OngkirItem> ongkir, androidx.appcompat.app.AlertDialog d) {
            this.items = ongkir;
            this.dialog = d;
        }

        @Override
        public KurirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hasil_kurir_layout, parent, false);
            return new KurirViewHolder(view);
        }

        @Override
        public void onBindViewHolder(KurirViewHolder holder, int position) {
            final OngkirItem item = items.get(position);
            // Service code and description are joined, for example "REG (Regular)".
            holder.serviceText.setText(item.getService() + " (" + item.getDescription() + ")");

            holder.descText.setText(item.getDescription());
            String estimasi;
            // The check is case-sensitive. An etd of "2-3" gets a space and the hari string
            // resource appended, while an etd already containing "hari" is used unchanged.
            if (item.getEtd().contains("hari")) {
                estimasi = item.getEtd();
            } else {
                estimasi = item.getEtd() + " " + getString(R.string.hari);
            }

            holder.estimasiText.setText(estimasi);
            // The price row carries both the fee and the estimate, which is why the two separate
            // views are hidden just below.
            holder.hargaText.setText("Rp. " + App.formatNumber(item.getHarga()) + " (" + estimasi + ")");

            holder.descText.setVisibility(View.GONE);
            holder.estimasiText.setVisibility(View.GONE);

            final String finalEstimasi = estimasi;
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedOngkir is set before the labels and updateTotal read it, so the new
                    // fee is the one added to the total.
                    selectedOngkir = item;


                    // kurir holds the courier last tapped in the courier dialog, which is also the
                    // courier these rows were fetched for, as long as no other fetch has started
                    // since.
                    kurirView.setText(kurir.toUpperCase() + ", " + selectedOngkir.getDescription());
                    hargaKurirView.setText("Rp. " + App.formatNumber(selectedOngkir.getHarga()) + ", " + finalEstimasi);


                    showKurirSelected();
                    dialog.dismiss();
                    updateTotal();
                }
            });

        }


        @Override
        public int getItemCount() {
            // A null list shows as an empty list instead of failing.
            return null == items ? 0 : items.size();
        }

        /**
         * Caches the row's views, looked up by id from hasil_kurir_layout.
         */
        public class KurirViewHolder extends RecyclerView.ViewHolder {

            private TextView serviceText, hargaText, descText, estimasiText;
            private LinearLayout linearLayout, containUtamaLayout;

            public KurirViewHolder(View itemView) {
                super(itemView);

                serviceText = (TextView) itemView.findViewById(R.id.txtService);
                hargaText = (TextView) itemView.findViewById(R.id.txtHarga);
                descText = (TextView) itemView.findViewById(R.id.txtDesc);
                estimasiText = (TextView) itemView.findViewById(R.id.txtEstimasi);
                containUtamaLayout = (LinearLayout) itemView.findViewById(R.id.containUtama);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);

            }
        }

    }

    /**
     * Holds one shipping service from the fee reply. All values are kept as strings, and harga is
     * parsed later by updateTotal.
     */
    public class OngkirItem {

        String service;
        String description;
        String etd;
        String harga = "";

        public String getHarga() {
            return harga;
        }

        public String getDescription() {
            return description;
        }

        public String getEtd() {
            return etd;
        }

        public String getService() {
            return service;
        }

        public void setHarga(String harga) {
            this.harga = harga;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEtd(String etd) {
            this.etd = etd;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setUnitPrice(String unitPrice) {
        }
    }

    /**
     * Total = unit price × qty, plus the chosen fee (quoted for the whole qty) when a service is selected. Any
     * exception, such as a non-numeric price or fee, is only logged and leaves the displayed total
     * unchanged.
     */
    private void updateTotal() {
        try {

            Long hargaTotal = Long.valueOf(harga) * qty;

            // totalPrice is not updated on this branch, which is acceptable because payment cannot
            // start while selectedOngkir is null.
            if (selectedOngkir == null) {
                totalHargaView.setText("Rp. " + App.formatNumber(String.valueOf(hargaTotal)));
            } else {

                // Example: harga "15000", qty 2 and a fee of "9000" give 30000 + 9000 = 39000.
                totalPrice = hargaTotal + Long.valueOf(selectedOngkir.getHarga());
                totalHargaView.setText("Rp. " + App.formatNumber(String.valueOf(totalPrice)));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

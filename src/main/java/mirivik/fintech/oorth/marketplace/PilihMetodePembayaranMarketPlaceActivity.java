/*
 * Shows a list of payment channels for one marketplace order and sends the chosen channel on to
 * PembayaranMarketPlaceActivity. onCreate sets up the toolbar and copies ten string extras from
 * the starting intent into fields. It then shows the amount with an "Rp. " prefix and attaches one
 * click listener to each of sixteen rows. Every listener builds an intent that carries those ten
 * values back under the same keys, plus a "namabank" code fixed for that row. The fields are
 * written once in onCreate and read by the listeners when a row is tapped, and the toolbar's up
 * button finishes the activity.
 */
package mirivik.fintech.oorth.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;

/**
 * Each instance serves a single order. The order fields are assigned only in onCreate and never
 * reassigned, so every row sends the same order data and differs only in its channel code.
 */
public class PilihMetodePembayaranMarketPlaceActivity extends AppCompatActivity{

    private Toolbar toolbar;
    /**
     * Each of the sixteen row layouts gets exactly one click listener in onCreate. The field name
     * only tells which row in the layout it is. The code sent for that row is written as a literal
     * inside its listener and is not derived from the name.
     */
    private LinearLayout skypayLayout;
    private LinearLayout mandiriLayout;
    private LinearLayout maybankLayout;
    private LinearLayout permataLayout;
    private LinearLayout bcaLayout;
    private LinearLayout bniLayout;
    private LinearLayout kebhanaLayout;
    private LinearLayout briLayout;
    private LinearLayout cimbniagaLayout;
    private LinearLayout danamonLayout;
    private LinearLayout alfamartLayout;
    private LinearLayout indomartLayout;
    private LinearLayout lawsonLayout;
    private LinearLayout alfamidiLayout;
    private LinearLayout dandanLayout;
    /**
     * This row is hidden in onCreate, so its listener can only fire if the row is made visible
     * again after that.
     */
    private LinearLayout otherLayout;
    /**
     * Receives the formatted amount in onCreate. If the amount cannot be parsed, it keeps whatever
     * text the layout gives it.
     */
    private TextView nominalText;
    private TextView detailText;
    private TextView saldoText;
    /**
     * Order values kept as the raw strings from the starting intent so they can be forwarded
     * unchanged. Only nominal is parsed here, and only for display. A missing key leaves its field
     * null, and that null is forwarded as it is.
     */
    private String nominal;
    private String postId;
    private String addressId;
    private String priceText;
    private String shippingPrice;
    private String companyId;
    private String quantity;
    private String courier;
    private String weight;
    private String note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the findViewById calls below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_pilih_metode_pembayaran_market_place);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar. The getSupportActionBar calls that follow depend
        // on this step having run first.
        setSupportActionBar(toolbar);
        // Shows the up arrow. A tap on it reaches onOptionsItemSelected with the id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.metode_bayar));
        // The title color is applied directly to the toolbar view, not through the action bar.
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        new LoadingDialog(this);

        // Precondition: the activity must be started with extras. Without them getExtras returns
        // null, and the first getString throws a NullPointerException that ends onCreate. Values
        // are read with getString, so a key that was put as a number instead of a String comes
        // back null.
        Bundle bundle = getIntent().getExtras();
        nominal = bundle.getString("nominal");
        postId = bundle.getString("postId");
        // These keys must match those used by the caller. The same keys are reused unchanged when
        // the values are forwarded to PembayaranMarketPlaceActivity.
        addressId = bundle.getString("id_alamat_pembeli");
        priceText = bundle.getString("harga");
        shippingPrice = bundle.getString("harga_ongkir");
        companyId = bundle.getString("id_company");
        quantity = bundle.getString("qty");
        courier = bundle.getString("kurir");
        weight = bundle.getString("weight");
        note = bundle.getString("catatan");

        skypayLayout = (LinearLayout) findViewById(R.id.skypay);
        mandiriLayout = (LinearLayout) findViewById(R.id.mandiri);
        maybankLayout = (LinearLayout) findViewById(R.id.maybank);
        permataLayout = (LinearLayout) findViewById(R.id.permata);
        bcaLayout = (LinearLayout) findViewById(R.id.bca);
        bniLayout = (LinearLayout) findViewById(R.id.bni);
        kebhanaLayout = (LinearLayout) findViewById(R.id.kebhana);
        briLayout = (LinearLayout) findViewById(R.id.bri);
        cimbniagaLayout = (LinearLayout) findViewById(R.id.cimbniaga);
        danamonLayout = (LinearLayout) findViewById(R.id.danamon);
        alfamartLayout = (LinearLayout) findViewById(R.id.alfamart);
        indomartLayout = (LinearLayout) findViewById(R.id.indomart);
        lawsonLayout = (LinearLayout) findViewById(R.id.lawson);
        alfamidiLayout = (LinearLayout) findViewById(R.id.alfamidi);
        dandanLayout = (LinearLayout) findViewById(R.id.dandan);
        otherLayout = (LinearLayout) findViewById(R.id.other);
        nominalText = (TextView) findViewById(R.id.nominal);
        detailText = (TextView) findViewById(R.id.detail);
        saldoText = (TextView) findViewById(R.id.saldo);

        // The parse only serves the display, and the forwarded nominal stays the original string.
        // A null nominal makes Double.valueOf throw a NullPointerException, and text such as "abc"
        // throws a NumberFormatException. Both are caught, so the screen still opens, showing the
        // layout's own text.
        try {
            // The value is built back into a String from the double, so an input of "15000"
            // reaches App.formatNumber as "15000.0". A fractional input such as "15000.5" reaches it as
            // "15000.5".
            double value = Double.valueOf(nominal);
            // Double's string form switches to exponent notation from 10,000,000 upward. So
            // "15000000" reaches App.formatNumber as "1.5E7", while "9999999" still arrives as
            // "9999999.0". The "Rp. " prefix is added here, outside formatNumber.
            nominalText.setText("Rp. " + App.formatNumber("" + value));
        } catch (Exception e) {}

        // The anonymous listener refers to the activity's fields, so it reads them at tap time,
        // not at registration. Since they are assigned only above, each tap sends the values
        // captured in onCreate.
        skypayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent to PembayaranMarketPlaceActivity. This activity is not
                // finished, so pressing back on the payment screen returns here and another
                // channel can be picked.
                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                // The channel code is the one extra that differs between rows. Every row sends it
                // under "namabank", and this row's code is lower case while all the others are
                // four upper-case letters.
                intent.putExtra("namabank", "skypay");
                // The remaining ten extras copy the fields back under the keys they were read
                // from. This way the payment screen receives the order exactly as this screen got
                // it, nulls included.
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // Same pattern as the row above: a new intent to the same activity, the same ten order
        // extras, and a different "namabank" value.
        mandiriLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "BMRI");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // Each listener builds its own intent on each tap, so no intent state carries over from
        // one tap or row to the next.
        maybankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "IBBK");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        permataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "BBBA");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // When adding or removing an order extra, it must be changed in all sixteen listeners.
        // Each one repeats the full list of putExtra calls separately.
        bcaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "CENA");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        bniLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "BNIN");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // The code string is passed exactly as written, and nothing here checks it against a list.
        // The receiver gets whichever literal this listener holds.
        kebhanaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "HNBN");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        briLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "BRIN");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // The field, layout id and code for a row are only tied together inside this listener.
        // Renaming the layout id needs a matching change in the findViewById call above.
        cimbniagaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "BNIA");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        danamonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "BDIN");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // Rows from here on use the same key, target activity and extras as the rows above.
        // Nothing in this class treats one group of rows differently from another.
        alfamartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "ALMA");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        indomartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "INDO");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // Like every other row, a tap starts the payment screen at once with no confirmation step
        // on this screen.
        lawsonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "LOSN");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        alfamidiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "ALMI");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // Last of the rows that stay visible. Only the row after it is hidden.
        dandanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                intent.putExtra("namabank", "DNDN");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });

        // A GONE view takes no space and receives no taps. The listener registered below stays
        // attached but inactive while the row is hidden. The order of these two calls does not
        // change that.
        otherLayout.setVisibility(View.GONE);
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PilihMetodePembayaranMarketPlaceActivity.this, PembayaranMarketPlaceActivity.class);
                // "OTHR" reaches the payment screen only if otherLayout is made visible after
                // onCreate.
                intent.putExtra("namabank", "OTHR");
                intent.putExtra("nominal", nominal);
                intent.putExtra("postId", postId);
                intent.putExtra("id_alamat_pembeli", addressId);
                intent.putExtra("harga", priceText);
                intent.putExtra("harga_ongkir", shippingPrice);
                intent.putExtra("id_company", companyId);
                intent.putExtra("qty", quantity);
                intent.putExtra("kurir", courier);
                intent.putExtra("weight", weight);
                intent.putExtra("catatan", note);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled here. Returning true marks the event as consumed so no
        // further handling runs.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closes this screen and returns to the activity below it on the back stack. No
            // setResult call is made here.
            finish();
            return true;
        }

        // Any other menu item is passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}

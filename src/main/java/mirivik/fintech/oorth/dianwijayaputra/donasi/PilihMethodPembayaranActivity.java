/*
 * Lets the user pick a payment method for an amount that the caller hands in under the "nominal"
 * extra. onCreate sets up the toolbar, shows the amount, and attaches listeners to the detail link
 * and to each method row. Choosing SkyPay opens PembayaranActivity and closes this screen. The
 * detail link opens DetailTransaksiPembayaranActivity on top of this screen, which stays open.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class PilihMethodPembayaranActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txtDetail, txtNominal;
    /**
     * Each payment method is a whole LinearLayout row, so a tap anywhere in the row reaches its
     * listener.
     */
    private LinearLayout lytSkyPay, lytPayPermata, lytcimb, lytmandiri, lytalfamart;
    /**
     * Holds the amount from the launching intent. The initial "" is replaced in onCreate.
     */
    private String nominal = "";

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
        App.getInstance().setCurrentActivity(PilihMethodPembayaranActivity.class);
        setContentView(R.layout.activity_method_pembayaran);

        toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Pembayaran");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        txtDetail = (TextView) findViewById(R.id.txtDetail);
        lytSkyPay = (LinearLayout) findViewById(R.id.lytSkyPay);
        lytPayPermata = (LinearLayout) findViewById(R.id.lytpaypermata);
        lytcimb = (LinearLayout) findViewById(R.id.lytcimb);
        lytmandiri = (LinearLayout) findViewById(R.id.lytmandiri);
        lytalfamart = (LinearLayout) findViewById(R.id.lytalfamart);
        txtNominal = (TextView) findViewById(R.id.txtNominal);
        // The launching intent must carry extras: with none, getExtras() returns null and this
        // line throws. A bundle without "nominal" gives null here, and the amount then reads "RP
        // null".
        nominal = getIntent().getExtras().getString("nominal");
        // The amount is shown as received, without number formatting. For example, "50000" is
        // displayed as "RP 50000".
        txtNominal.setText("RP " + nominal);
        txtDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are attached, so the detail screen cannot learn the amount from this
                // intent.
                Intent intent = new Intent(PilihMethodPembayaranActivity.this.getApplicationContext(), DetailTransaksiPembayaranActivity.class);
                startActivity(intent);
            }
        });

        lytSkyPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PilihMethodPembayaranActivity.this.getApplicationContext(), PembayaranActivity.class);
                startActivity(intent);
                // finish() removes this chooser from the back stack, so pressing back on the
                // payment screen returns to the screen that opened the chooser.
                finish();
            }
        });

        lytPayPermata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lytcimb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lytmandiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lytalfamart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow closes this screen, the same as the back key.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

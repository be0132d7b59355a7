/*
 * Lets the user pick a payment method for an amount passed in the "nominal" extra.
 * attachBaseContext wraps the context with ViewPump, and onCreate registers this class as App's
 * current activity before building the view. The detail text opens the transaction detail screen
 * on top of this one, while the skyPayLayout option opens PembayaranActivity and finishes this
 * screen. The back button and the toolbar up arrow both just finish.
 */
package mirivik.fintech.oorth.ppc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import androidx.core.content.ContextCompat;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailTransaksiPembayaranActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.PembayaranActivity;

public class PilihPembayaranPPCActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView detailText;
    private TextView nominalText;
    private LinearLayout skyPayLayout;
    private LinearLayout permataLayout;
    private LinearLayout cimbLayout;
    private LinearLayout mandiriLayout;
    private LinearLayout alfamartLayout;
    /**
     * Replaced in onCreate by the "nominal" extra and shown after an "RP " prefix without any
     * number formatting.
     */
    private String nominal="";
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this activity class in App before the layout is set.
        App.getInstance().setCurrentActivity(PilihPembayaranPPCActivity.class);
        setContentView(R.layout.activity_pilih_pembayaran_ppc);
        toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembayaran));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        detailText      = (TextView) findViewById(R.id.txtDetail);
        nominalText     = (TextView) findViewById(R.id.txtNominal);
        skyPayLayout    = (LinearLayout) findViewById(R.id.lytSkyPay);
        permataLayout   = (LinearLayout) findViewById(R.id.lytpaypermata);
        cimbLayout      = (LinearLayout) findViewById(R.id.lytcimb);
        mandiriLayout   = (LinearLayout) findViewById(R.id.lytmandiri);
        alfamartLayout  = (LinearLayout) findViewById(R.id.lytalfamart);
        // Throws if the intent has no extras at all; a missing key leaves nominal null, and the
        // text then reads "RP null".
        nominal         = getIntent().getExtras().getString("nominal");

        nominalText.setText("RP "+nominal);
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen without extras and keeps this screen in the back stack
                // beneath it.
                Intent detaliltrancaction = new Intent(getApplicationContext(), DetailTransaksiPembayaranActivity.class);
                startActivity(detaliltrancaction);
            }
        });
        skyPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no extras, so the amount is not forwarded. Finishing here means back from
                // the next screen skips this choice screen.
                Intent lanjuttransaction = new Intent(getApplicationContext(), PembayaranActivity.class);
                startActivity(lanjuttransaction);
                finish();
            }
        });
        permataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cimbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mandiriLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        alfamartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Shows fixed payment information under a white-titled toolbar with the up arrow enabled, and
 * records itself in App as the current activity. Like the intro screen, it wraps its base context
 * with ViewPump for layout inflation.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class InfoPembayaranActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is inflated, so App knows the current screen from the start
        // of creation.
        App.getInstance().setCurrentActivity(InfoPembayaranActivity.class);
        setContentView(R.layout.activity_info_pembayaran);
        toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Info Pembayaran");
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
    }
}

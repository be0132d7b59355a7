package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Payment method picker of the event payments (package, ticket). It is opened for a result and
 * answers RESULT_OK with the extra "nama": the key of the chosen method, which the caller maps to
 * its channel code ("skypay", "LAS", "mandiri", "maybank", "permata", "bca", "bni", "kebhana",
 * "bri", "cimb", "danamon", "alfamart", "lawson", "dandan", "other"). A caller that has no code for
 * LinkAja ("LAS") passes "linkAja" false, and the row is not offered.
 */
public class MetodePembayaranPaketActivity extends AppCompatActivity {

    private static final int[] ROWS = {R.id.skypay, R.id.linkaja, R.id.mandiri, R.id.maybank, R.id.permata,
            R.id.bca, R.id.bni, R.id.kebhana, R.id.bri, R.id.cimb, R.id.danamon, R.id.alfamart,
            R.id.lawson, R.id.dandan, R.id.other};
    private static final String[] KEYS = {"skypay", "LAS", "mandiri", "maybank", "permata",
            "bca", "bni", "kebhana", "bri", "cimb", "danamon", "alfamart",
            "lawson", "dandan", "other"};

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metode_pembayaran_paket);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.metode_bayar));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        findViewById(R.id.linkaja).setVisibility(getIntent().getBooleanExtra("linkAja", true) ? View.VISIBLE : View.GONE);
        for (int i = 0; i < ROWS.length; i++) {
            final String key = KEYS[i];
            findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent result = new Intent();
                    result.putExtra("nama", key);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Payment screen with a toolbar and a pay button. Pressing the button opens
 * InfoPembayaranActivity, while both the back key and the toolbar's up arrow close this screen.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class PembayaranActivity extends AppCompatActivity {

    private Button btnBayar;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Closes the screen by calling finish() directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(PembayaranActivity.class);
        setContentView(R.layout.activity_pembayaran);

        toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Pembayaran");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        btnBayar = (Button) findViewById(R.id.btnbayar);

        btnBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the target package. startActivity runs on
                // this activity, so the info screen opens in its task with this screen left
                // beneath it.
                Intent intent = new Intent(PembayaranActivity.this.getApplicationContext(), InfoPembayaranActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow acts like back: the screen finishes instead of navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mirivik.fintech.oorth.app.App;

/**
 * Gold savings, opened from the wallet and the transactions tab. The gold screens it leads to
 * (buying, selling, the history in RiwayatTransaksiEmasActivity) and the gold service are not in
 * the app yet, so it shows only its title.
 */
public class TabunganEmasActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabungan_emas);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.tabungan_emas);

        App.getInstance().setCurrentActivity(TabunganEmasActivity.class);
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

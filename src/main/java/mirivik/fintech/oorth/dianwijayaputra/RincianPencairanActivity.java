/*
 * Shows a screen whose toolbar has the title "Rincian pencairan", white title text and an up arrow
 * that closes the activity. It records a screen view by class when created. Fonts come through the
 * ViewPump context wrapper attached before inflation.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class RincianPencairanActivity extends AppCompatActivity {
    private Toolbar toolbar;
    
    @Override protected void attachBaseContext(Context base){
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking uses the activity class here, whereas the resend screen passes a fixed string
        // name.
        App.getInstance().trackScreen(RincianPencairanActivity.class);
        setContentView(R.layout.activity_rincian_pencairan);
        
        //RENDER TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Rincian pencairan");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow finishes this activity; other menu items fall through to the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

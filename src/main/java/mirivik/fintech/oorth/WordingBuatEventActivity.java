package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.event.CalendarEventEditorActivity;

/**
 * Tells what an event of a community is before one is made; "Buat Acara" opens the event editor
 * with its step 2 (paid or free, the package), handing on the isFromCommunityChat flag its openers give.
 */
public class WordingBuatEventActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wording_buat_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.buat_acara);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        Button createButton = (Button) findViewById(R.id.btnBuatEvent);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordingBuatEventActivity.this, CalendarEventEditorActivity.class);
                intent.putExtra("isFromCommunityChat", getIntent().getBooleanExtra("isFromCommunityChat", false));
                intent.putExtra("hanyapublikasi", "0"); // step 2: paid or free, the price and the package
                startActivity(intent);
                finish();
            }
        });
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

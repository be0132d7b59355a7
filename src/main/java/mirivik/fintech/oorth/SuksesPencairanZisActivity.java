/*
 * Confirmation screen with a toolbar titled from pencairanzakat. Both the done button and the
 * toolbar's up arrow finish it, returning to the activity below.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class SuksesPencairanZisActivity extends AppCompatActivity {


    private Button selesai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_pencairan_zis);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout's toolbar becomes the action bar, so getSupportActionBar is non-null on the
        // lines that follow.
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pencairanzakat));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        selesai = findViewById(R.id.selesai);


        selesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes this screen directly, as the done button does, instead of using parent
        // navigation. All other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mirivik.fintech.oorth.app.App;

/**
 * The account's points and badge, opened from the points row of the personal menu. It shows what
 * the menu last read from the point service (kept as the "badge_point" and "badge_name" values).
 */
public class MissionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView pointText;
    private TextView badgeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.misi);

        pointText = (TextView) findViewById(R.id.Tpoin);
        badgeText = (TextView) findViewById(R.id.Tbadge);

        String point = App.getPreference("badge_point");
        pointText.setText(point.equals("") ? "0 " + getString(R.string.poin) : point);
        badgeText.setText(App.getPreference("badge_name"));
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

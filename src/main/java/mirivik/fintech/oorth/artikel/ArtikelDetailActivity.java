package mirivik.fintech.oorth.artikel;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

/**
 * Hosts ArtikelDetailFragment, which reads the article from this activity's extras (eventId,
 * eventTitle, eventDescription, eventDate, slug, fromGroupUsername, ...).
 */
public class ArtikelDetailActivity extends ActivityBase {

    Toolbar toolbar;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(getClass());

        setContentView(R.layout.activity_artikel_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getTitleText());

        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new ArtikelDetailFragment();
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    protected String getTitleText() {
        return getString(R.string.artikel);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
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

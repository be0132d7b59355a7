/*
 * Puts a toolbar titled with the blocked-members string above one fragment in container_body,
 * using the activity_invite_friend layout. onCreate makes a new fragment on first creation. After
 * recreation it fetches back the instance onSaveInstanceState stored under "currentFragment", so
 * both methods must use that same key.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import mirivik.fintech.oorth.app.App;

/**
 * The community's blocked members ("anggota terblokir"), opened from the member list: hosts
 * BlockedFollowersFragment in container_body and keeps the same fragment across recreation.
 */
public class AnggotaTerblokirActivity extends AppCompatActivity {
    Toolbar toolbar;
    Fragment currentFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        setTitle(getString(R.string.anggota_terblokir));

        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new BlockedFollowersFragment();
        }

        // replace swaps out whatever fragment container_body holds, so a recreated activity ends
        // up with one fragment and not two.
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, currentFragment);
        ft.commit();

        App.getInstance().setCurrentActivity(AnggotaTerblokirActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves a reference to the committed fragment, which onCreate resolves on the next
        // creation.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

/*
 * Shows the account's help history under a toolbar whose up arrow closes the screen, with one
 * fragment in container_body. On first creation it makes a new BantuanDiterimaFragment. After
 * recreation it reuses the instance the fragment manager stored under "currentFragment" in
 * onSaveInstanceState. The same key must be used in both places.
 */
package mirivik.fintech.oorth.siapbantu.riwayat;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

/**
 * The account's help history (from the personal menu and from help notifications): hosts
 * BantuanDiterimaFragment, the list of help requests the account took part in.
 */
public class RiwayatBantuanActivity extends AppCompatActivity {

    Toolbar toolbar;
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.riwayat_bantuan);

        // By this point super.onCreate has restored the saved fragments, so the stored instance is
        // fetched instead of building a second one.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            fragment = new BantuanDiterimaFragment();
        }
        // replace, not add, so container_body never holds two copies of the list.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();

        App.getInstance().setCurrentActivity(RiwayatBantuanActivity.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs the fragment to be added to this manager, which the commit in onCreate
        // ensures; the key must match the one read there.
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; it only finishes this
        // activity and returns to whichever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts the community screen: a white-titled toolbar whose up button closes the activity, and one
 * fragment in container_body, reused from saved state when there is one. It also records itself as
 * the current activity in the App singleton.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.CommunityFragment2;

public class HomeKomunitasActivity extends AppCompatActivity {

    Toolbar toolbar;
    Fragment fragment;

    @Override
    protected void attachBaseContext(Context base) { super.attachBaseContext(ViewPumpContextWrapper.wrap(base)); }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_komunitas);

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.communityhome));

        if (savedInstanceState != null) {
            // Null when nothing is stored under currentFragment, and then the check below builds a
            // new CommunityFragment2.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            boolean restore = savedInstanceState.getBoolean("restore");
        }
        if (fragment == null) {
            fragment = new CommunityFragment2();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in container_body, so only one fragment is shown
        // there.
        transaction.replace(R.id.container_body, fragment);
        transaction.commit();

        App.getInstance().setCurrentActivity(HomeKomunitasActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows a single fragment under a toolbar that has an up arrow. On first creation it makes a new
 * MarketplaceFragment. After the activity is recreated, it gets back the fragment that
 * onSaveInstanceState stored under "currentFragment". Activity results and permission results are
 * passed on to that same fragment, so onCreate must set the field before those callbacks arrive.
 */
package mirivik.fintech.oorth.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.marketplace.MarketplaceFragment;

public class MarketplaceActivity extends AppCompatActivity {

    /**
     * The one fragment placed in container_body. onCreate sets it, and the result forwarding and
     * onSaveInstanceState both rely on it being set.
     */
    Fragment fragment;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through ViewPumpContextWrapper.wrap before the superclass attaches it, so all
        // resources in this activity are resolved through the wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the default handling, the same result is handed to the hosted fragment so it can
        // react to requests it started.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records this activity class as the current one in the App singleton before any view is
        // built.
        App.getInstance().setCurrentActivity(MarketplaceActivity.class);
        setContentView(R.layout.activity_marketplace);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.marketplace));

        // A non-null bundle means the activity is being recreated, so the saved fragment is reused
        // instead of building a fresh one.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            fragment = new MarketplaceFragment();
        }

        // replace clears whatever is already in container_body before adding the fragment, so only
        // this fragment stays there.
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.container_body, fragment);
        fragmentManager.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home id is the up arrow switched on in onCreate, and tapping it just closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one read in onCreate, or the restore path would find no fragment.
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
    }
}

/*
 * Shows a DonasiFragment under a toolbar titled with the solidaritas string, and the toolbar has
 * an up arrow. On recreation the fragment stored under "currentFragment" by onSaveInstanceState is
 * reused instead of a new one. Activity results and permission results are passed on to that
 * fragment, so onCreate must assign it before those callbacks come in.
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
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiFragment;

public class SolidaritasActivity extends AppCompatActivity {

    /**
     * Holds the single fragment in container_body. onCreate assigns it, and the forwarding
     * callbacks and the state save use it.
     */
    Fragment fragment;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through ViewPumpContextWrapper.wrap before the superclass attaches it, so all
        // resources here are resolved through the wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on after the superclass so the hosted fragment gets results for
        // requests it made.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells the App singleton which activity is now in front before the layout is set.
        App.getInstance().setCurrentActivity(SolidaritasActivity.class);
        setContentView(R.layout.activity_solidaritas);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.solidaritas));

        // The saved bundle exists only after recreation, and in that case the stored fragment
        // replaces the need for a new DonasiFragment.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            fragment = new DonasiFragment();
        }

        // Using replace means anything already in container_body is removed, so only the chosen
        // fragment stays.
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.container_body, fragment);
        fragmentManager.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate reports this id, and the screen simply finishes.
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

        // Stored under the same key that onCreate reads back, so the two strings must stay equal.
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
    }
}

/*
 * Hosts one nearby-users fragment under a toolbar with an up button, and passes activity-level
 * callbacks on to it. onCreate restores the fragment from saved state under the "currentFragment"
 * key, or creates a new NearbyUsersFragment, then puts it into container_body. onSaveInstanceState
 * writes it back under the same key. Activity results and permission results reach the same
 * fragment field, so onCreate must set that field before either callback arrives.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.siapbantu.sekitar.NearbyUsersFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.callbacks.FragmentCallbacks;

public class NearbyActivity extends AppCompatActivity implements FragmentCallbacks.FragmentHost
{

    Toolbar toolbar;
    /**
     * The single fragment in container_body, shared by onCreate, onSaveInstanceState and the two
     * forwarding callbacks.
     */
    Fragment fragment;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with ViewPump so every view inflated by this activity goes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity, so they are handed on to let the hosted fragment act on
        // requests it started.
        fragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        setTitle("" + getResources().getString(R.string.orang_sekitar));

        // The key must match the one in onSaveInstanceState, so that after recreation the saved
        // instance is reused instead of a second new fragment.
        if (savedInstanceState != null)
        {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else
        {
            fragment = new NearbyUsersFragment();
        }

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();

        // Records this class as the current activity in the App singleton.
        App.getInstance().setCurrentActivity(NearbyActivity.class);

    }

    /**
     * Required by FragmentCallbacks.FragmentHost; interaction codes from the fragment are ignored
     * here.
     */
    @Override
    public void onFragmentInteraction(int i)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar up button closes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);

    }
}

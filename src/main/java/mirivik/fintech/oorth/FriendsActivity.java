/*
 * Hosts the friends screen. A single fragment is placed in container_body and kept across
 * recreation through the fragment manager, and the activity registers itself with App as the
 * current activity. Back and the toolbar Up button both go through returnToMain, which behaves
 * differently when the screen was opened with the "gcm" extra set.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class FriendsActivity extends ActivityBase {


    Fragment currentFragment;
    Toolbar toolbar;
    /**
     * True when the launching intent carried the "gcm" extra. It decides whether leaving restarts
     * MainActivity or simply finishes this activity.
     */
    private Boolean fromNotification = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



    /**
     * When fromNotification is set, every activity in the task is finished and MainActivity is
     * started fresh, so the user lands on the main screen rather than whatever lay under this
     * activity. Otherwise only this activity finishes.
     */
    public void returnToMain() {
        if (fromNotification) {
            androidx.core.app.ActivityCompat.finishAffinity(this);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));
        setTitle(getString(R.string.friends));
        // On recreation, the fragment instance saved in onSaveInstanceState is fetched back
        // instead of building a new FriendsFragment.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            final Boolean restore = savedInstanceState.getBoolean("restore");
            fromNotification = savedInstanceState.getBoolean("gcm");
        }
        else {
            currentFragment = new FriendsFragment();
            fromNotification = false;
        }
        // Read after the branch above, so the intent extra sets the final value in both cases,
        // defaulting to false.
        fromNotification = getIntent().getBooleanExtra("gcm", false);
        final androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, currentFragment);
        transaction.commit();
        App.getInstance().setCurrentActivity(FriendsActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ((item.getItemId())) {
            case android.R.id.home:
                returnToMain();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        outState.putBoolean("gcm", fromNotification);
        // Stores the fragment reference under the key that onCreate reads back.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

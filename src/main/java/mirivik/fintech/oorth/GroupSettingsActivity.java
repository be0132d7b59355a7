/*
 * Hosts one GroupSettingsFragment in container_body under a fixed toolbar title and keeps the same
 * fragment across recreation by saving it under currentFragment and reading it back in onCreate.
 * Every activity result is also passed to that fragment, and the home button closes the activity.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class GroupSettingsActivity extends ActivityBase {
    Toolbar toolbar;
    Fragment fragment;

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Passed on whatever the requestCode; fragment is assigned in onCreate, so it is set
        // before any result arrives.
        fragment.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(GroupSettingsActivity.class);

        setContentView(R.layout.activity_group_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setTitle("Ubah Komunitas");

        toolbar.setTitleTextColor(ContextCompat.getColor(GroupSettingsActivity.this, R.color.white));

        if (savedInstanceState != null) {
            // Reads back the instance saved under the same key in onSaveInstanceState, so the
            // fragment keeps its state rather than starting again.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            fragment = new GroupSettingsFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Runs on every create, putting either the new or the restored fragment into
        // container_body.
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        getSupportFragmentManager().putFragment(savedInstanceState, "currentFragment", fragment);
    }
}

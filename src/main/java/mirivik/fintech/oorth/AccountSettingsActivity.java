/*
 * Hosts one AccountSettingsFragment in container_body under a toolbar whose home item closes the
 * screen. The fragment reads the profile from this activity's extras (profileId, sex, year, month,
 * day, username, fullname, location, facebookPage, instagramPage, bio, email, show_map, minat,
 * phone) and sets this activity's result when it saves. Activity results, such as those of the
 * image picker, are passed on to the fragment.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class AccountSettingsActivity extends ActivityBase {
    Toolbar toolbar;
    Fragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        fragment.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(AccountSettingsActivity.class);

        setContentView(R.layout.activity_account_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            fragment = new AccountSettingsFragment();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
    }
}

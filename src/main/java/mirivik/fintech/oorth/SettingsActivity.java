/*
 * Hosts the app's preferences in a SettingsFragment under a toolbar whose home item closes the
 * screen. On recreation the fragment saved under "currentFragment" in onSaveInstanceState is
 * fetched back instead of a new one being created. Either way it is placed into settings_content
 * with replace, so the container holds one copy.
 */
package mirivik.fintech.oorth;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class SettingsActivity extends ActivityBase {

	Toolbar toolbar;
	PreferenceFragment preferenceFragment;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().setCurrentActivity(SettingsActivity.class);
		setContentView(R.layout.activity_settings);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		FragmentManager fm = getFragmentManager();
		// The key must match the one written in onSaveInstanceState, or the restored fragment is
		// not found.
		if (savedInstanceState != null) {
			preferenceFragment = (PreferenceFragment) fm.getFragment(
					savedInstanceState, "currentFragment");
		} else {
			preferenceFragment = new SettingsFragment();
		}

		// Display the fragment as the main content.
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace rather than add, so a restored fragment is not stacked over another in the
		// container.
		fragmentTransaction.replace(R.id.settings_content, preferenceFragment)
				.commit();
	}
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	finish();
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	@Override	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FragmentManager fm = getFragmentManager();
		// Stores a reference to the shown fragment so onCreate can retrieve the same instance
		// after recreation.
		fm.putFragment(outState, "currentFragment", preferenceFragment);
	}
}

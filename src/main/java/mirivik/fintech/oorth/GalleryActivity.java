/*
 * Hosts the photo album screen in a single fragment and passes dialog callbacks on to it. The
 * activity implements the delete, report, post-report and item-toggle listener interfaces so
 * dialogs can reach it. Each callback casts currentFragment to GalleryFragment and forwards the
 * position, and the reason where given, unchanged. The fragment is created once and carried across
 * recreation through the fragment manager.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.DeletePhotoDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog;
import mirivik.fintech.oorth.dialog.PostReportDialog;
import mirivik.fintech.oorth.dialog.ReportPhotoDialog;
import mirivik.fintech.oorth.common.ActivityBase;

public class GalleryActivity extends ActivityBase implements DeletePhotoDialog.Listener, PostReportDialog.Listener, MyPostActionDialog.MediaItemCallback, ReportPhotoDialog.Listener {


    /**
     * Set in onCreate, either built fresh or restored from saved state; every listener callback
     * relies on it holding the hosted fragment.
     */
    Fragment currentFragment;

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Toggles are passed through by position; the activity keeps no selection state of its own.
     */
    @Override
    public void onItemToggled(int position) {
        ((GalleryFragment)currentFragment).onItemToggled(position);
    }


    /**
     * Back and Up both just finish, with no special route to another screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));

        setTitle(getString(R.string.album));
        // Saved state means the fragment manager still holds the earlier fragment. It is fetched
        // by the key written in onSaveInstanceState instead of creating a new GalleryFragment.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            final Boolean restore = savedInstanceState.getBoolean("restore");
        }
        else {
            currentFragment = new GalleryFragment();
        }
        // replace swaps whatever occupies container_body for currentFragment, whether it is new or
        // restored.
        final androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, currentFragment);
        transaction.commit();
        App.getInstance().setCurrentActivity(GalleryActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ((item.getItemId())) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saving the fragment reference here is what lets onCreate recover the same fragment after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    public void deletePhoto(int position) {
        ((GalleryFragment)currentFragment).deletePhoto(position);
    }

    @Override
    public void reportPhoto(int position) {
        ((GalleryFragment)currentFragment).reportPhoto(position);
    }

    /**
     * The report reason and position are forwarded exactly as received.
     */
    @Override
    public void submitPostReport(int reason, int position) {
        ((GalleryFragment)currentFragment).submitPostReport(reason, position);
    }
}

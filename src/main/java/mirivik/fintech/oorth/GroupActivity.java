/*
 * Hosts a single group fragment and passes activity callbacks into it. The fragment is restored
 * from saved state when present, otherwise created fresh, and saved back under the same key. Photo
 * source choices and activity results go to that fragment, and pressing back resets the App's user
 * account.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.dialog.PhotoSourceDialog;
import mirivik.fintech.oorth.dialog.ReportReasonDialog;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.SocialActions;

public class GroupActivity extends ActivityBase implements PhotoSourceDialog.Listener, ReportReasonDialog.Listener {

    Fragment currentFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        // The key must match the one used in onSaveInstanceState. After re-creation the restored
        // instance is reused instead of a new GroupFragment.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new GroupFragment();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, currentFragment);
        ft.commit();

        // Registers this class with App on every creation, re-creation included.
        App.getInstance().setCurrentActivity(GroupActivity.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the fragment, whatever its requestCode.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back always replaces the stored user account with an empty UserAccount before finishing, in
     * place of the default back handling.
     */
    @Override
    public void onBackPressed() {
        App.getInstance().setCurrentGroup(new UserAccount());
        finish();
    }

    /**
     * The cast holds because currentFragment is only ever a GroupFragment here, whether new or
     * restored from this activity's own saved state.
     */
    @Override
    public void openCamera() {
        ((GroupFragment) currentFragment).takePhoto();
    }

    @Override
    public void openGallery() {
        ((GroupFragment) currentFragment).pickFromGallery();
    }

    /** The menu's report dialog (GroupFragment.showReportDialog) answers here: the community is reported with the chosen reason. */
    @Override
    public void submitReportReason(int reason) {
        new SocialActions(this).reportGroup(((GroupFragment) currentFragment).groupId, reason);
    }


}

/*
 * Hosts the group feed fragment under a toolbar and routes dialog callbacks to it. The activity
 * implements the listener interfaces of several dialogs, and most callbacks cast currentFragment
 * to GroupFeedFragment and forward their arguments, so dialogs reach the fragment through this
 * activity. The fragment is restored or created in onCreate and saved under the same key, and
 * activity results are forwarded too.
 */
package mirivik.fintech.oorth;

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

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.BlockUserDialog;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.GroupPostActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.PhotoSourceDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.ReportReasonDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;

public class GroupFeedActivity extends AppCompatActivity implements ReportReasonDialog.Listener, BlockUserDialog.Listener, DeletePostDialog.Listener, ProfileReportDialog.Listener,
        MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener, SharePostDialog.Listener, GroupPostActionDialog.FeedShareCallback, PhotoSourceDialog.Listener {

    Toolbar toolbar;
    Fragment currentFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_feed);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.activities));

        // Uses the same key as onSaveInstanceState, so after re-creation the earlier fragment is
        // reused instead of a new GroupFeedFragment.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new GroupFeedFragment();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, currentFragment);
        ft.commit();

        // Registers this screen with App as the current activity.
        App.getInstance().setCurrentActivity(GroupFeedActivity.class);
    }

    /**
     * The home item simply finishes the activity. Other items fall through to the superclass.
     */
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
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the fragment, whatever its requestCode.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each forwarder assumes currentFragment is a GroupFeedFragment. This holds because onCreate
     * only creates or restores that type.
     */
    @Override
    public void openCamera() {
        ((GroupFeedFragment) currentFragment).takePhoto();
    }

    @Override
    public void openGallery() {
        ((GroupFeedFragment) currentFragment).pickFromGallery();
    }

    @Override
    public void removePhoto(int itemId) {
        ((GroupFeedFragment) currentFragment).removePhoto(itemId);
    }

    @Override
    public void hideItem(int postId) {
        ((GroupFeedFragment) currentFragment).hideItem(postId);
    }

    @Override
    public void reportItem(int postId) {
        ((GroupFeedFragment) currentFragment).reportItem(postId);
    }

    @Override
    public void deletePost(int postId) {
        ((GroupFeedFragment) currentFragment).deletePost(postId);
    }

    /**
     * A closing dialog needs no action here.
     */
    public void closeDialog() {

    }

    @Override
    public void submitReportReason(int reason) {
        ((GroupFeedFragment) currentFragment).submitReportReason(reason);
    }

    /**
     * Blocking needs no action here. Only submitProfileReport carries a reason on to the
     * fragment.
     */
    @Override
    public void blockUser() {

    }

    /**
     * The report reason and the block reason both pass through unchanged.
     */
    @Override
    public void submitProfileReport(int reason, int blockReason) {
        ((GroupFeedFragment) currentFragment).submitProfileReport(reason, blockReason);
    }

    @Override
    public void sharePost(int postId) {
        ((GroupFeedFragment) currentFragment).sharePost(postId);
    }

    @Override
    public void showItem(int postId) {
        ((GroupFeedFragment) currentFragment).showItem(postId);
    }

    /**
     * Forwards the post id unchanged, as sharePost does.
     */
    @Override
    public void sharePhoto(int postId) {
        ((GroupFeedFragment) currentFragment).sharePhoto(postId);
    }

    @Override
    public void hidePhoto(int postId) {
        ((GroupFeedFragment) currentFragment).hidePhoto(postId);
    }

}

/*
 * Hosts a single ViewItemFragment (a news item is a post) in container_body and passes every dialog
 * callback it implements on to that fragment, casting currentFragment to ViewItemFragment each
 * time. The same fragment instance survives recreation: it is stored in the saved state under
 * "currentFragment" and restored in onCreate. Activity results and onPause are also handed to the fragment, and both the back button
 * and the home button simply finish the screen.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.dialog.CommentActionDialog;
import mirivik.fintech.oorth.dialog.CommentDeleteDialog;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.GroupPostActionDialog;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dialog.MyCommentActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;

public class ViewDetailNewsActivity extends ActivityBase implements ImageSourceDialog.Listener,
        CommentDeleteDialog.ListItemListener, DeletePostDialog.Listener, ProfileReportDialog.Listener, MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener,
        CommentActionDialog.ReplyRemoveListener, MyCommentActionDialog.RemoveListener, SharePostDialog.Listener, GroupPostActionDialog.FeedShareCallback{

    Toolbar toolbar;
    /**
     * Must be a ViewItemFragment, because every forwarding method casts it. onCreate sets it before
     * any dialog can call back.
     */
    Fragment currentFragment;

    @Override
    public void reply(int position) {
        ((ViewItemFragment) currentFragment).replyToComment(position);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    @Override
    public void hideItem(int position) {
        ((ViewItemFragment) currentFragment).showDeleteDialog(position);
    }

    @Override
    public void openGallery() {
        ((ViewItemFragment) currentFragment).pickFromGallery();
    }

    @Override
    public void removePhoto(int position) {
        ((ViewItemFragment) currentFragment).copyLink(position);
    }

    /**
     * Does nothing on this screen, so a crop action from the image source dialog has no effect
     * here.
     */
    @Override
    public void openCrop() {

    }

    @Override
    public void showItem(int position) {
        ((ViewItemFragment) currentFragment).openEditPost(position);
    }

    /**
     * Does nothing on this screen, unlike the other photo actions, which are forwarded.
     */
    @Override
    public void hidePhoto(int position) {

    }

    @Override
    public void openCamera() {
        ((ViewItemFragment) currentFragment).openImagePicker();
    }

    @Override
    public void deletePost(int position) {
        ((ViewItemFragment) currentFragment).finishAndReturn(position);
    }

    @Override
    public void delete(int position) {
        ((ViewItemFragment) currentFragment).deleteComment(position);
    }

    @Override
    public void remove3(int position) {
        ((ViewItemFragment) currentFragment).showCommentDeleteDialog(position);
    }

    @Override
    public void reportItem(int position) {
        ((ViewItemFragment) currentFragment).showReportDialog(position);
    }

    @Override
    public void sharePost(int position) {
        ((ViewItemFragment) currentFragment).rePost(position, false);
    }

    @Override
    public void sharePhoto(int position) {
        ((ViewItemFragment) currentFragment).sharePostLink(position);
    }

    @Override
    public void submitProfileReport(int report_id, int id) {
        ((ViewItemFragment) currentFragment).reportPost(report_id, id);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the hosted fragment after the base class has handled it.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity directly instead of calling the default back
        // handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail_news);
        setSupportActionBar(toolbar = (Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title comes from a string resource and is set after the action bar is installed.
        setTitle(getString(R.string.news));

        // On recreation the saved fragment instance is restored, so its state is kept and no new
        // ViewItemFragment is created.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new ViewItemFragment();
        }

        // The container's content is replaced with currentFragment on every onCreate, including
        // after a restore.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, currentFragment);
        fragmentTransaction.commit();

        App.getInstance().setCurrentActivity(ViewDetailNewsActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        ((ViewItemFragment) currentFragment).closeEmojiPopup();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the fragment reference under the same "currentFragment" key that onCreate reads
        // when restoring.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

/*
 * Hosts a single ViewItemFragment in container_body and passes every dialog listener callback on
 * to it by casting currentFragment. Unlike the news screen, all photo actions are forwarded here,
 * and sharePost adds a fixed false argument. Back is passed to the default handling only when the
 * fragment allows it. The fragment is kept across recreation by saving it under "currentFragment",
 * and it also receives activity results and onPause.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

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

public class ViewItemActivity extends ActivityBase implements ImageSourceDialog.Listener,
        CommentDeleteDialog.ListItemListener, DeletePostDialog.Listener, ProfileReportDialog.Listener, MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener,
        CommentActionDialog.ReplyRemoveListener, MyCommentActionDialog.RemoveListener, SharePostDialog.Listener, GroupPostActionDialog.FeedShareCallback{

    Toolbar toolbar;
    /**
     * Must be a ViewItemFragment, because every forwarding method casts it. It is set in onCreate
     * before any callback can arrive.
     */
    Fragment currentFragment;

    @Override
    public void reply(int commentId) {
        ((ViewItemFragment) currentFragment).replyToComment(commentId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before it is attached to the activity.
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
    public void removePhoto(int position){
        ((ViewItemFragment) currentFragment).copyLink(position);
    }

    /**
     * Unlike ViewDetailNewsActivity, crop and hidePhoto are forwarded to the fragment instead of
     * being ignored.
     */
    @Override
    public void openCrop() {
        ((ViewItemFragment) currentFragment).initImagePicker();
    }

    @Override
    public void showItem(int position) {
        ((ViewItemFragment) currentFragment).openEditPost(position);
    }

    @Override
    public void hidePhoto(int position) {
        ((ViewItemFragment) currentFragment).showHidePostDialog(position);
    }

    @Override
    public void openCamera() {
        ((ViewItemFragment) currentFragment).openImagePicker();
    }

    @Override
    public void deletePost(int position) {
        ((ViewItemFragment) currentFragment).finishAndReturn(position);
    }

    /**
     * The dialogs pass the comment's list position, and the value is forwarded unchanged.
     */
    @Override
    public void delete(int id) {
        ((ViewItemFragment) currentFragment).deleteComment(id);
    }

    @Override
    public void remove3(int id) {
        ((ViewItemFragment) currentFragment).showCommentDeleteDialog(id);
    }

    /**
     * Passes the dialog's value on unchanged; the fragment asks for the report's reason.
     */
    @Override
    public void reportItem(int reason_id) {
        ((ViewItemFragment) currentFragment).showReportDialog(reason_id);
    }

    @Override
    public void sharePost(int id) {
        ((ViewItemFragment) currentFragment).rePost(id, false);
    }

    @Override
    public void sharePhoto(int id) {
        ((ViewItemFragment) currentFragment).sharePostLink(id);
    }

    @Override
    public void submitProfileReport(int report_id, int id) {
        ((ViewItemFragment) currentFragment).reportPost(report_id, id);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the fragment after the base class has handled it.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the fragment's hideStickerPanel returns true.
        // Otherwise the back press is ignored at this level.
        if (((ViewItemFragment) currentFragment).hideStickerPanel()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen never registers itself with App as the current activity in onCreate.
        setContentView(R.layout.activity_view_item);
        setSupportActionBar(toolbar = (Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // On recreation the saved fragment instance is reused, so any back state it holds is kept.
        // On first launch a new fragment is created.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new ViewItemFragment();
        }

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The container's content is replaced with currentFragment on every onCreate.
        fragmentTransaction.replace(R.id.container_body, currentFragment);
        fragmentTransaction.commit();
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
        // Saves the fragment reference under the key that onCreate reads back when restoring.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

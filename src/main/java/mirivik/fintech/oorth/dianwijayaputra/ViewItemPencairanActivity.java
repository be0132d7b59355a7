/*
 * Hosts a ViewItemFragment in container_body and passes the callbacks of the post, comment, photo,
 * share and report dialogs on to it. The fragment is kept in currentFragment: it is created on the
 * first start, saved under "currentFragment" and taken back from the FragmentManager after
 * recreation. Every callback casts currentFragment to ViewItemFragment, so the hosted fragment
 * must be of that type. Back and the toolbar up arrow both close the activity.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemFragment;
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

public class ViewItemPencairanActivity extends ActivityBase implements ImageSourceDialog.Listener,
        CommentDeleteDialog.ListItemListener, DeletePostDialog.Listener, ProfileReportDialog.Listener,
        MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener,
        CommentActionDialog.ReplyRemoveListener, MyCommentActionDialog.RemoveListener, SharePostDialog.Listener, GroupPostActionDialog.FeedShareCallback {

    Toolbar toolbar;
    /**
     * Set in onCreate before any callback can arrive; every forwarding method below dereferences
     * it.
     */
    Fragment currentFragment;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started through the activity arrive here, so they are passed on to
        // the fragment as well.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Finishes directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_item);

        // Setup toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if(savedInstanceState!=null) {
            // After recreation, the FragmentManager returns the instance it restored, so the
            // replace below puts that same fragment back rather than a fresh one.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else {
            // Add the fragment if very first time
            currentFragment = new ViewItemFragment();
        }

        // Start updating fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, currentFragment);
        transaction.commit();

        App.getInstance().trackScreen(ViewItemPencairanActivity.class);




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ((ViewItemFragment) currentFragment).closeEmojiPopup();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs the fragment to be added to this manager, which the replace in
        // onCreate ensures.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    /**
     * Comment deletion runs here; remove3 below only opens the confirmation dialog for the same
     * index.
     */
    @Override
    public void delete(int index) {
        ((ViewItemFragment) currentFragment).deleteComment(index);
    }

    /**
     * Shares the post at this index as a repost; the false is passed through to rePost unchanged.
     */
    @Override
    public void sharePost(int index) {
        ((ViewItemFragment) currentFragment).rePost(index, false);
    }

    @Override
    public void reply(int index) {
        ((ViewItemFragment) currentFragment).replyToComment(index);
    }

    /**
     * Forwards to sharePostLink.
     */
    @Override
    public void sharePhoto(int index) {
        ((ViewItemFragment) currentFragment).sharePostLink(index);
    }

    /**
     * Passes the chosen report reason and the post index to reportPost.
     */
    @Override
    public void submitProfileReport(int reason, int index) {
        ((ViewItemFragment) currentFragment).reportPost(reason,index);
    }

    @Override
    public void remove3(int index) {
        ((ViewItemFragment) currentFragment).showCommentDeleteDialog(index);
    }

    @Override
    public void openGallery() {
        ((ViewItemFragment) currentFragment).pickFromGallery();
    }

    /**
     * Forwards to copyLink for this index.
     */
    @Override
    public void removePhoto(int index) {
        ((ViewItemFragment) currentFragment).copyLink(index);
    }

    @Override
    public void hidePhoto(int index) {}

    /**
     * Opens the post delete dialog; the deletion itself goes through deletePost below.
     */
    @Override
    public void hideItem(int index) {
        ((ViewItemFragment) currentFragment).showDeleteDialog(index);
    }

    /**
     * The camera option is handled by the fragment's openImagePicker.
     */
    @Override
    public void openCamera() {
        ((ViewItemFragment) currentFragment).openImagePicker();
    }

    /**
     * Opens the editor for the post at this index.
     */
    @Override
    public void showItem(int index) {
        ((ViewItemFragment) currentFragment).openEditPost(index);
    }
    @Override
    public void reportItem(int index) {
        ((ViewItemFragment) currentFragment).showReportDialog(index);
    }

    @Override
    public void openCrop() {
        Toast.makeText(this, R.string.not_yet_implemented, Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards to finishAndReturn with the post index.
     */
    @Override
    public void deletePost(int index) {
        ((ViewItemFragment) currentFragment).finishAndReturn(index);
    }
}

/*
 * Shows one video post (extra "itemId", read by the fragment) by hosting VideoDetailFragment in
 * container_body; opened from the video notifications. Every dialog the fragment opens answers
 * this activity, which passes the answer on to the fragment, as ViewImageActivity does for photos.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.dialog.CommentActionDialog;
import mirivik.fintech.oorth.dialog.CommentDeleteDialog;
import mirivik.fintech.oorth.dialog.DeletePhotoDialog;
import mirivik.fintech.oorth.dialog.MyCommentActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog;
import mirivik.fintech.oorth.dialog.PostReportDialog;
import mirivik.fintech.oorth.dialog.ReportPhotoDialog;

/**
 * Every callback below casts currentFragment to VideoDetailFragment and passes the position on
 * unchanged, so any other fragment in container_body would make these callbacks throw
 * ClassCastException.
 */
public class ViewVideoActivity extends ActivityBase implements CommentDeleteDialog.ListItemListener,
        CommentActionDialog.ReplyRemoveListener, MyCommentActionDialog.RemoveListener, DeletePhotoDialog.Listener,
        PostReportDialog.Listener, MyPostActionDialog.MediaItemCallback, ReportPhotoDialog.Listener {

    Toolbar toolbar;
    /**
     * All the callbacks forward to this fragment. onCreate restores it from the saved bundle under
     * "currentFragment" or creates a new one, and onSaveInstanceState stores it under that same
     * key.
     */
    Fragment currentFragment;

    @Override
    public void reply(int position) {
        ((VideoDetailFragment) currentFragment).replyToComment(position);
    }

    /**
     * This only opens the fragment's confirmation for this comment. The comment itself is removed
     * by delete, which calls deleteComment.
     */
    @Override
    public void remove3(int position) {
        ((VideoDetailFragment) currentFragment).showCommentDeleteDialog(position);
    }

    @Override
    public void delete(int position) {
        ((VideoDetailFragment) currentFragment).deleteComment(position);
    }

    /** The owner's menu asks to remove the video: the fragment first confirms it. */
    @Override
    public void onItemToggled(int position) {
        ((VideoDetailFragment) currentFragment).remove(position);
    }

    /**
     * Although the interface method is named for photos, this deletes the video at position.
     */
    @Override
    public void deletePhoto(int position) {
        ((VideoDetailFragment) currentFragment).deleteVideo(position);
    }

    /**
     * This shows the report dialog first. The report itself is sent by submitPostReport, which
     * also carries the reason.
     */
    @Override
    public void reportPhoto(int position) {
        ((VideoDetailFragment) currentFragment).showPhotoReportDialog(position);
    }

    @Override
    public void submitPostReport(int position, int reason) {
        ((VideoDetailFragment) currentFragment).reportVideo(position, reason);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(ViewVideoActivity.class);
        setContentView(R.layout.activity_view_image);

        // The toolbar becomes the action bar first, so the getSupportActionBar calls below act on
        // it.
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // After recreation, the fragment instance kept in the bundle is reused instead of making a
        // second VideoDetailFragment, and replace then puts it into container_body.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new VideoDetailFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the fragment after the activity's
        // own handling.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        ((VideoDetailFragment) currentFragment).dismissEmojiPopup();
        super.onPause();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a reference to the fragment under the key that onCreate reads back.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

/*
 * Hosts one ImageDetailFragment in container_body and passes each comment, photo and report dialog
 * callback on to it. Every callback casts currentFragment to ImageDetailFragment. The fragment is
 * saved under "currentFragment" and reused after recreation, and results and onPause are passed to
 * it. Back and home both finish the screen.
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

public class ViewImageActivity extends ActivityBase implements CommentDeleteDialog.ListItemListener
, CommentActionDialog.ReplyRemoveListener, MyCommentActionDialog.RemoveListener , DeletePhotoDialog.Listener, PostReportDialog.Listener, MyPostActionDialog.MediaItemCallback,
        ReportPhotoDialog.Listener{

    Toolbar toolbar;
    /**
     * Must be an ImageDetailFragment, because every forwarding method casts it.
     */
    Fragment currentFragment;

    @Override
    public void reply(int commentId) {
        ((ImageDetailFragment) currentFragment).replyToComment(commentId);
    }

    /**
     * The owner menu's callback is passed on as the fragment's remove method (the photo delete
     * confirmation).
     */
    @Override
    public void onItemToggled(int commentId) {
        ((ImageDetailFragment) currentFragment).remove(commentId);
    }

    @Override
    public void delete(int commentId) {
        ((ImageDetailFragment) currentFragment).deleteComment(commentId);
    }

    @Override
    public void remove3(int commentId) {
        ((ImageDetailFragment) currentFragment).showCommentDeleteDialog(commentId);
    }

    /**
     * Unlike the comment callbacks above, which take a comment id, photo deletion and reporting
     * take a position.
     */
    @Override
    public void deletePhoto(int position) {
        ((ImageDetailFragment) currentFragment).deleteItem(position);
    }

    @Override
    public void submitPostReport(int report_id, int id) {
        ((ImageDetailFragment) currentFragment).reportItem(report_id, id);
    }

    @Override
    public void reportPhoto(int position) {
        ((ImageDetailFragment) currentFragment).showPhotoReportDialog(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class has run, results are passed on so the fragment can handle requests
        // it started.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of calling the default back handling.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class is registered with App before the layout is set.
        App.getInstance().setCurrentActivity(ViewImageActivity.class);
        setContentView(R.layout.activity_view_image);
        setSupportActionBar(toolbar = (Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // After recreation the saved fragment instance is reused. On first launch a new
        // ImageDetailFragment is created.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new ImageDetailFragment();
        }

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The container is filled with currentFragment on every onCreate, whether the fragment was
        // restored or new.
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
        ((ImageDetailFragment) currentFragment).dismissEmojiPopup();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads, so the restored fragment is the one that was
        // saved.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

/*
 * Holds one MarketItemFragment in container_body and serves as the listener for the ten dialog
 * interfaces it declares. Each dialog callback becomes a single call on that fragment, with its
 * arguments passed through unchanged. The fragment reference is the only state. onCreate either
 * restores it from the fragment manager's saved state or creates a new one, and every forwarding
 * method reaches it through item().
 */
package mirivik.fintech.oorth.marketplace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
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

/**
 * Hosts a MarketItemFragment (an item for sale, opened with the "itemId" extra) in container_body
 * and passes every dialog callback it implements on to that fragment, as ViewItemActivity does for
 * posts. The fragment is kept across recreation under "currentFragment" and receives activity
 * results and onPause.
 */
public class ViewItemMarketPlaceActivity extends ActivityBase implements ImageSourceDialog.Listener,
        CommentDeleteDialog.ListItemListener, DeletePostDialog.Listener, ProfileReportDialog.Listener,
        MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener, CommentActionDialog.ReplyRemoveListener,
        MyCommentActionDialog.RemoveListener, SharePostDialog.Listener, GroupPostActionDialog.FeedShareCallback {

    /**
     * Set in every onCreate. The callbacks, onActivityResult and onPause all assume it is set, so
     * none of them may run before onCreate.
     */
    Fragment currentFragment;

    /**
     * The cast is done on each call. It holds because only a MarketItemFragment is ever stored
     * here, either by onCreate or from the state that onSaveInstanceState writes.
     */
    private MarketItemFragment item() {
        return (MarketItemFragment) currentFragment;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_item);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.produk));

        if (savedInstanceState != null) {
            // After recreation the saved fragment instance is fetched back, so its state is kept
            // instead of starting a fresh fragment.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new MarketItemFragment();
        }
        // Runs in both branches and replaces whatever sits in container_body. commit is
        // asynchronous, so the fragment's views may not exist yet when onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    /**
     * Each callback from here on calls one fragment method and passes position through unchanged;
     * this list of methods is the only place the pairing is made.
     */
    @Override
    public void openGallery() {
        item().onPickImageClicked();
    }

    @Override
    public void openCamera() {
        item().resetImagePicker();
    }

    @Override
    public void openCrop() {
        item().initImagePicker();
    }

    @Override
    public void delete(int position) {
        item().deleteComment(position);
    }

    @Override
    public void deletePost(int position) {
        item().deletePost(position);
    }

    @Override
    public void submitProfileReport(int position, int reason) {
        // position and reason go through in the same order.
        item().submitItemAction(position, reason);
    }

    @Override
    public void showItem(int position) {
        item().editPost(position);
    }

    @Override
    public void hideItem(int position) {
        item().showDeletePostDialog(position);
    }

    @Override
    public void sharePhoto(int position) {
        item().sharePostLink(position);
    }

    @Override
    public void removePhoto(int position) {
        item().copyPostLink(position);
    }

    @Override
    public void hidePhoto(int position) {
        item().showHideFeedDialog(position);
    }

    @Override
    public void reportItem(int position) {
        item().showReportDialog(position);
    }

    @Override
    public void reply(int position) {
        item().replyToComment(position);
    }

    @Override
    public void remove3(int position) {
        item().showDeleteCommentDialog(position);
    }

    @Override
    public void sharePost(int position) {
        // Every share from this screen calls rePost with false as its second argument.
        item().rePost(position, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the fragment, whatever its request code, after the activity's
        // own handling.
        currentFragment.onActivityResult(requestCode, resultCode, data);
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
    protected void onPause() {
        // Closes the fragment's emoji popup before super.onPause, so the popup does not stay open
        // while the activity is paused.
        item().dismissEmojiPopup();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back, so a recreated activity gets this same
        // fragment instance.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

/*
 * Shows posts for one hashtag by hosting a HashtagFragment in container_body, titled with the
 * hashtag from the intent extra or a default title when none is given. The fragment is saved and
 * restored under currentFragment. The activity implements the delete, report, post-action, photo
 * and share dialog listeners, and hands each dialog callback that reaches it to a method on that
 * fragment.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;

public class HashtagsActivity extends ActivityBase implements DeletePostDialog.Listener, ProfileReportDialog.Listener, MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener, SharePostDialog.Listener {
    Toolbar toolbar;
    Fragment fragment;

    @Override
    public void onBackPressed () {
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(HashtagsActivity.class);

        setContentView(R.layout.activity_hashtags);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (savedInstanceState != null) {
            // After recreation the fragment comes from the bundle key written in
            // onSaveInstanceState; the toolbar title is set only in the fresh-start branch.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            Boolean restore = savedInstanceState.getBoolean("restore");
        } else {
            String hashtag = getIntent().getStringExtra("hashtag");
            fragment = new HashtagFragment();

            // With no hashtag extra, the default activity title string is used instead.
            if (hashtag != null) {
                getSupportActionBar().setTitle(hashtag);
            } else {
                getSupportActionBar().setTitle(R.string.title_activity_hashtags);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        // Runs for both branches, so a restored fragment is put into container_body just like a
        // new one.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("restore", true);
        // Saves the exact fragment instance so onCreate can hand the same HashtagFragment back
        // after recreation.
        getSupportFragmentManager().putFragment(savedInstanceState, "currentFragment", fragment);
    }

    @Override
    public void reportItem (int postId) {
        // Each callback casts fragment to HashtagFragment. This holds because onCreate only ever
        // creates a HashtagFragment or restores the one saved from it.
        HashtagFragment f = (HashtagFragment)fragment;
        f.showReportDialog(postId);
    }

    @Override
    public void deletePost (int postId) {
        HashtagFragment f = (HashtagFragment)fragment;
        f.deletePost(postId);
    }

    @Override
    public void hidePhoto (int photoId) {}

    @Override
    public void removePhoto (int photoId) {
        HashtagFragment f = (HashtagFragment)fragment;
        f.copyPostLink(photoId);
    }

    @Override
    public void submitProfileReport (int profileMemberId, int itemId) {
        HashtagFragment f = (HashtagFragment)fragment;
        f.sendPostAction(profileMemberId, itemId);
    }

    @Override
    public void hideItem (int postId) {
        HashtagFragment f = (HashtagFragment)fragment;
        f.showDeleteDialog(postId);
    }

    @Override
    public void showItem (int postId) {
        HashtagFragment f = (HashtagFragment)fragment;
        f.openEditPost(postId);
    }

    @Override
    public void sharePost(int postId) {
        HashtagFragment f = (HashtagFragment)fragment;
        f.openRepost(postId);
    }

    @Override
    public void sharePhoto (int postId) {
        HashtagFragment f = (HashtagFragment)fragment;
        f.sharePost(postId);
    }
}

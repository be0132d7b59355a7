/*
 * Hosts NotificationFragment, the list of the account's notifications; push notifications about
 * likes, comments, friend requests and invitations open it. Results reach the fragment; up and
 * back finish the screen.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.dialog.FriendRequestDialogFragment;

/**
 * Implements FriendRequestDialogFragment.Listener so that the friend request dialog can report its
 * answer to this screen, which passes it on to the fragment.
 */
public class NotificationsActivity extends ActivityBase implements FriendRequestDialogFragment.Listener {

    Toolbar toolbar;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(NotificationsActivity.class);
        setContentView(R.layout.activity_new_item);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.fc_notifikasi);

        // After recreation it fetches back the fragment saved by onSaveInstanceState, so that same
        // instance goes into container_body instead of a new list.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new NotificationFragment();
        }
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, currentFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to currentFragment, whatever its request code.
        currentFragment.onActivityResult(requestCode, resultCode, data);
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
        // Pairs with the getFragment call in onCreate under the same "currentFragment" key.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    /** The friend request dialog's answers go to the list: accepting removes the row and accepts. */
    @Override
    public void acceptFriendRequest(int position) {
        ((NotificationFragment) currentFragment).deleteNotification(position);
    }

    /**
     * Passes the dialog's row position to dismissNotification. Both listener methods cast
     * currentFragment, and the cast holds because only a NotificationFragment is ever placed in
     * it.
     */
    @Override
    public void rejectFriendRequest(int position) {
        ((NotificationFragment) currentFragment).dismissNotification(position);
    }
}

/*
 * Hosts FavoritesFragment and acts as the listener for five dialogs, sending each dialog action to
 * a method on that fragment through a cast. The fragment is new on first creation, and only then
 * is the favorites title set; after recreation it comes from the saved state under
 * "currentFragment". Both Back and Up simply finish the activity.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;

public class FavoritesActivity extends ActivityBase
		implements DeletePostDialog.Listener, ProfileReportDialog.Listener,
		MyPostActionDialog2.FeedPostCallback, PhotoActionDialog.Listener, SharePostDialog.Listener {

	Toolbar mToolbar;
	/**
	 * Every dialog callback casts this to FavoritesFragment, which holds because that is the only
	 * fragment type created or saved here.
	 */
	Fragment mCurrentFragment;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		App.getInstance().setCurrentActivity( FavoritesActivity.class );

		setContentView( R.layout.activity_favorites );
		mToolbar = (Toolbar) findViewById( R.id.toolbar );

		setSupportActionBar( mToolbar );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setHomeButtonEnabled( true );

		if ( savedInstanceState != null ) {
			mCurrentFragment = getSupportFragmentManager().getFragment( savedInstanceState, "currentFragment" );
			boolean restore = savedInstanceState.getBoolean( "restore" );
		} else {
			mCurrentFragment = new FavoritesFragment();
			// The title is set only on a fresh start.
			getSupportActionBar().setTitle( R.string.title_activity_favorites );
		}

		androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace( R.id.container_body, mCurrentFragment );
		ft.commit();
	}

	@Override
	protected void onSaveInstanceState( final Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putBoolean( "restore", true );
		getSupportFragmentManager().putFragment( outState, "currentFragment", mCurrentFragment );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes directly rather than calling super, so it never goes through the default
		// back handling.
		finish();
	}

	@Override
	public void hidePhoto(int activityId) {
	}

	/**
	 * Dialog callbacks only forward the post or media id; the fragment does the work.
	 */
	@Override
	public void sharePhoto(int activityId) {
		((FavoritesFragment)mCurrentFragment).share(activityId);
	}

	@Override
	public void sharePost(int position) {
		((FavoritesFragment)mCurrentFragment).sharePost(position);
	}

	@Override
	public void submitProfileReport(int reportId, int resourceId) {
		((FavoritesFragment)mCurrentFragment).repost(reportId, resourceId);
	}

	@Override
	public void hideItem(int postId) {
		((FavoritesFragment)mCurrentFragment).showDeleteDialog(postId);
	}

	@Override
	public void removePhoto(int mediaId) {
		((FavoritesFragment)mCurrentFragment).copyLink(mediaId);
	}

	@Override
	public void showItem(int postId) {
		((FavoritesFragment)mCurrentFragment).startEditActivity(postId);
	}

	/**
	 * The delete confirmation dialog reports back here, and the deletion itself is done by the
	 * fragment.
	 */
	@Override
	public void deletePost(int postId) {
		((FavoritesFragment)mCurrentFragment).deletePost(postId);
	}

	@Override
	public void reportItem(int postId) {
		((FavoritesFragment)mCurrentFragment).showReportDialog(postId);
	}
}

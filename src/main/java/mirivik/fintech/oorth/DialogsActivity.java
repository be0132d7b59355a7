/*
 * Hosts a single DialogsFragment screen. On first creation a new DialogsFragment is made; after
 * recreation the fragment comes from the saved state under "currentFragment", the same key
 * onSaveInstanceState writes. The activity registers itself with App as the current activity and
 * passes activity results on to the hosted fragment. Up navigation returns to MainActivity.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class DialogsActivity extends ActivityBase {

	Toolbar mToolbar;
	Fragment mCurrentFragment;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		App.getInstance().setCurrentActivity( DialogsActivity.class );

		setContentView( R.layout.activity_dialogs );
		mToolbar = (Toolbar) findViewById( R.id.toolbar );

		setSupportActionBar( mToolbar );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setHomeButtonEnabled( true );

		if ( savedInstanceState != null ) {
			// Taking the instance from the saved state keeps the fragment that the system already
			// restored instead of adding a second one.
			mCurrentFragment = getSupportFragmentManager().getFragment( savedInstanceState, "currentFragment" );
			boolean restore = savedInstanceState.getBoolean( "restore" );
		} else {
			mCurrentFragment = new DialogsFragment();
		}

		androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace( R.id.container_body, mCurrentFragment );
		ft.commit();
	}

	@Override
	protected void onSaveInstanceState( final Bundle outState ) {
		super.onSaveInstanceState( outState );
		// The "restore" flag is written together with the fragment on every save.
		outState.putBoolean( "restore", true );
		getSupportFragmentManager().putFragment( outState, "currentFragment", mCurrentFragment );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		// Results come to the activity first, so passing them on lets the fragment handle requests
		// it started.
		mCurrentFragment.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case android.R.id.home:
				// Up leads to MainActivity through goToMain instead of just finishing, while Back
				// keeps the default behaviour.
				goToMain();
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void goToMain() {
		androidx.core.app.ActivityCompat.finishAffinity( this );
		startActivity( new Intent( getApplicationContext(), MainActivity.class ) );
	}
}

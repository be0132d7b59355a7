/*
 * Hosts EditItemFragment and relays to it everything the activity receives: image-source choices
 * from ImageSourceDialog, activity results and the pause event. The fragment is created only on
 * first start; after recreation it comes from the saved state under "currentFragment", the key
 * onSaveInstanceState writes. Every relay casts currentFragment to EditItemFragment, which holds
 * because that is the only fragment type created or saved here.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;

public class EditItemActivity extends ActivityBase implements ImageSourceDialog.Listener {

	Toolbar toolbar;
	Fragment currentFragment;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		App.getInstance().setCurrentActivity( EditItemActivity.class );

		setContentView( R.layout.activity_new_item );

		toolbar = (Toolbar) findViewById( R.id.toolbar );
		setSupportActionBar( toolbar );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setHomeButtonEnabled( true );

		if ( savedInstanceState != null ) {
			// Reusing the saved instance avoids adding a second editor fragment after rotation or
			// process restore.
			currentFragment = getSupportFragmentManager().getFragment( savedInstanceState, "currentFragment" );
		} else {
			currentFragment = new EditItemFragment();
		}

		androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace( R.id.container_body, currentFragment );
		ft.commit();
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		getSupportFragmentManager().putFragment( outState, "currentFragment", currentFragment );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Results reach the activity first; forwarding them lets the fragment receive the outcome
		// of camera or gallery requests.
		currentFragment.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void openCamera() {
		((EditItemFragment) currentFragment).openCamera();
	}

	@Override
	public void openGallery() {
		((EditItemFragment) currentFragment).openGallery();
	}

	@Override
	public void openCrop() {
		// Cropping is offered in the dialog but only shows a long "not yet implemented" toast.
		Toast.makeText( this, R.string.not_yet_implemented, Toast.LENGTH_LONG ).show();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Inflating menu_edit_item and returning true makes its items appear; every item except
		// home goes to the default handling below.
		getMenuInflater().inflate( R.menu.menu_edit_item, menu );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case android.R.id.home:
				finish();
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		((EditItemFragment) currentFragment).onHostPause();
		super.onPause();
	}
}

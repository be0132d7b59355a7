/*
 * Hosts a single FriendInviteFragment under a toolbar with an up button and the invite title. The
 * same fragment instance is kept across recreation: it is saved in the state bundle and fetched
 * back in onCreate.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.FriendInviteFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class InviteFriendActivity extends AppCompatActivity {
    Toolbar toolbar;
    Fragment currentFragment;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        setTitle(getString(R.string.invite_friends));

        // After recreation, the fragment saved under "currentFragment" is reused; a first launch
        // creates a new one.
        if (savedInstanceState != null){
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            savedInstanceState.getBoolean("restore");
        }else {
            currentFragment = new FriendInviteFragment();
        }

        // Either way, the fragment is placed into container_body, replacing whatever the container
        // held.
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, currentFragment);
        ft.commit();

        App.getInstance().setCurrentActivity(InviteFriendActivity.class);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow finishes this activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        // Saved under the same key that onCreate reads. The fragment must already be in this
        // activity's fragment manager, which the transaction in onCreate ensures.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}

/*
 * Picks the recipients of a broadcast message (opened by BroadcastChatFragment with request 150).
 * Three pages list friends (BroadcastContactsFragment), communities (DialogsGroupFragment) and
 * group chats (GroupChatFragment); ticking a row adds or updates its target in
 * App.getChatTargets(). "Simpan", back and up all return result 155, which tells the composer to
 * reload its targets.
 */
package mirivik.fintech.oorth.chat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mirivik.fintech.oorth.BroadcastContactsFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class BroadcastSelectContactsActivity extends ActivityBase {

    public static final int RESULT_TARGETS_CHANGED = 155;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(BroadcastSelectContactsActivity.class);
        setContentView(R.layout.activity_broadcast_select_contacts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.fc_pilih_penerima);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_simpan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.simpan || item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_TARGETS_CHANGED);
        finish();
    }

    class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    BroadcastContactsFragment friends = new BroadcastContactsFragment();
                    friends.setParentActivity(BroadcastSelectContactsActivity.this);
                    return friends;
                case 1:
                    DialogsGroupFragment communities = new DialogsGroupFragment();
                    communities.setContactsActivity(BroadcastSelectContactsActivity.this);
                    return communities;
                default:
                    GroupChatFragment groups = new GroupChatFragment();
                    groups.setContactsActivity(BroadcastSelectContactsActivity.this);
                    return groups;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.fc_teman);
                case 1:
                    return getString(R.string.komunitas);
                default:
                    return getString(R.string.group);
            }
        }
    }
}

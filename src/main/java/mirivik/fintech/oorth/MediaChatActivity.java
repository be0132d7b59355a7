/*
 * Shows a chat's media in three tabs, and each tab's fragment receives the chat id from the
 * launching intent. onCreate reads chatId first, then setupViewPager builds the fragments and the
 * adapter. Only after that is the tab bar tied to the pager. viewPager is static, so every
 * instance shares it.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaChatActivity extends AppCompatActivity {
    /**
     * Must be set before setupViewPager runs, because each bundle copies the value at that moment.
     */
    private String chatId = "";

    public static ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Each fragment gets its own Bundle carrying the same chatId. The order of the addFragment
     * calls sets the tab order.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        Bundle bundleImage = new Bundle();
        bundleImage.putString("chatId", chatId);
        ChatMediaFragment chatMediaFragment = new ChatMediaFragment();
        chatMediaFragment.setArguments(bundleImage);

        Bundle bundleVideo = new Bundle();
        bundleVideo.putString("chatId", chatId);
        MediaVideoFragment mediaVideoFragment = new MediaVideoFragment();
        mediaVideoFragment.setArguments(bundleVideo);

        Bundle bundleOther = new Bundle();
        bundleOther.putString("chatId", chatId);
        MediaFragment mediaFragment = new MediaFragment();
        mediaFragment.setArguments(bundleOther);


        adapter.addFragment(chatMediaFragment, getString(R.string.gambar));
        adapter.addFragment(mediaVideoFragment, getString(R.string.video));
        adapter.addFragment(mediaFragment, getString(R.string.dokumen));

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_chat);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        setTitle(getString(R.string.media));

        // getExtras() must be non-null; launching without extras throws here.
        chatId = getIntent().getExtras().getString("chatId");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Called after the adapter is set, so the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds fragments and titles in two parallel lists that only addFragment fills, so index i in
     * one matches index i in the other.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {       return fragments.size();        }
        @Override
        public CharSequence getPageTitle(int position) {       return titles.get(position);        }
        @Override
        public Fragment getItem(int position) {       return fragments.get(position);        }
        /**
         * Appends to both lists together, which keeps getCount, getItem and getPageTitle aligned
         * for every position.
         */
        public void addFragment(Fragment fragment, String title) {        fragments.add(fragment);        titles.add(title);        }

    }
}

/*
 * Shows two project lists as tabs in a ViewPager and opens on the tab index passed as the
 * "position" extra. The history menu item opens a different screen depending on which tab is
 * selected. Before the base context is wrapped, the locale is set from saved preferences.
 * TabPagerAdapter keeps fragments and titles in two parallel lists, so index i in each list
 * belongs to the same tab.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

public class ViewAllProyekActivity extends AppCompatActivity {


    private int startTab = 0;
    /**
     * This field is static, so it holds the pager of the most recently created instance of this
     * activity until that instance is destroyed.
     */
    public static ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * The order of addFragment calls fixes the tab indexes: 0 is ViewAllCsrFragment and 1 is
     * ViewAllCsrFragment2. The "position" extra and the history menu handler both depend on this
     * order.
     */
    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(
                getSupportFragmentManager());
        adapter.addFragment(new ViewAllCsrFragment(),
                getString(R.string.daftarcsr));
        adapter.addFragment(new ViewAllCsrFragment2(),
                getString(R.string.carisponsor2));

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale from preferences is applied to newBase first, and only then is the context
        // wrapped and attached.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_proyek);

        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.proyek));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // The intent must carry an extras bundle. If it has no "position" key, getInt returns 0
        // and the first tab opens.
        startTab = getIntent().getExtras().getInt("position");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // startTab must be 0 or 1 to match the two tabs added in setupViewPager.
        tabLayout.getTabAt(startTab).select();

    }

    @Override
    protected void onDestroy() {
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    class TabPagerAdapter extends FragmentPagerAdapter {


        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Adds to both lists together so fragment and title indexes stay aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the tab title from the same index as the fragment returned for that
            // position.
            return titles.get(position);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_riwayat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_riwayat:
                Intent intent;
                // Tab 0 opens RiwayatCSRActivity and any other tab opens ProjectCommunityActivity.
                // Both receive fromHomePersonal set to true.
                if(tabLayout.getSelectedTabPosition()==0) {
                    intent=new Intent(ViewAllProyekActivity.this, RiwayatCSRActivity.class);
                    intent.putExtra("fromHomePersonal", true);
                    startActivity(intent);
                }
                else{
                    intent = new Intent(ViewAllProyekActivity.this, ProjectCommunityActivity.class);
                    intent.putExtra("fromHomePersonal", true);
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Shows the buy and sell price chart fragments as swipeable tabs under a toolbar. onCreate fills a
 * ViewPager through TabPagerAdapter and then binds the TabLayout to that pager, so the tab titles
 * come from the adapter. The adapter keeps fragments and titles in two parallel lists that
 * addFragment fills in step.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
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

public class GrafikHomeActivity extends AppCompatActivity{
    private Toolbar toolbar;
    /**
     * Public and static, so other classes reach the pager through the class rather than an
     * instance. It holds the pager set by the latest onCreate, and is null once that activity is
     * destroyed.
     */
    public static ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafik_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.grafikharga));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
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
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order of the addFragment calls sets the tab order: buy price at position 0, sell price
     * at position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BuyPriceChartFragment(), getString(R.string.hargabeli));
        adapter.addFragment(new SellPriceChartFragment(), getString(R.string.hargajual));
        viewPager.setAdapter(adapter);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Index i in fragments and in titles describes the same tab. addFragment appends to both,
         * which keeps the two lists the same length.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The page count is the number of added fragments, which is 2 here.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Returns the tab title. position must be below d(), or the list throws
         * IndexOutOfBoundsException.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}

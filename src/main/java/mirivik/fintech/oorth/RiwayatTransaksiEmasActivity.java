/*
 * Shows gold-savings transaction history as three swipeable tabs, all, buy and sell, each backed
 * by its own fragment. onCreate sets up the toolbar and title, fills the pager through
 * setupViewPager, then links the tab strip to the pager, so each tab's label comes from the
 * adapter's titles.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RiwayatTransaksiEmasActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The order of addFragment calls fixes the tab order: index 0 all, 1 buy, 2 sell.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        RiwayatTransaksiEmasActivity.TabPagerAdapter adapter = new RiwayatTransaksiEmasActivity.TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new GoldHistoryFragment(), getString(R.string.semua));
        adapter.addFragment(new TransactionListFragment(), getString(R.string.beli));
        adapter.addFragment(new GoldSellHistoryFragment(), getString(R.string.jual));
        viewPager.setAdapter(adapter);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_transaksi_emas);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // With a support action bar in place, the activity title set here is shown in the toolbar.
        setTitle(getString(R.string.nabungemas));
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);


        tabLayout = findViewById(R.id.tabs);

        // This must follow setupViewPager, since the tabs are built from the adapter the pager
        // already has, one per page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Keeps the fragments and titles in two parallel lists. addFragment appends to both, so index
     * i of each describes the same page, and getCount follows the fragment list.
     */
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
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Must be called before the adapter is set on the pager; the pager reads the count and
         * items from these lists.
         */
        public void addFragment(Fragment fragment, String title)
        {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}

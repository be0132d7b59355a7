/*
 * Hosts three pages of sales transactions (orders, shipping, completed) in a ViewPager linked to a
 * TabLayout. setupViewPager gives each page fragment an "id" argument taken from transactionId. In
 * this class transactionId is only ever the empty string set in the constructor. The pager is also
 * kept in a static field so other classes can reach it. onDestroy clears that field only if it
 * still points at this instance's pager. The Up button closes the activity.
 */
package mirivik.fintech.oorth.marketplace.riwayat.penjualan;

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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

public class PenjualanTransaksiMarketplaceActivity extends AppCompatActivity {
    private String transactionId;
    public TabLayout tabs;
    /**
     * Static so other classes can switch tabs; it keeps a reference to the last created pager
     * until it is replaced or its activity is destroyed.
     */
    public static ViewPager viewPager;

    public PenjualanTransaksiMarketplaceActivity() {
        transactionId = "";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penjualan_transaksi_marketplace);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.transaksimarketplace));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabs = (TabLayout)findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        // Comparing against this activity's own pager stops an older instance, destroyed after a
        // newer one was created, from clearing the newer instance's pager.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any item other than Up is left to the default handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * The order of addFragment calls sets tab positions: 0 is orders, 1 is shipping and 2 is
     * completed, each titled from a string resource.
     */
    private void setupViewPager(ViewPager viewPager) {
        PenjualanTransaksiMarketplaceActivity.SectionsPagerAdapter adapter = new PenjualanTransaksiMarketplaceActivity.SectionsPagerAdapter(getSupportFragmentManager());
        Bundle salesOrdersBundle = new Bundle();
        salesOrdersBundle.putString("id", transactionId);
        Fragment salesOrdersFragment = new SalesOrdersFragment();
        salesOrdersFragment.setArguments(salesOrdersBundle);
        Bundle salesShippingBundle = new Bundle();
        salesShippingBundle.putString("id", transactionId);
        Fragment salesShippingFragment = new SalesShippingFragment();
        salesShippingFragment.setArguments(salesShippingBundle);
        Bundle salesCompleteBundle = new Bundle();
        salesCompleteBundle.putString("id", transactionId);
        Fragment salesCompletedFragment = new SalesCompletedFragment();
        salesCompletedFragment.setArguments(salesCompleteBundle);
        adapter.addFragment(salesOrdersFragment, getString(R.string.pesanan));
        adapter.addFragment(salesShippingFragment, getString(R.string.dikirim));
        adapter.addFragment(salesCompletedFragment, getString(R.string.selesai));
        // The adapter is set before onCreate calls tabs.setupWithViewPager, which builds the tabs
        // from this adapter's getPageTitle values.
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles as parallel lists. addFragment adds one entry to each, so index i
     * of both lists describes the same page and getCount matches the number of titles.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;
        private final List<String> titles;

        public SectionsPagerAdapter(FragmentManager manager) {
            super(manager);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the added range throws IndexOutOfBoundsException from the list.
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment that was created up front. FragmentPagerAdapter asks for it
            // only when its FragmentManager holds no fragment for that position.
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}

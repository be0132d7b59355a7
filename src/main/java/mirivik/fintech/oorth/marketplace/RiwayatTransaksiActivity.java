/*
 * Shows the account's transaction history as two swipeable tabs, payments first and sales second,
 * each a fragment given the same id argument from bundleId. onCreate sets up the toolbar and
 * passes the pager to setupViewPager, which builds the fragments and a TabPagerAdapter. It then
 * links the TabLayout so the tab titles come from the adapter. The pager is also published in a
 * static field, which onDestroy clears only when it still belongs to this instance.
 */
package mirivik.fintech.oorth.marketplace;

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
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.RiwayatPembayaranFragment;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.SalesHistoryFragment;

public class RiwayatTransaksiActivity extends AppCompatActivity {

    /**
     * Passed unchanged to both fragments as their id argument.
     */
    private String bundleId="";
    /**
     * This field is static, so it keeps pointing at the pager of the most recently created
     * instance of this screen until that instance is destroyed.
     */
    public static ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Builds the two history fragments with their arguments and installs the adapter; the tab
     * order follows the order of the addFragment calls.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        bundle.putString("id",bundleId);
        RiwayatPembayaranFragment profileFragment = new RiwayatPembayaranFragment();
        profileFragment.setArguments(bundle);

        Bundle bundle3 = new Bundle();
        bundle3.putString("id",bundleId);
        SalesHistoryFragment homeFragment = new SalesHistoryFragment();
        homeFragment.setArguments(bundle3);

        adapter.addFragment(profileFragment, getString(R.string.pembayaran));
        adapter.addFragment(homeFragment, getString(R.string.penjualan));

        viewPager.setAdapter(adapter);

    }

    @Override
    protected void attachBaseContext(Context base) {
        LocaleHelper.setLocaleFromPrefs(base);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_transaksi2);


        Toolbar   toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.riwayattransaksi));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled by getPageTitle, and keeps tab selection and
        // swiping in step.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        // Compares against this instance's own pager, so destroying an older copy of the screen
        // leaves a newer instance's reference in place.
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

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Serves pages from two parallel lists that addFragment keeps the same length, so one position
     * indexes both a fragment and its title.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        // number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }
        // tab title of a page
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // fragment shown on a page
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

/*
 * Hosts the marketplace purchase history screen as three swipeable tabs backed by
 * MenungguPembayaranFragment, ShippedTransactionFragment and PembayaranSelesaiFragment. onCreate
 * sets up the toolbar, then builds a pager adapter holding one fragment per tab and binds the
 * TabLayout to the pager, so the tab labels come from the adapter's page titles. The pager is also
 * published through a public static field that any code in the app can reach while this activity
 * is alive, and onDestroy clears it. The locale is applied from stored preferences before the base
 * context is wrapped.
 */
package mirivik.fintech.oorth.marketplace.riwayat.pembayaran;

import android.content.Context;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

public class PembayaranTransaksiMarketplaceActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    /**
     * Static, so it is shared by every instance; it is reassigned on each onCreate and cleared
     * when the activity that owns it is destroyed.
     */
    public static ViewPager viewPager;

    /**
     * Copied into each tab fragment's arguments under the key "id" when the pager is built.
     */
    private String transactionId = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale must be applied to newBase before wrapping, so the wrapped context, and every
        // string and layout resolved through it, uses the language from preferences.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pembayaran_transaksi_marketplace);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above;
        // enabling home-as-up shows the back arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.transaksimarketplace));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter has to be set before setupWithViewPager, because the TabLayout builds its
        // tabs from the adapter's count and page titles at that moment.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        // The identity check clears the static reference only if it still points at this
        // activity's pager; if a newer instance has already run onCreate and reassigned it, that
        // newer pager is kept.
        if (viewPager != null && viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen and returning true marks the item as
            // consumed, while other items fall through to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Keeps two parallel lists, so a fragment and its tab title share the same index; addFragment
     * is the only method that adds to them, which keeps both lists the same length for getItem and
     * getPageTitle.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle menungguPembayaranArgument = new Bundle();
        menungguPembayaranArgument.putString("id", transactionId);
        Fragment menungguPembayaranFragment = new MenungguPembayaranFragment();
        menungguPembayaranFragment.setArguments(menungguPembayaranArgument);

        Bundle dikirimArgument = new Bundle();
        dikirimArgument.putString("id", transactionId);
        Fragment dikirimFragment = new ShippedTransactionFragment();
        dikirimFragment.setArguments(dikirimArgument);

        Bundle selesaiArgument = new Bundle();
        selesaiArgument.putString("id", transactionId);
        Fragment selesaiFragment = new PembayaranSelesaiFragment();
        selesaiFragment.setArguments(selesaiArgument);

        // The order of these calls fixes the tab order: indexes 0, 1 and 2 in both the pager and
        // the tab strip.
        adapter.addFragment(menungguPembayaranFragment, getString(R.string.menunggu));
        adapter.addFragment(dikirimFragment, getString(R.string.dikirim));
        adapter.addFragment(selesaiFragment, getString(R.string.selesai));
        viewPager.setAdapter(adapter);


    }
}

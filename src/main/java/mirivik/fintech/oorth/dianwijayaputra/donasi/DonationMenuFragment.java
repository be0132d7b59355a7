/*
 * Builds the donation menu: a ViewPager with three child pages for fundraising, zakat and
 * projects, titled from string resources, and a TabLayout bound to it so tabs and pages stay in
 * step. TabPagerAdapter keeps pages and titles in two lists filled in the same order, so index i
 * of one matches index i of the other.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.R;

public class DonationMenuFragment extends Fragment {
    private View rootView;
    public TabLayout tabLayout;
    /**
     * Static, so every instance shares it, and it points at the pager of the most recently created
     * view until that view is destroyed.
     */
    public static ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_menu_donasi, container, false);

        setupViewPager(viewPager = rootView.findViewById(R.id.viewpager));

        tabLayout = rootView.findViewById(R.id.tabs);
        // Must come after the adapter is set, because the tabs are built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager == rootView.findViewById(R.id.viewpager)) {
            viewPager = null;
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Using the child fragment manager makes this fragment, not the activity, own the pages.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new DonasiFragment(), getString(R.string.galangdana));
        adapter.addFragment(new ZisFragment(), getString(R.string.tab_title_zakat));
        adapter.addFragment(new ProjectFragment(), getString(R.string.project));
        viewPager.setAdapter(adapter);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * d returns the page count, t the fragment at a position and f that page's title, all read
         * from the two lists.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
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
}

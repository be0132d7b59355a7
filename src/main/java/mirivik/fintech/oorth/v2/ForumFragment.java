/*
 * Hosts a two-tab forum screen: a ViewPager whose adapter creates an UmpanFragment for tab 0 and a
 * JelajahFragment for tab 1, linked to a TabLayout. The pager and tab layout sit in static fields
 * so the static tour methods can anchor a two-step guided tour to tab 0 and then tab 1; the last
 * step stores a "FIRST_TAB_FORUM" preference. Linking the tabs is posted and selecting tab 0 is
 * delayed 800 ms, and both check the static fields for null because onDestroyView may have cleared
 * them by then.
 */
package mirivik.fintech.oorth.v2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import g.b.a.a.g_2;
import g.b.a.a.g_2.j_2;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.forum.JelajahFragment;
import mirivik.fintech.oorth.forum.UmpanFragment;
import mirivik.fintech.oorth.v2.dynamic.callback.StatusCallback;

public class ForumFragment extends Fragment implements StatusCallback {

    private View rootView;
    private Toolbar toolbar;

    /**
     * Page count read by ForumPagerAdapter.getCount; getItem and getPageTitle handle positions 0
     * and 1.
     */
    public static int tabCount = 2;
    /**
     * Static so the static tour methods can reach them; they point at the views of the latest
     * created view and are null before onCreateView and after that view is destroyed.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;

    /**
     * Each tour step builds a new helper and stores it here; the click handlers read whichever
     * helper was stored last.
     */
    public static g_2 tourHelper;

    private JelajahFragment jelajahFragment;
    private UmpanFragment umpanFragment;

    private void setTabTitle(TabLayout.Tab tab) {
        int position = tab.getPosition();
        switch (position) {
            case 0:
                String text = getString(R.string.umpan);
                break;
            case 1:
                String text2 = getString(R.string.jelajah);
                break;
            default:
                break;
        }
    }

    /**
     * Needs tabLayout to hold its tabs, which exist only after the posted setupWithViewPager call
     * has run; before onCreateView or after onDestroyView tabLayout is null. A selanjutnya click
     * with tourHelper.P() true calls M() and moves on to the second step on tab 1.
     */
    public static void showForumFirstTour(Activity activity) {
        j_2 builder = new j_2(activity);

        builder.B(tabLayout.getTabAt(0).view);
        builder.I(Gravity.BOTTOM);
        builder.O(false);
        builder.L(true);
        builder.M(5f);
        builder.N(true);
        builder.D(ContextCompat.getColor(activity, R.color.white));
        builder.H(false);
        builder.G(false);
        builder.K(true);
        builder.C(false);
        builder.J(0);
        builder.F(R.layout.wordingnew3_4_layout);
        tourHelper = builder.E();
        tourHelper.N(R.id.selanjutnya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tourHelper.P()) {
                    tourHelper.M();
                    showForumSecondTour(activity);
                }
            }
        });
        tourHelper.Q();
    }

    /**
     * Final step on tab 1; its selanjutnya click stores a value under the "FIRST_TAB_FORUM"
     * preference key after calling M(), and only when tourHelper.P() returns true.
     */
    public static void showForumSecondTour(Activity activity) {
        j_2 builder = new j_2(activity);

        builder.B(tabLayout.getTabAt(1).view);
        builder.I(Gravity.BOTTOM);
        builder.O(false);
        builder.L(true);
        builder.M(5f);
        builder.N(true);
        builder.D(ContextCompat.getColor(activity, R.color.white));
        builder.H(false);
        builder.G(false);
        builder.K(true);
        builder.C(false);
        builder.J(0);
        builder.F(R.layout.wordingnew3_5_layout);
        tourHelper = builder.E();
        tourHelper.N(R.id.selanjutnya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tourHelper.P()) {
                    tourHelper.M();
                    App.setPreference("FIRST_TAB_FORUM", "hahaha");
                }
            }
        });
        tourHelper.Q();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forum, container, false);

        // Applies to the host activity's window, so the keyboard stays hidden for the whole
        // activity, not only while this fragment is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        viewPager.setAdapter(
                new ForumPagerAdapter(
                        getChildFragmentManager()
                )
        );

        viewPager.setCurrentItem(0);

        // Posted to run after the work already queued on the tab layout; the null check covers the
        // view being destroyed, and the statics cleared, before the runnable runs.
        tabLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (tabLayout != null && viewPager != null) {
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }
                }
        );

        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        tab.getPosition();

                        setTabTitle(tab);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                }
        );

        // A no-argument Handler binds to the calling thread's looper, here the main thread. After
        // 800 ms tab 0 is selected again if the tab layout still exists.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (tabLayout != null) {
                                    tabLayout.getTabAt(0).select();
                                }
                            }
                        },
                        800
                );

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each static is cleared only if it still points at this view's widget, so a newer
        // instance's views are kept.
        if (rootView != null && rootView.findViewById(R.id.viewpager) == viewPager) {
            viewPager = null;
        }
        if (rootView != null && rootView.findViewById(R.id.tabs) == tabLayout) {
            tabLayout = null;
        }
        rootView = null;
        toolbar = null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void showMessage(String message) {
    }


    /**
     * Inner class so getPageTitle can call the fragment's getString.
     */
    class ForumPagerAdapter extends FragmentPagerAdapter {

        public ForumPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.bottom_umpan);
                case 1:
                    return getString(R.string.jelajah);
                default:
                    break;
            }
            return null;
        }

        /**
         * FragmentPagerAdapter asks for a page only when the child fragment manager has none for
         * that position, so the two fields hold the fragment created most recently for each tab.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    umpanFragment = new UmpanFragment();
                    return umpanFragment;
                case 1:
                    jelajahFragment = new JelajahFragment();
                    return jelajahFragment;
                default:
                    break;
            }
            return null;
        }
    }
}

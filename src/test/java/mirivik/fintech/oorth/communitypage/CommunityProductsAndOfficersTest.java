/*
 * Robolectric tests of the community page's dues and products tabs, its member list and a followed
 * profile. Each test writes state straight into the server's stores before it opens a screen. The
 * tab helper switches the ViewPager and waits for the nested fragment's view. Two tests use
 * TestApp's count of unanswered requests to wait until the screen's traffic has settled. One of
 * them points the app at a bare local socket so that a request can be held open and then made to
 * fail after the page is destroyed.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MarketplaceFragment;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.Account;
import standin.server.CommunityAdminApi;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SettingsApi;
import standin.server.SocialState;

/** Community (ZIS, officers, products), profile replies carry what the screens read. */
@RunWith(RobolectricTestRunner.class)
public class CommunityProductsAndOfficersTest {
    /**
     * Each test method gets a fresh instance and therefore its own Page.
     */
    private final Page p = new Page();
    /**
     * A second account, created once per instance and shared by that instance's test.
     */
    private final Account siti = p.person("sitirahma", "Siti Rahma");

    /**
     * This constructor must declare the checked exceptions that the field initializers may throw.
     */
    public CommunityProductsAndOfficersTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /** The community page's tab, once it is made. */
    private static View tab(GroupActivity screen, int index, Class<? extends Fragment> page) throws InterruptedException {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(index);
        // The lambda below cannot assign a local variable, so a one-element array carries the
        // found view out of it.
        View[] view = new View[1];
        Page.until(() -> {
            // Tab fragments sit inside the top-level fragments' child managers, so both levels are
            // walked; a later match overwrites an earlier one.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                for (Fragment t : f.getChildFragmentManager().getFragments()) if (page.isInstance(t)) view[0] = t.getView();
            }
            // A fragment can exist before its view is made, so the wait ends only once getView
            // returns a view.
            return view[0] != null;
        });
        return view[0];
    }

    /** A plain community's dues tab hides the ZIS row; one holding ZIS funds shows them in its products tab. */
    @Test
    public void theZisRowAndSectionFollowTheCommunitysFunds() throws Exception {
        Group plain = p.community("relawan", "Relawan Kota", p.me);
        // Tab index 5 holds the CommunityWalletFragment. This community has no campaign at all, so
        // the ZIS row must be GONE.
        View dues = tab(Page.page(plain), 5, mirivik.fintech.oorth.CommunityWalletFragment.class);
        assertEquals(View.GONE, dues.findViewById(R.id.layoutZis).getVisibility());

        Group baznas = p.community("baznaskota", "Baznas Kota", p.me);
        SocialState.Item fund = p.social.addItem("donation", p.me.id, baznas.id, "Zakat Fitrah", "");
        // The campaign is created in the server store and flagged zis = true before the page
        // opens, so the page's first load already sees it.
        CommunityState.of(p.server.store).addCampaign(MoneyState.of(p.server.store), fund, baznas.id, 0, "2", "", "").zis = true;
        View products = tab(Page.page(baznas), 1, MarketplaceFragment.class);
        // The section's visibility changes only after the products tab's load answers, hence the
        // wait.
        Page.until(() -> products.findViewById(R.id.tampilanzis).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, products.findViewById(R.id.tampilanzis).getVisibility());
    }

    /** A community holding ZIS funds still shows them in its products tab after the screen turned with that tab out of sight. */
    @Test
    public void theZisSectionShowsAfterTheScreenTurnsAwayFromProducts() throws Exception {
        Group baznas = p.community("baznaskota", "Baznas Kota", p.me);
        SocialState.Item fund = p.social.addItem("donation", p.me.id, baznas.id, "Zakat Fitrah", "");
        CommunityState.of(p.server.store).addCampaign(MoneyState.of(p.server.store), fund, baznas.id, 0, "2", "", "").zis = true;
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        // build returns the controller, so the test can recreate and destroy the activity itself.
        ActivityController<GroupActivity> page = Page.build(baznas);
        // Waiting for every first-load request keeps the recreate below from racing answers still
        // in flight.
        Page.until(() -> open.get() == 0);
        ((ViewPager) page.get().findViewById(R.id.viewpager)).setCurrentItem(4, false);
        // recreate tears the activity down and builds a new one, as a screen rotation does;
        // page.get() then returns the new one.
        page.recreate();
        Page.until(() -> open.get() == 0);
        View products = tab(page.get(), 1, MarketplaceFragment.class);
        Page.until(() -> products.findViewById(R.id.tampilanzis).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, products.findViewById(R.id.tampilanzis).getVisibility());
    }

    /** The community page left while its dues balance is still loading closes without a crash when that load fails. */
    @Test
    public void theDuesTabLeftBeforeItsBalanceFailsClosesQuietly() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        ActivityController<GroupActivity> page = Page.build(g);
        View dues = tab(page.get(), 5, mirivik.fintech.oorth.CommunityWalletFragment.class);
        Page.until(() -> open.get() == 0);

        try (ServerSocket down = new ServerSocket(0)) { // the balance is asked for again, then the user leaves
            // If the app never connects, accept fails after 20 seconds instead of hanging the
            // test.
            down.setSoTimeout(20000);
            // commit writes synchronously, so the refresh below already uses this address; the
            // accept call below shows that its request arrives here.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("server_url", "http://127.0.0.1:" + down.getLocalPort()).commit();
            // The listener is a private field, so reflection fetches it and onRefresh is called as
            // a pull-to-refresh would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(dues.findViewById(R.id.swipeRefresh))).onRefresh();
            // accept blocks until the app connects. The socket is then held open without any
            // reply, so the request stays unanswered.
            Socket asked = down.accept();
            // The lifecycle is run down in order while the request is still open; closing the
            // socket afterwards makes the request fail after the screen is gone.
            page.pause().stop().destroy();
            asked.close();
        }
        Page.until(() -> open.get() == 0);
        // A count of zero means the failed request was answered and no longer counts as open.
        assertEquals(0, open.get());
    }

    /** The products tab shows a sale's community badge and category. */
    @Test
    public void aCommunitySaleShowsItsBadgeAndCategory() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        SocialState.Item madu = p.social.addItem("sell", siti.id, g.id, "Madu hutan", "");
        // The sale is stored under the item's id, and that is how the products tab pairs the price
        // and category with the listing.
        CommunityAdminApi.Sale sale = new CommunityAdminApi.Sale();
        sale.price = 85000;
        sale.categoryId = "1";
        CommunityAdminApi.State.of(p.server.store).sales.put(madu.id, sale);
        ViewGroup list = tab(Page.page(g), 1, MarketplaceFragment.class).findViewById(R.id.recycler_view);
        // Rows appear only after the tab's load, so the test waits for the row before reading its
        // badge.
        Page.until(() -> CommunityPageJobsTest.row(list, "Madu hutan") != null);
        View row = CommunityPageJobsTest.row(list, "Madu hutan");
        assertEquals(View.VISIBLE, row.findViewById(R.id.containtCommunity).getVisibility());
        assertNotNull(CommunityPageJobsTest.find(row, "Makanan"));
    }

    /** The member list marks the community's officer. */
    @Test
    public void theMemberListMarksItsOfficers() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        g.followers.add(siti.id);
        g.followers.add(p.person("andi", "Andi").id);
        // The second account is a follower and an officer; the third is only a follower.
        SettingsApi.State.of(p.server.store).adminsOf(g.id).add(siti.id);
        ViewGroup list = Page.open(MemberActivity.class, new Intent().putExtra("groupId", g.id)).findViewById(R.id.recycler);
        // The plain member's row shows that the list has loaded; after that, the officer row must
        // already carry the " (ADMIN)" suffix.
        Page.until(() -> CommunityPageJobsTest.row(list, "Andi") != null);
        assertNotNull(CommunityPageJobsTest.row(list, "Siti Rahma (ADMIN)"));
    }

    /** A profile one follows offers no "Ikuti". */
    @Test
    public void aFollowedProfileOffersNoFollow() throws Exception {
        p.social.followingOf(p.me.id).add(siti.id);
        ProfileActivity screen = Page.open(ProfileActivity.class, new Intent().putExtra("profileId", siti.id));
        // The name appearing shows that the profile reply has arrived; only then is the follow
        // button's visibility meaningful.
        Page.until(() -> CommunityPageJobsTest.find(screen, "Siti Rahma") != null);
        assertEquals(View.GONE, screen.findViewById(R.id.profileFollowBtn).getVisibility());
    }
}

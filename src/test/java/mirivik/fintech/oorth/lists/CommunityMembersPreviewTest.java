/*
 * Tests the members tab of a community page. The signed-in user and Siti are added as followers,
 * the page is opened and its pager moved to index 3, and the tab's count text and its "see all"
 * link are checked. The second test starts a reload of the members list and destroys the page
 * before the server answers. It counts open requests to know when that answer has been delivered.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.FollowersFragment;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.Account;
import standin.server.Group;

/** On a community's members tab the user sees the member count and opens the full list. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMembersPreviewTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void membersTabShowsCountAndOpensTheList() throws Exception {
        Group g = standIn.server.store.groups.values().iterator().next();
        // With the user and Siti as followers, the count reads "2 anggota".
        g.followers.add(standIn.me.id);
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        g.followers.add(siti.id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", g.id);
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        ListsStandIn.until(() -> screen.findViewById(R.id.viewpager) != null);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Index 3 is the members tab; its views exist only once the fragment is built, and the
        // count fills in only after the server answers, so both are awaited.
        ListsStandIn.until(() -> screen.findViewById(R.id.lihatsemua) != null
                && ((TextView) screen.findViewById(R.id.jumlahteman)).getText().length() > 0);

        assertEquals("2 anggota", ((TextView) screen.findViewById(R.id.jumlahteman)).getText().toString());
        screen.findViewById(R.id.lihatsemua).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        // The full list must open on the same community, which is passed as a long extra.
        assertEquals(g.id, next.getLongExtra("groupId", 0));
    }

    /** Leaving the community page while its members tab is still reloading closes it without a crash. */
    @Test
    public void leavingWhileTheMembersReloadClosesQuietly() throws Exception {
        Group g = standIn.server.store.groups.values().iterator().next();
        g.followers.add(standIn.me.id);
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", g.id);
        ActivityController<GroupActivity> screen = Robolectric.buildActivity(GroupActivity.class, intent).setup();
        ListsStandIn.until(() -> screen.get().findViewById(R.id.viewpager) != null);
        ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(3);
        // Also waiting for zero open requests makes sure the first load is answered before the
        // reload starts.
        ListsStandIn.until(() -> screen.get().findViewById(R.id.jumlahteman) != null
                && ((TextView) screen.get().findViewById(R.id.jumlahteman)).getText().length() > 0 && open.get() == 0);
        View members = null;
        // The members fragment sits in the child fragment manager of a top-level fragment, so both
        // levels are searched for it.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            for (Fragment t : f.getChildFragmentManager().getFragments()) if (t instanceof FollowersFragment) members = t.getView();
        }

        synchronized (standIn.server.store) { // the server answers once the user has left
            // SwipeRefreshLayout keeps its listener in a private field; reading it by reflection
            // triggers the reload as a pull would, without a gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(members.findViewById(R.id.container_items))).onRefresh();
            // Destroying the screen inside the block that holds the store's monitor means the
            // screen is gone before the server answers the reload.
            screen.pause().stop().destroy();
        }
        // The test passes when the reload's answer reaches the destroyed page without an
        // exception.
        ListsStandIn.until(() -> open.get() == 0);
        assertEquals(0, open.get());
    }
}

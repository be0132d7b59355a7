/*
 * Drives the screens that list a user's communities and the community-mode menu, with an
 * in-process server started before each test and stopped after it. setUp creates one group
 * followed by the signed-in user and by one other id, and authored by the user. That gives the
 * list test exactly one row and the menu a member count of two. The last test holds the store's
 * lock while it leaves the menu, so the member-count answer can only arrive after the activity is
 * destroyed, and it then checks that no request stays open.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.dianwijayaputra.KomunitaskuActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.Group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My communities and the community menu (back to personal mode from the start: StartJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class CommunityModeTest extends MoneyTestSupport {
    /**
     * The one community all three tests use, created afresh in setUp for each test.
     */
    private Group arisan;

    @Before
    public void setUp() throws Exception {
        startServer();
        arisan = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        arisan.followers.add(me.id);
        // A second follower makes the member count 2, which the menu test expects to see as "2
        // Anggota".
        arisan.followers.add(99L);
        arisan.authorId = me.id;
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void myCommunitiesOpenTheirPage() throws Exception {
        KomunitaskuActivity screen = open(KomunitaskuActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.drawerCommunityList);
        // The list fills asynchronously, so wait for exactly the one group from setUp instead of
        // asserting at once.
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Arisan RT 05"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric only records the started activity, so its intent is read back here instead
        // of a new screen appearing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(arisan.id, next.getLongExtra("groupId", 0));
    }

    @Test
    public void theCommunityMenuShowsItsBalance() throws Exception {
        // A group wallet moved by 30000 is what the menu should later show formatted as "Rp.
        // 30.000".
        money.moveGroup(money.addGroupWallet(arisan.id, "Kas bulanan", me.id), 30000, 0, false, "Iuran", "Iuran");
        UserAccount group = new UserAccount();
        group.setAccountId(arisan.id);
        group.setFullname(arisan.fullname);
        // Current group, group id and the static mode together put MainActivity into community
        // mode, and all three are set before the activity opens.
        App.getInstance().setCurrentGroup(group);
        App.getInstance().setGroupId(arisan.id);
        MainActivity.currentMode = MainActivity.MODE_ALTERNATE;

        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.tvSaldoSkyPay) != null);
        TextView balance = main.findViewById(R.id.tvSaldoSkyPay);
        TextView members = main.findViewById(R.id.jumlahanggota);
        // Balance and member count arrive separately, so both are awaited in one condition before
        // any assertion.
        waitUntil(() -> balance.getText().toString().equals("Rp. 30.000") && members.getText().toString().startsWith("2 "));
        assertEquals("Arisan RT 05", ((TextView) main.findViewById(R.id.nama)).getText().toString());
        assertEquals("2 Anggota", members.getText().toString());
    }

    /** Leaving the community menu before its member count arrives closes it without a crash. */
    @Test
    public void theCommunityMenuLeftBeforeItsCountClosesQuietly() throws Exception {
        UserAccount group = new UserAccount();
        group.setAccountId(arisan.id);
        App.getInstance().setCurrentGroup(group);
        App.getInstance().setGroupId(arisan.id);
        MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Drain every request made while creating the activity, so the later count measures only
        // the one sent by the menu.
        waitUntil(() -> open.get() == 0);

        synchronized (server.store) { // the server answers once the user has left
            main.get().findViewById(R.id.profileImage).performClick();
            waitUntil(() -> main.get().findViewById(R.id.jumlahanggota) != null);
            // Destroying the activity while the lock is still held means the member-count answer
            // is delivered only after the menu has gone.
            main.pause().stop().destroy();
        }
        // Once the lock is released the pending answer is delivered; reaching zero shows it was
        // consumed while the test kept running.
        waitUntil(() -> open.get() == 0);
        assertEquals(0, open.get());
    }
}

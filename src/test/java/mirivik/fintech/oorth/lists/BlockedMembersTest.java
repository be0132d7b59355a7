/*
 * Tests the blocked-members screen of a community. blockedSiti makes the signed-in user the
 * community's author, adds Siti as a follower who is also blocked, and builds the screen for that
 * community. Each test lets her back in by tapping her row and confirming the dialog, then checks
 * the server's blocked set. One test does this after the screen is recreated; another destroys the
 * screen before the server's answer arrives.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.AnggotaTerblokirActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Group;

/** A community's leader lets a blocked member back in from the blocked list. */
@RunWith(RobolectricTestRunner.class)
public class BlockedMembersTest {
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

    /** A community led by me, with Siti blocked in it; the blocked list's screen for it. */
    private ActivityController<AnggotaTerblokirActivity> blockedSiti(Group g) {
        // Returning the controller rather than the activity lets tests recreate or destroy the
        // screen later.
        g.authorId = standIn.me.id;
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        siti.fullname = "Siti Aminah";
        g.followers.add(siti.id);
        // Blocking goes straight into the social state, so the screen's first load lists exactly
        // one member.
        standIn.social.blockedIn(g.id).add(siti.id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnggotaTerblokirActivity.class)
                .putExtra("groupId", g.id);
        return Robolectric.buildActivity(AnggotaTerblokirActivity.class, intent).setup();
    }

    @Test
    public void blockedMemberIsLetBackIn() throws Exception {
        Group g = standIn.server.store.groups.values().iterator().next();
        AnggotaTerblokirActivity screen = blockedSiti(g).get();
        ListView list = screen.findViewById(R.id.listKicked);
        ListsStandIn.until(() -> list.getAdapter().getCount() == 1);

        // performItemClick needs a row view; a fresh one from the adapter serves, at position 0
        // for Siti.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the toast and the emptied list, since the server's answer drives each.
        ListsStandIn.until(() -> ShadowToast.getLatestToast() != null && list.getAdapter().getCount() == 0);

        assertEquals("Siti Aminah telah diaktifkan kembali", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.social.blockedIn(g.id).isEmpty());
    }

    /** After the screen turns, the list is still the community's and letting back in reaches it. */
    @Test
    public void blockedMemberIsLetBackInAfterTheScreenTurns() throws Exception {
        Group g = standIn.server.store.groups.values().iterator().next();
        ActivityController<AnggotaTerblokirActivity> screen = blockedSiti(g);
        ListsStandIn.until(() -> ((ListView) screen.get().findViewById(R.id.listKicked)).getAdapter().getCount() == 1);
        // recreate replaces the activity, so every view is looked up again through screen.get()
        // afterwards.
        screen.recreate();
        SwipeRefreshLayout refresh = screen.get().findViewById(R.id.contentScreen);
        // The new screen's reload must finish before its list is read, which shows that it still
        // loads this community's list.
        ListsStandIn.until(() -> !refresh.isRefreshing());

        ListView list = screen.get().findViewById(R.id.listKicked);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store's blocked set empties only if the new screen sent its request for this
        // community.
        ListsStandIn.until(() -> standIn.social.blockedIn(g.id).isEmpty());
        assertTrue(standIn.social.blockedIn(g.id).isEmpty());
    }

    /** Leaving right after letting a member back in closes the screen without a crash; she is back in. */
    @Test
    public void leavingRightAfterLettingBackInClosesQuietly() throws Exception {
        Group g = standIn.server.store.groups.values().iterator().next();
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        ActivityController<AnggotaTerblokirActivity> screen = blockedSiti(g);
        ListView list = screen.get().findViewById(R.id.listKicked);
        // Waiting for no open requests ensures the initial load has been answered, so the counter
        // later tracks only the let-back-in request.
        ListsStandIn.until(() -> list.getAdapter().getCount() == 1 && open.get() == 0);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        synchronized (standIn.server.store) { // the server answers once the user has left
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The screen is paused, stopped and destroyed inside the same block as the
            // confirmation, so it is gone before the answer comes.
            screen.pause().stop().destroy();
        }
        // Zero open requests means the answer reached the destroyed screen; the test passes only
        // if handling it threw nothing and the change was stored.
        ListsStandIn.until(() -> open.get() == 0);
        assertTrue(standIn.social.blockedIn(g.id).isEmpty());
    }
}

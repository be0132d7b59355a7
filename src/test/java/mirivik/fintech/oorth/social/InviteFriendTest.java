/*
 * Sets up a community, three friends of the signed-in user and a screen that invites friends into
 * that community. One friend already follows the community and one is blocked in it, so only the
 * third should be offered. The test checks that the list shows just that friend, then taps invite
 * and checks that the server records the invitation. Social starts the server and signs the user
 * in for each instance, and tearDown stops it.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.InviteFriendActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.Group;

/** A member invites a friend who is not yet in the open community (nor frozen in it). */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {
    /**
     * Each test runs on a fresh instance, so each test gets its own server, account and session.
     */
    private final Social s = new Social();

    /**
     * Needed only to declare the checked exception that the Social field initializer can throw.
     */
    public InviteFriendTest() throws Exception {
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next test's Social starts its own.
        s.stop();
    }

    @Test
    public void friendIsInvited() throws Exception {
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        // The signed-in user follows the community. Another friend follows it too (added below),
        // which removes that friend from the invite list.
        g.followers.add(s.me.id);
        Account siti = s.person("sitirahma", "Siti Rahma");
        Account andi = s.person("andiwijaya", "Andi Wijaya");
        s.state.befriend(s.me.id, siti.id);
        s.state.befriend(s.me.id, andi.id);
        g.followers.add(andi.id);
        Account rina = s.person("rinalestari", "Rina Lestari"); // frozen there, not offered
        s.state.befriend(s.me.id, rina.id);
        s.state.blockedIn(g.id).add(rina.id);
        // The screen reads the current group from App, so the id must be set before the activity
        // is built.
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        App.getInstance().setCurrentGroup(open);
        InviteFriendActivity screen = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals("Siti Rahma", ((TextView) Social.row(list, 0).findViewById(R.id.profileFullname)).getText().toString());
        // One row: three friends, minus the follower and the blocked one.
        assertEquals(1, list.getAdapter().getItemCount());
        Social.row(list, 0).findViewById(R.id.inviteButton).performClick();
        // The invite goes over the network, so this pumps the main looper until the server's state
        // shows it.
        Social.until(() -> s.state.invitedTo(g.id).contains(siti.id));

        assertTrue(s.state.invitedTo(g.id).contains(siti.id));
    }
}

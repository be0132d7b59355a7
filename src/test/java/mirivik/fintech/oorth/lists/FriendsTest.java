/*
 * Robolectric tests of FriendsActivity. A friendship is made directly in the server's social
 * state, and the screen loads it from the server. The tests check the row's name, the profile a
 * tap opens, and the follow button's state after the row is bound again. setUp gives each test its
 * own server with the user signed in, and tearDown stops it.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.FriendsActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;

/** The user opens their friends and goes to one's profile. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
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

    /**
     * One friend with a full name set. The single row must show that name. Tapping the row's
     * parent view must start ProfileActivity with the friend's id in profileId.
     */
    @Test
    public void friendsAreListedAndOpenTheirProfile() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        siti.fullname = "Siti Aminah";
        standIn.social.befriend(standIn.me.id, siti.id);

        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Siti Aminah", ListsStandIn.rowText(list, 0, R.id.profileFullname));
        ListsStandIn.row(list, 0).findViewById(R.id.parent).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(siti.id, opened.getLongExtra("profileId", 0));
    }

    /**
     * Follows the friend from the row, then rebinds every row. The follow button must still be
     * GONE, so the hidden state has to survive a fresh bind and not live only on the clicked view.
     */
    @Test
    public void aFollowedFriendKeepsItsButtonHiddenWhenTheRowIsBoundAgain() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        standIn.social.befriend(standIn.me.id, siti.id);

        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);
        ListsStandIn.row(list, 0).findViewById(R.id.inviteButton).performClick();
        // The toast shows the follow has been answered; the next line checks that the server
        // recorded it.
        ListsStandIn.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(standIn.social.followingOf(standIn.me.id).contains(siti.id));

        // scrolled away and back: the row is bound again
        list.getAdapter().notifyDataSetChanged();
        // row measures and lays the list out again, which carries out the rebind queued by
        // notifyDataSetChanged before the button is read.
        assertEquals(View.GONE, ListsStandIn.row(list, 0).findViewById(R.id.inviteButton).getVisibility());
    }
}

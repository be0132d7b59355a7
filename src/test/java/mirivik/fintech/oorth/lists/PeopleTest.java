/*
 * Robolectric tests for two screens: the follow button on a friend's row in FriendsActivity, and a
 * row in NotificationsActivity. Data is seeded directly into the server's state, a friendship
 * through SocialState and a notification through StartApi.State. Each test waits with
 * ListsStandIn.until for the screen to load that data.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.FriendsActivity;
import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.StartApi;

/** Following a friend from the friends list, and notification rows. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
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

    /** A friend the user does not follow yet gets a follow button; tapping it follows. */
    @Test
    public void followAFriend() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        siti.fullname = "Siti Aminah";
        standIn.social.befriend(standIn.me.id, siti.id);
        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        // The same button view is kept so the wait below can watch it turn GONE once the server
        // has answered the follow.
        View follow = ListsStandIn.row(list, 0).findViewById(R.id.inviteButton);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        ListsStandIn.until(() -> follow.getVisibility() == View.GONE);
        assertTrue(standIn.social.followingOf(standIn.me.id).contains(siti.id));
        // The toast text must be the successadd string; it is read after the follow is confirmed
        // on the server.
        assertEquals(screen.getString(R.string.successadd), ShadowToast.getTextOfLatestToast());
    }

    /** A notification shows its title, text and time, with the icon of its type (0 = a like). */
    @Test
    public void notificationRowShowsItsType() throws Exception {
        StartApi.State.of(standIn.server.store).notify(standIn.me, 0, "Siti Aminah", "menyukai kiriman Anda");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // getAdapter may still be null when the wait begins; the check keeps getCount from being
        // called on null.
        ListsStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // The row comes straight from the adapter with no recycled view, so, unlike RecyclerView
        // rows, no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Siti Aminah", ((TextView) row.findViewById(R.id.notifyTitle)).getText().toString());
        assertEquals("menyukai kiriman Anda", ((TextView) row.findViewById(R.id.notifyContent)).getText().toString());
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon is
        // checked without comparing pixels.
        assertEquals(R.drawable.notify_like, shadowOf(((ImageView) row.findViewById(R.id.notifyType)).getDrawable()).getCreatedFromResId());
    }
}

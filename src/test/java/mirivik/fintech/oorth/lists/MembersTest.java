/*
 * A Robolectric test of MemberActivity for a group the signed-in user is made to lead. It takes
 * the first group in the server's store, sets the user as its author and adds a second member.
 * Then it blocks that member through the row menu, a popup and a confirmation dialog. Finally it
 * checks the toast and the group's state on the server.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Group;

/** A community's leader opens its members and blocks one. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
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
    public void leaderBlocksAMember() throws Exception {
        // The store must already hold a group; with none, next() throws NoSuchElementException.
        Group g = standIn.server.store.groups.values().iterator().next();
        g.authorId = standIn.me.id;
        g.followers.add(standIn.me.id);
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        siti.fullname = "Siti Aminah";
        g.followers.add(siti.id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("groupId", g.id);
        MemberActivity screen = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Waits for the blocked-members view to show and for both members, the leader and the
        // other, to be listed.
        ListsStandIn.until(() -> screen.findViewById(R.id.anggotaterblokir).isShown() && list.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.buttoncari).performClick(); // the rows bound again, now as the leader sees them
        // The supplier finds the member's row by name, 0 or 1, on every call, so it holds whatever
        // order the list uses and after rows are bound again.
        java.util.function.Supplier<View> menuOfSiti = () -> ListsStandIn.row(list,
                "Siti Aminah".equals(ListsStandIn.rowText(list, 0, R.id.personFullName)) ? 0 : 1).findViewById(R.id.menu);
        ListsStandIn.until(() -> menuOfSiti.get().getVisibility() == View.VISIBLE);
        View menu = menuOfSiti.get();
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        // The row menu opens a PopupWindow; its blokir entry then asks for confirmation in an
        // AlertDialog.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.blokir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListsStandIn.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Siti Aminah telah diblokir", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.social.blockedIn(g.id).contains(siti.id));
        assertTrue(!g.followers.contains(siti.id)); // a frozen member is no longer a follower
    }
}

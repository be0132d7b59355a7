package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import mirivik.fintech.oorth.AnggotaTerblokirActivity;
import mirivik.fintech.oorth.R;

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

    @Test
    public void blockedMemberIsLetBackIn() throws Exception {
        Group g = standIn.server.store.groups.values().iterator().next();
        g.authorId = standIn.me.id;
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        siti.fullname = "Siti Aminah";
        g.followers.add(siti.id);
        standIn.social.blockedIn(g.id).add(siti.id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnggotaTerblokirActivity.class)
                .putExtra("groupId", g.id);
        AnggotaTerblokirActivity screen = Robolectric.buildActivity(AnggotaTerblokirActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listKicked);
        ListsStandIn.until(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListsStandIn.until(() -> ShadowToast.getLatestToast() != null && list.getAdapter().getCount() == 0);

        assertEquals("Siti Aminah telah diaktifkan kembali", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.social.blockedIn(g.id).isEmpty());
    }
}

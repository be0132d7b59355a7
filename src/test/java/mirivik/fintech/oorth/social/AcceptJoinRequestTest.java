/*
 * Robolectric test of accepting a pending join request on the member-requests screen, opened with
 * the extras a notification gives. The group belongs to the signed-in account and has one request.
 * Tapping accept and then the dialog's positive button should move the requester from requests to
 * followers in the store and empty the list.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.PermintaanAnggotaActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Account;
import standin.server.Group;

/** The community's author accepts a join request opened from a notification. */
@RunWith(RobolectricTestRunner.class)
public class AcceptJoinRequestTest {
    /**
     * JUnit builds a new instance for each test, so this initializer runs once per test; tearDown
     * stops it.
     */
    private final Social s = new Social();

    public AcceptJoinRequestTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void acceptedRequesterBecomesMember() throws Exception {
        Group g = s.server.store.addGroup("relawan", "Relawan Kota", "12", true);
        // The signed-in account is made the author of the community whose request it accepts.
        g.authorId = s.me.id;
        Account siti = s.person("sitirahma", "Siti Rahma");
        g.requests.add(siti.id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermintaanAnggotaActivity.class)
                .putExtra("fromnotif", 1).putExtra("groupId", g.id);
        PermintaanAnggotaActivity screen = Robolectric.buildActivity(PermintaanAnggotaActivity.class, intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals("Siti Rahma", ((TextView) Social.row(list, 0).findViewById(R.id.personFullName)).getText().toString());
        Social.row(list, 0).findViewById(R.id.terima).performClick();
        // Accepting asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Social.until(() -> g.followers.contains(siti.id));

        assertTrue(g.followers.contains(siti.id));
        assertTrue(g.requests.isEmpty());
        // The list is awaited separately from the store change.
        Social.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}

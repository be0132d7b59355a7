/*
 * Covers the waiting-post screens of a community run by another account with approval switched on.
 * The page's count panel opens KirimanMenungguActivity for this account's own waiting posts, or
 * KirimanMenungguAdminActivity for posts it manages. One test opens a row's menu and checks that
 * the editor intent carries the post and its event. The other makes this account an officer, then
 * approves one member post and rejects another.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguActivity;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguAdminActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.CommunityAdminApi;
import standin.server.Group;
import standin.server.SettingsApi;
import standin.server.SocialState;

/** Posts waiting for approval: the author edits one, an appointed officer approves and rejects. */
@RunWith(RobolectricTestRunner.class)
public class WaitingPostActionsTest {
    private final Page p = new Page();
    /**
     * Field initialisers run in order, so p is ready here and g on the next line can use this
     * account as author.
     */
    private final Account siti = p.person("sitirahma", "Siti Rahma");
    /**
     * The community is run by that member, not the signed-in account, and becomes the app's open
     * community.
     */
    private final Group g = p.community("relawan", "Relawan Kota", siti);

    public WaitingPostActionsTest() throws Exception {
        // 2 is the value the settings screen stores for approval, so new member posts wait for it.
        p.social.settingsOf(g.id).allowPosts = 2;
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /** The waiting list the page's count panel opens (R.id.lihat for one's own, jumlahpersetujuan for managers). */
    private <T extends Activity> T waitingList(Class<T> screen, int panel, int rows) throws Exception {
        // Opens the community page and waits for its name to show.
        GroupActivity page = Page.page(g);
        View link = page.findViewById(panel);
        // Waits for the link's parent container to become visible before tapping it.
        Page.until(() -> ((View) link.getParent()).getVisibility() == View.VISIBLE);
        link.performClick();
        // The waiting screen is built from the intent the page started, so it gets the page's
        // extras. rows sets how many waiting posts must load before it is returned.
        T waiting = Page.open(screen, shadowOf(page).getNextStartedActivity());
        ListView list = waiting.findViewById(R.id.listView);
        Page.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return waiting;
    }

    /** Taps a row's menu and returns the menu that shows. */
    private static AlertDialog menu(ListView list, int row) throws Exception {
        // A fresh row view is taken from the adapter. Its itemAction button opens the menu as a
        // dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.itemAction).performClick();
        Page.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The app's account made the community's officer; a member who posts, returned. */
    private Account officerAndMember() {
        // Adding this account to the server's admins list for the community makes it an officer.
        SettingsApi.State.of(p.server.store).adminsOf(g.id).add(p.me.id);
        Account andi = p.person("andiwijaya", "Andi Wijaya");
        g.followers.add(andi.id);
        return andi;
    }

    @Test
    public void editOpensTheEditorWithThePostsEvent() throws Exception {
        g.followers.add(p.me.id);
        // A waiting post by this account is given an event id so the test can check that the id
        // reaches the editor.
        SocialState.Item post = p.social.addItem("post", p.me.id, g.id, "Rapat persiapan acara", "");
        post.eventId = 4242;
        KirimanMenungguActivity screen = waitingList(KirimanMenungguActivity.class, R.id.lihat, 1);

        AlertDialog menu = menu(screen.findViewById(R.id.listView), 0);
        // The edit action is the first entry in the menu.
        assertEquals("Ubah", menu.getListView().getAdapter().getItem(0));
        shadowOf(menu.getListView()).performItemClick(0);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewItemActivity.class.getName(), editor.getComponent().getClassName());
        // Both ids are read as long extras, with 0 returned when one is missing.
        assertEquals(post.id, editor.getLongExtra("itemId", 0));
        assertEquals(4242, editor.getLongExtra("eventId", 0));
    }

    @Test
    public void officerApprovesAndRejects() throws Exception {
        Account andi = officerAndMember();
        SocialState.Item first = p.social.addItem("post", andi.id, g.id, "Kerja bakti Minggu", "");
        SocialState.Item second = p.social.addItem("post", andi.id, g.id, "Jual pulsa murah", "");
        ListView list = waitingList(KirimanMenungguAdminActivity.class, R.id.jumlahpersetujuan, 2).findViewById(R.id.listView);

        // Row 1 is approved first, then the wait needs the server to publish it and the list to
        // shrink to one row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ijinkan).performClick(); // oldest last: "Kerja bakti"
        Page.until(() -> CommunityAdminApi.State.of(p.server.store).published.contains(first.id) && list.getAdapter().getCount() == 1);
        // The remaining row, now at index 0, is the second post; tolak rejects it and the server
        // marks it removed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tolak).performClick();
        Page.until(() -> second.removed && list.getAdapter().getCount() == 0);
        assertTrue(CommunityAdminApi.State.of(p.server.store).published.contains(first.id));
        assertTrue(second.removed);
        assertEquals(0, list.getAdapter().getCount());
    }
}

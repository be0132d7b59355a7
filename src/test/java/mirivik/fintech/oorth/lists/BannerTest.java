/*
 * Checks the banner settings screen against a test server. Setup makes the signed-in user the
 * author of the first community, adds one unpublished banner for it and selects that community in
 * the app before building the screen. The test publishes the banner through its row and a
 * confirmation dialog, checking the store's flag, the toast and the row's label. It then deletes
 * the banner and checks that it is gone from both the list and the store.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanBannerActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Group;
import standin.server.SettingsApi;

/** A community's leader publishes one of its banners, then removes it. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private ListsStandIn standIn;
    private SettingsApi.Banner banner;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
        // Any community works; making the user its author is what lets the screen act on its
        // banners.
        Group g = standIn.server.store.groups.values().iterator().next();
        g.authorId = standIn.me.id;
        banner = new SettingsApi.Banner();
        banner.id = 7;
        banner.groupId = g.id;
        banner.caption = "Lari bersama";
        // The banner is added straight to the settings state, so the screen's first load must
        // return it.
        SettingsApi.State.of(standIn.server.store).banners.add(banner);
        // The screen finds the community through the app's current group, which is identified only
        // by its id.
        UserAccount group = new UserAccount();
        group.setAccountId(g.id);
        App.getInstance().setCurrentGroup(group);

        PengaturanBannerActivity screen = Robolectric.buildActivity(PengaturanBannerActivity.class).setup().get();
        list = screen.findViewById(R.id.recyclerView);
        // Waits for the server's answer so the row exists before the test clicks it.
        ListsStandIn.until(() -> list.getAdapter().getItemCount() == 1);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private void confirm(int button) throws Exception {
        // Clicks the given button of the first row, then confirms the dialog it opened with the
        // positive button.
        ListsStandIn.row(list, 0).findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void publishThenRemove() throws Exception {
        assertEquals("Tampilkan", ListsStandIn.rowText(list, 0, R.id.textPublish));

        confirm(R.id.publish);
        // Both the store's publish flag and the toast are awaited, since the test asserts on each.
        ListsStandIn.until(() -> "1".equals(banner.publish) && ShadowToast.getLatestToast() != null);
        assertEquals("Banner ditampilkan", ShadowToast.getTextOfLatestToast());
        // Once published, the row's label flips from show to hide.
        assertEquals("Sembunyikan", ListsStandIn.rowText(list, 0, R.id.textPublish));

        confirm(R.id.hapus);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() == 0);
        // Deleting must remove the banner from the server, not only from the list.
        assertEquals(0, SettingsApi.State.of(standIn.server.store).banners.size());
    }
}

/*
 * Robolectric tests of community rules, each set straight in the server store or saved through a
 * screen and then read back from the UI. The settings form is reached from the page's edit button,
 * and the wallet edit form from a wallet row. In the branch test, a popup menu and a confirm
 * dialog lead to the branch's removal. The search test checks that loading more results adds only
 * new rows.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.GroupSearchActivity;
import mirivik.fintech.oorth.GroupSettingsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DaftarSubKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.RiwayatDompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.CommunityAdminApi;
import standin.server.Group;
import standin.server.MoneyState;

/** Privacy choices, a frozen member, removing a branch, a wallet's leader and keeper, a search of 20. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {
    /**
     * JUnit gives each test method a new instance, so each test has its own Page.
     */
    private final Page p = new Page();
    /**
     * A second account, used as author, branch owner or wallet keeper.
     */
    private final Account siti = p.person("sitirahma", "Siti Rahma");

    /**
     * Declares the checked exceptions that the field initializers may throw.
     */
    public CommunityRulesTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /** The leader saves each of choices 2-4 in the settings form; the page's form reopens with it. */
    @Test
    public void eachPrivacyChoiceReopensAsSaved() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        for (int choice : new int[]{R.id.rbHideJoinButton, R.id.rbHideTimeline, R.id.rbShowInSearchOnly}) {
            // Each round opens a fresh page and form, so what the check reads back comes from the
            // server.
            GroupSettingsActivity form = settings(Page.page(g));
            ((RadioButton) form.findViewById(choice)).setChecked(true);
            form.findViewById(R.id.groupCreate).performClick();
            // The form finishes only after saving, so the reopen below sees the stored choice.
            Page.until(form::isFinishing);
            assertTrue(((RadioButton) settings(Page.page(g)).findViewById(choice)).isChecked());
        }
    }

    /**
     * The edit button starts the form for result; that intent is then opened as a real
     * GroupSettingsActivity.
     */
    private static GroupSettingsActivity settings(GroupActivity page) {
        page.findViewById(R.id.editgroup).performClick();
        return Page.open(GroupSettingsActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
    }

    /** An outsider sees no join button for choices 2 and 4, and none of a "Privat" community's posts. */
    @Test
    public void outsiderSeesNoJoinButtonNorPrivatePosts() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        for (int choice : new int[]{2, 4}) {
            p.social.settingsOf(g.id).privacy = choice;
            // The privacy value is written on the server and a new page is opened for each value.
            assertEquals(View.GONE, Page.page(g).findViewById(R.id.groupActionBtn2).getVisibility());
        }
        Group closed = p.community("relawanrahasia", "Relawan Rahasia", siti);
        closed.isPrivate = true;
        p.social.addItem("post", siti.id, closed.id, "Rapat pengurus malam ini", "");
        GroupActivity page = Page.page(closed);
        // Waiting for the empty-feed text first shows that the feed has loaded, so the missing
        // post is not just a late one.
        Page.until(() -> CommunityPageJobsTest.find(page, "Belum ada kiriman") != null);
        assertNull(CommunityPageJobsTest.find(page, "Rapat pengurus malam ini"));
    }

    /** A member the leader froze taps "Gabung komunitas ini" and stays out. */
    @Test
    public void frozenMemberCannotRejoin() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        // p.me is on the community's blocked list before the page opens.
        p.social.blockedIn(g.id).add(p.me.id);
        GroupActivity page = Page.page(g);
        Button join = page.findViewById(R.id.groupActionBtn2);
        assertEquals(page.getString(R.string.gabungkomunitasini), join.getText().toString());
        join.performClick();
        // The tap shows a dialog, and the wait ends when that dialog is no longer showing.
        Page.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Neither a membership nor a pending request may exist, and the button keeps its join
        // label.
        assertFalse(g.followers.contains(p.me.id) || g.requests.contains(p.me.id));
        assertEquals(page.getString(R.string.gabungkomunitasini), join.getText().toString());
    }

    /** The leader looks at a branch's page from the branches list, then removes the branch from it. */
    @Test
    public void branchIsRemovedAfterItsPageWasOpened() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        Group branch = p.server.store.addGroup("relawanbogor", "Relawan Bogor", "12", false);
        // The branch belongs to the second account, and its parent is set to the leader's
        // community.
        branch.authorId = siti.id;
        p.social.settingsOf(branch.id).parentId = g.id;
        CommunityAdminApi.State.of(p.server.store).branchFeatures.put(branch.id, new java.util.HashMap<>()); // accepted
        DaftarSubKomunitasActivity list = Page.open(DaftarSubKomunitasActivity.class, new Intent().putExtra("AuthorIdGroupUtama", p.me.id));
        RecyclerView rows = list.findViewById(R.id.myRecycler);
        Page.until(() -> CommunityPageJobsTest.row(rows, "Relawan Bogor") != null);
        CommunityPageJobsTest.row(rows, "Relawan Bogor").findViewById(R.id.dropdown).performClick();
        // The row's dropdown opens a popup window, and its "lihatprofil" item starts the branch's
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lihatprofil).performClick();
        Page.open(GroupActivity.class, shadowOf(list).getNextStartedActivity());
        // Opening the branch page changes App's group id to the branch; the removal that follows
        // must still work after that.
        Page.until(() -> App.getInstance().getGroupId() == branch.id);

        CommunityPageJobsTest.row(rows, "Relawan Bogor").findViewById(R.id.dropdown).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hapusdaridaftar).performClick();
        // Removal waits for the confirm dialog's "ya" button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        Page.until(() -> CommunityPageJobsTest.row(rows, "Relawan Bogor") == null);
        // Removal clears the branch's parentId to 0 on the server.
        assertEquals(0, p.social.settingsOf(branch.id).parentId);
    }

    /** The leader opens a wallet's history and edits it; then Siti, in charge of it, edits it too. */
    @Test
    public void leaderAndMemberInChargeEditAWallet() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        g.followers.add(siti.id);
        // The second account is the wallet's keeper, while p.me leads the community.
        MoneyState.GroupWallet kas = MoneyState.of(p.server.store).addGroupWallet(g.id, "Kas Bulanan", siti.id);
        CommunityAdminApi.WalletRule rule = new CommunityAdminApi.WalletRule();
        rule.description = "Iuran bulanan warga";
        rule.maxBalance = "1000000";
        CommunityAdminApi.State.of(p.server.store).walletRules.put(kas.id, rule);
        View row = walletRow(g);
        row.findViewById(R.id.riwayat).performClick();
        // The history tap starts RiwayatDompetKomunitasActivity with the wallet id in "idwallet".
        Intent history = shadowOf((android.app.Activity) row.getContext()).getNextStartedActivity();
        assertEquals(RiwayatDompetKomunitasActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(kas.id, history.getStringExtra("idwallet"));
        rename(row, "Kas Bulanan RW");
        assertEquals("Kas Bulanan RW", kas.name);

        // Switching App's id and token makes the following requests come from the keeper.
        App.getInstance().setId(siti.id);
        App.getInstance().setAccessToken(p.server.store.newSession(siti));
        rename(walletRow(g), "Kas Bulanan RW 05");
        assertEquals("Kas Bulanan RW 05", kas.name);
        // Renaming leaves the keeper unchanged.
        assertEquals(siti.id, kas.responsibleId);
    }

    private static View walletRow(Group g) throws InterruptedException {
        DompetKomunitasActivity wallets = Page.open(DompetKomunitasActivity.class, new Intent().putExtra("communityId", g.id));
        RecyclerView list = wallets.findViewById(R.id.listWallet);
        // The community has exactly one wallet, so the list is ready once one child is laid out.
        Page.until(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private static void rename(View row, String name) throws InterruptedException {
        // The edit button must be shown to whoever is signed in.
        assertEquals(View.VISIBLE, row.findViewById(R.id.edit).getVisibility());
        row.findViewById(R.id.edit).performClick();
        TambahDompetActivity form = Page.open(TambahDompetActivity.class, shadowOf((android.app.Activity) row.getContext()).getNextStartedActivity());
        // The form is filled only after its spinner has an adapter, which shows that it has
        // loaded.
        Page.until(() -> ((Spinner) form.findViewById(R.id.spinTujuan)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.edNamaDompet)).setText(name);
        form.findViewById(R.id.btnSimpan).performClick();
        Page.until(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** A search with 20 matches lists each once: scrolling to the end brings only what came since. */
    @Test
    public void searchWithTwentyMatchesListsEachOnce() throws Exception {
        // The names are zero-padded, so i = 1 gives "Karang Taruna 01".
        for (int i = 1; i <= 20; i++) p.server.store.addGroup("karang" + i, String.format("Karang Taruna %02d", i), "12", false);
        GroupSearchActivity screen = Page.open(GroupSearchActivity.class, new Intent());
        Toolbar bar = screen.findViewById(R.id.toolbar);
        Page.until(() -> bar.getMenu().findItem(R.id.options_menu_main_search) != null);
        ((SearchView) bar.getMenu().findItem(R.id.options_menu_main_search).getActionView()).setQuery("karang", true);
        ListView list = screen.findViewById(R.id.listView);
        // Twenty rows and a shown first name mark the first page as complete.
        Page.until(() -> list.getCount() == 20 && CommunityPageJobsTest.find(screen, "Karang Taruna 01") != null);
        // The 21st group is added only after the first page, so the next load has exactly one new
        // match.
        p.server.store.addGroup("karang21", "Karang Taruna 21", "12", false);
        // Selecting row 19, the last one, scrolls to the end and triggers the next load.
        list.setSelection(19);
        Page.until(() -> list.getCount() > 20);
        assertEquals(21, list.getCount());
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (int i = 0; i < list.getCount(); i++) ids.add(((mirivik.fintech.oorth.model.UserAccount) list.getItemAtPosition(i)).getAccountId());
        // Twenty-one distinct account ids mean no row repeats an earlier one.
        assertEquals(21, ids.size());
    }
}

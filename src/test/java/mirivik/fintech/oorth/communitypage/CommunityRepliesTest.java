/*
 * Robolectric tests that each seed server state and open one screen: the community page, the home
 * wallet total, officers, event history, a help offer, a profile and a notification. Each test
 * then waits until the screen shows the state it seeded. Screens load asynchronously, so the
 * helpers and the tests poll through Page.until. The teardown resets MainActivity's static mode,
 * because one test changes it.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.function.Supplier;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.HomeKomunitasActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatEventActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityAdminApi;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SettingsApi;
import standin.server.StartApi;

/** Community page, officers, event history, help, profile and note replies carry the state. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRepliesTest {
    /**
     * Fresh per test, because JUnit builds a new instance for each test method.
     */
    private final Page p = new Page();
    /**
     * A second account that several tests use as an author, officer or friend.
     */
    private final Account siti = p.person("sitirahma", "Siti Rahma");

    /**
     * Declares the checked exceptions that the field initializers may throw.
     */
    public CommunityRepliesTest() throws Exception {
    }

    @After
    public void tearDown() {
        // currentMode is static, so without this reset a later test could start in the mode that
        // the wallet test sets.
        MainActivity.currentMode = MainActivity.MODE_DEFAULT;
        p.stop();
    }

    /**
     * The supplier is evaluated on every poll, because the view may not exist yet. The text is
     * returned so that the caller's assertEquals reports the actual value.
     */
    private static String waitText(Supplier<TextView> view, String text) throws Exception {
        Page.until(() -> view.get() != null && text.equals(view.get().getText().toString()));
        return view.get().getText().toString();
    }

    /**
     * Reads the resource id the drawable was created from, through Robolectric's shadow, so icons
     * can be compared with R.drawable ids.
     */
    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anAppointedOfficerGetsTheJoinRequestPanel() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        g.followers.add(p.me.id);
        // p.me is a follower and an appointed officer but not the author; the officer panels must
        // still show.
        SettingsApi.State.of(p.server.store).adminsOf(g.id).add(p.me.id);
        GroupActivity screen = Page.page(g);
        Page.until(() -> screen.findViewById(R.id.permintaangabungsub).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permintaangabungsub).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pengaturanadmin).getVisibility());
    }

    @Test
    public void mutualFriendsAndTheParentAreShown() throws Exception {
        Group parent = p.community("relawan", "Relawan Kota", siti);
        Group g = p.community("relawanutara", "Relawan Utara", siti);
        Account andi = p.person("andi", "Andi");
        g.followers.add(siti.id);
        g.followers.add(andi.id);
        p.social.befriend(p.me.id, siti.id);
        p.social.befriend(p.me.id, andi.id);
        // Of p.me's three friends, only two follow g, so the mutual count reads "2".
        p.social.befriend(p.me.id, p.person("rina", "Rina").id);
        p.social.settingsOf(g.id).parentId = parent.id;
        // An entry in branchFeatures marks the branch as accepted, together with parentId, so the
        // page names its parent.
        CommunityAdminApi.State.of(p.server.store).branchFeatures.put(g.id, new HashMap<>());
        GroupActivity screen = Page.page(g);
        assertEquals("2 " + screen.getString(R.string.temanmu), ((TextView) screen.findViewById(R.id.mutual_friend2)).getText().toString());
        assertEquals(screen.getString(R.string.anggota_dari) + " Relawan Kota", ((TextView) screen.findViewById(R.id.anggotaDari2)).getText().toString());
    }

    @Test
    public void aPendingRequestIsShownWhenTheCommunityOpensAgain() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        // A private community turns the join tap into a request, which is why the wait checks
        // requests instead of followers.
        g.isPrivate = true;
        Page.page(g).findViewById(R.id.groupActionBtn2).performClick();
        Page.until(() -> g.requests.contains(p.me.id));
        // A fresh page must read the pending request from the server and offer to cancel it.
        GroupActivity again = Page.page(g);
        String cancel = again.getString(R.string.cancel_join_request);
        assertEquals(cancel, waitText(() -> again.findViewById(R.id.groupActionBtn2), cancel));
        assertTrue(g.requests.contains(p.me.id));
    }

    @Test
    public void theHomeShowsTheCommunityWallets() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        MoneyState money = MoneyState.of(p.server.store);
        money.moveGroup(money.addGroupWallet(g.id, "Kas", p.me.id), 40000, 0, false, "Iuran", "");
        // The two wallets hold 40000 and 2500; the home shows their sum, 42500, as "Rp. 42.500".
        money.moveGroup(money.addGroupWallet(g.id, "Sosial", p.me.id), 2500, 0, true, "Iuran", "");
        // Only the alternate home mode shows the community wallet total.
        MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
        MainActivity main = Page.open(MainActivity.class, new Intent());
        assertEquals("Rp. 42.500", waitText(() -> main.findViewById(R.id.walletValue), "Rp. 42.500"));
    }

    @Test
    public void aWomanOfficerGetsTheWomansPlaceholder() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        MainActivity.profileImage = new ImageView(RuntimeEnvironment.getApplication());
        siti.sex = 2;
        siti.photoUrl = p.server.url() + "/media/none.jpg";
        g.followers.add(siti.id);
        SettingsApi.State.of(p.server.store).adminsOf(g.id).add(siti.id);
        RecyclerView list = Page.open(HomeKomunitasActivity.class, new Intent()).findViewById(R.id.recyclerPengurus);
        // Once the adapter has both rows, row 1 is bound by hand into a new holder, so the test
        // does not depend on the list's layout.
        Page.until(() -> list.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(R.drawable.femaleavatar, res(row.itemView.findViewById(R.id.ImgCircleProfile)));
    }

    @Test
    public void aCheckedInGuestSeesPresentInHistory() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        CommerceState.Event e = new CommerceState.Event();
        e.id = "771";
        e.reservationId = "881";
        e.groupId = g.id;
        e.post = "Seminar relawan";
        e.dateStart = e.dateEnd = "2026-03-01 09:00:00";
        CommerceState.of(p.server.store).events.put(e.id, e);
        CommerceState.Ticket t = new CommerceState.Ticket();
        t.reservationId = e.reservationId;
        t.accountId = p.me.id;
        CommerceState.of(p.server.store).tickets.add(t);
        MoneyState.Guest guest = new MoneyState.Guest();
        guest.accountId = p.me.id;
        guest.attended = true;
        // The event, the ticket and the guest record are joined through the shared reservationId,
        // and the guest is marked as attended.
        MoneyState.of(p.server.store).guests.computeIfAbsent(e.reservationId, k -> new java.util.ArrayList<>()).add(guest);

        RecyclerView list = Page.open(RiwayatEventActivity.class, new Intent()).findViewById(R.id.myRecycler);
        Page.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first history row's status must read the "present" string.
        assertEquals(list.getContext().getString(R.string.hadir), ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.status_pesan)).getText().toString());
    }

    @Test
    public void aHelpOfferShowsItsRatingAndCommunity() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        MoneyState money = MoneyState.of(p.server.store);
        MoneyState.Help h = money.addHelp(siti.id, "2", "Masak nasi kotak");
        h.groupId = g.id;
        money.addHelpTx(h, 901, "3").rating = "3";
        // Ratings 3 and 5 average to 4, which matches the assertions below: star 4 full, star 5
        // not.
        money.addHelpTx(h, 902, "3").rating = "5";
        // what the ask button of the offer's map card does (the stand-in map takes no taps)
        Page.open(SiapBantuActivity.class, new Intent()).fetchBantuanDetail(h.id, "");
        // The detail arrives in a dialog after the fetch answers.
        Page.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.ic_star_full, res(d.findViewById(R.id.bintang4)));
        assertTrue(R.drawable.ic_star_full != res(d.findViewById(R.id.bintang5)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutKomunitas).getVisibility());
        assertEquals("Relawan Kota", ((TextView) d.findViewById(R.id.tvNamaKomunitas)).getText().toString());
    }

    @Test
    public void aProfileCountsItsFriends() throws Exception {
        p.social.befriend(siti.id, p.me.id);
        // The profile's account has two friends, p.me and one more, so the count reads "2".
        p.social.befriend(siti.id, p.person("andi", "Andi").id);
        ProfileActivity screen = Page.open(ProfileActivity.class, new Intent().putExtra("profileId", siti.id));
        String shown = "2 " + screen.getString(R.string.friends);
        assertEquals(shown, waitText(() -> screen.findViewById(R.id.profileFriendsCount), shown));
    }

    @Test
    public void aNoteFromTheAddPageOpensAsANoteFromItsNotification() throws Exception {
        Group g = p.community("karangtaruna", "Karang Taruna", siti);
        g.followers.add(p.me.id);
        // The note is saved through the same form post an add page sends, using p.me's current
        // access token.
        HttpURLConnection c = (HttpURLConnection) new URL(p.server.url() + "/karangtaruna/add_note_mobile?accountId="
                + p.me.id + "&accessToken=" + App.getInstance().getAccessToken()).openConnection();
        c.setDoOutput(true);
        // A form-encoded body, where "+" stands for a space, so the title arrives as "Jadwal
        // ronda".
        c.getOutputStream().write("judul=Jadwal+ronda&catatan=Senin".getBytes());
        assertTrue(new String(c.getInputStream().readAllBytes()).contains("tersimpan"));
        // The note's id is found by its text in the server store; get throws if the note was never
        // saved.
        long note = p.social.items.values().stream().filter(i -> i.post.equals("Jadwal ronda")).findFirst().get().id;
        // The notification on the server points at the note through itemId.
        StartApi.State.of(p.server.store).notify(p.me, 3, "Siti Rahma", "").itemId = note;

        NotificationsActivity screen = Page.open(NotificationsActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        // Waits for exactly the one notification that was seeded.
        Page.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row view comes from the adapter, because the list may not have laid out any children
        // yet.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Page.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen must receive the note's title, which shows that the notification
        // opened it as a note.
        assertEquals("Jadwal ronda", opened.getStringExtra("eventTitle"));
    }
}

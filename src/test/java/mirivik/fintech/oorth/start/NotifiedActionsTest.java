/*
 * Plays both sides of social and community actions under Robolectric: one account acts through the
 * app's own screens (liking, commenting, inviting, asking for help, reserving, approving), then
 * rows() signs in as the other account, checks the texts of its notification rows and taps one.
 * The setup creates Budi and Siti with full names and keeps the social state. rows() stores the
 * opened NotificationsActivity in a field that later next() calls use to find where a tap led.
 * helpCardAsSiti and askedForHelp share the steps that make a help request, and
 * leaveBeforeTheAnswer holds the store's monitor while the activity is destroyed. Most checks wait
 * with waitUntil before asserting, since the app reaches the server asynchronously.
 */
package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.FriendsActivity;
import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.PermintaanAnggotaActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.dianwijayaputra.InviteFriendActivity;
import mirivik.fintech.oorth.dianwijayaputra.PersetujuanPengajuanActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;
import standin.server.StartApi;
/**
 * What one person does reaches the other's notifications with its text and opens its
 * screen; a friend request is accepted from its notification; friends show when they were last
 * seen; a donation-status notification opens its campaign.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifiedActionsTest extends StartSupport {
    private Account budi, siti;
    private SocialState social;
    /**
     * Set by rows() to the last notifications screen opened; tests pass it to next() after tapping
     * a row.
     */
    private NotificationsActivity screen;

    @Before
    public void twoPeople() {
        budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.fullname = "Budi Santoso";
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia1");
        siti.fullname = "Siti Aminah";
        siti.phone = "081234567890";
        social = SocialState.of(server.store);
        try {
            // Picasso allows one singleton per process and throws IllegalStateException when one
            // is already set, which the catch absorbs.
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test in this sandbox
        }
    }

    /** Signs in as the account, opens its notifications and checks that the rows show these texts (in the view `field`). */
    private ListView rows(Account who, int field, String... texts) throws InterruptedException {
        // Signing in before opening makes the list load this account's notifications.
        signIn(who);
        screen = open(NotificationsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // Waits for exactly as many rows as expected texts; with no texts it waits for an empty
        // list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == texts.length);
        String[] shown = new String[list.getAdapter().getCount()];
        // Each row is built fresh through getView and its field view read, so field chooses
        // whether titles or contents are compared.
        for (int i = 0; i < shown.length; i++) shown[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(field)).getText().toString();
        // Joining both arrays with " | " checks order and text in one assertion and shows every
        // row when they differ.
        assertEquals(String.join(" | ", texts), String.join(" | ", shown));
        return list;
    }

    private static void tap(ListView list, int position) {
        // Builds the row through the adapter and clicks it, passing the position as the row id as
        // well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A reply ("@name") and a mention of the post's author tell each of them once. */
    @Test
    public void aLikeACommentAndAMentionShowAndOpenThePost() throws Exception {
        SocialState.Item post = social.addItem("post", budi.id, 0, "Kerja bakti Minggu", "");
        Account andi = server.store.addAccount("andiwijaya", "andi@contoh.id", "rahasia1");
        // Andi's comment goes straight into the post's list with a fixed id, so Siti has a comment
        // to reply to without Andi using the app.
        SocialState.Comment first = new SocialState.Comment();
        first.id = 9001;
        first.fromUserId = andi.id;
        first.text = "Jam berapa?";
        post.comments.add(first);
        signIn(siti);
        ViewItemActivity item = open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        TextView shown = item.findViewById(R.id.itemPost);
        waitUntil(() -> shown.getText().toString().contains("Kerja bakti"));
        item.findViewById(R.id.itemLike).performClick();
        waitUntil(() -> post.likes.contains(siti.id));
        waitUntil(() -> item.findViewById(R.id.listView).findViewById(R.id.commentAction) != null);
        item.findViewById(R.id.listView).findViewById(R.id.commentAction).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // Balas
        EditText text = item.findViewById(R.id.commentFormContainer).findViewById(R.id.commentText);
        // append, unlike setText, keeps any text already in the field and adds a mention of the
        // post's author.
        text.append("ikut ya @budisantoso");
        item.findViewById(R.id.sendCommentImg).performClick();
        waitUntil(() -> post.comments.size() == 2);
        // The new comment is second in the list and is recorded as a reply to Andi.
        assertEquals(andi.id, post.comments.get(1).replyToUserId);

        // Andi gets one reply row; Budi gets a comment row and a like row, newest first, and the
        // mention adds no third row.
        rows(andi, R.id.notifyContent, "membalas komentar Anda");
        ListView list = rows(budi, R.id.notifyContent, "mengomentari kiriman Anda", "menyukai kiriman Anda");
        // Row 1 is the like, and its title names Siti.
        assertEquals("Siti Aminah", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.notifyTitle)).getText().toString());
        tap(list, 1);
        assertEquals(post.id, next(screen, ViewItemActivity.class).getIntent().getLongExtra("itemId", 0));
    }

    /** The member who invited hears of the answer, not the community's author; "Tolak" works with another community open. */
    @Test
    public void anInvitationAndAJoinRequestShowAndAreAnswered() throws Exception {
        Account andi = server.store.addAccount("andiwijaya", "andi@contoh.id", "rahasia1");
        Group lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        lari.authorId = andi.id;
        // Siti follows Lari Pagi, whose author is Andi, so she can invite into it.
        lari.followers.add(siti.id);
        Group relawan = server.store.addGroup("relawankota", "Relawan Kota", "12", true);
        relawan.authorId = budi.id;
        // Befriending makes Budi the first entry Siti can invite.
        social.befriend(budi.id, siti.id);
        signIn(siti);
        UserAccount current = new UserAccount();
        // The current group is given as a UserAccount whose account id holds Lari Pagi's id; the
        // invite screen opened next works on it.
        current.setAccountId(lari.id);
        App.getInstance().setCurrentGroup(current);
        RecyclerView friends = open(InviteFriendActivity.class).findViewById(R.id.recycler_view);
        waitUntil(() -> friends.findViewHolderForAdapterPosition(0) != null);
        friends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inviteButton).performClick();
        GroupActivity page = open(GroupActivity.class, new Intent().putExtra("groupId", relawan.id));
        waitUntil(() -> "Relawan Kota".equals(((TextView) page.findViewById(R.id.groupName2)).getText().toString()));
        // The action button on Relawan Kota's page sends Siti's join request, which Budi, its
        // author, should receive.
        page.findViewById(R.id.groupActionBtn2).performClick();
        waitUntil(() -> relawan.requests.contains(siti.id));

        // Budi has the join request first and the invitation second, the later one on top.
        ListView list = rows(budi, R.id.notifyTitle, "Siti Aminah\ningin bergabung dengan Relawan Kota", "Anda diundang ke Lari Pagi");
        tap(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> lari.followers.contains(budi.id));
        assertTrue(lari.followers.contains(budi.id));
        // The answer goes to Siti, who sent the invitation, with type 25 and this text; Andi, the
        // community's author, gets nothing.
        assertTrue(StartApi.State.of(server.store).notifications.stream()
                .anyMatch(n -> n.accountId == siti.id && n.type == 25 && n.content.equals("menerima undangan Anda")));
        assertTrue(StartApi.State.of(server.store).notifications.stream().noneMatch(n -> n.accountId == andi.id));

        App.getInstance().setGroupId(lari.id); // Lari Pagi is the community open in the app
        // With the invitation answered, the list should shrink to the join request alone, now at
        // position 0.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        tap(list, 0);
        PermintaanAnggotaActivity requests = next(screen, PermintaanAnggotaActivity.class);
        // The request screen takes Relawan Kota's id from the notification, not the id of the open
        // community.
        assertEquals(relawan.id, requests.getIntent().getLongExtra("groupId", 0));
        RecyclerView asking = requests.findViewById(R.id.recycler);
        waitUntil(() -> asking.findViewHolderForAdapterPosition(0) != null);
        // Tolak rejects the first asker, after a platform AlertDialog asks for confirmation.
        asking.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tolak).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !relawan.requests.contains(siti.id));
        assertEquals("Siti Aminah telah ditolak sebagai anggota", ShadowToast.getTextOfLatestToast());
        // Rejection removes the request and does not make Siti a follower.
        assertTrue(!relawan.requests.contains(siti.id) && !relawan.followers.contains(siti.id));
    }

    /** Siti taps the first help card of her Transaksi tab, then the button of its dialog. */
    private void helpCardAsSiti(MoneyState money, int button) throws InterruptedException {
        signIn(siti);
        MainActivity main = open(MainActivity.class);
        // Tab index 2 holds the help cards in recyclerViewBantuan.
        main.selectTab(2);
        // Both the list and its first holder are awaited, since the list may appear only once the
        // tab is shown and loaded.
        waitUntil(() -> main.findViewById(R.id.recyclerViewBantuan) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerViewBantuan)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) main.findViewById(R.id.recyclerViewBantuan)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row).performClick();
        // button picks which dialog button is pressed: btnMintabantuan to ask for help, or
        // siapbantuan to answer.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Either button should record a help transaction; returning only once one exists lets
        // callers sign in as Budi right after.
        waitUntil(() -> !money.helpTxs.isEmpty());
    }

    @Test
    public void aHelpRequestAndAReservationShowAndOpenTheirScreens() throws Exception {
        MoneyState money = MoneyState.of(server.store);
        money.addHelp(budi.id, "1", "Antar barang ke pasar");
        CommerceState.Event event = new CommerceState.Event();
        event.id = money.newId();
        // newId gives string ids, which the reservation intent below parses to long.
        event.reservationId = money.newId();
        event.groupId = server.store.addGroup("panitiakota", "Panitia Kota", "1", false).id;
        event.ownerId = budi.id;
        event.post = "Seminar UMKM";
        // The event uses the second package of the commerce state, so get(1) needs at least two
        // packages.
        event.packageId = CommerceState.of(server.store).packages.get(1).id;
        event.guestQuota = 100;
        event.open = true;
        event.dateStart = "2031-05-01 09:00:00";
        event.dateEnd = "2031-05-01 12:00:00";
        CommerceState.of(server.store).events.put(event.id, event);
        helpCardAsSiti(money, R.id.btnMintabantuan);
        ActivityViewDetailReservasi reservation = open(ActivityViewDetailReservasi.class, new Intent()
                .putExtra("publikasiId", Long.parseLong(event.reservationId)).putExtra("eventId", Long.parseLong(event.id)));
        // The reserve button is tapped only once it is shown, after the event has loaded.
        waitUntil(() -> reservation.findViewById(R.id.btn_reservasi).isShown());
        reservation.findViewById(R.id.btn_reservasi).performClick();
        // Reserving adds a guest entry under the event's reservation id.
        waitUntil(() -> money.guests.get(event.reservationId) != null);

        // The reservation came after the help request, so it is the top row.
        ListView list = rows(budi, R.id.notifyContent, "telah melakukan reservasi", "meminta bantuan Anda");
        tap(list, 0);
        // The reservation row opens the event's detail, with the event id passed as a string
        // extra.
        assertEquals(event.id, next(screen, CalendarEventDetailActivity.class).getIntent().getStringExtra("id"));
        tap(list, 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.siapbantuan) != null);
        // The help request row opens the dialog that names the asker.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fullname)).getText().toString().startsWith("Siti Aminah"));
    }

    /** Leaving the notifications before a tapped help request has loaded closes them without a crash. */
    @Test
    public void leavingBeforeATappedHelpRequestLoadsClosesQuietly() throws Exception {
        ActivityController<NotificationsActivity> notes = askedForHelp();
        // The tap itself is the step: the notifications are destroyed before the help request it
        // starts is answered.
        leaveBeforeTheAnswer(notes, () -> tap(notes.get().findViewById(R.id.listView), 0));
    }

    /** Leaving the notifications right after offering help closes them without a crash. */
    @Test
    public void leavingRightAfterOfferingHelpClosesQuietly() throws Exception {
        ActivityController<NotificationsActivity> notes = askedForHelp();
        tap(notes.get().findViewById(R.id.listView), 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.siapbantuan) != null);
        // Here the dialog is already open, and the step is the siapbantuan click.
        leaveBeforeTheAnswer(notes, () -> ShadowDialog.getLatestDialog().findViewById(R.id.siapbantuan).performClick());
    }

    /** Budi's notifications, showing the one row: Siti asks him for help. */
    private ActivityController<NotificationsActivity> askedForHelp() throws Exception {
        MoneyState money = MoneyState.of(server.store);
        money.addHelp(budi.id, "1", "Antar barang ke pasar");
        helpCardAsSiti(money, R.id.btnMintabantuan);
        signIn(budi);
        // buildActivity(...).setup() returns the controller, not just the activity, so the caller
        // can later pause, stop and destroy it.
        ActivityController<NotificationsActivity> notes = Robolectric.buildActivity(NotificationsActivity.class).setup();
        ListView shown = notes.get().findViewById(R.id.listView);
        waitUntil(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
        return notes;
    }

    /** Takes the step and leaves the notifications before the server answers it, then lets it answer. */
    private void leaveBeforeTheAnswer(ActivityController<NotificationsActivity> notes, Runnable step) throws Exception {
        // Taken before the step so the count includes the request the step sends.
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        // The step and the teardown both run inside this block, so both are done before this
        // thread releases the store's monitor.
        synchronized (server.store) { // the server answers once the user has left
            step.run();
            notes.pause().stop().destroy();
        }
        // Zero open requests means every request sent was answered after the activity was
        // destroyed.
        waitUntil(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    /** Answering an urgent request for help tells the one who asked, whose row opens who comes. */
    @Test
    public void anAnsweredUrgentRequestTellsTheAsker() throws Exception {
        MoneyState money = MoneyState.of(server.store);
        // This help gets other values than in the other tests, including mode "2", and Siti
        // answers it with siapbantuan instead of asking.
        money.addHelp(budi.id, "3", "Butuh antar ke puskesmas").mode = "2";
        helpCardAsSiti(money, R.id.siapbantuan);

        tap(rows(budi, R.id.notifyContent, "bersedia membantumu"), 0);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fullname) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fullname)).getText().toString().startsWith("Siti Aminah"));
        assertEquals("Siti Aminah\nbersedia membantumu", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fullname)).getText().toString());
    }

    @Test
    public void anAcceptedFriendRequestMakesFriends() throws Exception {
        signIn(siti);
        ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("profileId", budi.id));
        waitUntil(() -> profile.findViewById(R.id.profileFollowBtn).isShown());
        // The follow button on another account's profile sends a friend request, which Budi should
        // see as a notification.
        profile.findViewById(R.id.profileFollowBtn).performClick();
        // This is the only notification the test creates, so any notification in the store is the
        // request.
        waitUntil(() -> !StartApi.State.of(server.store).notifications.isEmpty());

        tap(rows(budi, R.id.notifyContent, "mengirim permintaan pertemanan"), 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> social.friendsOf(budi.id).contains(siti.id));
        // Accepting makes the friendship both ways and removes Budi's request notification.
        assertTrue(social.friendsOf(budi.id).contains(siti.id) && social.friendsOf(siti.id).contains(budi.id));
        assertTrue(StartApi.State.of(server.store).notifications.stream().noneMatch(n -> n.accountId == budi.id));
    }

    /** Friends show when they were last seen, and the verified one its badge. */
    @Test
    public void friendsShowWhenTheyWereLastSeen() throws Exception {
        Account andi = server.store.addAccount("andiwijaya", "andi@contoh.id", "rahasia1");
        social.befriend(budi.id, siti.id);
        social.befriend(budi.id, andi.id);
        // lastSeen counts seconds, as the final check against the millisecond clock divided by
        // 1000 shows; 3 * 3600 + 60 = 10860 seconds puts Siti just over three hours back, shown as
        // "online: 3 jam".
        siti.lastSeen -= 3 * 3600 + 60;
        siti.verified = true;
        // 2 * 86400 + 60 = 172860 seconds puts Andi just over two days back, shown in days, not
        // hours.
        andi.lastSeen -= 2 * 86400 + 60;
        signIn(budi);
        RecyclerView list = open(FriendsActivity.class).findViewById(R.id.recycler_view);
        // Waiting for position 1 means both friends are bound; Siti, befriended first, is expected
        // at 0.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("online: 3 jam", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jamonline)).getText().toString());
        assertEquals("online: 2 hari", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.jamonline)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profileIcon).getVisibility()); // Siti is verified
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.profileIcon).getVisibility());
        assertTrue(System.currentTimeMillis() / 1000 - budi.lastSeen < 60);
    }

    /** A donation-status notification opens its campaign, whose review page names its submitter. */
    @Test
    public void aDonationStatusNotificationOpensItsCampaign() throws Exception {
        Group g = server.store.addGroup("relawankota", "Relawan Kota", "12", false);
        g.authorId = budi.id;
        g.followers.add(siti.id);
        SocialState.Item post = social.addItem("donation", siti.id, g.id, "Sumur bor untuk desa", "Air bersih untuk 40 keluarga.");
        // The campaign wraps Siti's donation post in the group with a target of 20000000; its
        // donationId opens the approval screen below.
        CommunityState.Campaign c = CommunityState.of(server.store).addCampaign(MoneyState.of(server.store), post, g.id, 20000000, "1", "2026-01-01", "2099-12-31");
        signIn(budi);
        UserAccount current = new UserAccount();
        current.setAccountId(g.id);
        App.getInstance().setCurrentGroup(current);
        // idPengajuan is passed as a long, so the string donationId is parsed.
        PersetujuanPengajuanActivity approve = open(PersetujuanPengajuanActivity.class, new Intent().putExtra("idPengajuan", Long.parseLong(c.donationId)));
        waitUntil(() -> ((TextView) approve.findViewById(R.id.tvNamaDonasi)).getText().toString().equals("Sumur bor untuk desa"));
        ((RadioButton) approve.findViewById(R.id.rbSetujuSebagian)).setChecked(true);
        ((EditText) approve.findViewById(R.id.edNominalDisetujui)).setText("15000000");
        // With partial approval chosen and 15000000 entered, confirming should set the campaign's
        // status to "2".
        approve.findViewById(R.id.btnKonfirmasi).performClick();
        waitUntil(() -> "2".equals(c.status));
        PersetujuanPengajuanActivity again = open(PersetujuanPengajuanActivity.class, approve.getIntent()); // it still names its submitter
        // A non-empty name shows the reopened page has loaded before its submitter is read.
        waitUntil(() -> ((TextView) again.findViewById(R.id.tvNamaDonasi)).getText().length() > 0);
        assertEquals("Siti Aminah", ((TextView) again.findViewById(R.id.tvPerwakilan)).getText().toString());

        // Siti's row title joins the campaign title with the status text.
        tap(rows(siti, R.id.notifyTitle, "Sumur bor untuk desa status donasi berubah"), 0);
        Intent campaign = next(screen, DetailDonasiStreamActivity.class).getIntent();
        // id_post is a string extra, so the post id is compared in its string form.
        assertEquals(String.valueOf(post.id), campaign.getStringExtra("id_post"));
        assertEquals("Sumur bor untuk desa", campaign.getStringExtra("judul"));
    }
}

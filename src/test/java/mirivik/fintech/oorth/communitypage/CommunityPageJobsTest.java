package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.DaftarSubKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanAdminActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanTemaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.Group;
import standin.server.MoneyState;

/** A community's page (GroupActivity) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPageJobsTest {
    private final Page p = new Page();
    /**
     * Created at construction, so every test has a second account to use as author, follower or
     * friend.
     */
    private final Account siti = p.person("sitirahma", "Siti Rahma");

    public CommunityPageJobsTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /**
     * Tab pages are created only once reached, so the helper waits for a view id that exists only
     * on the target tab.
     */
    private static void tab(GroupActivity screen, int index, int shown) throws InterruptedException {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(index);
        Page.until(() -> screen.findViewById(shown) != null);
    }

    /** The share button hands the community's join link to the phone's share sheet. */
    @Test
    public void inviteLinkIsShared() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        GroupActivity screen = Page.page(g);
        screen.findViewById(R.id.copyoorth2).performClick();
        Page.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The share sheet may wrap the send intent in EXTRA_INTENT; when it does not, the started
        // intent itself is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, (share == null ? chooser : share).getAction());
        assertEquals(p.server.url() + "/join/relawan", (share == null ? chooser : share).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A member writes a post from the page; it is published into the community. */
    @Test
    public void memberPostsIntoTheCommunity() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        g.followers.add(p.me.id);
        GroupActivity screen = Page.page(g);
        screen.findViewById(R.id.posting).performClick();
        // The editor is started for a result, so it is read from the result queue, not the plain
        // started-activity queue.
        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(NewItemActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("normal_community", false));
    }

    /** The author's shortcuts open the admin settings and, from the menu, the theme. */
    @Test
    public void authorShortcutsOpenTheSettings() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        GroupActivity screen = Page.page(g);
        screen.findViewById(R.id.pengaturanadmin).performClick();
        assertEquals(PengaturanAdminActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.action_ubah_tema);
        assertEquals(PengaturanTemaActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The branches tab lists the branches; the author removes one from the full list. */
    @Test
    public void authorRemovesABranch() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        Group branch = p.server.store.addGroup("relawanbogor", "Relawan Bogor", "12", false);
        branch.authorId = siti.id;
        // A parentId and a branchFeatures entry together make the branch count as accepted, so it
        // is listed on the page.
        p.social.settingsOf(branch.id).parentId = g.id;
        standin.server.CommunityAdminApi.State.of(p.server.store).branchFeatures.put(branch.id, new java.util.HashMap<>()); // accepted
        GroupActivity screen = Page.page(g);
        // Index 4 is the branches tab; its "see all" link is the view awaited.
        tab(screen, 4, R.id.lihatsemua);
        Page.until(() -> find(screen, "Relawan Bogor") != null);
        screen.findViewById(R.id.lihatsemua).performClick();
        Intent all = shadowOf(screen).getNextStartedActivity();
        assertEquals(DaftarSubKomunitasActivity.class.getName(), all.getComponent().getClassName());

        DaftarSubKomunitasActivity list = Page.open(DaftarSubKomunitasActivity.class, all);
        Page.until(() -> find(list, "Relawan Bogor") != null);
        row(list.findViewById(R.id.myRecycler), "Relawan Bogor").findViewById(R.id.dropdown).performClick();
        // The row's dropdown shows a popup window, not a dialog, so it is fetched from the
        // application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.hapusdaridaftar).getVisibility());
        popup.findViewById(R.id.hapusdaridaftar).performClick();
        // Removing asks for confirmation; the "ya" button in that dialog sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        // Removal detaches the branch by resetting its parentId to 0.
        Page.until(() -> p.social.settingsOf(branch.id).parentId == 0);
        assertEquals(0, p.social.settingsOf(branch.id).parentId);
    }

    /** The dues tab shows the community's balances; the author goes on to make a wallet. */
    @Test
    public void duesTabShowsBalances() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        MoneyState money = MoneyState.of(p.server.store);
        // Puts 30,000 into a new group wallet, so the dues total reads "Rp. 30.000", with a dot as
        // the thousands separator.
        money.moveGroup(money.addGroupWallet(g.id, "Kas bulanan", p.me.id), 30000, 0, false, "Iuran", "Iuran");
        GroupActivity screen = Page.page(g);
        // Index 5 is the dues tab.
        tab(screen, 5, R.id.tvSaldoTotal);
        TextView total = screen.findViewById(R.id.tvSaldoTotal);
        Page.until(() -> "Rp. 30.000".equals(total.getText().toString()));
        assertEquals("Rp. 30.000", total.getText().toString());

        screen.findViewById(R.id.btnMutasi).performClick();
        assertEquals(mirivik.fintech.oorth.dianwijayaputra.MutasiSaldoDompetActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the members list, a friend's chat button opens the chat with them; another member is followed. */
    @Test
    public void chatWithAFriendAndFollowAMember() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        Account andi = p.person("andiwijaya", "Andi Wijaya");
        g.followers.addAll(java.util.List.of(p.me.id, siti.id, andi.id));
        // Only Siti is befriended, so her chat button opens a chat; Andi is a follower of the
        // group but not a friend.
        p.social.befriend(p.me.id, siti.id);
        standin.server.SocialState.Chat chat = p.social.personalChat(p.me.id, siti.id);
        MemberActivity members = Page.open(MemberActivity.class, new Intent().putExtra("groupId", g.id));
        ViewGroup list = members.findViewById(R.id.recycler);
        Page.until(() -> row(list, "Andi Wijaya") != null && row(list, "Siti Rahma") != null);

        // For a non-friend the same chat button follows the member, which the test checks in the
        // store rather than by intent.
        row(list, "Andi Wijaya").findViewById(R.id.chat).performClick();
        Page.until(() -> p.social.followingOf(p.me.id).contains(andi.id));
        assertTrue(p.social.followingOf(p.me.id).contains(andi.id));

        row(list, "Siti Rahma").findViewById(R.id.chat).performClick();
        Page.until(() -> shadowOf(members).peekNextStartedActivity() != null);
        Intent opened = shadowOf(members).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // The chat opened is the personal chat the store already holds between the two accounts.
        assertEquals(chat.id, opened.getIntExtra("chatId", 0));
    }

    /** The posts tab shows the community's posts; the heart likes one; "comment" opens it. */
    @Test
    public void likeAndOpenACommunityPost() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", siti);
        g.followers.add(p.me.id);
        standin.server.SocialState.Item post = p.social.addItem("post", siti.id, g.id, "Bakti sosial hari Minggu", "");
        GroupActivity screen = Page.page(g);
        Page.until(() -> find(screen, "Bakti sosial hari Minggu") != null);
        // From the post's title the test climbs the parents until it reaches the row that holds
        // the like button.
        View row = (View) find(screen, "Bakti sosial hari Minggu").getParent();
        while (row.findViewById(R.id.itemLike) == null) row = (View) row.getParent();
        row.findViewById(R.id.itemLike).performClick();
        // The like reaches the store asynchronously; post is the live item, so its likes set fills
        // in place.
        Page.until(() -> post.likes.contains(p.me.id));
        assertTrue(post.likes.contains(p.me.id));

        row.findViewById(R.id.itemComment).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(mirivik.fintech.oorth.ViewItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.id, opened.getLongExtra("itemId", 0));
    }

    /** Turning the phone rebuilds the page, also with the products tab out of sight; the community's reload then shows it again without a crash. */
    @Test
    public void pageShowsAgainAfterTheScreenTurns() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        // Counts requests sent and not yet answered; waiting for zero proves late answers were
        // handled without a crash.
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        ActivityController<GroupActivity> screen = Page.build(g);
        Page.until(() -> "Relawan Kota".equals(((TextView) screen.get().findViewById(R.id.groupName2)).getText().toString()));
        ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(4, false); // the products tab out of sight
        screen.recreate();
        // The rebuilt page asks for the community again; waiting for every answer makes sure those
        // callbacks ran before the name is checked.
        Page.until(() -> open.get() == 0);
        assertEquals("Relawan Kota", ((TextView) screen.get().findViewById(R.id.groupName2)).getText().toString());
    }

    /** Leaving the page before the community has loaded closes it without a crash. */
    @Test
    public void leavingBeforeThePageLoadsClosesQuietly() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        // Server replies need the store's monitor, so holding it while the page is built, paused,
        // stopped and destroyed keeps every reply until after destroy.
        synchronized (p.server.store) { // the server answers once the user has left
            Page.build(g).pause().stop().destroy();
        }
        Page.until(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    /** Leaving the page once the community shows, before its pending-posts count arrives, closes it without a crash. */
    @Test
    public void leavingBeforeThePendingCountArrivesClosesQuietly() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        synchronized (p.server.store) { // the server answers only while the test waits, so not the count
            ActivityController<GroupActivity> screen = Page.build(g);
            TextView name = screen.get().findViewById(R.id.groupName2);
            // Up to 800 waits of 25 ms, about 20 seconds; wait releases the store's monitor so the
            // server can answer, and idling the main looper delivers the answers.
            for (int i = 0; i < 800 && !"Relawan Kota".equals(name.getText().toString()); i++) {
                p.server.store.wait(25);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // Destroyed while the monitor is held again, so the pending-count reply can only
            // arrive after the page has gone.
            screen.pause().stop().destroy();
        }
        Page.until(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    /**
     * The events tab is visited and left, and the screen turns; a branch opened from the page then
     * filters its events by this month, and the page's hidden events tab takes the filter too
     * without a crash.
     */
    @Test
    public void branchEventsFilterAfterTheScreenTurnsWithTheEventsTabAway() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        Group branch = p.server.store.addGroup("relawanbogor", "Relawan Bogor", "12", false);
        branch.authorId = p.me.id;
        p.social.settingsOf(branch.id).parentId = g.id;
        standin.server.CommunityAdminApi.State.of(p.server.store).branchFeatures.put(branch.id, new java.util.HashMap<>()); // accepted
        // Rapat akbar and Ronda malam run from 2026 to 2099, while Jalan sehat starts in 2099. The
        // month filter is therefore expected to keep Ronda malam only.
        event(g, "Rapat akbar", "2026-01-10 08:00:00", "2099-01-10 12:00:00");
        event(branch, "Ronda malam", "2026-01-10 08:00:00", "2099-01-10 12:00:00");
        event(branch, "Jalan sehat", "2099-01-10 08:00:00", "2099-01-10 12:00:00");
        ActivityController<GroupActivity> screen = Page.build(g);
        Page.until(() -> "Relawan Kota".equals(((TextView) screen.get().findViewById(R.id.groupName2)).getText().toString()));
        // Index 6 is the events tab; its date-filter checkbox is the view awaited.
        tab(screen.get(), 6, R.id.chkUseFilterDate);
        Page.until(() -> find(screen.get(), "Rapat akbar") != null);
        ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(0, false); // back to the posts
        screen.recreate();
        // After the rebuild the page is back on the posts tab, and the branch name shows once the
        // community has reloaded.
        Page.until(() -> find(screen.get(), "Relawan Bogor") != null);

        View row = find(screen.get(), "Relawan Bogor");
        while (row.getId() != R.id.linear) row = (View) row.getParent();
        row.performClick();
        // The branch's page is built from the recorded intent, separately from the rebuilt parent
        // page.
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        Page.until(() -> "Relawan Bogor".equals(((TextView) page.findViewById(R.id.groupName2)).getText().toString()));
        tab(page, 6, R.id.chkUseFilterDate);
        Page.until(() -> find(page, "Ronda malam") != null);
        View list = find(page, "Ronda malam");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        // The adapter is kept so its count can be polled before and after the filter.
        RecyclerView.Adapter<?> shown = ((RecyclerView) list).getAdapter();
        // Both of the branch's events are listed before filtering; the parent's event is not among
        // them.
        Page.until(() -> shown.getItemCount() == 2);
        page.findViewById(R.id.chkUseFilterDate).performClick(); // this month's events only
        Page.until(() -> shown.getItemCount() == 1);
        assertEquals(1, shown.getItemCount());
        assertTrue(find(page, "Ronda malam") != null);
    }

    private void event(Group g, String post, String start, String end) {
        // Writes the event straight into CommerceState's map, keyed by the group id joined with
        // the post text, so each group and title pair gets its own key.
        standin.server.CommerceState.Event e = new standin.server.CommerceState.Event();
        e.id = g.id + post;
        e.groupId = g.id;
        e.post = post;
        e.dateStart = start;
        e.dateEnd = end;
        standin.server.CommerceState.of(p.server.store).events.put(e.id, e);
    }

    static TextView find(android.app.Activity a, String text) {
        // Searches the whole window, starting from the decor view.
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first and in child order, it returns the first TextView whose text equals the given
     * string exactly. A view that is not VISIBLE is skipped along with all its children.
     */
    static TextView find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    static View row(ViewGroup list, String text) {
        // Returns the direct child of the list that contains the text, or null when no bound row
        // shows it yet; the callers poll on that null.
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }
}

/*
 * Drives the post search, the community search and the events screen against the test server's
 * store. Each test seeds the store directly through SocialState, CommerceState or addGroup, and
 * sets the current or chat community on the App singleton. It then opens the screen and polls with
 * waitUntil until the list fills. The subcommunity test builds a three-level parent chain and
 * walks the picker down and back up, checking which events the filter shows at each step.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PencarianKirimanActivity;
import mirivik.fintech.oorth.dianwijayaputra.PencarianOrangKomunitasActivity;
import mirivik.fintech.oorth.event.LainnyaEventActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.CommerceState;
import standin.server.Group;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search posts by text, search communities, a community's events. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndEventsTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Does a linear search of the store's groups by username. It throws an AssertionError naming
     * the missing username, so a lookup miss fails the test with a readable message rather than a
     * null.
     */
    private Group group(String username) {
        for (Group g : server.store.groups.values()) if (g.username.equals(username)) return g;
        throw new AssertionError(username);
    }

    @Test
    public void searchPostsByText() throws Exception {
        SocialState social = SocialState.of(server.store);
        // Both posts go in under group 0 with an empty body, and only the first contains the query
        // word. A count of one below therefore shows that the search filtered rather than listed
        // everything.
        social.addItem("post", me.id, 0, "Jadwal lari pagi Minggu", "");
        social.addItem("post", me.id, 0, "Resep sambal roa", "");
        PencarianKirimanActivity screen = open(PencarianKirimanActivity.class, new Intent().putExtra("query", "lari"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Jadwal lari pagi Minggu"));
        assertFalse(texts(list).contains("Resep sambal roa"));
    }

    @Test
    public void searchCommunitiesAndOpenOne() throws Exception {
        PencarianOrangKomunitasActivity screen = open(PencarianOrangKomunitasActivity.class,
                new Intent().putExtra("type", "1").putExtra("query", "kuliner"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Pecinta Kuliner Nusantara"));
        // The click goes to the row view inside the first child. The started Intent is then
        // checked for the GroupActivity component and for a groupId long extra equal to the seeded
        // group's id.
        list.getChildAt(0).findViewById(R.id.row).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(group("kulinernusantara").id, next.getLongExtra("groupId", 0));
    }

    @Test
    public void aCommunitysRunningEventsAreListed() throws Exception {
        // The group is stored and also wrapped in a UserAccount set as the current group, so the
        // current group carries the same id the event was stored under.
        Group g = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        CommerceState.Event e = runningEvent(g, "9001", "Kerja bakti bulanan");
        e.ownerId = me.id;
        e.location = "Balai RT";
        UserAccount group = new UserAccount();
        group.setAccountId(g.id);
        group.setFullname(g.fullname);
        App.getInstance().setCurrentGroup(group);

        LainnyaEventActivity screen = open(LainnyaEventActivity.class, new Intent());
        // The events live under the viewpager, so waiting on its texts covers both the page being
        // built and the data arriving.
        waitUntil(() -> texts(screen.findViewById(R.id.viewpager)).contains("Kerja bakti bulanan"));
        assertTrue(texts(screen.findViewById(R.id.viewpager)).contains("Kerja bakti bulanan"));
    }

    /** Opened from a community's chat, the events listed are that community's and name it. */
    @Test
    public void aChatCommunitysEventsNameThatCommunity() throws Exception {
        // Here the event belongs to the chat community, while the current group points at a
        // different seeded community. The two asserts check which name the list carries when
        // isFromCommunityChat is set.
        Group g = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        runningEvent(g, "9001", "Kerja bakti bulanan");
        UserAccount chat = new UserAccount();
        chat.setAccountId(g.id);
        chat.setFullname(g.fullname);
        App.getInstance().setChatCommunity(chat);
        UserAccount main = new UserAccount();
        main.setAccountId(group("kulinernusantara").id);
        main.setFullname("Pecinta Kuliner Nusantara");
        App.getInstance().setCurrentGroup(main);

        LainnyaEventActivity screen = open(LainnyaEventActivity.class, new Intent().putExtra("isFromCommunityChat", true));
        View events = screen.findViewById(R.id.viewpager);
        waitUntil(() -> texts(events).contains("Kerja bakti bulanan"));
        assertTrue(texts(events).contains("Arisan RT 05"));
        assertFalse(texts(events).contains("Pecinta Kuliner Nusantara"));
    }

    /** The subcommunity picker's back row goes up one level and filters by that parent. */
    @Test
    public void thePickersBackRowSelectsTheParentSubcommunity() throws Exception {
        // Builds a three-level chain: rt at the top, blok under rt, gang under blok. The links go
        // through each child's settings parentId. The author is set to me on both the stored group
        // and the UserAccount.
        Group rt = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        rt.authorId = me.id;
        Group blok = server.store.addGroup("rt05bloka", "Blok A", "12", false);
        Group gang = server.store.addGroup("rt05gang1", "Gang 1", "12", false);
        SocialState.of(server.store).settingsOf(blok.id).parentId = rt.id;
        SocialState.of(server.store).settingsOf(gang.id).parentId = blok.id;
        // Only rt and blok get events, so the list shows rt's event at first and blok's event once
        // the filter sits on blok.
        runningEvent(rt, "9101", "Kerja bakti bulanan");
        runningEvent(blok, "9102", "Ronda malam Blok A");
        UserAccount group = new UserAccount();
        group.setAccountId(rt.id);
        group.setFullname(rt.fullname);
        group.setAccountAuthor(me.id);
        App.getInstance().setCurrentGroup(group);

        LainnyaEventActivity screen = open(LainnyaEventActivity.class, new Intent());
        View events = screen.findViewById(R.id.viewpager);
        waitUntil(() -> texts(events).contains("Kerja bakti bulanan"));
        screen.findViewById(R.id.layoutFilterSub).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView picker = popup.findViewById(R.id.recycler);
        // Each pass waits for the picker to show exactly one child row with the expected name and
        // then clicks it. The first pass picks Blok A under rt, the second Gang 1 under Blok A.
        // The lambda can capture name because the enhanced-for variable is effectively final in
        // each iteration.
        for (String name : new String[]{"Blok A", "Gang 1"}) {
            waitUntil(() -> picker.getAdapter().getItemCount() == 1 && texts(row(picker)).contains(name));
            row(picker).findViewById(R.id.row).performClick();
        }
        // With Gang 1 selected, the picker has no child rows. Blok A's event drops out of the list
        // because it belongs to the parent, not to Gang 1.
        waitUntil(() -> picker.getAdapter().getItemCount() == 0 && !texts(events).contains("Ronda malam Blok A"));
        // Back moves the selection up one level to Gang 1's parent. The field then reads Blok A,
        // and the list swaps to Blok A's event without rt's.
        popup.findViewById(R.id.layoutBack).performClick();
        assertEquals("Blok A", ((EditText) screen.findViewById(R.id.edSelectedCommunity)).getText().toString());
        waitUntil(() -> texts(events).contains("Ronda malam Blok A"));
        assertFalse(texts(events).contains("Kerja bakti bulanan"));
    }

    /** An event of the group that started in January 2026 and is still running. */
    private CommerceState.Event runningEvent(Group g, String id, String post) {
        // Puts the event straight into the store's events map keyed by its id, so a second call
        // with the same id replaces the first.
        CommerceState.Event e = new CommerceState.Event();
        e.id = id;
        e.groupId = g.id;
        e.post = post;
        // Start and end use the same year-month-day hour:minute:second layout, with the end far
        // later than the start.
        e.dateStart = "2026-01-10 08:00:00";
        e.dateEnd = "2099-01-10 12:00:00";
        CommerceState.of(server.store).events.put(e.id, e);
        return e;
    }

    /** The picker's first row, made and bound by its adapter as the list would show it. */
    private static View row(RecyclerView list) {
        // Builds and binds the row by hand with view type 0 instead of reading the RecyclerView's
        // children, so it does not need the list to have laid out. Callers first wait for an item
        // count of one so that position 0 exists.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        return holder.itemView;
    }
}

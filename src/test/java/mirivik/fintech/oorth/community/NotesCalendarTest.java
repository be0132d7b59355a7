/*
 * Tests the community notes screen, reached through the Komunitas tab, and the community calendar
 * on the home page's pager. `people` seeds two accounts, signs in the first, and creates a group
 * whose author is the second and which the first follows, so every test acts as a member looking
 * at another's community. `openNotes` and `openCalendar` drive the real navigation and wait for a
 * given title. `row` climbs from a found text to its list row, `event` files calendar events, and
 * `yes` confirms the latest dialog. Deletions are checked both in the store and on screen.
 */
package mirivik.fintech.oorth.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.NotesCommunityActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.CommerceState;
import standin.server.Group;
import standin.server.SocialState;

/** A community's notes from the Komunitas tab and its calendar on the home page. */
@RunWith(RobolectricTestRunner.class)
public class NotesCalendarTest extends StartSupport {
    private SocialState social;
    private Account budi, siti;
    private Group lari;

    @Before
    public void people() {
        // The social state is kept in a field so helpers and test lambdas share one object.
        social = SocialState.of(server.store);
        budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.fullname = "Budi Santoso";
        siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia1");
        siti.fullname = "Siti Rahma";
        // Signing in before any screen opens means every request the screens send carries this
        // account's session.
        signIn(budi);
        lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        lari.authorId = siti.id;
        // Following the group puts it among the signed-in account's communities, which the notes
        // screen lists.
        lari.followers.add(budi.id);
        // The preference is stored during setup, so each test's MainActivity finds it already set
        // when it is created.
        App.setPreference("FIRST_TAB_FORUM", "1");
    }

    /** The notes screen as the Komunitas tab's "catatan" shortcut opens it. */
    private NotesCommunityActivity openNotes(String title) throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        // Tab index 5 is the Komunitas tab whose notes shortcut is clicked below.
        main.selectTab(5);
        // The shortcut's view appears only once the tab's content has loaded.
        waitUntil(() -> main.findViewById(R.id.containCatatanKomunitas) != null);
        main.findViewById(R.id.containCatatanKomunitas).performClick();
        NotesCommunityActivity notes;
        synchronized (server.store) { // the answers wait until the first frame has put the toolbar's menu up, as on a phone
            // Starting the notes screen and running 100 ms of main-looper time both happen while
            // the store's monitor is held, so no server answer can be built until the first frame
            // has been drawn.
            notes = next(main, NotesCommunityActivity.class);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Both first answers (notes, groups) reach the screen before the spinner's first selection
        // reloads: that reload's cursor is read as it is sent, so a notes answer landing after it
        // would send it with the last note's cursor and empty the list.
        Thread.sleep(500);
        // The title appears only once the list has loaded, so the helper returns a screen with its
        // rows in place.
        waitUntil(() -> find(notes, title) != null);
        return notes;
    }

    /**
     * Walks up from a view to its enclosing list row so other buttons in that row can be found;
     * the view must sit inside a view with id row, or the climb runs past the root.
     */
    private static View row(View v) {
        while (v.getId() != R.id.row) v = (View) v.getParent();
        return v;
    }

    /**
     * Returns "" while the note's row is missing, so a `waitUntil` on "1" keeps polling instead of
     * throwing; the title is fixed to the note the like test uses.
     */
    private static String likes(NotesCommunityActivity notes) {
        TextView title = find(notes, "Rapat pengurus");
        return title == null ? "" : ((TextView) row(title).findViewById(R.id.countsuka)).getText().toString();
    }

    /**
     * Presses the positive button of the most recent dialog, so it must follow a click that opened
     * an AlertDialog.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The notes of my communities are listed; a row opens the note; the heart likes it. */
    @Test
    public void notesAreListedOpenedAndLiked() throws Exception {
        // The note's author is the other account, in the group the signed-in account follows.
        SocialState.Item note = social.addItem("note", siti.id, lari.id, "Rapat pengurus", "Agenda lomba");
        NotesCommunityActivity notes = openNotes("Rapat pengurus");
        // The group's username is shown on the screen once the groups answer has arrived.
        waitUntil(() -> find(notes, "laripagi") != null);
        assertNotNull(find(notes, "laripagi"));

        row(find(notes, "Rapat pengurus")).findViewById(R.id.loveimage).performClick();
        waitUntil(() -> note.likes.contains(budi.id) && likes(notes).equals("1"));
        assertTrue(note.likes.contains(budi.id));
        assertEquals("1", likes(notes));

        row(find(notes, "Rapat pengurus")).performClick();
        Intent detail = shadowOf(notes).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the note's id under the eventId extra.
        assertEquals(note.id, detail.getLongExtra("eventId", 0));
    }

    /** A note is written on the community's web page once a community is chosen. */
    @Test
    public void writeANoteInTheChosenCommunity() throws Exception {
        social.addItem("note", siti.id, lari.id, "Rapat pengurus", "Agenda lomba");
        NotesCommunityActivity notes = openNotes("Rapat pengurus");
        // Before a community is chosen, writing a note only shows the toast checked next.
        notes.findViewById(R.id.btnBuatNote).performClick();
        assertEquals(notes.getString(R.string.komunitas_belum_ditentukan), ShadowToast.getTextOfLatestToast());

        Spinner groups = notes.findViewById(R.id.spinner2);
        // Choosing position 1 picks a community; that reloads the list, so the test waits for the
        // note to come back.
        groups.setSelection(1);
        waitUntil(() -> find(notes, "Rapat pengurus") != null);
        notes.findViewById(R.id.btnBuatNote).performClick();
        Intent web = shadowOf(notes).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page's address names the group's username and carries the signed-in account's
        // id.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/laripagi/add_note_mobile?accountId=" + budi.id));
    }

    /** The toolbar's add item, too, opens the page of the community chosen. */
    @Test
    public void addItemWritesInTheChosenCommunity() throws Exception {
        social.addItem("note", siti.id, lari.id, "Rapat pengurus", "Agenda lomba");
        NotesCommunityActivity notes = openNotes("Rapat pengurus");
        ((Spinner) notes.findViewById(R.id.spinner2)).setSelection(1);
        waitUntil(() -> find(notes, "Rapat pengurus") != null);
        // The toolbar item follows the same rule as the button: with a community chosen it starts
        // the web page.
        shadowOf(notes).clickMenuItem(R.id.action_tambah_note);
        Intent web = shadowOf(notes).getNextStartedActivity();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/laripagi/add_note_mobile?accountId=" + budi.id));
    }

    /** The writer deletes a note from its menu after confirming. */
    @Test
    public void writerDeletesANote() throws Exception {
        // The note's writer is the signed-in account, so the row's menu offers delete.
        SocialState.Item note = social.addItem("note", budi.id, lari.id, "Catatan latihan", "Interval 400 m");
        NotesCommunityActivity notes = openNotes("Catatan latihan");
        row(find(notes, "Catatan latihan")).findViewById(R.id.menu).performClick();
        // The row's menu is a popup window, found through the application shadow; hapus is its
        // delete entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hapus).performClick();
        yes();
        // The store must mark the note removed and the row must leave the list before the checks
        // run.
        waitUntil(() -> note.removed && find(notes, "Catatan latihan") == null);
        assertTrue(note.removed);
        assertEquals(notes.getString(R.string.successdelete), ShadowToast.getTextOfLatestToast());
    }

    /** The community's calendar: the home page's second page in community mode. */
    private MainActivity openCalendar(String title) throws InterruptedException {
        // Both the account's community and the app's group id point at the group so the home page
        // shows that community's content.
        budi.communityId = lari.id;
        App.getInstance().setGroupId(lari.id);
        // The mode is static and read when MainActivity is created, so it is set just before
        // `open` and put back right after, keeping later tests in default mode.
        MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
        MainActivity main = open(MainActivity.class);
        MainActivity.currentMode = MainActivity.MODE_DEFAULT;
        ViewPager pages = main.findViewById(R.id.viewpager);
        // `setCurrentItem` sits inside the poll so it is retried until the pager has its pages and
        // page 1 shows the title.
        waitUntil(() -> { pages.setCurrentItem(1); return find(main, title) != null; });
        return main;
    }

    private CommerceState.Event event(Account owner, String title) {
        CommerceState.Event e = new CommerceState.Event();
        // Event ids are strings made from the store's next numeric id.
        e.id = String.valueOf(server.store.newId());
        e.groupId = lari.id;
        e.ownerId = owner.id;
        e.post = title;
        e.description = "Kumpul di Senayan";
        // The start date's month is what the row shows as a three-letter abbreviation, checked as
        // MAR in the first calendar test.
        e.dateStart = "2030-03-07 06:00:00";
        CommerceState.of(server.store).events.put(e.id, e);
        return e;
    }

    /** The calendar lists the community's events; the heart likes one; a row opens it. */
    @Test
    public void calendarEventIsLikedAndOpened() throws Exception {
        CommerceState.Event lomba = event(siti, "Lomba lari 10K");
        MainActivity main = openCalendar("Lomba lari 10K");
        View row = row(find(main, "Lomba lari 10K"));
        assertEquals("MAR", ((TextView) row.findViewById(R.id.bulan)).getText().toString());
        // The delete button stays hidden on an event owned by another account.
        assertEquals(View.GONE, row.findViewById(R.id.hapus).getVisibility());

        row.findViewById(R.id.buttonsuka).performClick();
        waitUntil(() -> lomba.likes.contains(budi.id));
        assertTrue(lomba.likes.contains(budi.id));

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The title travels to the detail screen as a string extra.
        assertEquals("Lomba lari 10K", detail.getStringExtra("eventTitle"));
    }

    /** The maker of an event deletes it from the calendar. */
    @Test
    public void ownEventIsDeleted() throws Exception {
        CommerceState.Event latihan = event(budi, "Latihan interval");
        MainActivity main = openCalendar("Latihan interval");
        // On an event the signed-in account made, the delete button is shown.
        row(find(main, "Latihan interval")).findViewById(R.id.hapus).performClick();
        yes();
        waitUntil(() -> find(main, "Latihan interval") == null);
        assertFalse(CommerceState.of(server.store).events.containsKey(latihan.id));
    }

    /** The calendar scrolled just as a reload the server refused (the session having ended) empties it. */
    @Test
    public void theCalendarScrolledAsARefusedReloadEmptiesIt() throws Exception {
        // Three events make the list long enough to scroll.
        for (int i = 1; i <= 3; i++) event(budi, "Latihan " + i);
        MainActivity main = openCalendar("Latihan 1");
        // The calendar's RecyclerView is found as the ancestor of a row's title.
        RecyclerView list = (RecyclerView) ancestor(find(main, "Latihan 1"), R.id.myRecycler);
        // Removing the app's access token from the store's sessions makes the server refuse the
        // requests that follow.
        server.store.sessions.remove(App.getInstance().getAccessToken());
        // Deleting the event triggers the calendar reload that the server now refuses.
        row(find(main, "Latihan 1")).findViewById(R.id.hapus).performClick();
        yes();
        // Main-looper tasks run one at a time, sleeping 50 ms when idle so network replies can
        // arrive, for at most 400 rounds; the loop stops as soon as the adapter is empty, so the
        // scroll below lands right after the refused reload's answer.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() > 0; i++) { // up to the refused reload's answer, no further
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(50);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        list.scrollBy(0, 2000);
        // After the scroll the list must show no rows at all.
        waitUntil(() -> list.getChildCount() == 0);
        assertEquals(0, list.getChildCount());
    }

    /** On the home page, after a delete, the calendar and the notes page still list the rest. */
    @Test
    public void homePagesKeepTheRestAfterADelete() throws Exception {
        event(budi, "Latihan interval");
        event(budi, "Lomba lari 10K");
        social.addItem("note", budi.id, lari.id, "Catatan latihan", "Interval 400 m");
        SocialState.Item note = social.addItem("note", budi.id, lari.id, "Catatan lomba", "Rute 10K"); // the newest, shown first
        MainActivity main = openCalendar("Latihan interval");
        row(find(main, "Latihan interval")).findViewById(R.id.hapus).performClick();
        yes();
        // The remaining event must still be listed after the delete reloads the calendar.
        waitUntil(() -> find(main, "Latihan interval") == null && find(main, "Lomba lari 10K") != null);
        assertNotNull(find(main, "Lomba lari 10K"));

        ViewPager pages = main.findViewById(R.id.viewpager);
        // Page 2 of the pager holds the community's notes; the page is set again on each poll
        // until the note shows.
        waitUntil(() -> { pages.setCurrentItem(2); return find(main, "Catatan lomba") != null; });
        row(find(main, "Catatan lomba")).findViewById(R.id.hapus).performClick();
        yes();
        // The deleted note must be gone while the other note is still listed.
        waitUntil(() -> note.removed && find(main, "Catatan lomba") == null && find(main, "Catatan latihan") != null);
        assertNotNull(find(main, "Catatan latihan"));
    }
}

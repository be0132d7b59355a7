/*
 * Tests a community's notes tab and the note detail screen, using notes seeded in the server's
 * SocialState. Most tests open GroupActivity for a community, turn its pager to index 7, and wait
 * until notes() finds the NotesFragment's list with the expected count. Rows are read through
 * row(), which builds and binds a holder straight from the adapter. The tests read and delete
 * notes, delete a note answered only after the screen is destroyed, open a note from
 * LainnyaNoteActivity by its id so its comments load, and walk the subcommunity picker down and
 * back up.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.notes.LainnyaNoteActivity;
import mirivik.fintech.oorth.v2.notes.NotesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.Group;
import standin.server.SocialState;

/** A community's notes tab, a note read (also from the home page's notes) and one deleted by its writer. */
@RunWith(RobolectricTestRunner.class)
public class NotesTabTest {
    private final Page p = new Page();

    public NotesTabTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void writerReadsANoteAndDeletesAnother() throws Exception {
        Group g = p.community("karangtaruna", "Karang Taruna", p.me);
        SocialState.Item old = p.social.addItem("note", p.me.id, g.id, "Rapat bulan lalu", "<p>Notulen rapat.</p>");
        SocialState.Item note = p.social.addItem("note", p.me.id, g.id, "Jadwal ronda", "<p>Senin: Budi</p>");
        GroupActivity screen = Page.open(GroupActivity.class, new Intent().putExtra("groupId", g.id));
        Page.until(() -> screen.findViewById(R.id.viewpager) != null);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(7);
        Page.until(() -> notes(screen) != null && notes(screen).getAdapter().getItemCount() == 2);
        RecyclerView list = notes(screen);
        // The note added second is row 0, so the older note sits at row 1 and is the one deleted
        // below.
        assertEquals("Jadwal ronda", ((TextView) row(list, 0).findViewById(R.id.nama)).getText().toString());

        row(list, 0).findViewById(R.id.row).performClick();
        // The row click only records an intent; it must target NoteDetailActivity, and the detail
        // screen is then built from it.
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), read.getComponent().getClassName());
        NoteDetailActivity detail = Page.open(NoteDetailActivity.class, read);
        assertEquals("Jadwal ronda", ((TextView) detail.findViewById(R.id.tvEventTitle)).getText().toString());

        // The row's menu popup offers hapus, and the delete is sent only after the confirmation
        // dialog's positive button is pressed.
        row(list, 1).findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hapus).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the server's removal flag and the list's shrink are awaited, since the list updates
        // after the answer arrives.
        Page.until(() -> old.removed && list.getAdapter().getItemCount() == 1);
        assertTrue(old.removed);
        assertEquals(1, list.getAdapter().getItemCount());
        // A successful delete ends with the successdelete toast.
        assertEquals(screen.getString(R.string.successdelete), ShadowToast.getTextOfLatestToast());
    }

    /** The writer deletes a note and leaves the page before the server's answer: the page closes without a crash. */
    @Test
    public void leavingRightAfterDeletingANoteClosesQuietly() throws Exception {
        Group g = p.community("karangtaruna", "Karang Taruna", p.me);
        SocialState.Item note = p.social.addItem("note", p.me.id, g.id, "Jadwal ronda", "<p>Senin: Budi</p>");
        // Page.build returns the ActivityController, so the test can drive the screen's pause,
        // stop and destroy itself.
        ActivityController<GroupActivity> screen = Page.build(g);
        Page.until(() -> screen.get().findViewById(R.id.viewpager) != null);
        ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(7);
        Page.until(() -> notes(screen.get()) != null && notes(screen.get()).getAdapter().getItemCount() == 1);
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        row(notes(screen.get()), 0).findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hapus).performClick();
        synchronized (p.server.store) { // the server answers once the user has left
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The whole lifecycle runs down inside the lock, so the screen is destroyed before the
            // delete can be answered.
            screen.pause().stop().destroy();
        }
        // Once no request is left open, the answer has reached the destroyed screen, and getting
        // here means handling it did not crash the test.
        Page.until(() -> open.get() == 0);
        assertTrue(note.removed);
    }

    /** From the home page's notes (LainnyaNoteActivity): the note is opened by its id, so its comments load. */
    @Test
    public void homeNotesOpenTheNoteWithItsComments() throws Exception {
        Group g = p.community("karangtaruna", "Karang Taruna", p.me);
        SocialState.Item note = p.social.addItem("note", p.me.id, g.id, "Jadwal ronda", "<p>Senin: Budi</p>");
        // One comment is seeded on the note so the detail screen has exactly one comment to load.
        SocialState.Comment c = new SocialState.Comment();
        c.id = 1;
        c.fromUserId = p.me.id;
        c.text = "Saya ikut";
        note.comments.add(c);
        LainnyaNoteActivity notes = Page.open(LainnyaNoteActivity.class, new Intent());
        RecyclerView list = notes.findViewById(R.id.myRecycler);
        Page.until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.detail).performClick();

        Intent read = shadowOf(notes).getNextStartedActivity();
        // The note is passed by id in the eventId extra; the 0 default would show that the extra
        // was missing.
        assertEquals(note.id, read.getLongExtra("eventId", 0));
        NoteDetailActivity detail = Page.open(NoteDetailActivity.class, read);
        RecyclerView comments = detail.findViewById(R.id.recycleView);
        Page.until(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        // The comment row shows its text after a leading space.
        assertEquals(" Saya ikut", ((TextView) row(comments, 0).findViewById(R.id.txtDescription)).getText().toString());
    }

    /** The subcommunity picker's back row goes up one level and lists that parent's notes. */
    @Test
    public void thePickersBackRowSelectsTheParentSubcommunity() throws Exception {
        Group rt = p.community("arisanrt05", "Arisan RT 05", p.me);
        // p.me follows the top community as well as authoring it.
        rt.followers.add(p.me.id);
        Group blok = p.server.store.addGroup("rt05bloka", "Blok A", "12", false);
        Group gang = p.server.store.addGroup("rt05gang1", "Gang 1", "12", false);
        // Parents chain the groups as top community, then Blok A, then Gang 1, and only Blok A
        // holds a note.
        p.social.settingsOf(blok.id).parentId = rt.id;
        p.social.settingsOf(gang.id).parentId = blok.id;
        p.social.addItem("note", p.me.id, blok.id, "Ronda malam Blok A", "<p>Senin</p>");
        GroupActivity screen = Page.open(GroupActivity.class, new Intent().putExtra("groupId", rt.id));
        Page.until(() -> screen.findViewById(R.id.viewpager) != null);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(7);
        Page.until(() -> notes(screen) != null);
        View tab = (View) notes(screen).getParent();
        while (tab.findViewById(R.id.layoutFilterSub) == null) tab = (View) tab.getParent();
        tab.findViewById(R.id.layoutFilterSub).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView picker = popup.findViewById(R.id.recycler);
        for (String name : new String[]{"Blok A", "Gang 1"}) {
            // Each step shows one child row; pressing it descends, so the picker goes from the top
            // community to Blok A, then to Gang 1.
            Page.until(() -> picker.getAdapter().getItemCount() == 1 && name.equals(((TextView) row(picker, 0).findViewById(R.id.tvText)).getText().toString()));
            row(picker, 0).findViewById(R.id.row).performClick();
        }
        // Gang 1 has no children and no notes, so both the picker and the notes list end up empty.
        Page.until(() -> picker.getAdapter().getItemCount() == 0 && notes(screen).getAdapter().getItemCount() == 0);
        // The back row goes up one level, to Blok A, whose name then fills the selected-community
        // field.
        popup.findViewById(R.id.layoutBack).performClick();
        assertEquals("Blok A", ((TextView) tab.findViewById(R.id.edSelectedCommunity)).getText().toString());
        // The list must reload with the parent's one note.
        Page.until(() -> notes(screen).getAdapter().getItemCount() == 1);
        assertEquals("Ronda malam Blok A", ((TextView) row(notes(screen), 0).findViewById(R.id.nama)).getText().toString());
    }

    /** The notes tab's list, once the tab is made. */
    private static RecyclerView notes(GroupActivity screen) {
        // Tab fragments are children of the activity's fragments; null is returned until a
        // NotesFragment has its view.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof NotesFragment && tab.getView() != null) return tab.getView().findViewById(R.id.myRecycler);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int i) {
        // The holder is built and bound fresh instead of taken from a laid-out list, so this also
        // works for the picker inside the popup; clicks act on the listeners bound here.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }
}

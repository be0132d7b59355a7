/*
 * Robolectric tests of HashtagsActivity, opened with a hashtag extra. The first test checks which
 * posts the screen lists. The second edits the user's own post from its row menu through
 * EditItemActivity and hands the editor's result back to the screen. Posts are seeded straight
 * into the server's social state. ListsStandIn.until pumps the main looper until each server
 * answer has shown up on screen.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.EditItemActivity;
import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.SocialState;

/** A tapped hashtag opens the posts that carry it. */
@RunWith(RobolectricTestRunner.class)
public class HashtagTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Three posts: one tagged #lari, one tagged #larimalam, one with no tag. Only the first may be
     * listed. #larimalam begins with #lari, so a prefix match would give a count of 2 and fail.
     */
    @Test
    public void postsOfTheHashtagAreListed() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        standIn.social.addItem("post", siti.id, 0, "Pagi ini #lari 5 km", "");
        standIn.social.addItem("post", siti.id, 0, "Ikut #larimalam besok", "");
        standIn.social.addItem("post", siti.id, 0, "Tanpa tagar", "");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HashtagsActivity.class).putExtra("hashtag", "#lari");
        HashtagsActivity screen = Robolectric.buildActivity(HashtagsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("#lari", screen.getSupportActionBar().getTitle().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Pagi ini #lari 5 km", ListsStandIn.rowText(list, 0, R.id.itemDescription));
    }

    /** "Ubah" in the menu of the user's own row opens the older editor; the edit is saved and shows in the list. */
    @Test
    public void ownPostIsEditedFromItsRow() throws Exception {
        // The menu opens as a list dialog whose entry 0 must read Ubah. Choosing it starts the
        // editor for a result, which is taken from the queue so the result can be returned later.
        SocialState.Item post = standIn.social.addItem("post", standIn.me.id, 0, "Pagi ini #lari 5 km", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HashtagsActivity.class).putExtra("hashtag", "#lari");
        HashtagsActivity screen = Robolectric.buildActivity(HashtagsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        ListsStandIn.row(list, 0).findViewById(R.id.itemMenu).performClick();
        ListsStandIn.until(() -> ShadowDialog.getLatestDialog() != null);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Ubah", menu.getAdapter().getItem(0));
        shadowOf(menu).performItemClick(0);
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EditItemActivity.class.getName(), opened.getComponent().getClassName());
        // The editor is built from the very intent the screen sent, so it gets whatever extras
        // name the post; its text field must be filled in with the post's current text.
        EditItemActivity editor = Robolectric.buildActivity(EditItemActivity.class, opened).setup().get();
        EditText text = editor.findViewById(R.id.postEdit);
        assertEquals("Pagi ini #lari 5 km", text.getText().toString());
        text.setText("Pagi ini #lari 10 km");
        shadowOf(editor).clickMenuItem(R.id.action_post);
        // Waits until the editor is closing; only then is the text held by the server checked.
        ListsStandIn.until(editor::isFinishing);

        assertEquals("Pagi ini #lari 10 km", post.post);
        // Robolectric does not pass one activity's result to another by itself, so the editor's
        // result code and intent are delivered by hand; after that the list row must show the new
        // text.
        shadowOf(screen).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ListsStandIn.until(() -> "Pagi ini #lari 10 km".equals(ListsStandIn.rowText(list, 0, R.id.itemDescription)));
        assertEquals("Pagi ini #lari 10 km", ListsStandIn.rowText(list, 0, R.id.itemDescription));
    }
}

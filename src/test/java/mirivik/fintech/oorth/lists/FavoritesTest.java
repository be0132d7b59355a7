/*
 * Robolectric tests of the favourites screen. ListsStandIn gives each test its own server, with
 * the user already signed in. Each test puts posts straight into the server's social state and
 * builds FavoritesActivity. It then waits with ListsStandIn.until for the list to fill from the
 * server's answer, and reads or taps rows laid out by ListsStandIn.row. setUp must run before any
 * seeding, because standIn.me, whose id marks the likes, exists only after signIn. tearDown stops
 * the server so no test sees another's data.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.FavoritesActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Account;
import standin.server.SocialState;

/** The user opens the posts they like. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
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
     * Two posts by another account, only the first liked by the signed-in user: exactly that one
     * row must be listed. Its like count must read 1, and the message view must stay hidden.
     */
    @Test
    public void likedPostsAreListed() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        SocialState.Item liked = standIn.social.addItem("post", siti.id, 0, "Jalan pagi di Monas", "");
        liked.likes.add(standIn.me.id);
        standIn.social.addItem("post", siti.id, 0, "Belum disukai", "");

        FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits on the row count rather than a fixed sleep, because the adapter stays empty until
        // the server's answer is handled on the main looper.
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Jalan pagi di Monas", ListsStandIn.rowText(list, 0, R.id.itemDescription));
        assertEquals("1", ListsStandIn.rowText(list, 0, R.id.itemLikesCount));
        assertFalse(screen.findViewById(R.id.message).isShown());
    }

    /**
     * Tapping repost and then the dialog's positive button must start RePostItemActivity with the
     * liked post's id in the rePostId extra. getLongExtra falls back to 0 when the extra is
     * absent.
     */
    @Test
    public void aLikedPostIsReposted() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        SocialState.Item liked = standIn.social.addItem("post", siti.id, 0, "Jalan pagi di Monas", "");
        liked.likes.add(standIn.me.id);

        FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);
        ListsStandIn.row(list, 0).findViewById(R.id.itemRepost).performClick();
        ListsStandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        ListsStandIn.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent repost = shadowOf(screen).getNextStartedActivity();
        assertEquals(RePostItemActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals(liked.id, repost.getLongExtra("rePostId", 0));
    }
}

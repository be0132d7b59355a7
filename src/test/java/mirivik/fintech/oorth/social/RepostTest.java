/*
 * Two tests drive the repost screen against the server, passing the post id, the author's username
 * and an optional list position as extras. The first sends a comment and checks three things: the
 * new item in the store, the OK result with the same position handed back, and the shared toast.
 * The second marks the post removed after the screen opens. It checks that the refused send shows
 * the error toast, keeps the screen and its text, and stores no item with that text.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.SocialState;

/** The user reposts someone's post with a comment of their own. */
@RunWith(RobolectricTestRunner.class)
public class RepostTest {
    private final Social s = new Social();

    public RepostTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void repostIsPublished() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        SocialState.Item original = s.state.addItem("post", siti.id, 0, "Lari pagi bersama", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RePostItemActivity.class)
                .putExtra("rePostId", original.id).putExtra("username", siti.username).putExtra("position", 2);
        RePostItemActivity screen = Robolectric.buildActivity(RePostItemActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.postEdit)).setText("Ayo ikut!");
        screen.findViewById(R.id.imgSend).performClick();
        // A successful send finishes the screen, so isFinishing signals that the server answered.
        Social.until(screen::isFinishing);

        // The repost is read at original.id + 1. This relies on the store handing out consecutive
        // ids with nothing created in between.
        SocialState.Item repost = s.state.items.get(original.id + 1);
        assertEquals(original.id, repost.rePostId);
        assertEquals("Ayo ikut!", repost.post);
        assertEquals(s.me.id, repost.fromUserId);
        // Both the result code and the position extra are set on the result intent the screen
        // returns to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("position", 0));
        assertEquals(screen.getString(R.string.msg_post_has_been_shared), ShadowToast.getTextOfLatestToast());
    }

    /** The post was removed before the send: the server refuses the repost, the screen stays with the text. */
    @Test
    public void refusedRepostKeepsTheScreen() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        SocialState.Item original = s.state.addItem("post", siti.id, 0, "Lari pagi bersama", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RePostItemActivity.class)
                .putExtra("rePostId", original.id).putExtra("username", siti.username);
        RePostItemActivity screen = Robolectric.buildActivity(RePostItemActivity.class, intent).setup().get();

        // Set after the screen is built, so loading succeeds and only the send meets the refusal.
        original.removed = true;
        ((EditText) screen.findViewById(R.id.postEdit)).setText("Ayo ikut!");
        screen.findViewById(R.id.imgSend).performClick();
        // The error toast is the only visible sign of the refused request, so the wait keys on its
        // text.
        Social.until(() -> "Error occured. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Error occured. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Ayo ikut!", ((EditText) screen.findViewById(R.id.postEdit)).getText().toString());
        // Scans every stored item, so the refused repost left nothing under any id.
        assertFalse(s.state.items.values().stream().anyMatch(i -> i.post.equals("Ayo ikut!")));
    }
}

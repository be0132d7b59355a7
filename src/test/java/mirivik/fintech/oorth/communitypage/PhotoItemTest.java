/*
 * Drives ViewImageActivity against the test server for a post that has one image URL. Liking and
 * commenting must show up on the server's item. Leaving before the first answer must end with no
 * request left open. A comment sent just before a configuration change must keep its loading
 * dialog on the recreated activity.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewImageActivity;
import mirivik.fintech.oorth.app.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SocialState;

/** Open a photo item, like it and comment on it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoItemTest {
    private final Page p = new Page();

    public PhotoItemTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void likeAndComment() throws Exception {
        // The item is seeded with group id 0. Its imgUrl is set afterwards to a path on the test
        // server's own media route.
        SocialState.Item photo = p.social.addItem("post", p.person("sitirahma", "Siti Rahma").id, 0, "Kerja bakti tadi pagi", "");
        photo.imgUrl = p.server.url() + "/media/kerja-bakti.jpg";

        ViewImageActivity screen = Page.open(ViewImageActivity.class, new Intent().putExtra("itemId", photo.id));
        TextView text = screen.findViewById(R.id.itemText);
        // The item text arriving shows the first load has finished, so the like below is sent for
        // a loaded item.
        Page.until(() -> text.getText().toString().contains("Kerja bakti"));
        TextView likes = screen.findViewById(R.id.itemLikesCount);
        screen.findViewById(R.id.itemLike).performClick();
        // The count reads 1 only after the server has answered the like. The next assertion checks
        // that the server recorded this account.
        Page.until(() -> likes.getText().toString().equals("1"));
        assertTrue(photo.likes.contains(p.me.id));
        assertEquals("1", likes.getText().toString());

        View send = screen.findViewById(R.id.sendCommentImg);
        ((EditText) ((View) send.getParent()).findViewById(R.id.commentText)).setText("Mantap");
        send.performClick();
        Page.until(() -> photo.comments.size() == 1);
        assertEquals("Mantap", photo.comments.get(0).text);
    }

    /** Leaving the photo before it has loaded closes the screen without a crash. */
    @Test
    public void leavingBeforeThePhotoLoadsClosesQuietly() throws Exception {
        SocialState.Item photo = p.social.addItem("post", p.person("sitirahma", "Siti Rahma").id, 0, "Kerja bakti tadi pagi", "");
        photo.imgUrl = p.server.url() + "/media/kerja-bakti.jpg";
        // Read before the screen opens, so the counter includes every request the screen starts.
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        synchronized (p.server.store) { // the server answers once the user has left
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class).putExtra("itemId", photo.id);
            // The whole lifecycle, through destroy, runs while the store's lock is held. Any
            // answers therefore reach an activity that is already destroyed.
            Robolectric.buildActivity(ViewImageActivity.class, intent).setup().pause().stop().destroy();
        }
        // Releasing the lock lets the pending requests complete. The test passes only if the
        // counter settles at zero without an exception from the destroyed screen.
        Page.until(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    /** A comment sent just before the phone turns shows its loading note on the turned screen until the server answers. */
    @Test
    public void commentInFlightShowsItsLoadingOnTheTurnedScreen() throws Exception {
        SocialState.Item photo = p.social.addItem("post", p.person("sitirahma", "Siti Rahma").id, 0, "Kerja bakti tadi pagi", "");
        photo.imgUrl = p.server.url() + "/media/kerja-bakti.jpg";
        ActivityController<ViewImageActivity> screen = Robolectric.buildActivity(ViewImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class).putExtra("itemId", photo.id)).setup();
        TextView text = screen.get().findViewById(R.id.itemText);
        Page.until(() -> text.getText().toString().contains("Kerja bakti"));
        synchronized (p.server.store) { // the server answers once the screen has turned
            View send = screen.get().findViewById(R.id.sendCommentImg);
            ((EditText) ((View) send.getParent()).findViewById(R.id.commentText)).setText("Mantap");
            send.performClick();
            // recreate plays the role of turning the phone: the activity is torn down and rebuilt
            // while the comment request is still held by the lock.
            screen.recreate();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The dialog's context is a wrapper. Its base context must be the new activity that
            // screen.get() returns after recreate.
            assertEquals(screen.get(), ((ContextWrapper) loading.getContext()).getBaseContext()); // not the screen before the turn
        }
        // Once the lock is released the comment must be stored and the dialog must close. Waiting
        // on both ties the loading note to the request's completion.
        Page.until(() -> photo.comments.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Mantap", photo.comments.get(0).text);
    }
}

/*
 * Checks EditItemActivity, the older post editor: a post with group id 0 opens with its text in
 * postEdit, the text is changed, and the post menu action saves it. The post's stored text
 * changes, and the screen ends with RESULT_OK, passing the new text and the same position back to
 * the caller.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import mirivik.fintech.oorth.EditItemActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SocialState;

/** The author edits a post's text in the older editor. */
@RunWith(RobolectricTestRunner.class)
public class EditPostTest {
    private final Social s = new Social();

    public EditPostTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void editedTextIsSavedAndReturned() throws Exception {
        SocialState.Item post = s.state.addItem("post", s.me.id, 0, "Halo semua", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditItemActivity.class)
                .putExtra("position", 3).putExtra("postId", post.id).putExtra("post", post.post).putExtra("imgUrl", "");
        EditItemActivity screen = Robolectric.buildActivity(EditItemActivity.class, intent).setup().get();

        EditText text = screen.findViewById(R.id.postEdit);
        // The editor is filled from the "post" extra, so it starts with the stored text.
        assertEquals("Halo semua", text.getText().toString());
        text.setText("Halo semua, apa kabar?");
        // Saving is a menu item here, not a button, so it goes through the activity shadow's
        // clickMenuItem.
        shadowOf(screen).clickMenuItem(R.id.action_post);
        Social.until(screen::isFinishing);

        // The text is read from the stored item, so the change reached the server and not only the
        // result intent.
        assertEquals("Halo semua, apa kabar?", post.post);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Halo semua, apa kabar?", shadowOf(screen).getResultIntent().getStringExtra("post"));
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("position", 0));
    }
}

package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        SocialState.Item photo = p.social.addItem("post", p.person("sitirahma", "Siti Rahma").id, 0, "Kerja bakti tadi pagi", "");
        photo.imgUrl = p.server.url() + "/media/kerja-bakti.jpg";

        ViewImageActivity screen = Page.open(ViewImageActivity.class, new Intent().putExtra("itemId", photo.id));
        TextView text = screen.findViewById(R.id.itemText);
        Page.until(() -> text.getText().toString().contains("Kerja bakti"));
        TextView likes = screen.findViewById(R.id.itemLikesCount);
        screen.findViewById(R.id.itemLike).performClick();
        Page.until(() -> likes.getText().toString().equals("1"));
        assertTrue(photo.likes.contains(p.me.id));
        assertEquals("1", likes.getText().toString());

        View send = screen.findViewById(R.id.sendCommentImg);
        ((EditText) ((View) send.getParent()).findViewById(R.id.commentText)).setText("Mantap");
        send.performClick();
        Page.until(() -> photo.comments.size() == 1);
        assertEquals("Mantap", photo.comments.get(0).text);
    }
}

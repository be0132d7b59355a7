/*
 * Exercises ViewItemActivity on a seeded post. The first test checks the post text and that a
 * typed comment is appended on the server after one already present. The second seeds a repost by
 * this account and checks that the repost button answers with the already-shared message.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.SocialState;

/** Open a post with its comments and add a comment; a reposted post is marked. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    private final Page p = new Page();

    public PostDetailTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void commentIsAdded() throws Exception {
        Account siti = p.person("sitirahma", "Siti Rahma");
        SocialState.Item post = p.social.addItem("post", siti.id, 0, "Donor darah besok pagi", "");
        // This comment is placed directly into the server's item with a fixed id, so the comment
        // typed below must end up at index 1.
        SocialState.Comment first = new SocialState.Comment();
        first.id = 9001;
        first.fromUserId = siti.id;
        first.text = "Ayo ikut";
        post.comments.add(first);

        ViewItemActivity screen = Page.open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        TextView text = screen.findViewById(R.id.itemPost);
        ListView comments = screen.findViewById(R.id.listView);
        Page.until(() -> text.getText().toString().contains("Donor darah"));
        assertEquals("Donor darah besok pagi", text.getText().toString());

        ((EditText) screen.findViewById(R.id.commentFormContainer).findViewById(R.id.commentText)).setText("Saya ikut");
        screen.findViewById(R.id.sendCommentImg).performClick();
        // A size of 2 means the server stored the new comment after the seeded one. The assertions
        // then check its text and that it came from the signed-in account.
        Page.until(() -> post.comments.size() == 2);
        assertEquals("Saya ikut", post.comments.get(1).text);
        assertEquals(p.me.id, post.comments.get(1).fromUserId);
    }

    /** Once reposted, the post's repost button says it is already shared. */
    @Test
    public void repostedPostSaysAlreadyShared() throws Exception {
        Account siti = p.person("sitirahma", "Siti Rahma");
        SocialState.Item post = p.social.addItem("post", siti.id, 0, "Lari pagi bersama", "");
        // A second post by this account, whose rePostId points at the first post, records that
        // this account has already reposted it.
        p.social.addItem("post", p.me.id, 0, "Ayo ikut!", "").rePostId = post.id;

        ViewItemActivity screen = Page.open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        TextView text = screen.findViewById(R.id.itemPost);
        Page.until(() -> text.getText().toString().contains("Lari pagi"));
        screen.findViewById(R.id.itemRePost).performClick();
        // The toast is read straight after the click, without Page.until, so it must already be
        // shown by the time the click returns.
        assertEquals(screen.getString(R.string.msg_post_has_been_already_shared), ShadowToast.getTextOfLatestToast());
    }
}

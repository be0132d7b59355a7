/*
 * Checks the article detail screen: an article with one comment already on it opens from an
 * intent, its comment row is shown, and sending text from the comment field adds a second comment.
 * The comment is stored on the article with fromUserId s.me.id, and a toast confirms it. The group
 * is followed by s.me.id, and the article belongs to a second account.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Group;
import standin.server.SocialState;

/** A member reads an article with its comments and adds a comment. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {
    private final Social s = new Social();

    public ArticleCommentTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void commentIsAddedUnderTheArticle() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.followers.add(s.me.id);
        SocialState.Item article = s.state.addItem("article", siti.id, g.id, "Tips lari pagi", "<p>Pemanasan dulu</p>");
        // The first comment is built by hand and put straight into the article's list, so the
        // screen shows it without any server call.
        SocialState.Comment first = new SocialState.Comment();
        first.id = 1;
        first.fromUserId = siti.id;
        first.text = "Selamat membaca";
        article.comments.add(first);
        // The intent copies the article's id, title, description and slug into the extras the
        // detail screen reads; the date is a fixed text in the form yyyy-MM-dd HH:mm:ss.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtikelDetailActivity.class)
                .putExtra("eventId", article.id).putExtra("eventTitle", article.post)
                .putExtra("eventDescription", article.description).putExtra("eventDate", "2024-05-01 08:00:00")
                .putExtra("fromUserFullName", siti.fullname).putExtra("slug", article.slug);
        ArtikelDetailActivity screen = Robolectric.buildActivity(ArtikelDetailActivity.class, intent).setup().get();

        RecyclerView comments = screen.findViewById(R.id.recycleView);
        // The row text is expected with one leading space before the comment, so an exact match
        // fails if that space is dropped.
        assertEquals(" Selamat membaca", ((TextView) Social.row(comments, 0).findViewById(R.id.txtDescription)).getText().toString());
        ((EditText) screen.findViewById(R.id.commentText)).setText("Terima kasih tipsnya");
        screen.findViewById(R.id.sendCommentImg).performClick();
        // The adapter count goes from 1 to 2 only after the send; the asserts below then read the
        // article's stored comments.
        Social.until(() -> comments.getAdapter().getItemCount() == 2);

        assertEquals(2, article.comments.size());
        // The new comment is appended after the seeded one, so it sits at index 1.
        assertEquals("Terima kasih tipsnya", article.comments.get(1).text);
        assertEquals(s.me.id, article.comments.get(1).fromUserId);
        assertEquals(screen.getString(R.string.msg_comment_has_been_added), ShadowToast.getTextOfLatestToast());
    }
}

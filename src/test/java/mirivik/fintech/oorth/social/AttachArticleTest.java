/*
 * Checks the screen for picking an article to attach to a new post: of two articles in a group
 * followed by s.me.id, only the one written by s.me.id is listed. Clicking its row ends the screen
 * with RESULT_OK, and the result intent carries the article's title and its id as a string.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.artikel.ArtikelNewPostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Group;
import standin.server.SocialState;

/** The writer picks one of their articles to attach to a new post. */
@RunWith(RobolectricTestRunner.class)
public class AttachArticleTest {
    private final Social s = new Social();

    public AttachArticleTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void pickedArticleIsReturned() throws Exception {
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.followers.add(s.me.id);
        SocialState.Item article = s.state.addItem("article", s.me.id, g.id, "Tips lari pagi", "<p>Pemanasan</p>");
        // This article belongs to another account, so it must not show; that is why the count
        // below is 1.
        s.state.addItem("article", s.person("sitirahma", "Siti").id, g.id, "Bukan punya saya", "");
        ArtikelNewPostActivity screen = Robolectric.buildActivity(ArtikelNewPostActivity.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.myRecycler);
        assertEquals("Tips lari pagi", ((TextView) Social.row(list, 0).findViewById(R.id.nama)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // The row click sets the result, and the asserts read it straight after, with no wait.
        Social.row(list, 0).findViewById(R.id.row).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Tips lari pagi", shadowOf(screen).getResultIntent().getStringExtra("nama"));
        // The id comes back as a string extra, so it is compared with String.valueOf of the
        // numeric id.
        assertEquals(String.valueOf(article.id), shadowOf(screen).getResultIntent().getStringExtra("id"));
    }
}

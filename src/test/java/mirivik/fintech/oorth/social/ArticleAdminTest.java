/*
 * Checks the article list screen when the current group's author is s.me.id: the create-note menu
 * item starts WebViewActivity on the group's add-article web page, and deleting through a row's
 * menu, its popup and the confirming dialog removes the older article. The group, its two articles
 * and App's current group are all set before the activity is built, and tearDown calls s.stop()
 * after each test.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Group;
import standin.server.SocialState;

/** The community's author opens the article editor, and deletes an article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleAdminTest {
    private final Social s = new Social();

    public ArticleAdminTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void authorWritesOnTheWebAndDeletesAnArticle() throws Exception {
        // The group's authorId here and setAccountAuthor on the current group below both hold
        // s.me.id, which is the author case the class comment names.
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.authorId = s.me.id;
        // old is added first, and the delete below acts on row 1, so the list puts the newer
        // article "Rute lari pagi" at row 0.
        SocialState.Item old = s.state.addItem("article", s.me.id, g.id, "Sepatu lari", "");
        s.state.addItem("article", s.me.id, g.id, "Rute lari pagi", "");
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        open.setUsername("laripagi2");
        open.setAccountAuthor(s.me.id);
        App.getInstance().setCurrentGroup(open);
        LainnyaArtikelActivity screen = Robolectric.buildActivity(LainnyaArtikelActivity.class).setup().get();

        shadowOf(screen).clickMenuItem(R.id.options_menu_buat_catatan);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), editor.getComponent().getClassName());
        // Only the URL's start is checked: the path carries the group username and accountId
        // carries s.me.id, so anything after that id may vary.
        assertTrue(editor.getStringExtra("url").startsWith("https://www.web.example/laripagi2/add_article_mobile?accountId=" + s.me.id));

        RecyclerView list = screen.findViewById(R.id.myRecycler);
        Social.row(list, 1).findViewById(R.id.menu).performClick();
        // The delete item is inside the application's latest popup window rather than the
        // activity's views, so it is reached through the application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hapus).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Social.until is handed both conditions the asserts then check: the item is marked
        // removed and the list drops from two rows to one.
        Social.until(() -> old.removed && list.getAdapter().getItemCount() == 1);
        assertTrue(old.removed);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

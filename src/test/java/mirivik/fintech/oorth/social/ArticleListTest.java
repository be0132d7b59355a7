package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Group;
import standin.server.SocialState;

/** Articles jobs A1/A4: a member browses the open community's articles and likes one. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    private final Social s = new Social();

    public ArticleListTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void communityArticlesAreListedAndLiked() throws Exception {
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.followers.add(s.me.id);
        s.state.addItem("article", s.me.id, g.id, "Sepatu lari", "");
        SocialState.Item newest = s.state.addItem("article", s.me.id, g.id, "Rute lari pagi", "");
        s.state.addItem("article", s.me.id, 0, "Catatan pribadi", "");
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        App.getInstance().setCurrentGroup(open);
        LainnyaArtikelActivity screen = Robolectric.buildActivity(LainnyaArtikelActivity.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.myRecycler);
        assertEquals("Rute lari pagi", ((TextView) Social.row(list, 0).findViewById(R.id.nama)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        Social.row(list, 0).findViewById(R.id.loveimage).performClick();
        Social.until(() -> newest.likes.contains(s.me.id));

        assertTrue(newest.likes.contains(s.me.id));
        assertEquals("1", ((TextView) Social.row(list, 0).findViewById(R.id.countsuka)).getText().toString());
    }
}

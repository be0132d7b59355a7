package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.Group;
import standin.server.SocialState;

/** Articles jobs A1/A4: a member browses the open community's articles and likes one; the community page's Artikel tab opens one. */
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
        Social.until(() -> newest.likes.contains(s.me.id)
                && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.countsuka)).getText().toString()));

        assertTrue(newest.likes.contains(s.me.id));
        assertEquals("1", ((TextView) Social.row(list, 0).findViewById(R.id.countsuka)).getText().toString());
    }

    /** The community page's Artikel tab: the article opens showing the row's like count and that I like it. */
    @Test
    public void articleTabOpensTheArticleWithItsLikes() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.followers.add(s.me.id);
        SocialState.Item article = s.state.addItem("article", siti.id, g.id, "Rute lari pagi", "<p>Senayan</p>");
        article.likes.add(siti.id);
        article.likes.add(s.me.id);
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        App.getInstance().setCurrentGroup(open);
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", g.id)).setup().get();
        Social.until(() -> page.findViewById(R.id.viewpager) != null);
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(8);
        Social.until(() -> articles(page) != null && articles(page).getAdapter().getItemCount() == 1);
        Social.row(articles(page), 0).findViewById(R.id.row).performClick();

        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(ArtikelDetailActivity.class.getName(), read.getComponent().getClassName());
        ArtikelDetailActivity detail = Robolectric.buildActivity(ArtikelDetailActivity.class, read).setup().get();
        assertEquals("2", ((TextView) detail.findViewById(R.id.countLike)).getText().toString());
        assertEquals(R.drawable.perk_active, shadowOf(((ImageView) detail.findViewById(R.id.imgLove)).getDrawable()).getCreatedFromResId());
    }

    /** The Artikel tab's list, once the tab is made. */
    private static RecyclerView articles(GroupActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof mirivik.fintech.oorth.v2.notes.ArticleListFragment && tab.getView() != null) {
                    return tab.getView().findViewById(R.id.myRecycler);
                }
            }
        }
        return null;
    }
}

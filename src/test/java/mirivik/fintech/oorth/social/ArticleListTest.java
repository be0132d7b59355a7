/*
 * Checks the group's article lists in two places: LainnyaArtikelActivity, with liking and a
 * refused like, and the Artikel tab of GroupActivity, where a row opens ArtikelDetailActivity and
 * a search survives a refresh. Each test adds a group followed by s.me.id and its articles, and
 * sets App's current group to that id before building a screen. The helpers openArticleTab,
 * articleTab and articles find the tab's views, and articles returns null until the tab's fragment
 * has a view, so the Social.until conditions check for null first.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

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

/** A member browses the open community's articles and likes one; the community page's Artikel tab opens one. */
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
        // Three articles are added, but the third has group id 0, so only two belong to the group
        // and the count below is 2.
        s.state.addItem("article", s.me.id, g.id, "Sepatu lari", "");
        SocialState.Item newest = s.state.addItem("article", s.me.id, g.id, "Rute lari pagi", "");
        s.state.addItem("article", s.me.id, 0, "Catatan pribadi", "");
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        App.getInstance().setCurrentGroup(open);
        LainnyaArtikelActivity screen = Robolectric.buildActivity(LainnyaArtikelActivity.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // Row 0 shows the article added last, so the list is newest first.
        assertEquals("Rute lari pagi", ((TextView) Social.row(list, 0).findViewById(R.id.nama)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        Social.row(list, 0).findViewById(R.id.loveimage).performClick();
        // The wait needs both the server side, where the like is stored on the item, and the row,
        // whose count text has turned to "1".
        Social.until(() -> newest.likes.contains(s.me.id)
                && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.countsuka)).getText().toString()));

        assertTrue(newest.likes.contains(s.me.id));
        assertEquals("1", ((TextView) Social.row(list, 0).findViewById(R.id.countsuka)).getText().toString());
    }

    /** The article was deleted meanwhile: the server refuses the like, and the heart and count go back. */
    @Test
    public void aRefusedLikePutsTheHeartAndCountBack() throws Exception {
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.followers.add(s.me.id);
        SocialState.Item article = s.state.addItem("article", s.me.id, g.id, "Rute lari pagi", "");
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        App.getInstance().setCurrentGroup(open);
        LainnyaArtikelActivity screen = Robolectric.buildActivity(LainnyaArtikelActivity.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // The row is laid out once while the article is still live; only after that is the item
        // marked removed, so the click below reaches the server for an article it now refuses.
        Social.row(list, 0);
        article.removed = true;
        Social.row(list, 0).findViewById(R.id.loveimage).performClick();
        // Right after the click, and before the server answers, the count already reads "1": the
        // row updates first and relies on the answer to confirm it.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.countsuka)).getText().toString());
        // Once the refusal arrives the count returns to "0", and the asserts below also check that
        // the heart is back to the plain like drawable and that no like was stored.
        Social.until(() -> "0".equals(((TextView) list.getChildAt(0).findViewById(R.id.countsuka)).getText().toString()));

        assertEquals("0", ((TextView) Social.row(list, 0).findViewById(R.id.countsuka)).getText().toString());
        assertEquals(R.drawable.like, shadowOf(((ImageView) Social.row(list, 0).findViewById(R.id.loveimage)).getDrawable()).getCreatedFromResId());
        assertTrue(article.likes.isEmpty());
    }

    /** The community page's Artikel tab: the article opens showing the row's like count and that I like it. */
    @Test
    public void articleTabOpensTheArticleWithItsLikes() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.followers.add(s.me.id);
        SocialState.Item article = s.state.addItem("article", siti.id, g.id, "Rute lari pagi", "<p>Senayan</p>");
        // Two likes, one from another account and one from s.me.id, so the detail screen should
        // show "2" and the active heart.
        article.likes.add(siti.id);
        article.likes.add(s.me.id);
        GroupActivity page = openArticleTab(g);
        Social.until(() -> articles(page) != null && articles(page).getAdapter().getItemCount() == 1);
        // Clicking the row starts the detail activity; that intent is then used to build it, so
        // the like count and state travel through the intent's extras.
        Social.row(articles(page), 0).findViewById(R.id.row).performClick();

        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(ArtikelDetailActivity.class.getName(), read.getComponent().getClassName());
        ArtikelDetailActivity detail = Robolectric.buildActivity(ArtikelDetailActivity.class, read).setup().get();
        assertEquals("2", ((TextView) detail.findViewById(R.id.countLike)).getText().toString());
        assertEquals(R.drawable.perk_active, shadowOf(((ImageView) detail.findViewById(R.id.imgLove)).getDrawable()).getCreatedFromResId());
    }

    /** The Artikel tab: a search stays on while the list reloads, so a matching article added meanwhile shows. */
    @Test
    public void aRefreshKeepsTheSearch() throws Exception {
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.followers.add(s.me.id);
        s.state.addItem("article", s.me.id, g.id, "Resep sarapan", "");
        s.state.addItem("article", s.me.id, g.id, "Rute lari pagi", "");
        GroupActivity page = openArticleTab(g);
        Social.until(() -> articles(page) != null && articles(page).getAdapter().getItemCount() == 2);
        ((EditText) articleTab(page).findViewById(R.id.inputsearch)).setText("lari");
        Social.until(() -> articles(page).getAdapter().getItemCount() == 1);

        // The new title starts with a capital "Lari", yet it is counted as a match below, so the
        // search ignores case.
        s.state.addItem("article", s.me.id, g.id, "Lari sore di Senayan", "");
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh directly, without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(articleTab(page).findViewById(R.id.swipeRefresh))).onRefresh();
        // Two rows after the refresh means the search text still applied to the reloaded list;
        // without it all three articles would show.
        Social.until(() -> articles(page).getAdapter().getItemCount() == 2);

        assertEquals(2, articles(page).getAdapter().getItemCount());
        assertEquals("Lari sore di Senayan", ((TextView) Social.row(articles(page), 0).findViewById(R.id.nama)).getText().toString());
    }

    /** The community page of the group, turned to its Artikel tab. */
    private static GroupActivity openArticleTab(Group g) throws InterruptedException {
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        App.getInstance().setCurrentGroup(open);
        // The group id is given both as the current group and as the groupId extra.
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", g.id)).setup().get();
        // The pager may not be in the layout right after setup, so the test waits for it before
        // turning the page.
        Social.until(() -> page.findViewById(R.id.viewpager) != null);
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(8);
        return page;
    }

    /** The Artikel tab's list, once the tab is made. */
    private static RecyclerView articles(GroupActivity page) {
        View tab = articleTab(page);
        return tab == null ? null : tab.findViewById(R.id.myRecycler);
    }

    /** The Artikel tab's view, once the tab is made. */
    private static View articleTab(GroupActivity page) {
        // The Artikel list fragment is nested inside a fragment's child manager, so both levels
        // are searched; a fragment without a view yet is skipped and null is returned.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof mirivik.fintech.oorth.v2.notes.ArticleListFragment && tab.getView() != null) {
                    return tab.getView();
                }
            }
        }
        return null;
    }
}

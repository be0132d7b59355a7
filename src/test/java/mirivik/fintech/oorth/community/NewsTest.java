/*
 * Tests news screens: the category tabs and headline, search and opening a result, liking with
 * success and with refusal, and turning the screen while categories load. Each test starts a
 * server in `setUp` and stops it in `tearDown`. News items are entries in the social item map,
 * with editor and source kept separately in the community state. Since titles come from the
 * server's own data, tests find ids by title through `newsTitled`. `social` is captured once per
 * test and read by that helper and by the like assertions.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewDetailNewsActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.news.DetailNewsActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.NewsActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.SearchNewsActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.CommunityState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: browse by category, search, read, like. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends MoneyTestSupport {
    private SocialState social;

    @Before
    public void setUp() throws Exception {
        startServer();
        // The social state is kept in a field so the helper and lambdas read the same object
        // across the test.
        social = SocialState.of(server.store);
        CommunityState.of(server.store);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private long newsTitled(String title) {
        // Scans every item for an exact title match in `post` and returns the first one's id; with
        // no match it throws an AssertionError carrying the title, so a missing fixture fails with
        // a readable message.
        for (SocialState.Item i : social.items.values()) if (i.post.equals(title)) return i.id;
        throw new AssertionError(title);
    }

    @Test
    public void browseTheNationalTabAndLikeItsHeadline() throws Exception {
        NewsActivity screen = open(NewsActivity.class, new Intent());
        TextView headline = screen.findViewById(R.id.judul);
        // The headline view can be null until the tab's page is built, hence the null check; the
        // wait also covers the server recording that this user viewed the news.
        waitUntil(() -> headline != null && headline.isShown() && headline.getText().length() > 0
                && CommunityState.of(server.store).newsViewed.contains(me.id));
        // The tab strip's texts include the category names the server sent.
        assertTrue(texts(screen.findViewById(R.id.tabs)).contains("Teknologi"));
        assertEquals("Pemerintah luncurkan program air bersih desa", headline.getText().toString());
        assertTrue(CommunityState.of(server.store).newsViewed.contains(me.id));

        TextView likes = screen.findViewById(R.id.countsuka);
        screen.findViewById(R.id.loveimage).performClick();
        // The id is looked up from the title on screen, so the like is checked on whichever item
        // the headline shows.
        long id = newsTitled(headline.getText().toString());
        // Both the store and the view must agree before the assertions: the user's id in the likes
        // and a count of "1".
        waitUntil(() -> social.items.get(id).likes.contains(me.id) && likes.getText().toString().equals("1"));
        assertEquals("1", likes.getText().toString());
        assertTrue(social.items.get(id).likes.contains(me.id));
    }

    /** The screen turns while its categories load: the new screen gets its own tabs and pages. */
    @Test
    public void turningTheScreenWhileCategoriesLoadKeepsTheNewScreensTabs() throws Exception {
        RequestQueue queue = App.getInstance().getRequestQueue();
        AtomicInteger categoryReplies = new AtomicInteger();
        // The listener counts every finished request whose URL names the category endpoint, one
        // per screen that asked.
        queue.addRequestFinishedListener(r -> { if (r.getUrl().contains("kategorinews.get")) categoryReplies.incrementAndGet(); });
        // With the queue stopped, requests pile up unsent.
        queue.stop(); // the first screen's request waits until the screen has turned
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup();
        // `recreate` destroys the first screen and builds another; the returned reference is the
        // new one, so every check below is on it.
        NewsActivity screen = controller.recreate().get();
        // Restarting the queue sends both held category requests, the destroyed screen's and the
        // new one's, which is why 2 replies are awaited.
        queue.start();
        // Waiting for both replies and the new screen's headline proves the late reply for the old
        // screen did not leave the new one without tabs.
        waitUntil(() -> categoryReplies.get() == 2 && screen.findViewById(R.id.judul) != null
                && ((TextView) screen.findViewById(R.id.judul)).getText().length() > 0);

        assertEquals(2, categoryReplies.get());
        assertTrue(texts(screen.findViewById(R.id.tabs)).contains("Teknologi"));
        assertEquals("Pemerintah luncurkan program air bersih desa", ((TextView) screen.findViewById(R.id.judul)).getText().toString());
    }

    @Test
    public void searchFindsTheNewsAndOpensIt() throws Exception {
        SearchNewsActivity screen = open(SearchNewsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Three news items are listed before the search; the query must narrow them to one.
        waitUntil(() -> list.getChildCount() == 3);
        ((SearchView) screen.findViewById(R.id.search)).setQuery("aplikasi", true);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Aplikasi komunitas makin diminati warga kota"));

        // The clickable part of a row is the view with id linear.
        list.getChildAt(0).findViewById(R.id.linear).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewDetailNewsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is told which item to show through a long itemId extra, checked
        // against the id found by title.
        assertEquals(newsTitled("Aplikasi komunitas makin diminati warga kota"), next.getLongExtra("itemId", 0));
        CommunityState.News meta = CommunityState.of(server.store).news.get(next.getLongExtra("itemId", 0));
        ViewDetailNewsActivity page = open(ViewDetailNewsActivity.class, next); // its editor and source
        TextView author = page.findViewById(R.id.itemAuthor);
        waitUntil(() -> author.getText().length() > 0);
        assertEquals(meta.editor, author.getText().toString());
        // The username line shows the source with an "@" in front.
        assertEquals("@" + meta.source, ((TextView) page.findViewById(R.id.itemUsername)).getText().toString());
    }

    @Test
    public void readANewsItemAndLikeIt() throws Exception {
        long id = newsTitled("Lari pagi bersama ribuan warga di akhir pekan");
        DetailNewsActivity screen = open(DetailNewsActivity.class, new Intent().putExtra("itemId", id));
        TextView source = screen.findViewById(R.id.sumber);
        // The source is filled once the item has loaded, so it marks the page as ready.
        waitUntil(() -> source.getText().length() > 0);
        assertEquals("Lari pagi bersama ribuan warga di akhir pekan", ((TextView) screen.findViewById(R.id.judul)).getText().toString());
        assertEquals("olahraga.example", source.getText().toString());

        screen.findViewById(R.id.buttonsuka).performClick();
        TextView count = screen.findViewById(R.id.countsuka);
        // Only the start of the count is checked because the text may carry more after the number.
        waitUntil(() -> social.items.get(id).likes.contains(me.id) && count.getText().toString().startsWith("1"));
        assertTrue(social.items.get(id).likes.contains(me.id));
        assertTrue(count.getText().toString().startsWith("1"));
    }

    /** The news was removed before the like: the server refuses it and the count goes back to 0. */
    @Test
    public void refusedLikePutsTheCountBack() throws Exception {
        long id = newsTitled("Lari pagi bersama ribuan warga di akhir pekan");
        DetailNewsActivity screen = open(DetailNewsActivity.class, new Intent().putExtra("itemId", id));
        TextView source = screen.findViewById(R.id.sumber);
        waitUntil(() -> source.getText().length() > 0);

        // The item is marked removed after the page loaded, so the page still offers the like but
        // the server refuses it.
        social.items.get(id).removed = true;
        screen.findViewById(R.id.buttonsuka).performClick();
        TextView count = screen.findViewById(R.id.countsuka);
        // Right after the click, before any reply, the count already reads 1; the refusal then
        // takes it back to 0.
        assertTrue(count.getText().toString().startsWith("1"));
        waitUntil(() -> count.getText().toString().startsWith("0"));
        assertTrue(count.getText().toString().startsWith("0"));
        // The store's likes stay empty, so the refused like left nothing behind.
        assertTrue(social.items.get(id).likes.isEmpty());
    }
}

/*
 * Drives the community discovery screens against the money test server: picking a category and
 * joining one of its communities, asking to join a private recommended community, and opening a
 * trending post. Tests rely on the groups present once startServer has run, look them up by
 * username to check followers and join requests, and find rows by their visible text rather than
 * by position. Each test gets its own server, stopped in tearDown.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.dianwijayaputra.KomunitasKategoryActivity;
import mirivik.fintech.oorth.dianwijayaputra.LainnyaKategoriActivity;
import mirivik.fintech.oorth.dianwijayaputra.LainnyaKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.LainnyaTrendActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.Group;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** See all recommended and join, browse by category and join, trending posts. */
@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Returns the server group with that username and throws an AssertionError naming it when none
     * matches.
     */
    private Group group(String username) {
        for (Group g : server.store.groups.values()) if (g.username.equals(username)) return g;
        throw new AssertionError(username);
    }

    /**
     * Returns the first laid-out child whose texts contain the text; the error lists everything
     * shown.
     */
    private View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(list));
    }

    @Test
    public void pickACategoryAndJoinOneOfItsCommunities() throws Exception {
        LainnyaKategoriActivity categories = open(LainnyaKategoriActivity.class, new Intent());
        RecyclerView all = categories.findViewById(R.id.recycler_kategori);
        View top = categories.findViewById(R.id.recycler_topkategori);
        // Waits for all 12 categories, one being Olahraga, and for the count text in the top
        // categories list.
        waitUntil(() -> all.getAdapter().getItemCount() == 12 && texts(all).contains("Olahraga")
                && texts(top).contains("1 komunitas ada di sini"));
        assertTrue(texts(top).contains("1 komunitas ada di sini"));
        rowWith(all, "Olahraga").findViewById(R.id.linear).performClick();
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(KomunitasKategoryActivity.class.getName(), next.getComponent().getClassName());

        // Opens the category screen with the very intent the click produced, so it carries the
        // chosen category.
        KomunitasKategoryActivity screen = open(KomunitasKategoryActivity.class, next);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Olahraga", screen.getSupportActionBar().getTitle().toString());
        rowWith(list, "Komunitas Lari Pagi").findViewById(R.id.buttongabung).performClick();
        Group lari = group("laripagi");
        // The joined community's row leaves the list, so the count falls from one to zero.
        waitUntil(() -> list.getChildCount() == 0);
        assertTrue(lari.followers.contains(me.id));
        assertEquals("Permintaan masuk komunitas berhasil terkirim", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askToJoinAPrivateRecommendedCommunity() throws Exception {
        LainnyaKomunitasActivity screen = open(LainnyaKomunitasActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Four recommended communities are shown at first.
        waitUntil(() -> list.getChildCount() == 4);
        rowWith(list, "Relawan Peduli").findViewById(R.id.buttongabung).performClick();
        Group relawan = group("relawanpeduli");
        // Asking to join removes that row, leaving three, while the group records a request and
        // not a follower.
        waitUntil(() -> list.getChildCount() == 3);
        assertTrue(relawan.requests.contains(me.id));
        assertFalse(relawan.followers.contains(me.id));
        assertFalse(texts(list).contains("Relawan Peduli"));
    }

    @Test
    public void trendingPostsOpenTheirItem() throws Exception {
        SocialState social = SocialState.of(server.store);
        SocialState.Item quiet = social.addItem("post", me.id, 0, "Latihan pagi ini", "");
        SocialState.Item liked = social.addItem("post", me.id, 0, "Juara lomba lari 10K", "");
        // One like from another account id is the only difference between the two posts, and the
        // liked post must come first.
        liked.likes.add(99L);
        LainnyaTrendActivity screen = open(LainnyaTrendActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).contains("Juara lomba lari 10K"));
        // The second row is the unliked post, whose id must be sent as the long extra itemId.
        list.getChildAt(1).findViewById(R.id.linear).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(quiet.id, next.getLongExtra("itemId", 0));
    }
}

/*
 * Checks the home page of MainActivity, meaning the "Tren" news list, the banner pager, and the
 * pages they open, with a server started and stopped around each test. The news test adds one like
 * to a news post so it leads the list. It then follows that post to its news page and on to the
 * comments screen for the same item. pictured advances the main looper clock and tells a
 * downloaded bitmap from the layout's drawable by its width. The banner test uses it, under native
 * graphics mode, to wait for the pictures in the pager and on the banner page.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.dianwijayaputra.DetailBannerActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.DetailNewsActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.CommunityState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News from the home page: the most liked news leads "Tren" and opens its page, whose comment button opens the
 * item's comments; and the home banners show their picture, and a banner's page its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void popularNewsOnTheHomePageOpensThatNews() throws Exception {
        // Called only for its side effect, since the result is discarded before the news item is
        // looked up.
        CommunityState.of(server.store);
        SocialState.Item item = SocialState.of(server.store).items.values().stream()
                .filter(i -> i.post.equals("Aplikasi komunitas makin diminati warga kota")).findFirst().get();
        // One like from a newly added account makes this news the most liked, so it should be the
        // first row of "Tren".
        item.likes.add(server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia").id);
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView trend = main.findViewById(R.id.recyclerTrend);
        // Three news items in the adapter, and at least one row laid out to click.
        waitUntil(() -> trend.getAdapter().getItemCount() == 3 && trend.getChildCount() > 0);
        trend.getChildAt(0).findViewById(R.id.linear).performClick();

        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), read.getComponent().getClassName());
        DetailNewsActivity news = open(DetailNewsActivity.class, read);
        TextView title = news.findViewById(R.id.judul);
        // The title is loaded after the page opens, so wait for it to be non-empty.
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("Aplikasi komunitas makin diminati warga kota", title.getText().toString());

        news.findViewById(R.id.buttonKomentar).performClick();
        Intent comments = shadowOf(news).getNextStartedActivity();
        assertEquals(ViewItemActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen opens on the same social item as the news.
        assertEquals(item.id, comments.getLongExtra("itemId", 0));
    }

    /** Picasso has put the downloaded picture (not the layout's drawable) in the view; its answers come in batches 200 ms apart, so the clock runs. */
    private static boolean pictured(ImageView v) {
        // Each call advances 100 ms, so two checks inside waitUntil cover one 200 ms batch
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable d = v == null ? null : v.getDrawable();
        // A missing view, or a drawable that is not a bitmap, counts as not pictured.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 320;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeBannerShowsItsPictureAndOpensItsPage() throws Exception {
        // Index 3 of the first banner row is the part appended to the server URL to form the
        // expected banner_url extra.
        String[] first = CommunityState.of(server.store).banners.get(0);
        MainActivity main = open(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.view_pagerbanner);
        // Two banners, a page already laid out, and its picture downloaded, all awaited in one
        // condition.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && pager.getChildCount() > 0 && pictured(pager.getChildAt(0).findViewById(R.id.image)));
        ImageView banner = pager.getChildAt(0).findViewById(R.id.image);
        assertTrue(pictured(banner));

        banner.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailBannerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url() + first[3], opened.getStringExtra("banner_url"));
        DetailBannerActivity page = open(DetailBannerActivity.class, opened);
        // Both the banner picture and the description picture on the page must be downloaded.
        waitUntil(() -> pictured(page.findViewById(R.id.imagebanner)) && pictured(page.findViewById(R.id.image_desc)));
        assertTrue(pictured(page.findViewById(R.id.image_desc)));
    }
}

package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.DetailNewsActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.CommunityState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** News job W3 from the home page: the most liked news leads "Tren" and opens its page, whose comment button opens the item's comments. */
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
        CommunityState.of(server.store);
        SocialState.Item item = SocialState.of(server.store).items.values().stream()
                .filter(i -> i.post.equals("Aplikasi komunitas makin diminati warga kota")).findFirst().get();
        item.likes.add(server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia").id);
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView trend = main.findViewById(R.id.recyclerTrend);
        waitUntil(() -> trend.getAdapter().getItemCount() == 3 && trend.getChildCount() > 0);
        trend.getChildAt(0).findViewById(R.id.linear).performClick();

        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), read.getComponent().getClassName());
        DetailNewsActivity news = open(DetailNewsActivity.class, read);
        TextView title = news.findViewById(R.id.judul);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("Aplikasi komunitas makin diminati warga kota", title.getText().toString());

        news.findViewById(R.id.buttonKomentar).performClick();
        Intent comments = shadowOf(news).getNextStartedActivity();
        assertEquals(ViewItemActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(item.id, comments.getLongExtra("itemId", 0));
    }
}

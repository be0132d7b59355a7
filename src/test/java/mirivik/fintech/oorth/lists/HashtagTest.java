package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;

/** J4: a tapped hashtag opens the posts that carry it. */
@RunWith(RobolectricTestRunner.class)
public class HashtagTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void postsOfTheHashtagAreListed() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        standIn.social.addItem("post", siti.id, 0, "Pagi ini #lari 5 km", "");
        standIn.social.addItem("post", siti.id, 0, "Ikut #larimalam besok", "");
        standIn.social.addItem("post", siti.id, 0, "Tanpa tagar", "");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HashtagsActivity.class).putExtra("hashtag", "#lari");
        HashtagsActivity screen = Robolectric.buildActivity(HashtagsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("#lari", screen.getSupportActionBar().getTitle().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Pagi ini #lari 5 km", ListsStandIn.rowText(list, 0, R.id.itemDescription));
    }
}

/*
 * Robolectric tests of PopularActivity. Posts with different like counts are seeded into the
 * server's social state, and the screen loads them. The tests check row order and the recommended
 * label. They also hide a post through the row menu and a confirmation dialog. Each test gets its
 * own server with the user signed in.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.PopularActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Account;
import standin.server.SocialState;

/** The user opens the popular posts, the most liked first, the second once more as recommended. */
@RunWith(RobolectricTestRunner.class)
public class PopularTest {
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

    /**
     * Like counts 1, 2 and 0 are seeded. All three rows must appear: the two-like post as row 0,
     * the one-like post as row 1. Row 1 must hide its recommended label, and row 2 must show
     * Rekomendasi untuk Anda in it. Which post row 2 holds is not checked.
     */
    @Test
    public void mostLikedPostsComeFirst() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        SocialState.Item one = standIn.social.addItem("post", siti.id, 0, "Satu suka", "");
        one.likes.add(siti.id);
        SocialState.Item two = standIn.social.addItem("post", siti.id, 0, "Dua suka", "");
        two.likes.add(siti.id);
        two.likes.add(standIn.me.id);
        standIn.social.addItem("post", siti.id, 0, "Belum disukai", "");

        PopularActivity screen = Robolectric.buildActivity(PopularActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Dua suka", ListsStandIn.rowText(list, 0, R.id.itemDescription));
        assertEquals("Satu suka", ListsStandIn.rowText(list, 1, R.id.itemDescription));
        assertEquals(View.GONE, ListsStandIn.row(list, 1).findViewById(R.id.itemRecommended).getVisibility());
        assertEquals("Rekomendasi untuk Anda", ListsStandIn.rowText(list, 2, R.id.itemRecommended));
    }

    /** The user hides the only post in the list: the empty-list message shows. */
    @Test
    public void hidingTheOnlyPostShowsTheEmptyList() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        standIn.social.addItem("post", siti.id, 0, "Satu-satunya", "").likes.add(siti.id);
        PopularActivity screen = Robolectric.buildActivity(PopularActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter().getItemCount() > 0);

        ListsStandIn.row(list, 0).findViewById(R.id.itemMenu).performClick();
        // The row menu is a popup whose content view is itself the ListView of entries.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The hide entry is found by its item id rather than its position, so a reordered menu
        // still works.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.action_hide) menu.performItemClick(null, i, i);
        }
        ListsStandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming sends the hide; the list must then drop to 0 rows and the message view must
        // read Daftar masih kosong.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView message = screen.findViewById(R.id.message);
        ListsStandIn.until(() -> message.getVisibility() == View.VISIBLE);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Daftar masih kosong", message.getText().toString());
    }
}

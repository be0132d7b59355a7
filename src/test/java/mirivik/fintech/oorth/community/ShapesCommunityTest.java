/*
 * Seeds a second account that authors a community the user follows. It then checks that four
 * screens place the server's replies in the right fields. A note notification opens the note
 * screen with its id and title, and the help list keeps only the nearby offer. A company's product
 * tab lists its products, and the community list shows the maker's name.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.KomunitaskuActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import mirivik.fintech.oorth.ppc.PPCActivity;
import mirivik.fintech.oorth.ppc.ProductListFragment;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;
import standin.server.Account;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;
import standin.server.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that failed on the stand-in's reply shapes: a note's notification opens the note,
 * the help list near me, a partner company's products, and who made each of my communities.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapesCommunityTest extends MoneyTestSupport {
    Account siti;
    Group g;

    @Before
    public void setUp() throws Exception {
        startServer();
        // This account authors g and the user follows it, so g is the single community the
        // community-list test expects.
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        g = server.store.addGroup("rondawarga", "Ronda Warga", "12", false);
        g.authorId = siti.id;
        g.followers.add(me.id);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void noteNotificationOpensTheNote() throws Exception {
        SocialState.Item note = SocialState.of(server.store).addItem("note", siti.id, g.id, "Jadwal ronda", "<p>Senin: Budi</p>");
        // isPrivate is an int flag here, set to 1.
        note.isPrivate = 1;
        // notify returns the stored notification, whose itemId is pointed at the note. That id is
        // what the opened Intent must carry as eventId.
        StartApi.State.of(server.store).notify(me, 3, "Siti Aminah", "menulis catatan").itemId = note.id;
        NotificationsActivity screen = open(NotificationsActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick needs a view, so the adapter builds row 0 with no recycled view.
        // Position and id are both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(note.id, opened.getLongExtra("eventId", 0));
        assertEquals("Jadwal ronda", opened.getStringExtra("eventTitle"));
    }

    @Test
    public void helpListNearMeHidesFarOffers() throws Exception {
        // One offer sits near the location set below and one far from it. The near latitude
        // differs by 0.01 (-6.19 against -6.2), the far one by 1.07 (-7.27). Offer coordinates are
        // strings, while App takes doubles.
        MoneyState.Help near = money.addHelp(siti.id, "1", "Antar barang ke Menteng");
        near.lat = "-6.19";
        near.lng = "106.83";
        MoneyState.Help far = money.addHelp(siti.id, "2", "Belanja di Gubeng");
        far.lat = "-7.27";
        far.lng = "112.75";
        App.getInstance().setLat(-6.2);
        App.getInstance().setLng(106.85);
        SiapBantuActivity screen = open(SiapBantuActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerViewBantuan);
        // Waiting for more than zero rows instead of exactly one lets the assert below report a
        // count of two if the far offer slips through, rather than timing out.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("Antar barang")); // the offer in Menteng, not Gubeng
    }

    @Test
    public void partnerCompanysProductTabListsItsProducts() throws Exception {
        // Takes the first company in the store's companies map, so with several companies the
        // choice follows the map's iteration order.
        CommunityState.Company gaido = CommunityState.of(server.store).companies.values().iterator().next();
        PPCActivity company = open(PPCActivity.class, new Intent().putExtra("id", gaido.id));
        ProductListFragment tab = null;
        // Finds the product tab by type among the activity's fragments, and the last match wins.
        // If none matches, tab stays null and the next line throws.
        for (Fragment f : company.getSupportFragmentManager().getFragments()) if (f instanceof ProductListFragment) tab = (ProductListFragment) f;
        RecyclerView products = tab.getView().findViewById(R.id.recyclerDonasi);
        waitUntil(() -> products.getAdapter().getItemCount() == 2);
        View first = row(products, 0);
        assertEquals("Paket wisata Bromo 2 hari", ((TextView) first.findViewById(R.id.namaproduk)).getText().toString());
        // The price is expected as raw digits, with no currency prefix or separators.
        assertEquals("1250000", ((TextView) first.findViewById(R.id.harga)).getText().toString());
    }

    @Test
    public void myCommunitiesNameTheirMaker() throws Exception {
        KomunitaskuActivity screen = open(KomunitaskuActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.drawerCommunityList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The label joins a fixed prefix with the full name that setUp gave the author account.
        assertEquals("Pembuat: Siti Aminah", ((TextView) row.findViewById(R.id.tvAuthorName)).getText().toString());
    }

    /** Row i of the list, made and bound by its adapter. */
    static View row(RecyclerView list, int i) {
        // Uses getItemViewType(i) so that adapters with several row kinds build the right holder
        // for position i. The index i must be below getItemCount.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}

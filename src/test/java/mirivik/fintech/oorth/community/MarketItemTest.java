/*
 * Exercises a marketplace item page and partner product search against a server started before
 * each test and stopped after it. Tests seed accounts, items and sale prices straight into the
 * server's store. They open a screen through the inherited `open` helper and poll with `waitUntil`
 * until asynchronous replies reach the views. They then check both the views and the store. The
 * `sale` helper builds the shared fixture of one listed item with a price. Other tests depend on
 * catalogue data the server already holds, such as the two partners in the purchases hub.
 */
package mirivik.fintech.oorth.community;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.PembelianActivity;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import mirivik.fintech.oorth.ppc.PPCActivity;
import mirivik.fintech.oorth.ppc.PencarianProdukPPCActivity;
import standin.server.Account;
import standin.server.CommunityState;
import standin.server.SocialState;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An item for sale (like and comment) and searching products from a partner's page. */
@RunWith(RobolectricTestRunner.class)
public class MarketItemTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        // Starting the server here gives the inherited `server` and `me` fields something to act
        // on; JUnit runs the `@After` method even when a test fails, so the server is stopped
        // either way.
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Siti Aminah's honey, on sale for Rp 85000. */
    private SocialState.Item sale() {
        // The seller's fullname is set because the item page shows it as the author, which the
        // first test checks.
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        // The store gives the item its id; that id is the key the sale record is filed under on
        // the next lines.
        SocialState.Item item = SocialState.of(server.store).addItem("sell", siti.id, 0, "Madu hutan 500 ml", "Madu asli.");
        CommunityState.Sale sale = new CommunityState.Sale();
        sale.price = 85000;
        // The price lives in a separate map keyed by item id, so the sale must be put under the
        // same id the item got, or the page finds no price for it.
        CommunityState.of(server.store).sales.put(item.id, sale);
        return item;
    }

    @Test
    public void buyerLikesAndCommentsOnAnItem() throws Exception {
        SocialState.Item item = sale();
        // The page learns which item to show only from the itemId extra.
        ViewItemMarketPlaceActivity screen = open(ViewItemMarketPlaceActivity.class, new Intent().putExtra("itemId", item.id));
        TextView price = screen.findViewById(R.id.txtHarga);
        // The price arrives asynchronously and is formatted as "Rp " plus the raw number with no
        // grouping: 85000 becomes "Rp 85000", unlike the "Rp. 45.000" style of the search rows.
        waitUntil(() -> price.getText().toString().equals("Rp 85000"));
        assertEquals("Rp 85000", price.getText().toString());
        assertEquals("Siti Aminah", ((TextView) screen.findViewById(R.id.itemAuthor)).getText().toString());

        screen.findViewById(R.id.itemLike).performClick();
        // Polling the store, not the view, proves the like reached the server: it is recorded as
        // the signed-in user's id in the item's likes.
        waitUntil(() -> item.likes.contains(me.id));
        assertTrue(item.likes.contains(me.id));
        ((EditText) screen.findViewById(R.id.commentText)).setText("Masih ada stok?");
        screen.findViewById(R.id.sendCommentImg).performClick();
        // A new sale has no comments, so a non-empty list means the send landed, and index 0 is
        // the comment just sent.
        waitUntil(() -> !item.comments.isEmpty());
        assertEquals("Masih ada stok?", item.comments.get(0).text);
        assertEquals(me.id, item.comments.get(0).fromUserId);
    }

    /** An item's earlier comments show when its page opens (the content is shown after a short delay). */
    @Test
    public void anItemShowsItsEarlierComments() throws Exception {
        SocialState.Item item = sale();
        SocialState.Comment first = new SocialState.Comment();
        first.id = 9001;
        first.fromUserId = item.fromUserId;
        first.text = "Stok tinggal tiga";
        // The comment goes into the item's list before the page opens, so it can only appear
        // through the page's first load.
        item.comments.add(first);
        ViewItemMarketPlaceActivity screen = open(ViewItemMarketPlaceActivity.class, new Intent().putExtra("itemId", item.id));
        TextView price = screen.findViewById(R.id.txtHarga);
        waitUntil(() -> price.getText().toString().equals("Rp 85000"));
        // `idleFor` advances the main looper's clock by three seconds so the delayed posts that
        // fill the page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView comments = screen.findViewById(R.id.listView);
        // The header row counts in getCount, so one comment gives 2.
        assertEquals(2, comments.getCount()); // the item itself (header), then its comment
        // Building position 1's view straight from the adapter reads the comment row without
        // depending on layout or scrolling.
        assertTrue(texts(comments.getAdapter().getView(1, null, comments)).contains("Stok tinggal tiga"));
    }

    /** A sale's page shares its marketplace link (MarketItemFragment.sharePostLink with the item's sale id). */
    @Test
    public void saleSharesItsMarketplaceLink() throws Exception {
        SocialState.Item item = sale();
        ViewItemMarketPlaceActivity screen = open(ViewItemMarketPlaceActivity.class, new Intent().putExtra("itemId", item.id));
        TextView price = screen.findViewById(R.id.txtHarga);
        waitUntil(() -> price.getText().toString().equals("Rp 85000"));

        screen.findViewById(R.id.itemAction).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // Sharing starts a chooser, and the text is carried by the intent wrapped in its
        // EXTRA_INTENT; the expected link is the marketplace base address followed by the item id.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.marketsite.example/marketplace/" + item.id, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** From a partner's page (the purchases hub): each found product shows its name and price. */
    @Test
    public void partnerProductSearchRowsShowNameAndPrice() throws Exception {
        PembelianActivity hub = open(PembelianActivity.class, new Intent());
        RecyclerView partners = hub.findViewById(R.id.recycler);
        // Two partner rows come from the server's own data; nothing in this test seeds them.
        waitUntil(() -> partners.getChildCount() == 2);
        partners.getChildAt(0).findViewById(R.id.row).performClick();
        // The company screen is opened with the very intent the hub tried to start, so the extras
        // follow the real navigation.
        PPCActivity company = open(PPCActivity.class, shadowOf(hub).getNextStartedActivity());
        company.findViewById(R.id.cariproduk).performClick();
        PencarianProdukPPCActivity search = open(PencarianProdukPPCActivity.class, shadowOf(company).getNextStartedActivity());
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        ((SearchView) search.findViewById(R.id.SvMarketPlace)).setQuery("botol", true);
        // `texts` joins a row's texts with a newline; here the price uses dot grouping, so 45000
        // shows as "Rp. 45.000".
        waitUntil(() -> texts(rows).contains("Botol minum olahraga\nRp. 45.000"));
        // The message argument prints what the list held if the row is missing.
        assertTrue(texts(rows), texts(rows).contains("Botol minum olahraga\nRp. 45.000"));
    }

    /** Back on the search from another screen, scrolling to the end adds the next page, not the first one again. */
    @Test
    public void productSearchPagesOnAfterComingBack() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        // Twenty-five items match "kopi"; with pages of 20, as the wait further down expects, the
        // first page holds 20 and the next one the other 5.
        for (int i = 1; i <= 25; i++) {
            SocialState.Item item = SocialState.of(server.store).addItem("sell", siti.id, 0, "Kopi gayo " + i, "");
            CommunityState.Sale sale = new CommunityState.Sale();
            sale.price = 50000;
            CommunityState.of(server.store).sales.put(item.id, sale);
        }
        // The screen is built through an ActivityController, not `open`, so the test can drive its
        // lifecycle by hand.
        ActivityController<PencarianProdukPPCActivity> screen = Robolectric.buildActivity(PencarianProdukPPCActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PencarianProdukPPCActivity.class)).setup();
        RecyclerView rows = screen.get().findViewById(R.id.recycler_view);
        ((SearchView) screen.get().findViewById(R.id.SvMarketPlace)).setQuery("kopi", true);
        waitUntil(() -> rows.getAdapter().getItemCount() == 20);
        // Pausing, stopping and restarting through to resume goes through the same callbacks as
        // returning from another screen.
        screen.pause().stop().restart().start().resume(); // back from another screen
        // Scrolling far past the end reaches the last row, which is what asks for the next page.
        rows.scrollBy(0, 100000);
        waitUntil(() -> rows.getAdapter().getItemCount() > 20);
        // The next page adds exactly the remaining 5, so 20 + 5 = 25.
        assertEquals(25, rows.getAdapter().getItemCount());
    }
}

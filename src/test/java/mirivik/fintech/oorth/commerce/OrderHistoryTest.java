/*
 * Drives the buyer's payment history and the seller's sales history through order changes on the
 * test server: cancelling, confirming receipt, accepting, contacting the buyer, and leaving a
 * screen before its load returns. Each test seeds orders with order(), opens a screen and finds a
 * fragment's list, then waits for the row. confirm() then taps a button on the row and "ya" in the
 * dialog, and polls the shared order object until the server has moved it to the expected status.
 * setUp creates the shop account, which is the other party of every seeded order.
 */
package mirivik.fintech.oorth.commerce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.MenungguPembayaranFragment;
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.PembayaranTransaksiMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.ShippedTransactionFragment;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.PenjualanTransaksiMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.SalesOrdersFragment;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cancel an unpaid order, confirm receipt and the seller accepts an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest extends CommerceTestSupport {
    /**
     * The counterpart account, created in setUp. Its full name is set so that the contact test can
     * find it in the chat intent.
     */
    Account shop;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        shop = server.store.addAccount("tokosari", "sari@contoh.id", "rahasia");
        shop.fullname = "Toko Sari";
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Registers an order in the server's money state with a fixed price of 75000 and shipping of
     * 9000. The invoice is built from the new id, so id N gives "INV-N". The returned object is
     * the one the server holds, so its status field shows the server's changes as they happen.
     */
    MoneyState.Order order(long buyer, long seller, int status, String product) {
        MoneyState.Order o = new MoneyState.Order();
        o.id = money.newId();
        o.invoice = "INV-" + o.id;
        o.buyerId = buyer;
        o.sellerId = seller;
        o.product = product;
        o.price = 75000;
        o.shipping = 9000;
        o.status = status;
        o.date = CommerceState.now();
        money.orders.put(o.id, o);
        return o;
    }

    /** Taps the row's button, then "ya" in the dialog it opens, and waits for the order's new state. */
    void confirm(RecyclerView list, int id, MoneyState.Order o, int state) throws Exception {
        row(list, 0).findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ya).performClick();
        // The server-side status is checked first and the row's removal second, so the test does
        // not end while the list is still reloading.
        waitUntil(() -> o.status == state);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /** Opens the screen and leaves it before the server answers its loads; it closes without a crash. */
    void leaveBeforeTheOrdersLoad(Class<? extends Activity> screen) throws Exception {
        // The counter is read before the screen is built, so it covers every request the screen
        // sends from creation onward.
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        synchronized (server.store) { // the server answers once the user has left
            // The whole lifecycle, from setup to destroy, runs while the store is locked, so each
            // load the screen starts is still unanswered when it is destroyed.
            Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().pause().stop().destroy();
        }
        // Once the lock is released the held replies are delivered. The count reaching zero shows
        // that each reply reached the destroyed screen's callbacks.
        waitUntil(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    @Test
    public void buyerCancelsAnUnpaidOrder() throws Exception {
        // The order is seeded at status 0 with the signed-in account as buyer. After the cancel
        // dialog the test expects status 5.
        MoneyState.Order o = order(me.id, shop.id, 0, "Kopi Gayo 250 g");
        FragmentActivity screen = open(PembayaranTransaksiMarketplaceActivity.class, new Intent());
        RecyclerView unpaid = CrowdTest.list(screen, MenungguPembayaranFragment.class, R.id.recyclerMenugguPembayaran);
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(unpaid, 0)).contains("Kopi Gayo 250 g"));
        confirm(unpaid, R.id.batalkantransaksi, o, 5);
        assertEquals(5, o.status);
    }

    @Test
    public void buyerConfirmsReceiptAndTheSellerIsPaid() throws Exception {
        MoneyState.Order o = order(me.id, shop.id, 3, "Tas Anyaman");
        o.receiptNumber = "JNE123";
        o.courier = "JNE";
        FragmentActivity screen = open(PembayaranTransaksiMarketplaceActivity.class, new Intent());
        RecyclerView shipped = CrowdTest.list(screen, ShippedTransactionFragment.class, R.id.recyclerDikirim);
        waitUntil(() -> shipped.getAdapter().getItemCount() == 1);
        // The shipped row shows the courier and the receipt number joined by " - ".
        assertTrue(texts(row(shipped, 0)).contains("JNE - JNE123"));
        confirm(shipped, R.id.terimabarang, o, 4);
        // 84000 is the seeded price of 75000 plus shipping of 9000. It is credited to the shop
        // once the order reaches status 4.
        assertEquals(84000, money.balance(shop.id));
    }

    @Test
    public void sellerAcceptsAPaidOrder() throws Exception {
        // The roles are reversed here: the shop buys and the signed-in account sells. Accepting
        // moves the order from status 1 to 2.
        MoneyState.Order o = order(shop.id, me.id, 1, "Batik Tulis");
        FragmentActivity screen = open(PenjualanTransaksiMarketplaceActivity.class, new Intent());
        RecyclerView orders = CrowdTest.list(screen, SalesOrdersFragment.class, R.id.recyclerDikirim);
        waitUntil(() -> orders.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(orders, 0)).contains("Batik Tulis"));
        confirm(orders, R.id.konfirmasipesanan, o, 2);
        assertEquals(2, o.status);
    }

    @Test
    public void sellerContactsTheBuyerOfAnOrder() throws Exception {
        order(shop.id, me.id, 1, "Batik Tulis");
        FragmentActivity screen = open(PenjualanTransaksiMarketplaceActivity.class, new Intent());
        RecyclerView orders = CrowdTest.list(screen, SalesOrdersFragment.class, R.id.recyclerDikirim);
        waitUntil(() -> orders.getAdapter().getItemCount() == 1);
        row(orders, 0).findViewById(R.id.hubungipenjual).performClick();
        Intent[] chat = new Intent[1];
        // The one-element array lets the lambda keep the intent it read. getNextStartedActivity
        // takes the intent off the queue, so it could not be fetched a second time.
        waitUntil(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The chat intent carries the buyer's id and full name, here those of the shop.
        assertEquals(shop.id, chat[0].getLongExtra("profileId", 0));
        assertEquals("Toko Sari", chat[0].getStringExtra("withProfile"));
    }

    @Test
    public void leavingBeforeTheUnpaidOrdersLoadClosesQuietly() throws Exception {
        // A status 0 order gives the payment screen a row to load while it is being left.
        order(me.id, shop.id, 0, "Kopi Gayo 250 g");
        leaveBeforeTheOrdersLoad(PembayaranTransaksiMarketplaceActivity.class);
    }

    @Test
    public void leavingBeforeTheOrdersToShipLoadClosesQuietly() throws Exception {
        // A status 2 order with the signed-in account as seller gives the sales screen something
        // to load.
        order(shop.id, me.id, 2, "Batik Tulis");
        leaveBeforeTheOrdersLoad(PenjualanTransaksiMarketplaceActivity.class);
    }
}

/*
 * Drives one whole marketplace purchase through Robolectric against the local test server. The
 * test seeds a seller account, a sale record for a post item and main addresses for both parties,
 * then buys two units through the item page, checkout, courier dialog and payment method screens.
 * It then checks the buyer's unpaid list and order detail, and after switching the session to the
 * seller, the seller's sales list and contact intent. The total shown at checkout is captured once
 * and reused as the expected text on both lists, so buyer and seller screens must print the amount
 * the same way.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.PembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.PembelianMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.PilihMetodePembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.MenungguPembayaranFragment;
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.PembayaranTransaksiMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.PenjualanTransaksiMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.SalesOrdersFragment;
import standin.server.Account;
import standin.server.CommunityAdminApi;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order of two of a sell-form item keeps its description and the total checkout asked; its detail shows the receiver and address. */
@RunWith(RobolectricTestRunner.class)
public class SellFormOrderTest extends CommerceTestSupport {
    /**
     * Runs after each test, also when the test fails, so the server started by startCommerce is
     * stopped every time.
     */
    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Adds a main address for the account straight into the money state, with the given receiver
     * name and a fixed street; the order detail is later asserted to show the buyer's name and
     * this street.
     */
    private void home(long accountId, String name) {
        MoneyState.Address a = new MoneyState.Address();
        a.id = money.newId();
        a.accountId = accountId;
        a.nama = name;
        a.alamat = "Jl. Melati 7";
        // Index 2 picks the third entry of the subdistrict list, and both accounts are placed
        // there.
        a.place(money.subdistricts.get(2));
        a.main = true;
        money.addresses.put(a.id, a);
    }

    @Test
    public void orderOfTwoKeepsTheDescriptionAndTheTotalAsked() throws Exception {
        // Must run before anything touches server.store or money, which the lines below use.
        startCommerce();
        // The seller is a second account; me stays the signed-in buyer until the session is
        // switched further down.
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        home(siti.id, "Siti Aminah");
        home(me.id, "Budi Santoso");
        // The item has an empty description of its own, so the sell description asserted at the
        // end can only come from the sale record below.
        SocialState.Item item = SocialState.of(server.store).addItem("post", siti.id, 0, "Madu hutan 500 ml", "");
        item.imgUrl = server.url() + "/media/madu.jpg";
        CommunityAdminApi.Sale sale = new CommunityAdminApi.Sale(); // as items.newSell keeps it
        sale.price = 85000;
        sale.description = "Madu asli dari anggota";
        // The sale is keyed by the item's id, which is how the item page opened next finds its
        // price.
        CommunityAdminApi.State.of(server.store).sales.put(item.id, sale);

        ViewItemMarketPlaceActivity page = open(ViewItemMarketPlaceActivity.class, new Intent().putExtra("itemId", item.id));
        View buy = page.findViewById(R.id.beli_sekarang);
        // Both the buy button and the buyer's receiver name arrive from the server, so the test
        // waits for both before pressing buy.
        waitUntil(() -> buy.getVisibility() == View.VISIBLE && texts(page.findViewById(R.id.txtNamaPenerima)).contains("Budi"));
        buy.performClick();
        PembelianMarketPlaceActivity checkout = follow(page, PembelianMarketPlaceActivity.class);
        // One press of plus raises the quantity to two before the total is read.
        checkout.findViewById(R.id.btnPlus).performClick();
        checkout.findViewById(R.id.containPilihKurir).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.containJNE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerHasilKurir) != null);
        // A quote is chosen before the total is read, so the captured total reflects the chosen
        // shipping.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerHasilKurir), 0).findViewById(R.id.linear).performClick();
        // Kept as the exact text shown, so later checks compare formatted strings rather than
        // numbers.
        String asked = ((TextView) checkout.findViewById(R.id.txtTotalHarga)).getText().toString();
        checkout.findViewById(R.id.containBayar).performClick();
        PilihMetodePembayaranMarketPlaceActivity methods = follow(checkout, PilihMetodePembayaranMarketPlaceActivity.class);
        methods.findViewById(R.id.mandiri).performClick();
        follow(methods, PembayaranMarketPlaceActivity.class);
        // Reaching the payment screen is not proof of an order; the wait holds until the server
        // has stored one.
        waitUntil(() -> !money.orders.isEmpty());

        FragmentActivity bought = open(PembayaranTransaksiMarketplaceActivity.class, new Intent());
        RecyclerView unpaid = CrowdTest.list(bought, MenungguPembayaranFragment.class, R.id.recyclerMenugguPembayaran);
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 1);
        // The failure message prints both the expected total and the row's texts.
        assertTrue(asked + " in " + texts(row(unpaid, 0)), texts(row(unpaid, 0)).contains(asked));
        row(unpaid, 0).findViewById(R.id.lihatdetailpesanan).performClick(); // sent to the main address
        DetailPesananMarketplaceActivity detail = follow(bought, DetailPesananMarketplaceActivity.class);
        TextView receiver = detail.findViewById(R.id.namapenerima);
        waitUntil(() -> receiver.getText().length() > 0);
        assertEquals("Budi Santoso", receiver.getText().toString());
        assertEquals("Jl. Melati 7", ((TextView) detail.findViewById(R.id.alamatpengiriman)).getText().toString());

        // Exactly one order exists here, as the unpaid list showed, so the first value is the
        // order just made.
        money.orders.values().iterator().next().status = 1; // paid: the stand-in gateway never reports it
        // Switches the app to the seller: the id first, then a fresh session token for that
        // account, before the sales screen opens.
        App.getInstance().setId(siti.id);
        App.getInstance().setAccessToken(server.store.newSession(siti));
        FragmentActivity sold = open(PenjualanTransaksiMarketplaceActivity.class, new Intent());
        // The seller's orders are read from the recyclerDikirim list inside SalesOrdersFragment.
        RecyclerView orders = CrowdTest.list(sold, SalesOrdersFragment.class, R.id.recyclerDikirim);
        waitUntil(() -> orders.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(orders, 0)).contains(asked));
        // The contact button on the row starts another activity; its sellDescription extra must be
        // the sale's description.
        row(orders, 0).findViewById(R.id.hubungipenjual).performClick();
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it.
        waitUntil(() -> shadowOf(sold).peekNextStartedActivity() != null);
        assertEquals("Madu asli dari anggota", shadowOf(sold).getNextStartedActivity().getStringExtra("sellDescription"));
    }
}

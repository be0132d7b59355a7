/*
 * Covers four separate flows against the test server: paying for an event package, buying a seed
 * sale item from the marketplace, filtering help offers by category, and showing a dues reminder
 * among the notifications. Each test seeds data into the server's commerce, money, social or start
 * state and opens the first screen. It follows started intents with follow() and polls with
 * waitUntil until the asynchronous loads land, then asserts. The only setup shared by the tests is
 * the commerce server that setUp starts.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.PembayaranPaketAcaraVAactivity;
import mirivik.fintech.oorth.marketplace.PembelianMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.PilihMetodePembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;
import mirivik.fintech.oorth.v2.MarketplaceActivity;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.MoneyState;
import standin.server.SocialState;
import standin.server.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The package's payment code and amount after "Bayar", a starting sale
 * item bought, help offers of one category, a dues reminder with its note.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageSaleHelpAndDuesTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void payOnAnUnpaidPackageShowsTheCodeOfTheChosenBank() throws Exception {
        CommerceState.Event e = new CommerceState.Event();
        e.id = money.newId();
        e.reservationId = money.newId();
        e.groupId = community.id;
        // The signed-in account owns the event in the community, and its reservation id is what
        // the payment records refer to.
        e.ownerId = me.id;
        e.post = "Festival Budaya";
        e.dateStart = "2031-05-01 09:00:00";
        e.dateEnd = "2031-05-01 17:00:00";
        e.packageId = commerce.packages.get(1).id; // Paket Sedang, 100.000
        commerce.events.put(e.id, e);
        // This first payment records 150000. The test later expects the screen to show a different
        // amount, taken from a second payment request.
        money.addPayment(me.id, "paket_acara", e.reservationId, 150000, "BNIN", true); // the bank chosen when it was made

        CalendarEventDetailActivity detail = open(CalendarEventDetailActivity.class, new Intent().putExtra("id", e.id)
                .putExtra("eventTitle", e.post).putExtra("imgUrl", "").putExtra("event_expired", false));
        View pay = detail.findViewById(R.id.btnBayar);
        // The pay button appears only after the detail has loaded asynchronously, so clicking it
        // earlier would do nothing.
        waitUntil(() -> pay.getVisibility() == View.VISIBLE);
        pay.performClick();
        PembayaranPaketAcaraVAactivity va = follow(detail, PembayaranPaketAcaraVAactivity.class);
        TextView code = va.findViewById(R.id.kodevirtual);
        waitUntil(() -> code.getVisibility() == View.VISIBLE);
        assertEquals(2, money.payments.size()); // the screen asked for the code again, of the same bank
        MoneyState.Payment last = money.payments.get(1);
        // The code shown must be the newest payment's, not the one from the first payment.
        assertEquals(last.code, code.getText().toString());
        assertEquals("Rp. 105000", ((TextView) va.findViewById(R.id.nominal)).getText().toString()); // the 5.000 charge once
        // The new request keeps the channel of the earlier payment and refers to the same
        // reservation.
        assertEquals("BNIN", last.channel);
        assertEquals(e.reservationId, last.refId);
    }

    @Test
    public void aStartingSaleItemIsBoughtFromItsMakersAddress() throws Exception {
        MoneyState.Address home = new MoneyState.Address();
        home.id = money.newId();
        home.accountId = me.id;
        home.nama = "Budi Santoso";
        home.place(money.subdistricts.get(2)); // Coblong, Bandung
        // The address is marked main so the item page can fill in the recipient from it, which the
        // later wait for the recipient's name checks.
        home.main = true;
        money.addresses.put(home.id, home);

        MarketplaceActivity market = open(MarketplaceActivity.class, new Intent());
        RecyclerView grid = market.findViewById(R.id.recycler_view);
        waitUntil(() -> texts(grid).contains("Kaos lari komunitas"));
        // The grid is scanned across its attached children, because the seed item's position is
        // not fixed. Each matching child has its row clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("Kaos lari komunitas")) grid.getChildAt(i).findViewById(R.id.row).performClick();
        }
        ViewItemActivity item = follow(market, ViewItemActivity.class);
        View buy = item.findViewById(R.id.belisekarang);
        waitUntil(() -> buy.getVisibility() == View.VISIBLE);
        // The cash-on-delivery button stays hidden for this item while the buy button is shown.
        assertEquals(View.GONE, item.findViewById(R.id.beliCOD).getVisibility());
        buy.performClick();
        ViewItemMarketPlaceActivity page = follow(item, ViewItemMarketPlaceActivity.class);
        View buyNow = page.findViewById(R.id.beli_sekarang);
        waitUntil(() -> buyNow.getVisibility() == View.VISIBLE && texts(page.findViewById(R.id.txtNamaPenerima)).contains("Budi"));
        buyNow.performClick();
        PembelianMarketPlaceActivity checkout = follow(page, PembelianMarketPlaceActivity.class);
        checkout.findViewById(R.id.containPilihKurir).performClick();
        // In the courier dialog the test picks the first courier option. It then waits for that
        // courier's results list and takes its first row.
        ShadowDialog.getLatestDialog().findViewById(R.id.containJNE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerHasilKurir) != null);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerHasilKurir), 0).findViewById(R.id.linear).performClick();
        checkout.findViewById(R.id.containBayar).performClick();
        // The pay click starts the payment-method screen at once, so no wait is needed before
        // taking the intent.
        Intent payment = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PilihMetodePembayaranMarketPlaceActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("22000", payment.getStringExtra("harga_ongkir")); // JNE REG from the maker's Jakarta to Bandung
        // postId comes as a string and is parsed to a long to look up the sold item. Its maker
        // must be the seeded account named in the assertion.
        SocialState.Item sold = SocialState.of(server.store).items.get(Long.parseLong(payment.getStringExtra("postId")));
        assertEquals("Dimas Saputra", server.store.account(sold.fromUserId).fullname);
    }

    @Test
    public void onlyOffersOfTheChosenCategoryAreListed() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        Account andi = server.store.addAccount("andiwijaya", "andi@contoh.id", "rahasia");
        // The two offers get categories "1" and "3", so a category filter can tell them apart.
        money.addHelp(siti.id, "1", "Antar barang ke pasar");
        money.addHelp(andi.id, "3", "Antar ke puskesmas");
        SiapBantuActivity screen = Robolectric.buildActivity(SiapBantuActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewBantuan);
        Spinner categories = screen.findViewById(R.id.spCategory);
        // The wait covers both loads: the two offers and the eight categories the spinner is
        // filled with.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && categories.getAdapter().getCount() == 8);

        categories.setSelection(3); // Kesehatan
        // After spinner position 3 is chosen only the offer with category "3" should remain, and
        // its row must name both the poster and the category.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        String shown = texts(row(list, 0));
        assertTrue(shown, shown.contains("andiwijaya") && shown.contains("Kesehatan"));
    }

    @Test
    public void aDuesReminderShowsItsNote() throws Exception {
        // The notification is created through the start state, and its note is set on the object
        // that call returns.
        StartApi.State.of(server.store).notify(me, 16, "Karang Taruna", "").note = "Iuran Mei Rp 50.000";
        // Setting the language makes the title use the Indonesian wording that the assertion
        // compares against.
        App.getInstance().setLanguage("id");
        ListView list = open(NotificationsActivity.class, new Intent()).findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, whose title can then be read
        // without the list being laid out.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.notifyTitle);
        // The title is the reminder wording with the group's name, then " : " and the note.
        assertEquals("Pengingat iuran dari Karang Taruna : Iuran Mei Rp 50.000", title.getText().toString());
    }
}

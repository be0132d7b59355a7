/*
 * Drives the gold savings screens end to end against a test server. Setup records a 2500 mg
 * purchase and a 500 mg sale for the signed-in user, so each test starts with 2 grams owned. The
 * hub is reached from the wallet through next, which clicks a view, checks which screen was
 * started and opens it. The chart, history and withdrawal tests then compare the visible texts
 * with the server's state: today's prices, the recorded gold transactions and the payments. The
 * withdrawal test also checks that gold held by a pending withdrawal cannot be spent twice.
 */
package mirivik.fintech.oorth.gold;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.AmbilEmasMetodePembayaranPenarikanActivity;
import mirivik.fintech.oorth.AmbilEmasStep3PenarikanActivity;
import mirivik.fintech.oorth.GrafikHomeActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatTransaksiEmasActivity;
import mirivik.fintech.oorth.TabunganEmasActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.ActivityDompet;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.GoldApi;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gold savings (07 C): the hub from the wallet, the price chart, the history, a physical withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class GoldSavingsTest extends MoneyTestSupport {
    /**
     * Server-side gold state read by the assertions; tests index its transactions list in
     * recording order, so the setup's two trades sit at 0 and 1.
     */
    private GoldApi.State gold;

    @Before
    public void setUp() throws Exception {
        startServer();
        gold = GoldApi.State.of(server.store);
        // Buying 2500 and then selling 500 leaves 2000 milligrams, which the hub shows as "2
        // gram"; the history test looks for the sale as "0.5 gram".
        gold.trade(me.id, "beli", 2500, "sukses", "skypay");
        gold.trade(me.id, "jual", 500, "sukses", "BMRI");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The screen the click on the view started, opened as the user would see it. */
    private <T extends Activity> T next(Activity from, int clicked, Class<T> screen) {
        // The click must come first, because getNextStartedActivity returns the intent that the
        // click started; the assertion fails the test if any other screen was started.
        from.findViewById(clicked).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static String rupiah(long amount) {
        // Builds the price text with the app's own number formatter, so assertions match the
        // screens without hardcoding separators.
        return "Rp. " + App.formatNumber(String.valueOf(amount));
    }

    private TabunganEmasActivity hub() throws Exception {
        TabunganEmasActivity hub = next(open(ActivityDompet.class, new Intent()), R.id.tabunganemas, TabunganEmasActivity.class);
        // The hub fills in only after the server answers; waiting for "2 gram" ensures the balance
        // is loaded before any test reads the page.
        waitUntil(() -> texts(hub.getWindow().getDecorView()).contains("2 gram"));
        return hub;
    }

    @Test
    public void hubShowsTheGoldOwnedAndTheChartShowsBothPrices() throws Exception {
        TabunganEmasActivity hub = hub();
        GoldApi.Price today = gold.today();
        String shown = texts(hub.getWindow().getDecorView());
        // The value owned is 2 grams at today's sell price, while the per-gram price shown is the
        // buy price.
        assertTrue(shown, shown.contains(rupiah(2 * today.sell)));
        assertTrue(shown, shown.contains(rupiah(today.buy) + "/gram"));

        GrafikHomeActivity chart = next(hub, R.id.btnGrafikHarga, GrafikHomeActivity.class);
        View page = chart.getWindow().getDecorView();
        // Page 0 of the chart's pager shows the buy price per gram.
        waitUntil(() -> texts(page).contains(rupiah(today.buy) + "/gram"));
        assertTrue(texts(page), texts(page).contains(rupiah(today.buy) + "/gram"));
        ((ViewPager) chart.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After switching to page 1, the test waits for the sell price, which loads separately.
        waitUntil(() -> texts(page).contains(rupiah(today.sell) + "/gram"));
        assertTrue(texts(page), texts(page).contains(rupiah(today.sell) + "/gram"));
    }

    @Test
    public void historyListsEachTypeOnItsTab() throws Exception {
        RiwayatTransaksiEmasActivity history = next(hub(), R.id.btnRiwayatEmas, RiwayatTransaksiEmasActivity.class);
        ViewPager pager = history.findViewById(R.id.viewpager);
        waitUntil(() -> page(pager, 0).contains("Jual emas"));
        // The first tab lists every type: it must hold the purchase's label ending a line and the
        // 0.5 gram sale.
        assertTrue(page(pager, 0), page(pager, 0).contains("Beli emas\n") && page(pager, 0).contains("0.5 gram"));

        // Tab 2 is the sales tab, so it must show the sale and no purchase.
        pager.setCurrentItem(2);
        waitUntil(() -> page(pager, 2).contains("Jual emas"));
        String sales = page(pager, 2);
        assertFalse(sales, sales.contains("Beli emas"));
        // Index 1 is the setup's sale, so its recorded amount must appear formatted in rupiah.
        assertTrue(sales, sales.contains(rupiah(gold.transactions.get(1).amount)));
    }

    /** The visible texts of the pager's page. */
    private static String page(ViewPager pager, int i) {
        // The fragment's view is null until the pager has created it; returning "" then lets
        // waitUntil keep polling instead of throwing.
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return v == null ? "" : texts(v);
    }

    @Test
    public void withdrawalLeavesItsFeesWaitingForPayment() throws Exception {
        // The quote carries what the earlier withdrawal steps pass on: one piece weighing 1 gram,
        // and fees of 2000 + 50000 + 5000 + 18000 = 75000, which equals total and is the amount
        // the payment must carry.
        Intent quote = new Intent().putExtra("oorthReff", "Q-1").putExtra("keping", "1").putExtra("weight", "1")
                .putExtra("supplier", "Antam").putExtra("city", "Jakarta").putExtra("tax", "2000")
                .putExtra("certificateFee", "50000").putExtra("insuranceFee", "5000").putExtra("deliverFee", "18000")
                .putExtra("total", "75000").putExtra("SnamaPenerima", "Budi Santoso").putExtra("Stelepon", "0812")
                .putExtra("Skodepos", "10310").putExtra("Salamat", "Jl. Melati 1").putExtra("idKecamatan", "1501")
                .putExtra("kotakecamatan", "Menteng, Jakarta Pusat").putExtra("idKota", "152").putExtra("idPropinsi", "6");
        AmbilEmasStep3PenarikanActivity step3 = open(AmbilEmasStep3PenarikanActivity.class, quote);
        // Step 3 shows the total with a dot separating the thousands.
        assertTrue(texts(step3.getWindow().getDecorView()).contains("75.000"));
        AmbilEmasMetodePembayaranPenarikanActivity pay = next(step3, R.id.btnLanjut, AmbilEmasMetodePembayaranPenarikanActivity.class);
        ListView methods = pay.findViewById(R.id.listMetodePembayaran);
        // Choosing a method creates the payment and the pending withdrawal on the server; the code
        // layout becomes visible once that answer arrives.
        methods.performItemClick(null, 2, 2); // Virtual Account Mandiri
        waitUntil(() -> pay.findViewById(R.id.layoutKodeBayar).getVisibility() == View.VISIBLE);

        // The payment is the first one recorded; the withdrawal is the third gold transaction,
        // after the setup's buy and sale.
        MoneyState.Payment p = money.payments.get(0);
        GoldApi.GoldTx t = gold.transactions.get(2);
        // The payment code is the third line of the code layout's text.
        assertEquals(p.code, texts(pay.findViewById(R.id.layoutKodeBayar)).split("\n")[2]);
        assertEquals("BMRI", p.channel);
        assertEquals(75000, p.amount);
        assertEquals("pending", p.status);
        assertEquals("tarik", t.type);
        assertEquals("pending", t.status);
        // A weight of "1" gram is stored as 1000 milligrams.
        assertEquals(1000, t.milligrams);
        assertEquals("Jl. Melati 1", t.address);
        assertEquals("1501", t.subdistrictId);

        // The gold promised to it is not free for a second withdrawal.
        AmbilEmasMetodePembayaranPenarikanActivity again = open(AmbilEmasMetodePembayaranPenarikanActivity.class,
                new Intent(quote).putExtra("oorthReff", "Q-2").putExtra("weight", "1.5"));
        ((ListView) again.findViewById(R.id.listMetodePembayaran)).performItemClick(null, 5, 5);
        // Of the 2000 milligrams owned, 1000 are held by the pending withdrawal, so a 1.5 gram
        // request (1500) exceeds the free 1000 and is refused with a toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saldo emas tidak cukup", ShadowToast.getTextOfLatestToast());
        // The refused request must record no transaction, leaving only the buy, the sale and the
        // first withdrawal.
        assertEquals(3, gold.transactions.size());
    }
}

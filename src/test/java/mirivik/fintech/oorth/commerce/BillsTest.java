/*
 * Pays an electricity postpaid bill and buys phone credit through the purchase screens, using the
 * CommerceTestSupport helpers to open screens, follow the screen each one starts and wait for
 * server answers. setUp starts the server side and moves 150000 into the wallet of me. tearDown
 * stops the server. Both purchases are left pending, so each test expects a toast, a recorded
 * purchase and, for phone credit, a wallet that is not debited. A third test stops the server
 * first and shows that the credit form stays put without its amount list.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DaftarPembelianActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DetailPlnPostPaidActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DetailPulsaActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PlnTokenFragment;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PpobActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PulsaActivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An electricity postpaid bill and phone credit; the biller stand-in leaves both pending. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
        money.move(me.id, 150000, 0, "Top up wallet", "");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void postpaidBillIsShownAndPaidFromTheSecondTab() throws Exception {
        PpobActivity ppob = open(PpobActivity.class, new Intent());
        View form = null;
        // The postpaid form lives in a PlnTokenFragment inside PpobActivity; if that fragment is
        // absent, form stays null and the next line throws.
        for (androidx.fragment.app.Fragment f : ppob.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlnTokenFragment) form = f.getView();
        }
        ((EditText) form.findViewById(R.id.idpelanggan)).setText("532100998877");
        form.findViewById(R.id.bayar).performClick();

        DetailPlnPostPaidActivity bill = follow(ppob, DetailPlnPostPaidActivity.class);
        TextView body = bill.findViewById(R.id.body);
        waitUntil(() -> body.getText().toString().contains("TOTAL TAGIHAN"));
        // The body text is the assertion's message, so a failure shows what arrived; 8877 matches
        // the last four digits of the customer number.
        assertTrue(body.getText().toString(), body.getText().toString().contains("NAMA : PELANGGAN 8877"));
        ((EditText) bill.findViewById(R.id.password)).setText("rahasia");
        bill.findViewById(R.id.konfirmasi).performClick();
        waitUntil(bill::isFinishing);

        assertEquals("Pembelian token listrik gagal", ShadowToast.getTextOfLatestToast());
        MoneyState.Purchase p = money.purchases.get(0);
        assertEquals("pln_postpaid", p.kind);
        assertEquals("532100998877", p.number);
        // The total on the bill matches the amount the server recorded for the purchase.
        assertTrue(body.getText().toString().contains("TOTAL TAGIHAN : Rp " + p.amount));
    }

    @Test
    public void phoneCreditIsPickedFromTheOperatorsAmounts() throws Exception {
        App.getInstance().setBalance(150000); // as the sign-in's account reply gives it
        PulsaActivity form = open(PulsaActivity.class, new Intent());
        Spinner amounts = form.findViewById(R.id.Snominal);
        // The amount list comes from the server; waiting for all five entries makes sure index 1
        // exists before it is selected.
        waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 5);
        assertEquals("Rp. 150.000", ((TextView) form.findViewById(R.id.saldo)).getText().toString());
        // Index 1 is the 20000 credit, as totalpulsa on the detail screen shows below.
        amounts.setSelection(1);
        ((EditText) form.findViewById(R.id.idku)).setText("081234567890");
        form.findViewById(R.id.bayar).performClick();

        DetailPulsaActivity bill = follow(form, DetailPulsaActivity.class);
        TextView total = bill.findViewById(R.id.totalbayar);
        waitUntil(() -> total.getText().toString().equals("Rp 22740,-"));
        assertEquals("Rp 20000,-", ((TextView) bill.findViewById(R.id.totalpulsa)).getText().toString());
        assertEquals("Rp 22740,-", total.getText().toString()); // 20000 + the biller's 2500 + the table's 240
        ((EditText) bill.findViewById(R.id.password)).setText("rahasia");
        bill.findViewById(R.id.bayar).performClick();
        // Waits for both the recorded purchase and the toast, as the checks below read each.
        waitUntil(() -> !money.purchases.isEmpty() && ShadowToast.getLatestToast() != null);

        assertEquals("Pembelian pulsa belum berhasil", ShadowToast.getTextOfLatestToast());
        MoneyState.Purchase p = money.purchases.get(0);
        assertEquals("081234567890", p.number);
        assertEquals(22740, p.amount);
        // The wallet still holds the 150000 from setUp after a 22740 purchase, because that
        // purchase was left pending.
        assertEquals(150000, money.balance(me.id));

        DaftarPembelianActivity receipts = open(DaftarPembelianActivity.class, new Intent());
        androidx.recyclerview.widget.RecyclerView rows = receipts.findViewById(R.id.recycler);
        // The receipt list loads from the server; one row means the single pending purchase.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(rows, 0)), texts(row(rows, 0)).contains("NOMOR:081234567890"));
    }

    @Test
    public void withoutAnAmountListTheFormStaysUsable() throws Exception {
        stopServer(); // the amount list never arrives
        PulsaActivity form = open(PulsaActivity.class, new Intent());
        // Waits until the latest dialog has been shown and then dismissed after the failed
        // request.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) form.findViewById(R.id.idku)).setText("081234567890");
        form.findViewById(R.id.bayar).performClick();
        // With no amount to pick, pressing pay neither finishes the form nor starts the detail
        // screen.
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}

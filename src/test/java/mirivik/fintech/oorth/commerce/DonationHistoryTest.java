/*
 * Checks that the donation history lists a virtual-account payment and a bank transfer made on one
 * donation, and that each row's click leads to a different screen. The test puts one donation into
 * the server's money state. It adds a payment through addPayment and an unpaid transfer straight
 * into commerce.donationPays. It then opens RiwayatActivity and finds the list inside
 * DonationHistoryFragment through CrowdTest.list.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.DonationHistoryFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiBankTransferKonfirmActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.InvoiceVirtualAccountActivity;
import standin.server.CommerceState;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The donation history; a payment code opens its invoice, an unpaid transfer its confirmation form. */
@RunWith(RobolectricTestRunner.class)
public class DonationHistoryTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void rowsOpenTheInvoiceOrTheTransferForm() throws Exception {
        MoneyState.Donation d = new MoneyState.Donation();
        d.id = money.newId();
        d.name = "Bantu Korban Banjir";
        // The donation belongs to the community; the history row shows its name, Bantu Korban
        // Banjir.
        d.groupId = community.id;
        money.donations.put(d.id, d);
        MoneyState.Payment va = money.addPayment(me.id, "donasi", d.id, 52500, "BNIN", true);
        CommerceState.DonationPay transfer = new CommerceState.DonationPay();
        transfer.id = money.newId();
        transfer.accountId = me.id;
        transfer.donationId = d.id;
        transfer.amount = 100000;
        transfer.bankFrom = "BCA";
        transfer.refNumber = "TRF-77";
        transfer.status = "Belum Terbayar";
        // Both entries carry the same date, and the test still expects the transfer at row 0 and
        // the payment at row 1.
        transfer.date = va.date;
        commerce.donationPays.add(transfer);

        RiwayatActivity history = open(RiwayatActivity.class, new Intent());
        RecyclerView rows = CrowdTest.list(history, DonationHistoryFragment.class, R.id.recyclerDonasi);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        View transferRow = row(rows, 0), vaRow = row(rows, 1);
        // The stored status Belum Terbayar is expected to be shown as Belum terbayar, with a
        // lower-case t.
        assertTrue(texts(transferRow), texts(transferRow).contains("Bantu Korban Banjir") && texts(transferRow).contains("Belum terbayar"));

        vaRow.findViewById(R.id.linear).performClick();
        Intent invoice = shadowOf(history).getNextStartedActivity();
        assertEquals(InvoiceVirtualAccountActivity.class.getName(), invoice.getComponent().getClassName());
        // The invoice screen receives the payment's code under kode_va.
        assertEquals(va.code, invoice.getStringExtra("kode_va"));

        transferRow.findViewById(R.id.linear).performClick();
        Intent form = shadowOf(history).getNextStartedActivity();
        assertEquals(DonasiBankTransferKonfirmActivity.class.getName(), form.getComponent().getClassName());
        // The confirmation form receives the transfer's reference number, TRF-77, under
        // ref_number.
        assertEquals("TRF-77", form.getStringExtra("ref_number"));
    }
}

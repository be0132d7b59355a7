/*
 * Each test starts the server with 200000 credited to me and covers one flow. The flows are an
 * electricity token purchase on DetailPlnActivity, the virtual account shown for an event package,
 * and the guests listed for a reservation. Each test asserts both on screen text and on the
 * records left in money.
 */
package mirivik.fintech.oorth.money;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DaftarPembelianActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DetailPlnActivity;
import mirivik.fintech.oorth.event.DaftarHadirReservasiActivity;
import mirivik.fintech.oorth.event.PembayaranPaketAcaraVAactivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Electricity token, purchase history, event package by virtual account, guest list. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
        // The token test expects this 200000 balance to be unchanged after its purchase stays
        // pending.
        money.move(me.id, 200000, 0, "Top up wallet", "");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void tokenPurchaseStaysPendingAndIsListed() throws Exception {
        // The nominal is 50000, and the expected total of 52500 is 2500 above it.
        Intent intent = new Intent().putExtra("billid", "2").putExtra("nomor", "123456789012").putExtra("nominalpulsa", "50000");
        DetailPlnActivity pln = open(DetailPlnActivity.class, intent);
        TextView name = pln.findViewById(R.id.nama);
        waitUntil(() -> name.getText().length() > 0);
        // The expected name ends in 9012, the last four digits of the number passed in.
        assertEquals("PELANGGAN 9012", name.getText().toString());
        assertEquals("Rp 52500,-", ((TextView) pln.findViewById(R.id.totalbayar)).getText().toString());

        ((EditText) pln.findViewById(R.id.password)).setText("rahasia");
        pln.findViewById(R.id.konfirmasi).performClick();
        waitUntil(pln::isFinishing);
        // The biller stand-in answers pending, which the screen reports as not completed.
        assertEquals("Pembelian token listrik gagal", ShadowToast.getTextOfLatestToast());
        MoneyState.Purchase p = money.purchases.get(0);
        assertEquals("123456789012", p.number);
        assertEquals(52500, p.amount);
        assertEquals(200000, money.balance(me.id));

        DaftarPembelianActivity list = open(DaftarPembelianActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Passing texts(rows) as the message shows the rows' text when the check fails.
        assertTrue(texts(rows), texts(rows).contains("NOMOR:123456789012"));
    }

    @Test
    public void eventPackageGetsAPendingVirtualAccount() throws Exception {
        // Every extra is a string; the nominal of 105000 is the amount that the payment record
        // must carry.
        Intent intent = new Intent().putExtra("nominal", "105000").putExtra("namabank", "BNIN")
                .putExtra("id_reservasi", "77").putExtra("kuota_tamu", "100").putExtra("id_paket", "2")
                .putExtra("harga_tiket", "50000");
        PembayaranPaketAcaraVAactivity screen = open(PembayaranPaketAcaraVAactivity.class, intent);
        TextView code = screen.findViewById(R.id.kodevirtual);
        // Waits both for the server to record the payment and for the screen to show that
        // payment's code, so the reads below see a settled state.
        waitUntil(() -> !money.payments.isEmpty() && code.getText().toString().equals(money.payments.get(0).code));

        MoneyState.Payment p = money.payments.get(0);
        assertEquals(p.code, code.getText().toString());
        assertEquals("paket_acara", p.purpose);
        assertEquals("77", p.refId);
        assertEquals(105000, p.amount);
        assertEquals("pending", p.status);
    }

    @Test
    public void guestListShowsWhoReserved() throws Exception {
        standin.server.Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        MoneyState.Guest guest = new MoneyState.Guest();
        guest.accountId = siti.id;
        // Guests are stored under the string key "77", while the screen is opened with the long
        // 77L, so the test checks that the two meet.
        money.guests.put("77", new java.util.ArrayList<>(java.util.List.of(guest)));
        DaftarHadirReservasiActivity screen = open(DaftarHadirReservasiActivity.class, new Intent().putExtra("reservasiId", 77L));
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(texts(list), texts(list).contains("Siti Aminah"));
    }
}

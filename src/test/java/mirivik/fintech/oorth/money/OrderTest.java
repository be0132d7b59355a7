package mirivik.fintech.oorth.money;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.InputResiActivity;
import standin.server.Account;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;

/** Order detail (buyer) and receipt number (seller). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends MoneyTestSupport {
    private MoneyState.Order order;

    @Before
    public void setUp() throws Exception {
        startServer();
        Account buyer = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        order = new MoneyState.Order();
        order.id = money.newId();
        order.invoice = "INV/2024/0007";
        order.product = "Keripik Tempe 250 g";
        // Price and shipping are separate fields, and the detail screen shows their sum: 25000 +
        // 9000 = 34000.
        order.price = 25000;
        order.shipping = 9000;
        // The detail test expects status 2 to be shown as "Diproses", and the receipt test expects
        // saving to raise it to 3.
        order.status = 2;
        order.buyerId = buyer.id;
        order.sellerId = me.id;
        order.date = "2024-05-01 10:00:00";
        // Orders are keyed by id, the same value the screens get as the "id_transaksi" extra.
        money.orders.put(order.id, order);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void orderDetailShowsWhatWasBought() throws Exception {
        DetailPesananMarketplaceActivity screen = open(DetailPesananMarketplaceActivity.class, new Intent().putExtra("id_transaksi", order.id));
        TextView name = screen.findViewById(R.id.namabarang);
        // The name stays empty until the server's answer is handled on the main looper, so a
        // non-empty name marks the end of the load.
        waitUntil(() -> name.getText().length() > 0);

        assertEquals("Keripik Tempe 250 g", name.getText().toString());
        assertEquals("Diproses", ((TextView) screen.findViewById(R.id.status)).getText().toString());
        assertEquals("INV/2024/0007", ((TextView) screen.findViewById(R.id.nomortransaksi)).getText().toString());
        // This is 25000 + 9000 = 34000, written with a dot as the thousands separator.
        assertEquals("Rp. 34.000", ((TextView) screen.findViewById(R.id.totalpembayaran)).getText().toString());
    }

    @Test
    public void sellerEntersTheReceiptNumber() throws Exception {
        InputResiActivity screen = open(InputResiActivity.class, new Intent().putExtra("id_transaksi", order.id).putExtra("nomorresi", ""));
        ((EditText) screen.findViewById(R.id.noresi)).setText("JNE0123456789");
        screen.findViewById(R.id.simpan).performClick();
        // The screen finishing is the sign that the save answer has arrived.
        waitUntil(screen::isFinishing);

        assertEquals("JNE0123456789", order.receiptNumber);
        assertEquals(3, order.status);
    }
}

/*
 * Walks a help transaction through SiapBantuActivity from both sides and reads the seeded
 * transaction in the test server's state after each dialog button. The helpers bind rows straight
 * from the adapter and tap a row's R.id.row view. After that tap, the latest dialog carries the
 * ask, cancel or accept buttons.
 */
package mirivik.fintech.oorth.money;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;
import standin.server.Account;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Asking a helper (a phone number first); the helper accepts, the one who asked cancels. */
@RunWith(RobolectricTestRunner.class)
public class HelpTransactionTest extends MoneyTestSupport {
    /**
     * The other user: she offers help in the first test and asks for my help in the second.
     */
    private Account siti;

    @Before
    public void setUp() throws Exception {
        startServer();
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** SiapBantu's list once it shows n rows. */
    private RecyclerView rows(SiapBantuActivity screen, int n) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerViewBantuan);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        assertEquals(n, list.getAdapter().getItemCount());
        return list;
    }

    /** Row i as the list binds it (tap: and the user taps it). */
    private static View row(RecyclerView list, int i) {
        // Uses the row's own view type so the holder matches its layout; each call makes a fresh
        // holder, so it shows the adapter's current data.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static View tap(RecyclerView list, int i) {
        View row = row(list, i);
        row.findViewById(R.id.row).performClick();
        return row;
    }

    @Test
    public void askingNeedsAPhoneNumberThenCanBeCancelled() throws Exception {
        MoneyState.Help offer = money.addHelp(siti.id, "1", "Antar barang ke pasar");
        SiapBantuActivity screen = Robolectric.buildActivity(SiapBantuActivity.class).setup().get();
        RecyclerView list = rows(screen, 1);
        tap(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMintabantuan).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tambahtelepon) != null);
        // With no phone on my account, asking brings up the add-phone view and records no
        // transaction.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tambahtelepon));
        assertTrue(money.helpTxs.isEmpty());

        // Giving my account a phone number lets the same ask go through.
        me.phone = "081234567890";
        tap(list, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnMintabantuan).performClick();
        waitUntil(() -> !ask.isShowing());
        MoneyState.HelpTx tx = money.helpTxs.values().iterator().next();
        assertEquals(offer.id, tx.helpId);
        // A new request starts with status "0", which the row shows as "Meminta".
        assertEquals("0", tx.status);
        // Taps the row again until it shows the request, which also leaves the cancel dialog as
        // the latest one.
        waitUntil(() -> texts(tap(list, 0)).contains("Meminta"));

        ShadowDialog.getLatestDialog().findViewById(R.id.btnBatalkan).performClick();
        // Cancelling sets the transaction's status to "2".
        waitUntil(() -> tx.status.equals("2"));
        assertEquals("2", tx.status);
    }

    @Test
    public void helperAcceptsTheRequest() throws Exception {
        // Siti has asked for my help, and status "0" is a request still waiting.
        MoneyState.HelpTx tx = money.addHelpTx(money.addHelp(me.id, "2", "Belanja ke pasar"), siti.id, "0");
        SiapBantuActivity screen = Robolectric.buildActivity(SiapBantuActivity.class).setup().get();
        RecyclerView list = rows(screen, 1);
        assertTrue(texts(tap(list, 0)).contains("Meminta"));
        Dialog recipient = ShadowDialog.getLatestDialog();
        assertTrue(texts(recipient.getWindow().getDecorView()), texts(recipient.getWindow().getDecorView()).contains("Siti Aminah"));
        recipient.findViewById(R.id.siapbantuan).performClick();
        // Accepting sets status "1", which the row then shows as "Sedang diproses".
        waitUntil(() -> tx.status.equals("1"));
        assertEquals("1", tx.status);
        waitUntil(() -> texts(row(list, 0)).contains("Sedang diproses"));
        assertTrue(texts(row(list, 0)).contains("Sedang diproses"));
    }
}

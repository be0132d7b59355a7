/*
 * Each test starts the server with a group that me follows and a wallet in it credited 50000. It
 * then opens the wallet history, passing the wallet's id, name and responsible person as extras.
 * Recording 20000 of cash dues through TambahIuranOfflineActivity must raise the wallet's offline
 * amount, add a history row and bring the shown total to 70.000.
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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.RiwayatDompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahIuranOfflineActivity;
import standin.server.Group;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A community wallet's history, and cash dues recorded into it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityWalletTest extends MoneyTestSupport {
    private MoneyState.GroupWallet wallet;

    @Before
    public void setUp() throws Exception {
        startServer();
        Group g = server.store.addGroup("karangtaruna", "Karang Taruna", "12", false);
        g.followers.add(me.id);
        wallet = money.addGroupWallet(g.id, "Kas Bulanan", me.id);
        // This single seeded movement is the one history row expected before the cash dues are
        // added.
        money.moveGroup(wallet, 50000, 0, false, "Iuran ke Kas Bulanan", "SkyPay");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void cashDuesShowUpInTheWalletHistory() throws Exception {
        Intent intent = new Intent().putExtra("idwallet", wallet.id).putExtra("namadompet", "Kas Bulanan").putExtra("responsible", "Budi Santoso");
        RiwayatDompetKomunitasActivity history = open(RiwayatDompetKomunitasActivity.class, intent);
        RecyclerView list = history.findViewById(R.id.myRecycler);
        // The history is read from the server after the screen opens, so the test waits for that
        // first row.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        history.findViewById(R.id.imgAddIuranOffline).performClick();
        Intent add = shadowOf(history).getNextStartedActivity();
        TambahIuranOfflineActivity form = open(TambahIuranOfflineActivity.class, add);
        ((EditText) form.findViewById(R.id.nominal)).setText("20000");
        ((EditText) form.findViewById(R.id.nama)).setText("Andi");
        form.findViewById(R.id.simpan).performClick();
        waitUntil(form::isFinishing);
        // The history and the form are separate Robolectric activities, so the form's result is
        // handed to the history by hand, with its result code and no data.
        shadowOf(history).receiveResult(add, shadowOf(form).getResultCode(), null);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // The cash amount is kept in the wallet's offline field, apart from the 50000 moved in
        // through setUp.
        assertEquals(20000, wallet.offline);
        assertTrue(texts(list), texts(list).contains("Terima iuran dari Andi"));
        // 70.000 is the 50000 seeded in setUp plus the 20000 of cash, written with a dot as the
        // thousands separator.
        assertEquals("70.000", ((TextView) history.findViewById(R.id.tvTotalSaldo)).getText().toString());
    }
}

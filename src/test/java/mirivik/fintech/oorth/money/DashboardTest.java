/*
 * Each test starts the server with 150000 credited to me and opens MainActivity on the tab at
 * index 2, which shows the wallet balance and a list of help cards. The tests check the balance
 * text and the top-up link, and that answering an urgent request records a help transaction. They
 * also check that GPS updates are held only while the activity is started, and that each kind of
 * card opens its dialog or the chat.
 */
package mirivik.fintech.oorth.money;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;
import standin.server.Account;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The transactions tab, answering an urgent request for help from it, and a help card. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
        // This 150000 is the balance that the first test expects as "Rp. 150.000".
        money.move(me.id, 150000, 0, "Top up wallet", "");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void transactionsTabShowsTheBalanceAndAnswersAnUrgentRequest() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        MoneyState.Help urgent = money.addHelp(siti.id, "3", "Butuh antar ke puskesmas");
        // Setting mode to "2" makes this the urgent kind of request, which the test answers from
        // the card's dialog.
        urgent.mode = "2";
        MainActivity main = open(MainActivity.class, new Intent());
        main.selectTab(2);
        // The tab's views appear after the tab is selected, so the view may still be null at
        // first; the wait checks for it before reading its text.
        waitUntil(() -> main.findViewById(R.id.saldoskypay) != null
                && ((TextView) main.findViewById(R.id.saldoskypay)).getText().toString().equals("Rp. 150.000"));
        assertEquals("Rp. 150.000", ((TextView) main.findViewById(R.id.saldoskypay)).getText().toString());
        main.findViewById(R.id.isisaldo).performClick();
        assertEquals(TopUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView help = main.findViewById(R.id.recyclerViewBantuan);
        waitUntil(() -> help.getAdapter().getItemCount() == 1);
        // Binding a holder by hand gives a card view for position 0 without a layout pass.
        RecyclerView.ViewHolder row = help.getAdapter().createViewHolder(help, 0);
        help.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.row).performClick();
        View come = ShadowDialog.getLatestDialog().findViewById(R.id.siapbantuan);
        come.performClick();
        // Answering reaches the server after the click, so the test waits for the help transaction
        // to be stored.
        waitUntil(() -> !money.helpTxs.isEmpty());

        MoneyState.HelpTx tx = money.helpTxs.values().iterator().next();
        assertEquals(urgent.id, tx.helpId);
        assertEquals(me.id, tx.receiverId);
        // Status "1" is the same status that the card test seeds for an accepted request, which
        // opens the chat.
        assertEquals("1", tx.status);
    }

    /** The tab follows the device location only while it shows: leaving stops the updates, coming back starts them again. */
    @Test
    public void transactionsTabStopsLocationUpdatesWhenLeft() throws Exception {
        // Fine location is granted first, so that the tab is able to request GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main.get().selectTab(2);
        waitUntil(() -> main.get().findViewById(R.id.saldoskypay) != null);
        // One GPS request is held while the tab shows. The test expects pause and stop to drop it
        // to 0, and start and resume to bring it back to 1.
        assertEquals(1, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        main.pause().stop();
        assertEquals(0, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        main.start().resume();
        assertEquals(1, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    /** A card opens its dialog (avatar: the helper's profile; button: asks), an accepted one the help chat. */
    @Test
    public void helpCardsOpenTheirDialogOrChat() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        me.phone = "081234567890";
        MoneyState.Help offer = money.addHelp(siti.id, "1", "Antar barang ke pasar");
        // The second request gets a transaction for me with status "1", making it the accepted
        // card; the first stays an open offer.
        MoneyState.HelpTx accepted = money.addHelpTx(money.addHelp(siti.id, "2", "Belanja sayur"), me.id, "1");
        MainActivity main = open(MainActivity.class, new Intent());
        main.selectTab(2);
        waitUntil(() -> main.findViewById(R.id.recyclerViewBantuan) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerViewBantuan)).getAdapter().getItemCount() == 2);
        RecyclerView help = main.findViewById(R.id.recyclerViewBantuan);
        RecyclerView.ViewHolder row = help.getAdapter().createViewHolder(help, 0);
        // One holder is reused for both positions. Position 1 is expected to be the accepted card
        // and position 0 the open offer.
        help.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.row).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatSiapBantuActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(siti.id, chat.getLongExtra("profileId", 0));
        // The transaction id is a string in money but reaches the chat as a long extra, hence the
        // parseLong.
        assertEquals(Long.parseLong(accepted.id), chat.getLongExtra("id_transaksi_bantuan", 0));

        help.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.row).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Siti Aminah", ((TextView) dialog.findViewById(R.id.tvNamaAuthorBantuan)).getText().toString());
        dialog.findViewById(R.id.imgProfile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(siti.id, profile.getLongExtra("profileId", 0));
        // Asking on the open offer adds a second help transaction for me, with status "0" instead
        // of the accepted card's "1".
        dialog.findViewById(R.id.btnMintabantuan).performClick();
        waitUntil(() -> money.helpTxs.size() == 2);
        MoneyState.HelpTx asked = money.helpTxs.values().stream().filter(t -> t.helpId.equals(offer.id)).findFirst().get();
        assertEquals(me.id, asked.receiverId);
        assertEquals("0", asked.status);
    }
}

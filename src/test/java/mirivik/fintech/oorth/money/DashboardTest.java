package mirivik.fintech.oorth.money;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import standin.server.Account;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1 (the transactions tab) and D2 with H3 (answering an urgent request for help from it). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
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
        urgent.mode = "2";
        MainActivity main = open(MainActivity.class, new Intent());
        main.selectTab(2);
        waitUntil(() -> main.findViewById(R.id.saldoskypay) != null
                && ((TextView) main.findViewById(R.id.saldoskypay)).getText().toString().equals("Rp. 150.000"));
        assertEquals("Rp. 150.000", ((TextView) main.findViewById(R.id.saldoskypay)).getText().toString());
        main.findViewById(R.id.isisaldo).performClick();
        assertEquals(TopUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView help = main.findViewById(R.id.recyclerViewBantuan);
        waitUntil(() -> help.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = help.getAdapter().createViewHolder(help, 0);
        help.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.row).performClick();
        View come = ShadowDialog.getLatestDialog().findViewById(R.id.siapbantuan);
        come.performClick();
        waitUntil(() -> !money.helpTxs.isEmpty());

        MoneyState.HelpTx tx = money.helpTxs.values().iterator().next();
        assertEquals(urgent.id, tx.helpId);
        assertEquals(me.id, tx.receiverId);
        assertEquals("1", tx.status);
    }
}

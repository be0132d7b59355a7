/*
 * Checks the community ZIS screens. The test seeds a donation with collected and disbursed totals
 * and two donors, registers a campaign for it marked zis, then expects the fund list to show the
 * collected total and the fund's detail to show the balance, both donors and an enabled cairkan
 * button. The detail is opened while the test holds the server store's lock, sleeping inside it,
 * so the donor requests it sends on opening are all out before any reply arrives.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import mirivik.fintech.oorth.DetailZisActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatZISKomunitasActivity;
import standin.server.CommunityState;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A community's ZIS funds, then one fund's totals and donors. */
@RunWith(RobolectricTestRunner.class)
public class ZisTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void fundsAndDonorsOfTheCommunity() throws Exception {
        MoneyState.Donation zakat = new MoneyState.Donation();
        zakat.id = money.newId();
        zakat.name = "Zakat Fitrah";
        zakat.groupId = community.id;
        // Collected 150000 minus disbursed 50000 gives the 100000 the detail shows as Rp. 100.000.
        zakat.collected = 150000;
        zakat.disbursed = 50000;
        money.donations.put(zakat.id, zakat);
        // Two donors of 75000 each, both dated today at 08:00.
        for (String name : new String[]{"Siti Aminah", "Hamba Allah"}) {
            MoneyState.Donor d = new MoneyState.Donor();
            d.id = money.newId();
            d.nama = name;
            d.amount = 75000;
            d.date = standin.server.CommerceState.now().substring(0, 10) + " 08:00:00";
            zakat.donors.add(d);
        }
        CommunityState.Campaign fund = new CommunityState.Campaign();
        fund.donationId = zakat.id;
        // Marked zis and stored under the donation's id.
        fund.zis = true;
        CommunityState.of(server.store).campaigns.put(zakat.id, fund);

        RiwayatZISKomunitasActivity funds = open(RiwayatZISKomunitasActivity.class, new Intent());
        RecyclerView list = funds.findViewById(R.id.recycleriwayatzis);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        String shown = texts(row(list, 0));
        // The list prints the collected total without separators, unlike the detail's balance.
        assertTrue(shown, shown.contains("Zakat Fitrah") && shown.contains("Rp. 150000"));

        row(list, 0).findViewById(R.id.lihatdetail).performClick();
        DetailZisActivity detail;
        // The screen asks for its donors three times as it opens (start, then the month and year
        // spinners' first selections), each answer clearing the list; the answers wait until all
        // three have gone out, before any answer sets the paging cursor they read as they are sent.
        synchronized (server.store) {
            detail = follow(funds, DetailZisActivity.class);
            // Runs the main looper for 100 ms so the screen's start and spinner callbacks fire,
            // then sleeps while still holding the lock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(300);
        }
        assertEquals("Rp. 100.000", ((TextView) detail.findViewById(R.id.saldo)).getText().toString());
        RecyclerView donors = detail.findViewById(R.id.myRecycler);
        waitUntil(() -> donors.getAdapter().getItemCount() == 2);
        // The donor added second comes first in the list.
        assertTrue(texts(donors), texts(row(donors, 0)).contains("Hamba Allah"));
        // The cairkan button must be enabled for this fund.
        assertTrue(detail.findViewById(R.id.cairkan).isEnabled());
    }
}

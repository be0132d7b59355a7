/*
 * Robolectric tests of the account's own Donasiku list and the Solidaritas campaign list, run
 * against campaigns seeded straight into the test server's community, social and money state. Each
 * test calls startCommerce first and stopServer afterwards, so every test starts from a fresh
 * server with one community led by the signed-in account. The lists load in the background, so
 * each assertion on a list comes after a waitUntil on the adapter's item count.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.PembayaranDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasikuActivity;
import mirivik.fintech.oorth.v2.SolidaritasActivity;
import standin.server.Account;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Donasiku lists the account's campaigns but not its ZIS fund; a campaign rejected for another is neither listed nor paid. */
@RunWith(RobolectricTestRunner.class)
public class CampaignListsTest extends CommerceTestSupport {
    /**
     * Runs after every test, including failing ones, so the next test's startCommerce does not
     * meet a server still running.
     */
    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void donasikuHasNoZisFundAndOthersNoRejectedCampaign() throws Exception {
        startCommerce();
        // A 150.000 top-up gives the final balance check a known figure, so it can show the
        // refused payment took nothing.
        money.move(me.id, 150000, 0, "Top up wallet", "");
        CommunityState campaigns = CommunityState.of(server.store);
        SocialState social = SocialState.of(server.store);
        // Status "2" is the state the approval screen sets in CampaignPagesTest, so this campaign
        // is a standing one owned by the signed-in account.
        campaigns.addCampaign(money, social.addItem("donation", me.id, community.id, "Sumur bor untuk desa", "Air bersih."), community.id, 20000000, "2", "2026-01-01", "2099-12-31");
        // A zero target, no dates and the zis flag set after creation make this the community's
        // ZIS fund, which Donasiku must leave out.
        campaigns.addCampaign(money, social.addItem("donation", me.id, community.id, "Zakat Relawan Kota", ""), community.id, 0, "2", "", "").zis = true;
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        // Status "3" is the state this test treats as rejected; the campaign belongs to the second
        // account, not to the signed-in one.
        CommunityState.Campaign rejected = campaigns.addCampaign(money, social.addItem("donation", siti.id, community.id, "Renovasi mushola", "Atap bocor."),
                community.id, 5000000, "3", "2026-01-01", "2099-12-31");

        // Waiting for a nonzero count and then asserting exactly 1 shows the ZIS fund was not
        // added next to the standing campaign.
        RecyclerView mine = open(DonasikuActivity.class, new Intent()).findViewById(R.id.recyclerDonasiku);
        waitUntil(() -> mine.getAdapter().getItemCount() > 0);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertTrue(texts(row(mine, 0)).contains("Sumur bor untuk desa"));

        SolidaritasActivity screen = open(SolidaritasActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerDonasi);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        ((Spinner) screen.findViewById(R.id.filter)).setSelection(2); // Semua
        waitUntil(() -> list.getAdapter().getItemCount() == 3); // the two standing ones and Budi's
        StringBuilder shown = new StringBuilder();
        // The text of every row is joined into one string, so a single contains check covers the
        // whole list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) shown.append(texts(row(list, i)));
        assertFalse(shown.toString().contains("Renovasi mushola"));

        // donationId links the community-side campaign to its money-side donation record, which
        // the payment screens work on.
        MoneyState.Donation d = money.donations.get(rejected.donationId);
        PembayaranDonasiActivity pay = donateFromSkypay(d); // the screen words every refusal as a short balance
        assertEquals(pay.getString(R.string.saldo_skypay_tidakcukup), ShadowToast.getTextOfLatestToast());
        // Nothing collected and the balance still at 150.000 show the refused payment was not half
        // applied.
        assertEquals(0, d.collected);
        assertEquals(150000, money.balance(me.id));
    }
    /** A new account's Donasiku says it has no campaigns yet, instead of a blank list. */
    @Test
    public void donasikuWithoutCampaignsSaysSo() throws Exception {
        startCommerce();
        // With no campaigns seeded, only the empty-state view can appear.
        DonasikuActivity screen = open(DonasikuActivity.class, new Intent());
        android.view.View empty = screen.findViewById(R.id.nodatadonasiku);
        // The empty view is set visible only after the load finishes, so the test waits for it and
        // then checks the adapter is also empty.
        waitUntil(() -> empty.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerDonasiku)).getAdapter().getItemCount());
    }

    /** Scrolling to the end of the campaign list loads each further page once. */
    @Test
    public void campaignListLoadsEachPageOnce() throws Exception {
        startCommerce();
        CommunityState campaigns = CommunityState.of(server.store);
        SocialState social = SocialState.of(server.store);
        // 45 campaigns with pages of 20 rows give counts of 20, then 40, then 45 after the last
        // partial page of 5.
        for (int n = 1; n <= 45; n++) {
            campaigns.addCampaign(money, social.addItem("donation", me.id, community.id, "Sumur bor " + n, ""), community.id, 1000000, "2", "2026-01-01", "2099-12-31");
        }
        RecyclerView list = open(SolidaritasActivity.class, new Intent()).findViewById(R.id.recyclerDonasi);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // A scroll far larger than the list reaches its end, which is what asks for the next page.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 40);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() > 40);
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) shown.add(texts(row(list, i)));
        // The set collapses identical row texts, so a page loaded twice would leave it smaller
        // than the adapter's count.
        assertEquals(list.getAdapter().getItemCount(), shown.size()); // no campaign twice
        assertTrue(shown.toString(), shown.toString().contains("Sumur bor 45"));
    }
}

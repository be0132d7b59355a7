/*
 * Checks the day count of a donation campaign on Donasiku: one campaign ends in 3 days, and one
 * ended yesterday. Each test builds its own server state through donasiku. It starts the server,
 * posts a donation item, attaches a campaign that began 40 days ago, opens the screen and returns
 * the first row. tearDown stops the server after each test.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasikuActivity;
import standin.server.CommunityState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;

/** Donasiku counts a campaign's days from today's date and stops at 0 once it has ended. */
@RunWith(RobolectricTestRunner.class)
public class DonasikuDaysTest extends CommerceTestSupport {
    /**
     * Set by donasiku, so the tests can read strings from the open screen and follow the intents
     * it starts.
     */
    private DonasikuActivity screen;

    @After
    public void tearDown() {
        stopServer();
    }

    /** Donasiku's first row: the account's one campaign, ending `days` from today. */
    private View donasiku(int days) throws Exception {
        startCommerce();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "Air bersih.");
        // Dates are built from LocalDate.now(), so the expected count holds whatever day the test
        // runs: days 3 ends three days ahead, and days -1 ended yesterday.
        CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "2",
                LocalDate.now().minusDays(40).toString(), LocalDate.now().plusDays(days).toString());
        screen = open(DonasikuActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerDonasiku);
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the test
        // waits for it first.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void endedCampaignOpenedFromDonasikuHasNoDaysLeftAndNoDonating() throws Exception {
        donasiku(-1).findViewById(R.id.card_view).performClick();
        DetailDonasiStreamActivity page = follow(screen, DetailDonasiStreamActivity.class);
        // The campaign ended a day ago, which would be -1 days left; the page shows 0 instead and
        // hides the donasi view.
        assertEquals("0", ((TextView) page.findViewById(R.id.jumlahhari)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.donasi).getVisibility());
    }

    @Test
    public void donasikuRowCountsTheDaysFromToday() throws Exception {
        TextView days = donasiku(3).findViewById(R.id.txtTime);
        // The number is followed directly by the hari_lagi string, with no space added by the
        // test.
        assertEquals("3" + screen.getString(R.string.hari_lagi), days.getText().toString());
    }
}

/*
 * Seeds one donation campaign that began 40 days ago and ended 3 days ago. The test finds it on
 * the SolidaritasActivity list through the search box, then checks the row's day text and the
 * detail page the row opens. The server is started inside the test and stopped in tearDown.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.v2.SolidaritasActivity;
import standin.server.CommunityState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;

/** A campaign whose end date has passed counts no days left, and its page offers no donating. */
@RunWith(RobolectricTestRunner.class)
public class EndedCampaignTest extends CommerceTestSupport {
    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void endedCampaignShowsNoNegativeCountAndNoDonateButton() throws Exception {
        startCommerce();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "Air bersih.");
        CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "2",
                LocalDate.now().minusDays(40).toString(), LocalDate.now().minusDays(3).toString());
        SolidaritasActivity list = open(SolidaritasActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerDonasi);
        waitUntil(() -> rows.getChildCount() > 0); // the first page, before the search replaces it
        ((SearchView) list.findViewById(R.id.cari)).setQuery("sumur", true);
        // Submitting the query replaces the list. Waiting for exactly one row containing Sumur bor
        // keeps the checks below from reading the earlier page.
        waitUntil(() -> rows.getChildCount() == 1 && texts(rows).contains("Sumur bor"));
        // No count is shown in jumlahhari; textsisahari carries the donasiberakhirhariini string
        // instead.
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.jumlahhari)).getText().toString());
        assertEquals(list.getString(R.string.donasiberakhirhariini), ((TextView) rows.getChildAt(0).findViewById(R.id.textsisahari)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.row).performClick();
        DetailDonasiStreamActivity page = follow(list, DetailDonasiStreamActivity.class);
        // With the campaign over, the donasi view is gone, so no donation can be started from the
        // page.
        assertEquals(View.GONE, page.findViewById(R.id.donasi).getVisibility());
    }
}

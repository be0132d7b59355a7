/*
 * Covers the campaign list of SolidaritasActivity, the disbursement moments screens, and the
 * projects page of MainActivity, with a server started and stopped around each test. Campaigns
 * live in the server's community state. campaign(title) finds one through the title of its linked
 * social post, so a test can change its status fields before opening a screen. Each test sets that
 * server state first, then opens the screen and waits for its asynchronous list before asserting.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.DetailMomenActivity;
import mirivik.fintech.oorth.dianwijayaputra.LainnyaMomenActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import mirivik.fintech.oorth.v2.SolidaritasActivity;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse, filter and search campaigns, the projects hub and the disbursement moments (browse, read, like). */
@RunWith(RobolectricTestRunner.class)
public class FundraisingTest extends MoneyTestSupport {
    /**
     * The server's community state, fetched in setUp for each test.
     */
    private CommunityState community;

    @Before
    public void setUp() throws Exception {
        startServer();
        community = CommunityState.of(server.store);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private CommunityState.Campaign campaign(String title) {
        // The title is held on the linked social post rather than on the campaign, so each
        // campaign is matched through its postId; no match throws with the title.
        for (CommunityState.Campaign c : community.campaigns.values()) {
            if (SocialState.of(server.store).items.get(c.postId).post.equals(title)) return c;
        }
        throw new AssertionError(title);
    }

    @Test
    public void filterAndSearchCampaignsThenOpenOne() throws Exception {
        // Changing this campaign's status takes it out of the first listing, so only the other
        // campaign shows at first.
        campaign("Sepatu untuk pelari muda").status = "5";
        SolidaritasActivity screen = open(SolidaritasActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerDonasi);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Bantu korban banjir Bekasi"));

        ((Spinner) screen.findViewById(R.id.filter)).setSelection(1);
        // Filter position 1 lists only the campaign whose status was changed.
        waitUntil(() -> texts(list).contains("Sepatu untuk pelari muda"));
        assertEquals(1, list.getChildCount());
        assertFalse(texts(list).contains("Bantu korban banjir Bekasi"));

        ((Spinner) screen.findViewById(R.id.filter)).setSelection(2);
        waitUntil(() -> list.getAdapter().getItemCount() == 2); // the screen has room for one row
        ((android.widget.SearchView) screen.findViewById(R.id.cari)).setQuery("banjir", true);
        // The query "banjir" leaves one of the two campaigns; adapter counts are used because the
        // screen lays out only one row.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).findViewById(R.id.row).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailDonasiStreamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bantu korban banjir Bekasi", next.getStringExtra("judul"));
        // The detail screen gets the campaign's donation id as a string extra.
        assertEquals(campaign("Bantu korban banjir Bekasi").donationId, next.getStringExtra("id_donasi"));
    }

    @Test
    public void readADisbursementMomentAndLikeIt() throws Exception {
        CommunityState.Campaign c = campaign("Sepatu untuk pelari muda");
        c.status = "6";
        // These two status values are meant to put the campaign on the moments screen; the note on
        // its donation should become the moment's text.
        c.statusMoment = "1";
        money.donations.get(c.donationId).momentNote = "Sepatu sudah diserahkan ke 40 atlet muda.";
        LainnyaMomenActivity moments = open(LainnyaMomenActivity.class, new Intent());
        RecyclerView list = moments.findViewById(R.id.recyclerMomen);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.linear).performClick();

        DetailMomenActivity detail = open(DetailMomenActivity.class, shadowOf(moments).getNextStartedActivity());
        assertEquals("Sepatu untuk pelari muda", ((TextView) detail.findViewById(R.id.judul)).getText().toString());
        assertEquals("Sepatu sudah diserahkan ke 40 atlet muda.", ((TextView) detail.findViewById(R.id.deskripsi)).getText().toString());
        detail.findViewById(R.id.buttonsuka).performClick();
        SocialState.Item post = SocialState.of(server.store).items.get(c.postId);
        TextView count = detail.findViewById(R.id.countsuka);
        // The stored like and the "1 Suka" label change at different times, so both are awaited
        // together.
        waitUntil(() -> post.likes.contains(me.id) && count.getText().toString().equals("1 Suka"));
        assertTrue(post.likes.contains(me.id));
        assertEquals("1 Suka", count.getText().toString());
    }

    @Test
    public void theProjectsTabShowsCsrProjectsAndSponsorProposals() throws Exception {
        // One project and one proposal, each expected as the single row of its own list.
        MoneyState.Project project = money.addProject(me.id, "PT Sinar Jaya", "Beasiswa anak nelayan", "Beasiswa sekolah");
        money.addProposal(null, me.id, "Karang Taruna", "Festival budaya kampung");
        MainActivity main = open(MainActivity.class, new Intent());
        // Tab 4 holds a view pager, and its page at index 2 shows the projects and proposals
        // lists.
        main.selectTab(4);
        waitUntil(() -> main.findViewById(R.id.viewpager) != null);
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The lists exist only once that page is created, so they are looked up again inside every
        // check.
        waitUntil(() -> main.findViewById(R.id.recyclerPerusahaan) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerPerusahaan)).getChildCount() == 1
                && ((RecyclerView) main.findViewById(R.id.recyclerkomunitas)).getChildCount() == 1);
        assertTrue(texts(main.findViewById(R.id.recyclerPerusahaan)).contains("Beasiswa anak nelayan"));
        assertTrue(texts(main.findViewById(R.id.recyclerkomunitas)).contains("Festival budaya kampung"));
    }

    /** Once no campaign has a moment any more, the moments screen empties instead of keeping the stored rows. */
    @Test
    public void momentsEmptyOnceTheServerHasNone() throws Exception {
        CommunityState.Campaign c = campaign("Sepatu untuk pelari muda");
        // The first visit sees one moment and keeps its rows; the moment is then removed and the
        // screen opened again.
        c.statusMoment = "1";
        LainnyaMomenActivity first = open(LainnyaMomenActivity.class, new Intent());
        RecyclerView firstList = first.findViewById(R.id.recyclerMomen);
        waitUntil(() -> firstList.getChildCount() == 1);
        // Finished so the second open starts a separate screen.
        first.finish();

        c.statusMoment = "0";
        LainnyaMomenActivity moments = open(LainnyaMomenActivity.class, new Intent());
        View empty = moments.findViewById(R.id.nodatamomen);
        // With no moment left, the second screen must show its empty view and have no rows, not
        // the ones from the first visit.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) moments.findViewById(R.id.recyclerMomen)).getAdapter().getItemCount());
    }
}

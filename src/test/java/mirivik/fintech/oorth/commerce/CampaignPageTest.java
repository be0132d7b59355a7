/*
 * Robolectric tests of one campaign's detail page, reached the way a user finds it: the
 * Solidaritas list, a search, then a tap on the row. setUp seeds an approved campaign with a
 * single donor of 150.000, adding the donor and the collected total by hand. page() drives that
 * navigation and returns only once the donor count has loaded, and tab() finds the page's fragment
 * tabs. The tests then work on the totals, the donor list, the like and comment buttons, the
 * organiser's update panel and the days-left figure.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DaftarDonaturActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DescriptionFragment;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiPostFragment;
import mirivik.fintech.oorth.v2.SolidaritasActivity;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A campaign's page: like it, open its comments, its donors, the organiser posts an update. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPageTest extends CommerceTestSupport {
    /**
     * Set in setUp; tests read its updates or change its dates before page() opens it.
     */
    CommunityState.Campaign campaign;
    /**
     * The social post behind the campaign; the like button changes its likes set and the comment
     * button passes its id.
     */
    SocialState.Item post;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "Air bersih untuk 40 keluarga.");
        campaign = CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "2", "2026-01-01", "2099-12-31");
        // The donor is added straight to the donation record, and collected is set to the same
        // 150.000 by hand, so the page's total and donor count agree.
        MoneyState.Donation d = money.donations.get(campaign.donationId);
        MoneyState.Donor donor = new MoneyState.Donor();
        donor.id = money.newId();
        donor.nama = "Hamba Allah";
        donor.amount = 150000;
        donor.date = standin.server.CommerceState.now();
        d.donors.add(donor);
        d.collected = 150000;
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The campaign's page, opened from the campaign list as a user finds it. */
    DetailDonasiStreamActivity page() throws Exception {
        SolidaritasActivity list = open(SolidaritasActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerDonasi);
        // Waits for rows to arrive before searching, so the query filters a loaded list.
        waitUntil(() -> rows.getChildCount() > 0);
        ((SearchView) list.findViewById(R.id.cari)).setQuery("sumur", true);
        // Waits until the search has narrowed the list to exactly the one seeded campaign.
        waitUntil(() -> rows.getChildCount() == 1 && texts(rows).contains("Sumur bor"));
        // The click goes to the row's inner R.id.row view, which is the view the row's click is
        // tested on here.
        rows.getChildAt(0).findViewById(R.id.row).performClick();
        DetailDonasiStreamActivity page = follow(list, DetailDonasiStreamActivity.class);
        // A donor count starting with "1 " means the campaign's figures have loaded, so callers
        // can read the totals straight away.
        waitUntil(() -> texts(page.findViewById(R.id.tvJumlahDonatur)).startsWith("1 "));
        return page;
    }

    <T extends Fragment> T tab(DetailDonasiStreamActivity page, Class<T> type) {
        // Searches the fragments currently in the manager; if no tab of that type is present, it
        // throws an AssertionError that names the type.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void pageShowsTheTotalsAndTheDonors() throws Exception {
        DetailDonasiStreamActivity page = page();
        assertEquals("Sumur bor untuk desa", ((TextView) page.findViewById(R.id.judul)).getText().toString());
        // The collected 150000 is shown with a dot as thousands separator and an "Rp. " prefix.
        assertEquals("Rp. 150.000", ((TextView) page.findViewById(R.id.totalamount)).getText().toString());

        page.findViewById(R.id.layoutDonatur).performClick();
        DaftarDonaturActivity donors = follow(page, DaftarDonaturActivity.class);
        RecyclerView list = donors.findViewById(R.id.myRecycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).contains("Hamba Allah"));
    }

    @Test
    public void campaignIsLikedAndItsCommentsOpen() throws Exception {
        // A like from another account makes the starting count 1, so the signed-in account's tap
        // must take it to exactly 2.
        post.likes.add(server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia").id);
        DetailDonasiStreamActivity page = page();
        android.view.View description = tab(page, DescriptionFragment.class).getView();
        TextView likes = description.findViewById(R.id.countsuka);
        waitUntil(() -> likes.getText().toString().equals("1")); // the campaign's figures have arrived
        description.findViewById(R.id.loveimage).performClick();
        // Waits for both the server's likes set and the label, since either could change first.
        waitUntil(() -> post.likes.contains(me.id) && likes.getText().toString().equals("2"));
        assertTrue(post.likes.contains(me.id));
        assertEquals("2", likes.getText().toString());

        description.findViewById(R.id.buttonKomentar).performClick();
        // The comment button starts ViewItemActivity with the post's id as the long extra itemId;
        // the default 0 would fail the check.
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewItemActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(post.id, comments.getLongExtra("itemId", 0));
    }

    @Test
    public void organiserPostsAnUpdate() throws Exception {
        DetailDonasiStreamActivity page = page();
        android.view.View updates = tab(page, DonasiPostFragment.class).getView();
        // Waits until the posting panel is visible before typing into it.
        waitUntil(() -> updates.findViewById(R.id.panelposting).getVisibility() == android.view.View.VISIBLE);
        ((EditText) updates.findViewById(R.id.postEdit)).setText("Pengeboran sumur dimulai hari ini.");
        updates.findViewById(R.id.kirim).performClick();
        RecyclerView list = updates.findViewById(R.id.recyclerAktivitas);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // One update stored on the campaign, the same text in the list, and an emptied input box
        // together show a single completed post.
        assertEquals(1, campaign.updates.size());
        assertTrue(texts(row(list, 0)).contains("Pengeboran sumur dimulai hari ini."));
        assertEquals("", ((EditText) updates.findViewById(R.id.postEdit)).getText().toString());
    }

    /** The days left count from today, not from the campaign's start: 6 days left of 18. */
    @Test
    public void daysLeftCountFromToday() throws Exception {
        // Start 12 days ago and end 6 days ahead make an 18-day campaign; counting from today
        // gives 6.
        campaign.dateStart = java.time.LocalDate.now().minusDays(12).toString();
        campaign.dateEnd = java.time.LocalDate.now().plusDays(6).toString();
        DetailDonasiStreamActivity page = page();
        assertEquals("6", ((TextView) page.findViewById(R.id.jumlahhari)).getText().toString());
    }
}

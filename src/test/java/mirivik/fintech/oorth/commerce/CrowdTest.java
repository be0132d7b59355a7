package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.CsrProposalFragment;
import mirivik.fintech.oorth.DetailProposalDiajukanKeCsrKu;
import mirivik.fintech.oorth.ProjectCommunityActivity;
import mirivik.fintech.oorth.ProposalHistoryFragment;
import mirivik.fintech.oorth.ProposalSponsorFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatCSRActivity;
import mirivik.fintech.oorth.ViewAllCsrFragment;
import mirivik.fintech.oorth.ViewAllProyekActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailProyekActivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find CSR projects, a community's sponsor proposals (cancel one), proposals received on its CSR projects. */
@RunWith(RobolectricTestRunner.class)
public class CrowdTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the money, commerce, me and community fields the tests read
        // are in place before any seeding.
        startCommerce();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so a failing test still stops its server.
        stopServer();
    }

    /**
     * Looks the RecyclerView up inside a fragment of the given class, not in the whole activity.
     * ProjectCommunityActivity hosts both ProposalSponsorFragment and CsrProposalFragment, and
     * both lists use R.id.recycler, so the id alone could return the wrong list. If no such
     * fragment is attached, the test fails with the fragment's simple name. The method is static
     * so other tests, such as DonationHistoryTest, reuse it.
     */
    static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page, int id) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // isInstance also accepts subclasses; the first match in the manager's order wins.
            if (page.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void projectsAreListedAndOpen() throws Exception {
        // Two projects are seeded. Row 0 is expected to show Beasiswa Nelayan, the later one, and
        // to carry the second key of money.projects. The checks below therefore rely on the list
        // showing the later-seeded project first.
        for (String name : new String[]{"Air Bersih Desa", "Beasiswa Nelayan"}) {
            MoneyState.Project p = new MoneyState.Project();
            p.id = money.newId();
            p.name = name;
            p.community = "Yayasan Pesisir";
            p.created = standin.server.CommerceState.now();
            money.projects.put(p.id, p);
        }
        // Opened with extra position 0, and expected to hold a ViewAllCsrFragment.
        ViewAllProyekActivity screen = open(ViewAllProyekActivity.class, new Intent().putExtra("position", 0));
        RecyclerView projects = list(screen, ViewAllCsrFragment.class, R.id.recycler_view);
        // Loading is asynchronous, so the test waits for both seeded projects before reading any
        // row.
        waitUntil(() -> projects.getAdapter().getItemCount() == 2);
        // The row text is also the assertion message, so a failure prints what the row really
        // showed.
        assertTrue(texts(row(projects, 0)), texts(row(projects, 0)).contains("Beasiswa Nelayan"));

        row(projects, 0).performClick();
        // Robolectric records started activities instead of launching them; this takes the intent
        // the row click started.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailProyekActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(money.projects.keySet().toArray()[1], next.getStringExtra("itemId"));
    }

    @Test
    public void communityCancelsItsPendingSponsorProposal() throws Exception {
        // Set before the screen opens, so the app reads this account as the group author when it
        // loads.
        App.getInstance().setGroupAuthorId(me.id);
        MoneyState.Proposal p = new MoneyState.Proposal();
        p.id = money.newId();
        p.ownerId = me.id;
        p.name = "Festival Budaya";
        p.community = community.fullname;
        p.created = standin.server.CommerceState.now();
        money.proposals.put(p.id, p);
        commerce.proposalGroups.put(p.id, community.id);

        ProjectCommunityActivity screen = open(ProjectCommunityActivity.class, new Intent());
        RecyclerView proposals = list(screen, ProposalSponsorFragment.class, R.id.recycler);
        waitUntil(() -> proposals.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(proposals, 0)).contains("Festival Budaya"));

        // The row's btnBatalkan button; afterwards the server copy of p is expected to hold status
        // 3.
        row(proposals, 0).findViewById(R.id.btnBatalkan).performClick();
        // Waits for both the server-side status and the toast: the status can change on the server
        // before the response reaches the app and the toast is shown.
        waitUntil(() -> "3".equals(p.status) && ShadowToast.getLatestToast() != null);
        assertEquals("3", p.status);
        assertEquals("Konfirmasi berhasil", ShadowToast.getTextOfLatestToast());
    }

    /** Scrolling past a full page of sponsor proposals, with none after it, keeps the list shown. */
    @Test
    public void sponsorProposalsStayShownWhenTheNextPageIsEmpty() throws Exception {
        // With false the server keeps running, so the second page comes back with nothing in it.
        scrollPastAFullPageOfSponsorProposals(false);
    }

    /** A next page of sponsor proposals lost with the connection keeps the page shown. */
    @Test
    public void sponsorProposalsStayShownWhenTheNextPageFails() throws Exception {
        // With true the server is stopped before the scroll, so the second-page request fails.
        scrollPastAFullPageOfSponsorProposals(true);
    }

    /** A sponsor proposal the server holds no send date for is listed with an empty date. */
    @Test
    public void sponsorProposalWithoutSendDateIsListed() throws Exception {
        MoneyState.Proposal p = money.addProposal(null, me.id, community.fullname, "Festival Budaya");
        // Clearing created after addProposal gives the case with no send date; the row must still
        // be listed and its createdAt text must be empty.
        p.created = null;
        commerce.proposalGroups.put(p.id, community.id);

        ProjectCommunityActivity screen = open(ProjectCommunityActivity.class, new Intent());
        RecyclerView proposals = list(screen, ProposalSponsorFragment.class, R.id.recycler);
        waitUntil(() -> proposals.getAdapter().getItemCount() == 1);
        View row = row(proposals, 0);
        assertTrue(texts(row), texts(row).contains("Festival Budaya"));
        assertEquals("", ((TextView) row.findViewById(R.id.createdAt)).getText().toString());
    }

    /** The CSR history shows a completed proposal as finished, with the day it was sent. */
    @Test
    public void completedProposalReadsFinishedInTheHistory() throws Exception {
        MoneyState.Project project = money.addProject(me.id, "Yayasan Pesisir", "Sanitasi Sekolah", "");
        MoneyState.Proposal p = money.addProposal(project, me.id, community.fullname, "Toilet Bersih SDN 3");
        // Status 2 is expected to be shown as the selesai string.
        p.status = "2";
        // A fixed timestamp makes the expected text exact: 2026-04-05 09:30:00 is shown as 05
        // April 2026 09:30, with a two-digit day, the month name, and no seconds.
        p.created = "2026-04-05 09:30:00";
        commerce.proposalGroups.put(p.id, community.id);

        RiwayatCSRActivity screen = open(RiwayatCSRActivity.class, new Intent());
        RecyclerView history = list(screen, ProposalHistoryFragment.class, R.id.recycler);
        waitUntil(() -> history.getAdapter().getItemCount() == 1);
        View row = row(history, 0);
        assertEquals(screen.getString(R.string.selesai), ((TextView) row.findViewById(R.id.btnStatus)).getText().toString());
        assertEquals("05 April 2026 09:30", ((TextView) row.findViewById(R.id.createdAt)).getText().toString());
    }

    @Test
    public void proposalsReceivedOnTheCommunityProjectsOpen() throws Exception {
        MoneyState.Project project = new MoneyState.Project();
        project.id = money.newId();
        project.name = "Sanitasi Sekolah";
        project.created = standin.server.CommerceState.now();
        money.projects.put(project.id, project);
        // Ties the project to the community, so its incoming proposals belong on this community's
        // received list.
        commerce.projectGroups.put(project.id, community.id);
        MoneyState.Proposal p = new MoneyState.Proposal();
        p.id = money.newId();
        p.projectId = project.id;
        p.name = "Toilet Bersih SDN 3";
        p.community = "Karang Taruna Maju";
        p.created = project.created;
        money.proposals.put(p.id, p);
        // The proposal is linked both ways: p.projectId names the project, and project.proposalIds
        // lists p.
        project.proposalIds.add(p.id);

        ProjectCommunityActivity screen = open(ProjectCommunityActivity.class, new Intent());
        RecyclerView received = list(screen, CsrProposalFragment.class, R.id.recycler);
        waitUntil(() -> received.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(received, 0)), texts(row(received, 0)).contains("Toilet Bersih SDN 3"));
        // The row's btnLihatProposal opens the proposal detail and passes the proposal id under
        // itemId.
        row(received, 0).findViewById(R.id.btnLihatProposal).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailProposalDiajukanKeCsrKu.class.getName(), next.getComponent().getClassName());
        assertEquals(p.id, next.getStringExtra("itemId"));
    }

    @Test
    public void receivedProposalsLoadTheNextPageOnScroll() throws Exception {
        MoneyState.Project project = money.addProject(me.id, "Karang Taruna Maju", "Sanitasi Sekolah", "");
        commerce.projectGroups.put(project.id, community.id);
        // 21 proposals on one project is one more than the first page of 20, so the scroll must
        // fetch a second page that holds a single row.
        for (int n = 1; n <= 21; n++) money.addProposal(project, me.id, "Karang Taruna Maju", "Toilet Bersih " + n);

        ProjectCommunityActivity screen = open(ProjectCommunityActivity.class, new Intent());
        RecyclerView received = list(screen, CsrProposalFragment.class, R.id.recycler);
        waitUntil(() -> received.getAdapter().getItemCount() == 20);
        // A scroll far past the end brings the last row into view, which is what makes the list
        // ask for the next page.
        received.scrollBy(0, 100000);
        waitUntil(() -> received.getAdapter().getItemCount() == 21);
        assertEquals(21, received.getAdapter().getItemCount());
        // Row 20 is expected to be Toilet Bersih 1, the first one added, so the rows come newest
        // first. The trailing \n keeps it from also matching Toilet Bersih 10 through 19.
        assertTrue(texts(row(received, 20)), texts(row(received, 20)).contains("Toilet Bersih 1\n"));
    }

    /**
     * Opens the sponsor proposals with a full first page of 20 loaded, scrolls past it (with the
     * phone offline when asked) and checks that the 20 rows stay shown.
     */
    private void scrollPastAFullPageOfSponsorProposals(boolean offline) throws Exception {
        // Exactly 20 fills one page, so the scroll triggers a request for a second page that holds
        // nothing. Each proposal is also tied to the community.
        for (int n = 1; n <= 20; n++) commerce.proposalGroups.put(money.addProposal(null, me.id, community.fullname, "Festival " + n).id, community.id);
        ProjectCommunityActivity screen = open(ProjectCommunityActivity.class, new Intent());
        RecyclerView proposals = list(screen, ProposalSponsorFragment.class, R.id.recycler);
        waitUntil(() -> proposals.getAdapter().getItemCount() == 20);
        // Read before the scroll so the wait below can tell when the page request has ended,
        // whether it came back empty or failed.
        java.util.concurrent.atomic.AtomicInteger open = mirivik.fintech.oorth.app.TestApp.openRequests();
        // Stopping the server makes the next-page request fail at the connection.
        if (offline) server.stop();
        proposals.scrollBy(0, 100000);
        // Until the request ends, the count of 20 and the visible list would pass anyway, so the
        // checks are only meaningful after this wait.
        waitUntil(() -> open.get() == 0);
        assertEquals(20, proposals.getAdapter().getItemCount());
        // isShown also requires every parent to be visible, so a screen that swapped the list out
        // for an empty or error view fails here.
        assertTrue(proposals.isShown());
    }
}

/*
 * Two Robolectric flows against the local test server. A sponsorship proposal seeded in the money
 * state must appear in the project list and open its detail screen with its id. A campaign
 * article, seeded as content in a start page section, must load by its content id and record a
 * like on its post both on the server and in the shown count. setUp starts the server before each
 * test and tearDown stops it.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.DetailKegiatanSponsor;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewAllCsrFragment2;
import mirivik.fintech.oorth.ViewAllProyekActivity;
import mirivik.fintech.oorth.v2.DetailCampaignArtikelActivity;
import standin.server.MoneyState;
import standin.server.SocialState;
import standin.server.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find sponsorship proposals and open one; read a campaign article and like it. */
@RunWith(RobolectricTestRunner.class)
public class SponsorAndArticleTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void sponsorshipProposalsAreListedAndOpen() throws Exception {
        // The only proposal seeded, so the list below must hold exactly one row.
        MoneyState.Proposal festival = money.addProposal(null, me.id, "Karang Taruna", "Festival budaya kampung");
        // The position extra is 1; the list is then read from the ViewAllCsrFragment2 inside this
        // screen.
        ViewAllProyekActivity screen = open(ViewAllProyekActivity.class, new Intent().putExtra("position", 1));
        RecyclerView list = CrowdTest.list(screen, ViewAllCsrFragment2.class, R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("Festival budaya kampung"));
        row(list, 0).findViewById(R.id.row).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailKegiatanSponsor.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the proposal's id as the string extra itemId.
        assertEquals(festival.id, next.getStringExtra("itemId"));
    }

    @Test
    public void campaignArticleIsReadAndLiked() throws Exception {
        SocialState.Item post = SocialState.of(server.store).addItem("article", me.id, community.id, "Gerakan 1000 sumur", "");
        StartApi.Section section = new StartApi.Section();
        section.sectionId = 7;
        section.name = "Artikel";
        StartApi.Content content = new StartApi.Content();
        // Content id 31 is what the activity is opened with below, so the two must match.
        content.id = 31;
        // Links the content to the post, which is where the like is recorded.
        content.postId = post.id;
        content.post = "Gerakan 1000 sumur";
        content.description = "<p>Air bersih untuk desa kering.</p>";
        content.createdAt = standin.server.CommerceState.now();
        section.contents.add(content);
        // The section must be added to the server state before the article screen opens and asks
        // for it.
        StartApi.State.of(server.store).sections.add(section);

        DetailCampaignArtikelActivity article = open(DetailCampaignArtikelActivity.class, new Intent().putExtra("contentId", 31));
        TextView title = article.findViewById(R.id.post);
        waitUntil(() -> title.getText().toString().equals("Gerakan 1000 sumur"));
        assertEquals("Gerakan 1000 sumur", title.getText().toString());
        article.findViewById(R.id.like).performClick();
        TextView count = article.findViewById(R.id.likecount);
        // The click only sends a request, so the wait needs both the server's like list to contain
        // me and the count text to read 1.
        waitUntil(() -> post.likes.contains(me.id) && count.getText().toString().equals("1"));
        assertTrue(post.likes.contains(me.id));
        assertEquals("1", count.getText().toString());
    }
}

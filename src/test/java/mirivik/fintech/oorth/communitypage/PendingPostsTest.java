/*
 * Checks the approval queue of a community whose posts need its author's consent. One test seeds a
 * member's waiting post and has the author publish it from KirimanMenungguAdminActivity. The other
 * switches approval on through GroupSettingsActivity and checks that only the post made afterwards
 * is queued. Each test builds its own Page, so it gets a new server with this account signed in,
 * and stops that server afterwards.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import mirivik.fintech.oorth.GroupSettingsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguAdminActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.CommunityAdminApi;
import standin.server.Group;
import standin.server.SocialState;

/** The author of a community that asks for approval publishes a member's waiting post. */
@RunWith(RobolectricTestRunner.class)
public class PendingPostsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets an empty server store
     * and a new session.
     */
    private final Page p = new Page();

    /**
     * Declares Exception only because the field initialiser calls the Page constructor, which can
     * throw.
     */
    public PendingPostsTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void authorPublishesWaitingPost() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        // The value 2 is what the second test expects the settings screen to store when approval
        // is chosen, so setting it here makes the member's post wait.
        p.social.settingsOf(g.id).allowPosts = 2;
        Account siti = p.person("sitirahma", "Siti Rahma");
        g.followers.add(siti.id);
        SocialState.Item post = p.social.addItem("post", siti.id, g.id, "Kerja bakti hari Minggu", "");

        KirimanMenungguAdminActivity screen = Page.open(KirimanMenungguAdminActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        // Waits for the adapter to exist and hold exactly the seeded post. Page.until does not
        // fail when it runs out of time, so the assertion below is what reports a missing row.
        Page.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kerja bakti hari Minggu", ((TextView) row.findViewById(R.id.itemPost)).getText().toString());

        // Approves through the row's ijinkan button. The wait then needs both the server's
        // published record and the row leaving the list, which covers both ends of the round trip.
        row.findViewById(R.id.ijinkan).performClick();
        CommunityAdminApi.State st = CommunityAdminApi.State.of(p.server.store);
        Page.until(() -> st.published.contains(post.id) && list.getAdapter().getCount() == 0);
        assertTrue(st.published.contains(post.id));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Approval turned on in the settings holds only the posts made after it. */
    @Test
    public void postMadeBeforeApprovalStaysPublished() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        Account siti = p.person("sitirahma", "Siti Rahma");
        g.followers.add(siti.id);
        SocialState.Item before = p.social.addItem("post", siti.id, g.id, "Kerja bakti hari Minggu", "");
        // The extras carry the community's current settings with group_allow_posts at 1. Checking
        // groupharusdisetujui therefore has to change the stored value to 2.
        Intent edit = new Intent().putExtra("group_id", g.id).putExtra("username", g.username).putExtra("group_name", g.fullname)
                .putExtra("group_location", "").putExtra("group_desc", "").putExtra("group_site", "").putExtra("group_allow_posts", 1)
                .putExtra("author", String.valueOf(p.me.id)).putExtra("nama_author", p.me.fullname);
        GroupSettingsActivity settings = Page.open(GroupSettingsActivity.class, edit);
        ((RadioButton) settings.findViewById(R.id.groupharusdisetujui)).setChecked(true);
        settings.findViewById(R.id.groupCreate).performClick();
        // The test treats the settings screen finishing as the save being complete, so the server
        // value is read only after that.
        Page.until(settings::isFinishing);
        assertEquals(2, p.social.settingsOf(g.id).allowPosts);
        p.social.addItem("post", siti.id, g.id, "Rapat warga Senin", "");

        KirimanMenungguAdminActivity screen = Page.open(KirimanMenungguAdminActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        // Waits for any rows at all and then asserts exactly one. If the earlier post were wrongly
        // queued as well, this fails with a count of 2 instead of timing out.
        Page.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rapat warga Senin", ((TextView) row.findViewById(R.id.itemPost)).getText().toString());
        // The server never marked the post made before the change as waiting.
        assertFalse(before.madeWaiting);
    }
}

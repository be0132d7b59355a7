/*
 * Tests the forum page's explore tab and the resend of a failed video post. openExploreTab opens
 * tab 1 of the main screen, waits for ForumFragment's static tab layout to have a second tab, and
 * selects it. Tests either seed server posts or run the periodic job service to fill the local
 * FeedHome table, then wait for texts in the recyclerPopuler list. The resend test writes a failed
 * draft through Room, taps retry, and runs OorthJobService to upload it.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.forum.JelajahFragment;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.service.OorthJobService;
import mirivik.fintech.oorth.service.OorthPeriodicJobService;
import mirivik.fintech.oorth.v2.ForumFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CommunityState;
import standin.server.SocialState;

/** The explore tab and sending again a post whose video failed to upload. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest extends FeedChatSupport {
    /**
     * Runs after the inherited setup, with the forum preference set before any screen opens.
     */
    @Before
    public void tabsSeen() {
        App.setPreference("FIRST_TAB_FORUM", "1");
    }

    /** The explore tab lists public posts. */
    @Test
    public void exploreTabShowsPosts() throws Exception {
        social.addItem("post", siti.id, 0, "Tips lari untuk pemula", "");
        MainActivity main = openExploreTab();
        waitUntil(() -> find(main.getWindow().getDecorView(), "Tips lari untuk pemula") != null);
        assertNotNull(find(main.getWindow().getDecorView(), "Tips lari untuk pemula"));
    }

    /** Pulling the explore tab down after a page has loaded brings the newest posts from the top. */
    @Test
    public void exploreTabRefreshLoadsTheTop() throws Exception {
        social.addItem("post", siti.id, 0, "Tips lari untuk pemula", "");
        MainActivity main = openExploreTab();
        waitUntil(() -> find(main.findViewById(R.id.recyclerPopuler), "Tips lari untuk pemula") != null);
        SocialState.Item fresh = social.addItem("post", siti.id, 0, "Lomba lari Minggu depan", "");
        // Both posts are made moments apart, so adding 60 to the new one's time makes it clearly
        // the newest.
        fresh.createAt += 60;

        // Calls the explore fragment's refresh directly in place of a pull gesture; it searches
        // one level down, in each top fragment's child manager, and get() throws if no
        // JelajahFragment is found.
        main.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof JelajahFragment).map(f -> (JelajahFragment) f).findFirst().get().onRefresh();
        waitUntil(() -> find(main.findViewById(R.id.recyclerPopuler), fresh.post) != null);
        assertNotNull(find(main.findViewById(R.id.recyclerPopuler), fresh.post));
    }

    /** A post Budi deletes from its row menu in the explore tab leaves the tab at once, and the server. */
    @Test
    public void exploreTabDeletesOwnPost() throws Exception {
        SocialState.Item post = social.addItem("post", budi.id, 0, "Jual sepatu lari", "");
        MainActivity main = openExploreTab();
        waitUntil(() -> find(main.findViewById(R.id.recyclerPopuler), post.post) != null);
        ancestor(find(main.findViewById(R.id.recyclerPopuler), post.post), R.id.feedRow).findViewById(R.id.itemMenuButton).performClick();
        // The row menu shows as the latest popup window, whose content is a ListView of menu
        // items.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int k = 0; k < menu.getAdapter().getCount(); k++) {
            // Clicks by the item's id, not its position, so the menu's order does not matter.
            if (((MenuItem) menu.getAdapter().getItem(k)).getItemId() == R.id.action_remove) menu.performItemClick(null, k, 0);
        }
        confirm();
        // Needs both conditions: the server's removed flag and the row gone from the list.
        waitUntil(() -> post.removed && find(main.findViewById(R.id.recyclerPopuler), post.post) == null);
        assertNull(find(main.findViewById(R.id.recyclerPopuler), post.post));
    }

    /** Once the background sync has stored the home blocks, the explore tab's news cards name their editor. */
    @Test
    public void exploreNewsCardsNameTheirEditor() throws Exception {
        // Called only for its effect on the store; the result is not kept.
        CommunityState.of(server.store);
        // Runs the periodic job once by hand, passing null for the job parameters.
        Robolectric.buildService(OorthPeriodicJobService.class).create().get().onStartJob(null);
        waitUntil(() -> rows("SELECT id FROM FeedHome") >= 3); // stored in the background
        MainActivity main = openExploreTab();
        waitUntil(() -> find(main.getWindow().getDecorView(), "Aplikasi komunitas makin diminati warga kota") != null);
        View card = ancestor(find(main.getWindow().getDecorView(), "Aplikasi komunitas makin diminati warga kota"), R.id.feedRow);
        assertEquals("Redaksi", ((android.widget.TextView) card.findViewById(R.id.itemAuthor)).getText().toString());
    }

    /** "try again" on a post whose video did not upload sends it with its video and preview; its page opens. */
    @Test
    public void failedVideoPostIsSentAgain() throws Exception {
        File video = File.createTempFile("lari", ".mp4");
        // Twelve fixed bytes give a small, non-empty video file at a real path.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        ShareContent draft = new ShareContent();
        draft.setLocalId(System.currentTimeMillis());
        draft.setFromUserId(budi.id);
        draft.setFromUserFullname("Budi Santoso");
        draft.setPost("Video lari pagi");
        draft.setVideoUrl(video.getPath());
        draft.setVideoImgUrl("");
        draft.setImgUrl("");
        draft.setCreateAt(System.currentTimeMillis());
        // The failed status is what the feed row must answer with a visible retry button.
        draft.setUploadStatus(ShareContent.STATUS_UPLOAD_FAILED);
        // The insert runs on its own thread because Room refuses main-thread database access
        // unless configured otherwise; get() waits for it and rethrows any failure, so the draft
        // exists before the screen opens.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabaseHolder.getInstance(RuntimeEnvironment.getApplication())
                .getDatabase().getCommentDao().insert(draft)).get();

        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main.getWindow().getDecorView(), "Video lari pagi") != null);
        View row = ancestor(find(main.getWindow().getDecorView(), "Video lari pagi"), R.id.feedRow);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnRetryUploadvideo).getVisibility());
        row.findViewById(R.id.btnRetryUploadvideo).performClick();

        // Retry is asynchronous: exactly one FeedHome row must carry postState -1 before the
        // upload job is run.
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postState = -1") == 1); // marked pending in the background
        Robolectric.buildService(OorthJobService.class).create().get().onStartJob(null);
        // The upload job's result shows on the server once an item with the draft's text exists.
        waitUntil(() -> social.items.values().stream().anyMatch(i -> i.post.equals("Video lari pagi")));
        SocialState.Item sent = social.items.values().stream().filter(i -> i.post.equals("Video lari pagi")).findFirst().get();
        assertEquals(budi.id, sent.fromUserId);
        // Both the video and its preview must come back as server media paths.
        assertEquals(true, sent.videoUrl.contains("/media/"));
        assertEquals(true, sent.videoImgUrl.contains("/media/")); // the preview is kept and the page opens
        ViewItemActivity page = open(ViewItemActivity.class, new Intent().putExtra("itemId", sent.id));
        waitUntil(() -> find(page, "Video lari pagi") != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.videoContainer).getVisibility());
    }

    /** Opens the forum page on its explore tab. */
    private MainActivity openExploreTab() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> ForumFragment.tabLayout != null && ForumFragment.tabLayout.getTabCount() > 1);
        ForumFragment.tabLayout.getTabAt(1).select();
        return main;
    }
}

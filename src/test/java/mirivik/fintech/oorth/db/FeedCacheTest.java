/*
 * Checks feed caching. WorkspaceViewModel stores parsed posts and lists them newest first through
 * getItemsB, and remove drops one of them. A draft inserted with pending upload status then
 * appears in FeedRepository's getFeedsSpecial list under its local id. PopularFeedTable saves Post
 * objects to SQLite and returns them with their repost and video fields.
 */
package mirivik.fintech.oorth.db;

import static mirivik.fintech.oorth.db.DbTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.database.PopularFeedTable;
import mirivik.fintech.oorth.db.room.repository.FeedRepository;
import mirivik.fintech.oorth.db.room.viewmodel.WorkspaceViewModel;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.ShareContent;

@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabases() throws Exception {
        DbTestSupport.reset();
    }

    /** The home feed shows fetched posts newest first, drops a blocked one and queues a draft. */
    @Test
    public void homeFeedIsCachedAndDraftsWaitForUpload() throws Exception {
        WorkspaceViewModel feed = new WorkspaceViewModel(app);
        feed.insertAll(Arrays.asList(item("{\"id\":1,\"post\":\"Pagi\",\"createAt\":100,\"lat\":-6.2}"),
                item("{\"id\":2,\"post\":\"Siang\",\"createAt\":200,\"rePostId\":1,\"rePostPost\":\"Pagi\"}")));
        // Index 0 is post 2 (createAt 200) and index 1 is post 1 (createAt 100), so the order is
        // newest first. rePostPost "Pagi" comes from post 2's JSON.
        List<ShareContent> shown = await(feed.getItemsB(), l -> l.size() == 2);
        assertEquals("Pagi", shown.get(0).getRePostPost());
        assertEquals(-6.2, shown.get(1).getLat(), 0);

        // Removes post 2, so only post 1 may remain.
        feed.remove(shown.get(0));
        await(feed.getItemsB(), l -> l.size() == 1 && l.get(0).getId() == 1);

        ShareContent draft = new ShareContent();
        draft.setLocalId(300);
        draft.setPost("Draf");
        // Pending upload status is what puts the draft into the list read below.
        draft.setUploadStatus(ShareContent.STATUS_PENDING);
        feed.insert(draft);
        // The repository built with true supplies getFeedsSpecial, where the draft is expected to
        // wait.
        List<ShareContent> queued = await(new FeedRepository(app, true).getFeedsSpecial(), l -> l.size() == 1);
        // The draft's local id 300 is read back as its temp id.
        assertEquals(300, queued.get(0).getTempId());
    }

    /** The popular tab's SQLite cache gives back what it saved, repost and video fields included. */
    @Test
    public void popularPostsAreCachedInSqlite() {
        Post post = new Post();
        post.setId(5);
        post.setPost("Populer");
        // The URL is only compared as text and never fetched.
        post.setYouTubeVideoImg("https://img.example/v.jpg");
        post.setRePostFromUserFullname("Sari");
        post.setMyRePost(true);
        PopularFeedTable table = new PopularFeedTable(app);
        table.insertPosts(new ArrayList<>(Arrays.asList(post)));
        Post cached = table.getPosts().get(0);
        assertEquals("Populer", cached.getPost());
        assertEquals("https://img.example/v.jpg", cached.getYouTubeVideoImg());
        assertEquals("Sari", cached.getRePostFromUserFullname());
        // The repost flag must survive the round trip through the SQLite cache.
        assertEquals(true, cached.isMyRePost());
    }

    /**
     * Fills a ShareContent from a JSON literal through its own fromJson, as the feed data is
     * parsed.
     */
    private static ShareContent item(String json) throws Exception {
        ShareContent item = new ShareContent();
        item.fromJson(new JSONObject(json));
        return item;
    }
}

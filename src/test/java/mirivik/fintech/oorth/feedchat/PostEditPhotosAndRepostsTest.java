/*
 * Robolectric tests that fill the server's store with posts, communities, events and comments,
 * then drive the app's screens against that data. Each test seeds the store first and opens an
 * activity through the FeedChatSupport helpers (open, next, find, ancestor, texts). It then waits
 * on either a view or the store object, because loading and sending finish asynchronously. Edits
 * and new posts sent from the editor are only checked after runUploadJob, which waits for a
 * FeedHome row with postState -1 and then runs OorthJobService once by hand. Assertions cover both
 * what the screen shows and what the server's store now holds.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewImageActivity;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PencarianKirimanActivity;
import mirivik.fintech.oorth.service.OorthJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.CommunityState;
import standin.server.Group;
import standin.server.SocialState;

/** Posts as the stand-in now answers them. */
@RunWith(RobolectricTestRunner.class)
public class PostEditPhotosAndRepostsTest extends FeedChatSupport {
    /**
     * Adds a community whose handle is the name lowercased with spaces removed ("Relawan Kota"
     * becomes "relawankota"), with siti as author and budi as follower; the "1" and false
     * arguments are passed through unchanged.
     */
    private Group community(String name) {
        Group g = server.store.addGroup(name.toLowerCase().replace(" ", ""), name, "1", false);
        g.authorId = siti.id;
        g.followers.add(budi.id);
        return g;
    }

    /**
     * The wait means the editor has already written at least one FeedHome row with postState -1
     * before the job starts, so the job has that row to process.
     */
    private void runUploadJob() throws Exception {
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postState = -1") > 0);
        // The job is built and started directly on the test thread with null JobParameters instead
        // of going through JobScheduler.
        Robolectric.buildService(OorthJobService.class).create().get().onStartJob(null);
    }

    /** Forum -> Umpan, "edit" on one's own post opens the post editor with its event and place. */
    @Test
    public void editingAPostKeepsItsEventAndPlace() throws Exception {
        // Same preference and tab index as the other Umpan tests; selectTab(1) relies on it to
        // reach Umpan.
        App.setPreference("FIRST_TAB_FORUM", "1");
        CommunityState.Event e = new CommunityState.Event();
        // Id 77 is asserted on post.eventId after the edit, so the editor must send the event id
        // back unchanged.
        e.id = 77;
        e.title = "Lomba lari 10K";
        CommunityState.of(server.store).events.add(e);
        // Group id 0 is the value these tests use for a post outside any community.
        SocialState.Item post = social.addItem("post", budi.id, 0, "Latihan untuk lomba", "");
        post.eventId = e.id;
        post.city = "Bandung";
        post.country = "Indonesia";
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, post.post) != null);
        // Clicks the first entry (position 0) of the row's popup menu, which this test relies on
        // being the edit action for the user's own post.
        ancestor(find(main, post.post), R.id.feedRow).findViewById(R.id.itemMenuButton).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);

        NewItemActivity editor = next(main, NewItemActivity.class);
        EditText event = editor.findViewById(R.id.edCommunityEvent);
        // The editor fills the event field after it opens, so the title is awaited before
        // asserting.
        waitUntil(() -> e.title.equals(event.getText().toString()));
        assertEquals(e.title, event.getText().toString());
        assertTrue(texts(editor).contains("Bandung"));
        ((EditText) editor.findViewById(R.id.postEdit)).setText("Latihan untuk lomba besok");
        editor.findViewById(R.id.imgSend).performClick();
        runUploadJob();
        // The store's post text changes only once the job has sent the edit, so this waits on the
        // store rather than on the screen.
        waitUntil(() -> post.post.endsWith("besok"));
        assertEquals("Latihan untuk lomba besok", post.post);
        // City and event id are asserted after the edit to show that changing only the text did
        // not clear them.
        assertEquals("Bandung", post.city);
        assertEquals(77, post.eventId);
    }

    /** The comment form stays after more comments load (item.get), and hides where a community turned comments off. */
    @Test
    public void commentFormFollowsTheSetting() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Donor darah besok", "");
        // Ten comments by siti with ids 9000 to 9009, enough that the page has a load-more row to
        // press.
        for (int n = 0; n < 10; n++) {
            SocialState.Comment c = new SocialState.Comment();
            c.id = 9000 + n;
            c.fromUserId = siti.id;
            c.text = "Komentar " + n;
            post.comments.add(c);
        }
        ViewItemActivity screen = open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        ListView list = screen.findViewById(R.id.listView);
        // Waits until the adapter holds more than ten rows, so the first batch has loaded.
        waitUntil(() -> list.getAdapter().getCount() > 10);
        int before = list.getAdapter().getCount();
        // The row right after the list's headers carries the loadmore button; after the click the
        // adapter must grow beyond the count saved in before.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.loadmore).performClick();
        waitUntil(() -> list.getAdapter().getCount() > before);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.commentFormContainer).getVisibility());

        Group g = community("Relawan Kota");
        // Comments are turned off in this community's settings, so a post inside it should hide
        // the form.
        social.settingsOf(g.id).allowComments = 0;
        SocialState.Item quiet = social.addItem("post", siti.id, g.id, "Rapat pengurus", "");
        ViewItemActivity closed = open(ViewItemActivity.class, new Intent().putExtra("itemId", quiet.id));
        // Waiting for the post text makes sure the page has loaded before the form's visibility is
        // read, so a GONE state from before loading cannot pass the check.
        waitUntil(() -> texts(closed).contains("Rapat pengurus"));
        assertEquals(View.GONE, closed.findViewById(R.id.commentFormContainer).getVisibility());
    }

    /** A post's photo screen pages through all its photos and says where it was posted. */
    @Test
    public void allPhotosPageThrough() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Foto kerja bakti", "");
        String base = server.url() + "/media/";
        post.imgUrl = base + "a.jpg";
        // imgUrlJson is a JSON array of three URLs under the server's /media path; imgUrl repeats
        // only the first, so a pager count of 3 must come from the array.
        post.imgUrlJson = "[\"" + base + "a.jpg\",\"" + base + "b.jpg\",\"" + base + "c.jpg\"]";
        post.city = "Bogor";
        ViewImageActivity screen = open(ViewImageActivity.class, new Intent().putExtra("itemId", post.id));
        TextView city = screen.findViewById(R.id.itemCity);
        // The city is filled when the item loads, which marks the point where the pager adapter
        // can be read.
        waitUntil(() -> "Bogor".equals(city.getText().toString()));
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** A post to a community whose posts wait for approval tells its author so. */
    @Test
    public void heldPostIsNoticed() throws Exception {
        Group g = community("Relawan Kota");
        // The setting is changed before the editor opens, so the send goes to a community set up
        // this way from the start.
        social.settingsOf(g.id).allowPosts = 2;
        NewItemActivity editor = open(NewItemActivity.class, new Intent().putExtra("groupId", g.id));
        ((EditText) editor.findViewById(R.id.postEdit)).setText("Bakti sosial Sabtu");
        editor.findViewById(R.id.imgSend).performClick();
        runUploadJob();
        // Waits for a toast that contains "admin", then checks that the same toast text also names
        // the community.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("admin"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Relawan Kota"));
    }

    /** An old post says how long ago; the post search counts its reposts. */
    @Test
    public void oldPostAndItsReposts() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Jalan sehat pagi", "");
        // Subtracts 259200, which is three days if createAt counts seconds; the expected label "3
        // hari" matches that.
        post.createAt -= 3 * 86400;
        // A second post by siti with empty text whose rePostId points at the first; it is the
        // single repost that the search row must count as "1".
        social.addItem("post", siti.id, 0, "", "").rePostId = post.id;
        ViewItemActivity screen = open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        TextView ago = screen.findViewById(R.id.itemTimeAgo);
        waitUntil(() -> "3 hari".equals(ago.getText().toString()));
        assertEquals("3 hari", ago.getText().toString());

        PencarianKirimanActivity search = open(PencarianKirimanActivity.class, new Intent().putExtra("query", "Jalan sehat"));
        waitUntil(() -> find(search, post.post) != null);
        // The repost count is read from the feedRow that contains the original post's text.
        TextView reposts = ancestor(find(search, post.post), R.id.feedRow).findViewById(R.id.itemRepostsCount);
        assertEquals("1", reposts.getText().toString());
    }
}

/*
 * Tests UmpanFragment's feed: editing from a row's menu, pull to refresh, held and private posts,
 * the home sync job, hiding, deleting, global search with no query, and a twelve-photo row. The
 * helpers share the main field, so openUmpan must run first; umpan, feed, rowMenu, pullToRefresh
 * and runJob all read main. feed reads HomeFeedAdapter's items rather than views, so it counts
 * posts that are scrolled off screen. rowMenu picks a menu entry by its id, not its position.
 * runJob looks up the pending job with the given id in JobScheduler and starts its service
 * directly.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PencarianKirimanActivity;
import mirivik.fintech.oorth.dianwijayaputra.SearchGlobalActivity;
import mirivik.fintech.oorth.feed.HomeFeedAdapter;
import mirivik.fintech.oorth.forum.UmpanFragment;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.service.OorthJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.CommunityAdminApi;
import standin.server.Group;
import standin.server.SocialState;

/** Umpan's lists and who a hidden post or an empty search shows to. */
@RunWith(RobolectricTestRunner.class)
public class UmpanListsTest extends FeedChatSupport {
    /**
     * Set by openUmpan; the other helpers throw NullPointerException if they run before it.
     */
    private MainActivity main;

    /** Forum -> Umpan, once it lists the post. */
    private UmpanFragment openUmpan(String shown) throws InterruptedException {
        App.setPreference("FIRST_TAB_FORUM", "1");
        main = open(MainActivity.class);
        main.selectTab(1);
        // Waits until the fragment is attached and its adapter already holds the given post.
        waitUntil(() -> umpan() != null && feed().contains(shown));
        return umpan();
    }

    /**
     * Looks only one level deep: each top-level fragment's child fragments. It returns null until
     * UmpanFragment is attached.
     */
    private UmpanFragment umpan() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof UmpanFragment) return (UmpanFragment) c;
        }
        return null;
    }

    /** The posts Umpan's list holds, top first. */
    private List<String> feed() {
        List<String> posts = new ArrayList<>();
        RecyclerView list = umpan().getView().findViewById(R.id.recyclerFeeds);
        // The order follows the adapter, top first, including rows that are not bound to a view.
        for (ShareContent c : ((HomeFeedAdapter) list.getAdapter()).getItems()) posts.add(c.getPost());
        return posts;
    }

    /** The user pulls Umpan's list down and lets go; the spinner then calls its listener (Umpan) as its animation ends. */
    private void pullToRefresh() {
        SwipeRefreshLayout pulled = umpan().getView().findViewById(R.id.container_items);
        // Touch starts at y 10 and moves in 30-pixel steps to 900, each event timed at t plus its
        // y; the up event at 900 ends the pull.
        long t = SystemClock.uptimeMillis();
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 900, 0));
        // Checks that the gesture itself started refreshing before onRefresh is called by hand.
        assertTrue(pulled.isRefreshing());
        umpan().onRefresh(); // Robolectric draws no frames, so the spinner's animation never ends by itself
    }

    /** Picks the entry of the row's menu. */
    private void rowMenu(String post, int action) throws InterruptedException {
        RecyclerView list = umpan().getView().findViewById(R.id.recyclerFeeds);
        // Scrolls the adapter position into view so the row is bound before its views are
        // searched.
        list.scrollToPosition(feed().indexOf(post));
        waitUntil(() -> find(list, post) != null);
        ancestor(find(list, post), R.id.feedRow).findViewById(R.id.itemMenuButton).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks every entry whose id matches; if none matches, nothing is clicked and the later
        // wait is what fails.
        for (int k = 0; k < menu.getAdapter().getCount(); k++) {
            if (((MenuItem) menu.getAdapter().getItem(k)).getItemId() == action) menu.performItemClick(null, k, 0);
        }
    }

    private void runJob(int id) throws Exception {
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob returns null when no job with that id is pending, which makes this line
        // throw; otherwise it builds the job's service class from its component name.
        Robolectric.buildService(Class.forName(jobs.getPendingJob(id).getService().getClassName())
                .asSubclass(JobService.class)).create().get().onStartJob(null);
    }

    /** A post edited from Umpan's row menu, personal or in a community, stays there with its new text. */
    @Test
    public void editedPostsStayInUmpan() throws Exception {
        Group g = server.store.addGroup("relawankota", "Relawan Kota", "1", false);
        // The community has no author set; budi follows it, so his community post shows in his
        // Umpan.
        g.followers.add(budi.id);
        SocialState.Item mine = social.addItem("post", budi.id, 0, "Lari pagi jam 6", "");
        SocialState.Item ours = social.addItem("post", budi.id, g.id, "Kerja bakti Sabtu", "");
        // A third post by siti stays untouched; the feed must keep exactly three posts through
        // both edits.
        social.addItem("post", siti.id, 0, "Sepeda santai", "");
        openUmpan("Sepeda santai");
        for (SocialState.Item post : List.of(mine, ours)) {
            rowMenu(post.post, R.id.action_edit);
            NewItemActivity editor = next(main, NewItemActivity.class);
            EditText text = editor.findViewById(R.id.postEdit);
            waitUntil(() -> text.getText().toString().equals(post.post));
            text.setText(post.post + " diubah");
            editor.findViewById(R.id.imgSend).performClick();
            waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postState = -1") > 0);
            Robolectric.buildService(OorthJobService.class).create().get().onStartJob(null);
            // Waits for that post's FeedHome row to reach postState 0 and for the feed to hold
            // three posts, so the edit neither duplicated nor dropped a row before the next loop.
            waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postState = 0 AND id = " + post.id) == 1 && feed().size() == 3);
        }
        assertEquals("Lari pagi jam 6 diubah", mine.post);
        assertTrue(feed().containsAll(List.of("Lari pagi jam 6 diubah", "Kerja bakti Sabtu diubah", "Sepeda santai")));
        assertEquals(3, feed().size());
    }

    /** Pulling Umpan down shows another person's new post and one's own repost at the top. */
    @Test
    public void refreshShowsNewPostAndRepost() throws Exception {
        SocialState.Item old = social.addItem("post", siti.id, 0, "Lari pagi bersama", "");
        // Moves the first post 60 earlier, so the repost and the new post sort above it.
        old.createAt -= 60;
        openUmpan(old.post);
        waitUntil(() -> find(umpan().getView(), old.post) != null);
        ancestor(find(umpan().getView(), old.post), R.id.feedRow).findViewById(R.id.itemRepostButton).performClick();
        // The repost button asks for confirmation before RePostItemActivity starts.
        confirm();
        RePostItemActivity repost = next(main, RePostItemActivity.class);
        ((EditText) repost.findViewById(R.id.postEdit)).setText("Ayo ikut!");
        repost.findViewById(R.id.imgSend).performClick();
        waitUntil(repost::isFinishing);
        // Added to the store after Umpan loaded, so only the refresh can bring it in.
        social.addItem("post", siti.id, 0, "Sepeda sore ini", "");

        pullToRefresh();
        waitUntil(() -> feed().size() == 3);
        // The top two posts are compared after sorting, so their order between themselves is not
        // checked; only that the old post falls to third.
        assertEquals(List.of("Ayo ikut!", "Sepeda sore ini"), List.copyOf(feed().subList(0, 2)).stream().sorted().toList());
        assertEquals(old.post, feed().get(2));
    }

    /** A held post shows nowhere until approved; a private community's posts only to its members. */
    @Test
    public void heldAndPrivatePostsStayOut() throws Exception {
        Account andi = server.store.addAccount("andiwijaya", "andi@contoh.id", "rahasia1");
        Group held = server.store.addGroup("relawankota", "Relawan Kota", "1", false);
        held.authorId = siti.id;
        held.followers.add(andi.id);
        // With this setting, andi's post in the community stays held until it is listed as
        // published.
        social.settingsOf(held.id).allowPosts = 2;
        SocialState.Item waiting = social.addItem("post", andi.id, held.id, "Bakti #lari Sabtu", "");
        // The true argument sets this group apart from the one above; budi is not a follower yet.
        Group closed = server.store.addGroup("pengurusinti", "Pengurus Inti", "1", true);
        closed.authorId = siti.id;
        SocialState.Item inner = social.addItem("post", siti.id, closed.id, "Rapat #lari pengurus", "");
        social.addItem("post", siti.id, 0, "Ayo #lari pagi", "");

        openUmpan("Ayo #lari pagi");
        PencarianKirimanActivity search = open(PencarianKirimanActivity.class, new Intent().putExtra("query", "#lari"));
        waitUntil(() -> find(search, "Ayo #lari pagi") != null);
        // Neither the held post nor the closed group's post may appear in Umpan or in the hashtag
        // search.
        assertFalse(feed().contains(waiting.post) || feed().contains(inner.post));
        assertFalse(texts(search).contains(waiting.post) || texts(search).contains(inner.post));

        // Adding the post's id to published approves it in the store.
        CommunityAdminApi.State.of(server.store).published.add(waiting.id);
        // Making budi a follower of the closed group is what lets its post into his feed after the
        // refresh.
        closed.followers.add(budi.id);
        pullToRefresh();
        waitUntil(() -> feed().size() == 3);
        assertTrue(feed().containsAll(List.of(waiting.post, inner.post)));
    }

    /** With 40 posts, Umpan keeps all it showed after the home sync job (1001) runs. */
    @Test
    public void syncJobKeepsFortyPosts() throws Exception {
        // Subtracting 40 - n moves post 1 back 39 and leaves post 40 unchanged, so "Kabar lari 40"
        // is newest and at the top.
        for (int n = 1; n <= 40; n++) social.addItem("post", siti.id, 0, "Kabar lari " + n, "").createAt -= 40 - n;
        UmpanFragment umpan = openUmpan("Kabar lari 40");
        RecyclerView list = umpan.getView().findViewById(R.id.recyclerFeeds);
        ((UmpanFragment.CustomLayoutManager) list.getLayoutManager()).setScrollEnabled(true); // as the outer layout lets it move
        // A scroll far past the end makes the list load further pages until all 40 posts are held.
        list.scrollBy(0, 100000);
        waitUntil(() -> feed().size() == 40);
        // Runs the job that is pending under id 1001.
        runJob(1001);
        // The end of the job is detected by one FeedHome row of postType 5 appearing; the 40 rows
        // of postType 0 must remain alongside it.
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postType = 5") == 1);
        assertEquals(40, rows("SELECT id FROM FeedHome WHERE postType = 0"));
        assertEquals(40, feed().size());
    }

    /** A post Budi hides leaves his Umpan only; its author and others still see it. */
    @Test
    public void hiddenPostShowsToOthers() throws Exception {
        Account andi = server.store.addAccount("andiwijaya", "andi@contoh.id", "rahasia1");
        SocialState.Item post = social.addItem("post", siti.id, 0, "Jual sepeda lipat", "");
        social.addItem("post", andi.id, 0, "Lari sore", "");
        openUmpan(post.post);
        // Hides siti's post from budi's own row menu, then confirms.
        rowMenu(post.post, R.id.action_hide);
        confirm();
        waitUntil(() -> !feed().contains(post.post));
        assertFalse(feed().contains(post.post));

        for (Account other : List.of(siti, andi)) {
            // Each other account signs in and searches, and must still find the post that budi
            // hid.
            signIn(other);
            PencarianKirimanActivity search = open(PencarianKirimanActivity.class, new Intent().putExtra("query", "sepeda"));
            waitUntil(() -> find(search, post.post) != null);
            assertTrue(texts(search).contains(post.post));
        }
    }

    /** A post Budi deletes from his row menu leaves Umpan at once, and the server. */
    @Test
    public void deletedPostLeavesUmpan() throws Exception {
        SocialState.Item post = social.addItem("post", budi.id, 0, "Jual sepatu lari", "");
        social.addItem("post", siti.id, 0, "Lari sore", "");
        openUmpan(post.post);
        rowMenu(post.post, R.id.action_remove);
        confirm();
        // Waits for both the store's removed flag and the row's removal from the feed; only the
        // other post may remain.
        waitUntil(() -> post.removed && !feed().contains(post.post));
        assertEquals(List.of("Lari sore"), feed());
    }

    /** The global search opens with nothing found until a query is typed. */
    @Test
    public void globalSearchOpensEmpty() throws Exception {
        server.store.addGroup("lari_pagi", "Komunitas Lari Jakarta", "1", false);
        social.addItem("post", siti.id, 0, "Minggu pagi #lari bareng", "");
        SearchGlobalActivity screen = open(SearchGlobalActivity.class);
        TextView message = screen.findViewById(R.id.message);
        // Before any query the message view shows the tidakditemukan string, and no account or
        // community is listed.
        waitUntil(() -> screen.getString(R.string.tidakditemukan).equals(message.getText().toString()));
        assertEquals(screen.getString(R.string.tidakditemukan), message.getText().toString());
        assertFalse(texts(screen).contains("Budi Santoso") || texts(screen).contains("Komunitas Lari Jakarta"));
    }

    /** A post of twelve photos pages to its twelfth, and the row shows twelve dots. */
    @Test
    public void twelvePhotosPageToTheLast() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Dua belas foto panen", "");
        List<String> photos = new ArrayList<>();
        // Builds twelve quoted URLs, panen1 to panen12, joined into one JSON array below.
        for (int k = 1; k <= 12; k++) photos.add("\"" + server.url() + "/media/panen" + k + ".jpg\"");
        post.imgUrl = server.url() + "/media/panen1.jpg";
        post.imgUrlJson = "[" + String.join(",", photos) + "]";
        openUmpan(post.post);
        View row = ancestor(find(umpan().getView(), post.post), R.id.feedRow);
        ((ViewPager) row.findViewById(R.id.view_pager)).setCurrentItem(11);
        assertEquals(11, ((ViewPager) row.findViewById(R.id.view_pager)).getCurrentItem());
        // The dots layout holds one child per photo, so 12.
        assertEquals(12, ((LinearLayout) row.findViewById(R.id.layoutDots)).getChildCount());
    }
}

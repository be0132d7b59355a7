package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PencarianKirimanActivity;
import mirivik.fintech.oorth.v2.ForumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Group;
import standin.server.SocialState;

/** Feed and post rows as the stand-in now answers them. */
@RunWith(RobolectricTestRunner.class)
public class FeedAndPostRowsTest extends FeedChatSupport {
    /** Siti's community, Budi a member, and Budi's post there with his comment under it. */
    private SocialState.Item memberPost(String text) {
        Group g = server.store.addGroup("relawankota", "Relawan Kota", "1", false);
        g.authorId = siti.id;
        g.followers.add(budi.id);
        SocialState.Item post = social.addItem("post", budi.id, g.id, text, "");
        SocialState.Comment c = new SocialState.Comment();
        c.id = 9001;
        c.fromUserId = budi.id;
        c.text = "Saya ikut";
        post.comments.add(c);
        return post;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Umpan shows the last comment (no panel where none), the community, and a woman's avatar. */
    @Test
    public void feedRowsShowLastCommentCommunityAndAvatar() throws Exception {
        App.setPreference("FIRST_TAB_FORUM", "1");
        siti.sex = 2;
        SocialState.Item quiet = social.addItem("post", siti.id, 0, "Sepeda santai Minggu", "");
        SocialState.Item post = memberPost("Kerja bakti Sabtu");
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, post.post) != null && find(main, quiet.post) != null);

        View row = ancestor(find(main, post.post), R.id.feedRow);
        assertEquals("Budi Santoso", text(row, R.id.namacomment));
        assertEquals("Saya ikut", text(row, R.id.textcomment));
        assertEquals("Relawan Kota", text(row, R.id.groupname));
        View other = ancestor(find(main, quiet.post), R.id.feedRow);
        assertEquals(View.GONE, other.findViewById(R.id.panelcomment).getVisibility());
        ImageView avatar = other.findViewById(R.id.itemAuthorPhoto);
        assertEquals(R.drawable.femaleavatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** The post search shows the last comment and every photo, and gives the leader the owner's menu. */
    @Test
    public void postSearchRowsForTheLeader() throws Exception {
        SocialState.Item post = memberPost("Foto kerja bakti");
        String base = server.url() + "/media/";
        post.imgUrl = base + "a.jpg";
        post.imgUrlJson = "[\"" + base + "a.jpg\",\"" + base + "b.jpg\"]";
        signIn(siti);
        PencarianKirimanActivity search = open(PencarianKirimanActivity.class, new Intent().putExtra("query", "kerja bakti"));
        waitUntil(() -> find(search, post.post) != null);

        View row = ancestor(find(search, post.post), R.id.feedRow);
        assertEquals("Saya ikut", text(row, R.id.textcomment));
        assertEquals(2, ((ViewPager) row.findViewById(R.id.view_pager)).getAdapter().getCount());
        row.findViewById(R.id.itemMenuButton).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Ubah", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
    }

    /** The daily job stores news, sale and campaign rows beside the feed (no suggested row repeats it), and Jelajah shows them (news cards with their last comment). */
    @Test
    public void dailyJobBringsEveryHomeBlock() throws Exception {
        App.setPreference("FIRST_TAB_FORUM", "1");
        for (int n = 0; n <= 20; n++) social.addItem("post", siti.id, 0, "Kabar lari " + n, "");
        String news = "Pemerintah luncurkan program air bersih desa";
        SocialState.Comment c = new SocialState.Comment();
        c.fromUserId = siti.id;
        c.text = "Semoga merata";
        social.items.values().stream().filter(i -> i.post.equals(news)).findFirst().get().comments.add(c);
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> ForumFragment.tabLayout != null && ForumFragment.tabLayout.getTabCount() > 1);
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postType = 5") == 1); // the main screen's own sync has stored its rows
        storesDone();
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Robolectric.buildService(Class.forName(jobs.getPendingJob(1002).getService().getClassName())
                .asSubclass(JobService.class)).create().get().onStartJob(null);
        storesDone(); // the job's clear has run, so the rows below are the job's
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postType = 5") == 1);
        assertEquals(3, rows("SELECT id FROM FeedHome WHERE postType = 1"));
        assertEquals(2, rows("SELECT id FROM FeedHome WHERE postType = 2"));
        assertEquals(0, rows("SELECT id FROM FeedHome WHERE postType = 4")); // every post is on a page of items
        assertEquals(20, rows("SELECT id FROM FeedHome WHERE post LIKE 'Kabar lari %'")); // the first page; the 21st comes with a scroll

        ForumFragment.tabLayout.getTabAt(1).select();
        waitUntil(() -> find(main, "Bantu korban banjir Bekasi") != null);
        assertEquals(View.VISIBLE, ancestor(find(main, "Bantu korban banjir Bekasi"), R.id.cardDonasi).getVisibility());
        assertNotNull(find(main, "Kaos lari komunitas"));
        View card = ancestor(find(main, news), R.id.feedRow); // no "mengirim ke", its last comment
        assertEquals(View.GONE, card.findViewById(R.id.mengirimkan).getVisibility());
        assertEquals("Siti Rahma", text(card, R.id.namacomment));
        assertEquals("Semoga merata", text(card, R.id.textcomment));
    }

    /** Waits until the stores queued so far (the app's AsyncTasks run one after another) have run. */
    private static void storesDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** On the post page the community's leader removes a member's comment and then the post. */
    @Test
    public void leaderRemovesCommentAndPost() throws Exception {
        SocialState.Item post = memberPost("Rapat pengurus Jumat");
        signIn(siti);
        ViewItemActivity screen = open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        ListView comments = screen.findViewById(R.id.listView);
        waitUntil(() -> comments.getAdapter().getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount());
        comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments).findViewById(R.id.commentAction).performClick();
        pick(1);
        confirm();
        waitUntil(() -> post.comments.isEmpty());
        assertTrue(post.comments.isEmpty());

        screen.findViewById(R.id.itemAction).performClick();
        pick(0);
        confirm();
        waitUntil(() -> post.removed);
        assertTrue(post.removed);
    }
}

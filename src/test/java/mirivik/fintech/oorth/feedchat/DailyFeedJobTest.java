/*
 * Checks that the scheduled daily job refreshes the cached feed. The test seeds one post, shows it
 * on the forum tab, then hides that post and adds another. It reads the service class from the
 * scheduler's pending job 1002, calls its `onStartJob` directly, and waits for the screen to show
 * the new post and drop the hidden one.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.v2.ForumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.SocialState;

/** The daily job (1002) rebuilds the cached feed: a post hidden since goes, a new one is kept. */
@RunWith(RobolectricTestRunner.class)
public class DailyFeedJobTest extends FeedChatSupport {

    @Test
    public void dailyJobDropsHiddenPostsAndKeepsNewOnes() throws Exception {
        App.setPreference("FIRST_TAB_FORUM", "1");
        SocialState.Item old = social.addItem("post", siti.id, 0, "Lari pagi bersama", "");
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        // `tabLayout` is static and set when the forum fragment builds; the test waits for a
        // second tab before selecting it.
        waitUntil(() -> ForumFragment.tabLayout != null && ForumFragment.tabLayout.getTabCount() > 1);
        ForumFragment.tabLayout.getTabAt(1).select();
        waitUntil(() -> find(main, "Lari pagi bersama") != null);
        assertNotNull(find(main, "Lari pagi bersama"));

        // Hidden only after the first load, so only the job's rebuild can remove it from the
        // screen.
        old.hiddenBy.add(budi.id);
        social.addItem("post", siti.id, 0, "Sepeda sore", "");
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The class comes from the pending job rather than a fixed name; `onStartJob` is given
        // null parameters.
        Robolectric.buildService(Class.forName(jobs.getPendingJob(1002).getService().getClassName())
                .asSubclass(JobService.class)).create().get().onStartJob(null);
        waitUntil(() -> find(main, "Sepeda sore") != null && find(main, "Lari pagi bersama") == null);
        assertNotNull(find(main, "Sepeda sore"));
        assertNull(find(main, "Lari pagi bersama"));
    }
}

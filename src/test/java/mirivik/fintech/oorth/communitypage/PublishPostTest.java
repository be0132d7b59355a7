package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.service.OorthJobService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.SocialState;

/** Feed job 11: a written post is kept as a draft and published by upload job 1000 (PostUploader). */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    private final Page p = new Page();

    public PublishPostTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    private SocialState.Item sent() {
        for (SocialState.Item i : p.social.items.values()) if (i.fromUserId == p.me.id) return i;
        return null;
    }

    /** Drafts waiting in the post store (the editor saves them in the background). */
    private int drafts(NewItemActivity screen) {
        try (android.database.Cursor c = AppDatabaseHolder.getInstance(screen.getApplication()).getDatabase()
                .query("SELECT id FROM FeedHome WHERE postState = -1", null)) {
            return c.getCount();
        }
    }

    @Test
    public void draftIsPublishedByTheJob() throws Exception {
        Field holder = AppDatabaseHolder.class.getDeclaredField("instance"); // one database per process: start from a new file
        holder.setAccessible(true);
        holder.set(null, null);
        NewItemActivity screen = Page.open(NewItemActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.postEdit)).setText("Bazar amal Sabtu ini");
        screen.findViewById(R.id.imgSend).performClick();
        assertTrue(screen.isFinishing());
        JobScheduler jobs = (JobScheduler) screen.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1000, jobs.getAllPendingJobs().get(0).getId());

        Page.until(() -> drafts(screen) == 1); // the job runs 1-3 s later, once the draft is stored
        OorthJobService job = Robolectric.setupService(OorthJobService.class);
        job.onStartJob(null);
        Page.until(() -> sent() != null && shadowOf(job).getIsJobFinished());
        assertEquals("Bazar amal Sabtu ini", sent().post);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(0, drafts(screen));
    }
}

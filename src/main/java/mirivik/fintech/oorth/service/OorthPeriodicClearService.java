/*
 * Runs as a scheduled job that builds a feed repository, clears its stored home feeds and then
 * constructs a HomeDataSync from the application context and application. The whole run happens
 * inside onStartJob, so no work is left for the scheduler to track.
 */
package mirivik.fintech.oorth.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import java.util.Date;

import mirivik.fintech.oorth.db.room.repository.FeedRepository;

public class OorthPeriodicClearService extends JobService {

    private FeedRepository postStore;
    private Context appContext;
    @Override
    public boolean onStartJob(JobParameters params) {
        appContext = getApplicationContext();
        String now = "Periodic Job started! : " + new Date().toString();
        postStore = new FeedRepository(getApplication(), true);
        // Clearing comes before the sync is created, so anything the sync writes lands in an
        // emptied home feed.
        postStore.clearHomeFeeds();
        HomeDataSync homeDataSync = new HomeDataSync(appContext, getApplication());
        // Returning false tells the scheduler the job's work is done, so it releases the job.
        return false;
    }

    /**
     * Returning false from onStopJob asks the scheduler not to reschedule an interrupted run.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        String now = "Periodic Job stoped! : " + new Date().toString();
        return false;
    }

}

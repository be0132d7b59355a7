/*
 * Runs as a scheduled job that creates a feed repository and a HomeDataSync from the application
 * context and application, without clearing any feed first. All work starts inside onStartJob, and
 * neither callback asks the scheduler to keep or repeat the job.
 */
package mirivik.fintech.oorth.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import java.util.Date;

import mirivik.fintech.oorth.db.room.repository.FeedRepository;

public class OorthPeriodicJobService extends JobService {

    private Context appContext;
    @Override
    public boolean onStartJob(JobParameters params) {
        appContext = getApplicationContext();
        String now = "Periodic Job started! : " + new Date().toString();
        FeedRepository postStore = new FeedRepository(getApplication(), true);

        HomeDataSync homeDataSync = new HomeDataSync(appContext, getApplication());
        // False marks the job as done here; the sync carries on by itself.
        return false;
    }

    /**
     * Returning false here tells the scheduler not to reschedule the job when it is stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        String now = "Periodic Job stoped! : " + new Date().toString();
        return false;
    }

}

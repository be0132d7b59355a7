/*
 * On any broadcast it receives, asks the system JobScheduler to run OorthJobService between one
 * and three seconds later on any network.
 */
package mirivik.fintech.oorth.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SensorRestarterBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {

            ComponentName serviceComponent = new ComponentName(context, OorthJobService.class);
            // Job id 1000 is fixed, so a new schedule replaces a pending job with the same id
            // instead of adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(1000, serviceComponent);
            builder.setMinimumLatency(1 * 1000); // wait at least 1 seconds
            builder.setOverrideDeadline(3 * 1000); // maximum delay period, job will run even  network not available in this period
            // Any connected network satisfies the constraint, and the override deadline lets the
            // job run even without one.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
    }
}

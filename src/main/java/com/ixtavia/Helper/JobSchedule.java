package com.ixtavia.Helper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * Queues one-shot runs of the notification job services.
 */
public class JobSchedule {
    static void scheduleJob(Context context) {
        ComponentName serviceName = new ComponentName(context, NotificationJobService.class);
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(0, serviceName);
        jobInfoBuilder.setMinimumLatency(0);
        // Must run within 1 s.
        jobInfoBuilder.setOverrideDeadline(1000);
        JobScheduler jobScheduler = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            jobScheduler = context.getSystemService(JobScheduler.class);
        }
        jobScheduler.schedule(jobInfoBuilder.build());
    }


    public static void schedule(Context context) {
        ComponentName serviceName = new ComponentName(context, NotificationDistanceJobService.class);
        // Its own job id, so the location job queued on every resume does not replace it.
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(1, serviceName);
        jobInfoBuilder.setMinimumLatency(0);
        // A zero deadline makes the job due immediately.
        jobInfoBuilder.setOverrideDeadline(0);
        JobScheduler jobScheduler = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            jobScheduler = context.getSystemService(JobScheduler.class);
        }
        jobScheduler.schedule(jobInfoBuilder.build());
    }


}

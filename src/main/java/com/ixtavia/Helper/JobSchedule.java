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
        // Both methods use job id 0, so scheduling one replaces a pending job from the other.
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
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(0, serviceName);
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

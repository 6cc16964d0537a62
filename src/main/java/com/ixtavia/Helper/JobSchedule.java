package com.ixtavia.Helper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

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
        // The service name works from API 21, the app's minimum; the class form needs API 23.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfoBuilder.build());
    }


    public static void schedule(Context context) {
        ComponentName serviceName = new ComponentName(context, NotificationDistanceJobService.class);
        // Its own job id, so the location job queued on every resume does not replace it.
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(1, serviceName);
        jobInfoBuilder.setMinimumLatency(0);
        // A zero deadline makes the job due immediately.
        jobInfoBuilder.setOverrideDeadline(0);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfoBuilder.build());
    }


}

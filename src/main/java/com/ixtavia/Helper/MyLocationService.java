package com.ixtavia.Helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BaseActivity on each resume while a user is logged in. It queues
 * NotificationJobService, which then sends the location every 30 s, and stops itself.
 */
public class MyLocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The job uses id 0, so each start replaces the job queued by the previous one.
        JobSchedule.scheduleJob(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

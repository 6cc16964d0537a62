package com.ixtavia.Helper;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Job queued by JobSchedule.schedule while a ride runs. It keeps a GpsTrackerDistance listening,
 * which adds up the ride distance in Prefs LAST_RIDE_DISTANCE, and stops at the first update
 * after the ride is over.
 */
public class NotificationDistanceJobService extends JobService {

    GpsTrackerDistance gpsTrackerDistance;

    /**
     * A ride runs while LAST_RIDE_REQUEST_ID holds a request id. The completed push and
     * RideDetailActivity clear it.
     */
    private boolean isRideRunning() {
        return !Utils.isStringNull(Prefs.getString(Constants.LAST_RIDE_REQUEST_ID, ""));
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (!isRideRunning()) {
            return false;
        }
        // Each update is checked first, so once the ride is over the old total is not written
        // back over the LAST_RIDE_DISTANCE the completed push reset to 0.
        gpsTrackerDistance = new GpsTrackerDistance(getApplicationContext()) {
            @Override
            public void onLocationChanged(Location location) {
                if (isRideRunning()) {
                    super.onLocationChanged(location);
                } else {
                    stopTracking();
                    jobFinished(params, false);
                }
            }
        };
        // Goes on from the total already stored, so a job restarted after the app was killed
        // does not lose the distance covered before.
        gpsTrackerDistance.distance = Prefs.getFloat(Constants.LAST_RIDE_DISTANCE, 0);
        // The work goes on in the listener after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopTracking();
        // Asks to be run again if the system stopped the job while the ride still runs.
        return isRideRunning();
    }

    private void stopTracking() {
        if (gpsTrackerDistance != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(gpsTrackerDistance);
            gpsTrackerDistance = null;
        }
    }
}

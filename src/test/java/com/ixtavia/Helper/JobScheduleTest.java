/*
 * Tests the location and distance jobs on Robolectric's JobScheduler. MyLocationService and
 * JobSchedule.schedule queue the jobs, run builds a queued service as the system would, and fix
 * feeds GPS positions through the shadow LocationManager. The first test checks that the location
 * job sends the driver's position to the server. The second checks that the distance job adds up a
 * ride's distance in Prefs until the ride id is cleared. The third checks that both jobs are
 * queued on an API level below M.
 */
package com.ixtavia.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.ixtavia.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class JobScheduleTest extends AppTestBase {

    /**
     * Each test instance takes the application of the running test, so the scheduler lists only
     * that test's jobs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler scheduler = app.getSystemService(JobScheduler.class);

    @Test
    public void locationServiceQueuesTheJobThatSendsThePosition() {
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        loggedInAs("dan@example.com", "secret1");
        gpsAt(20.5, -100.25);

        Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        NotificationJobService job = (NotificationJobService) run(NotificationJobService.class);
        // Returning true from onStartJob means the job keeps working after the call returns.
        assertTrue(job.onStartJob(null));
        await("the first tick's position on the server", () -> position(id).equals("20.5,-100.25"));
        // Stopping returns true, and the timer that sent positions is cleared to null.
        assertTrue(job.onStopJob(null));
        assertNull(job.timer);
    }

    @Test
    public void distanceJobAddsUpTheRideUntilItEnds() {
        // A non-empty ride id marks a ride under way, with 2 already covered.
        Prefs.putString(Constants.LAST_RIDE_REQUEST_ID, "7");
        Prefs.putFloat(Constants.LAST_RIDE_DISTANCE, 2f);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The starting position, given before the job runs.
        fix(-34.60, -58.38, 0);
        JobSchedule.schedule(app);
        // A screen resumed during the ride queues the location job too; the distance job stays.
        Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        // Two jobs are pending: the distance job from schedule and the location job from the
        // service.
        assertEquals(2, scheduler.getAllPendingJobs().size());

        NotificationDistanceJobService job = (NotificationDistanceJobService) run(NotificationDistanceJobService.class);
        assertTrue(job.onStartJob(null));
        fix(-34.61, -58.38, 60);
        float ride = Prefs.getFloat(Constants.LAST_RIDE_DISTANCE, 0);
        // Moving 0.01 degrees of latitude south is about 1109 m here; it is added as 1.109 to the
        // 2 already stored, giving 3.109 within 0.002.
        assertEquals(2 + 1.109, ride, 0.002);

        // An empty ride id ends the ride, so the next position adds nothing and the job finishes.
        Prefs.putString(Constants.LAST_RIDE_REQUEST_ID, "");
        fix(-34.62, -58.38, 120);
        assertEquals(ride, Prefs.getFloat(Constants.LAST_RIDE_DISTANCE, 0), 0);
        assertTrue(shadowOf(job).getIsJobFinished());
        // Returning false from onStopJob asks the system not to run the job again.
        assertFalse(job.onStopJob(null));
    }

    @Test
    public void bothJobsAreQueuedBelowApiLevelM() {
        int sdk = Build.VERSION.SDK_INT;
        // Lowering SDK_INT to LOLLIPOP_MR1 takes the pre-M path; the finally block restores it so
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            JobSchedule.schedule(app);
            Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(2, scheduler.getAllPendingJobs().size());
    }

    /**
     * Creates the service of the pending job that names it, as the system would when it runs.
     */
    private JobService run(Class<? extends JobService> service) {
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getService().getClassName().equals(service.getName())) {
                return Robolectric.buildService(service).create().get();
            }
        }
        // Reaching this point means no job for that service was queued.
        throw new AssertionError(service.getSimpleName() + " is not queued");
    }

    /**
     * A GPS fix, moving at 10 m/s, the given seconds into the ride.
     */
    private void fix(double lat, double lng, int seconds) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(10);
        // Wall-clock time and elapsed time both move by the given seconds from a fixed base.
        l.setTime(1_600_000_000_000L + seconds * 1000L);
        l.setElapsedRealtimeNanos(seconds * 1_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling the main looper runs the location callbacks before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String position(String driverId) {
        List<Map<String, Object>> vehicles = call("driver/vehicle_listing", "user_id", driverId, "page", "1");
        // Read back from the first vehicle's coordinates, for example "20.5,-100.25" after
        // gpsAt(20.5, -100.25).
        return vehicles.get(0).get("latitude") + "," + vehicles.get(0).get("longitude");
    }
}

/*
 * Runs a ride through the live tracking screen from both sides within one process. The first test
 * takes a ride from arrival to completion, checking both screens at each step and ending on each
 * side's invoice screen. The second test follows the distance job the screen queues once the ride
 * starts. It feeds one simulated GPS fix and traces the summed distance into Prefs, the screen and
 * the completed ride's cost. close ends the screens so that later tests start clean.
 */
package com.ixtavia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtavia.Activity.Driver.DriverInvoiceSummaryActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.NotificationDistanceJobService;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

public class LiveTrackingActivityTest extends AppTestBase {

    /**
     * Two phones in one process: the screens take turns, each acting while its user is the one
     * logged in, and the server's pushes are carried to the customer's phone after each step.
     */
    @Test
    public void driverRunsTheRideAndTheCustomersScreenFollows() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        String ride = requestRide(customer, driver, 23.02, 72.57);
        advanceRide(ride, "1");
        // The device GPS is placed at the driver's sign-up position before the driver's screen
        // opens.
        gpsAt(23.03, 72.58);

        // Each screen acts under its own user, so the login switches before every step taken on
        // that side.
        loggedInAs("dan@example.com", "secret1");
        ActivityController<LiveTrackingActivity> driving = Robolectric.buildActivity(LiveTrackingActivity.class,
                new Intent().putExtra("request_id", ride).putExtra("from_notification_ride", false)).setup();
        LiveTrackingActivity d = driving.get();
        await("the customer", () -> "Cara Client".equals(text(d, R.id.tvName)));
        loggedInAs("cara@example.com", "secret1");
        ActivityController<LiveTrackingActivity> seeing = Robolectric.buildActivity(LiveTrackingActivity.class,
                deliverPushes(customer)).setup();
        LiveTrackingActivity c = seeing.get();
        await("the driver", () -> "Dan Driver".equals(text(c, R.id.tvName)));
        // The distance line ends in the km_away text only once the driver's position has reached
        // the customer's screen.
        await("the driver's position", () -> text(c, R.id.tvDistance).endsWith(c.getString(R.string.km_away)));
        assertEquals(c.getString(R.string.ride_1_user), text(c, R.id.tvBegingTrip));

        loggedInAs("dan@example.com", "secret1");
        d.findViewById(R.id.btnArriveNow).performClick();
        // Arriving reveals the start button on the driver's screen. The customer's screen changes
        // only after the pushes below are delivered.
        await("arrived", () -> d.findViewById(R.id.btnStartNow).getVisibility() == View.VISIBLE);
        loggedInAs("cara@example.com", "secret1");
        deliverPushes(customer);
        assertEquals(c.getString(R.string.ride_3_user), text(c, R.id.tvBegingTrip));

        loggedInAs("dan@example.com", "secret1");
        d.findViewById(R.id.btnStartNow).performClick();
        // The test waits for both the server's status "4" and the driver's hold/resume row. After
        // the start, the same button reads complete ride, so pressing it again later completes the
        // ride.
        await("started", () -> "4".equals(detail(ride).get("status")) && d.findViewById(R.id.llHoldResume).getVisibility() == View.VISIBLE);
        assertEquals(d.getString(R.string.live_complete_ride), text(d, R.id.btnStartNow));
        loggedInAs("cara@example.com", "secret1");
        deliverPushes(customer);
        assertEquals(View.VISIBLE, c.findViewById(R.id.rlBeginTrip).getVisibility());
        // Once the trip is under way, the customer's screen shows the trip banner and hides the
        // driver's profile.
        assertEquals(View.GONE, c.findViewById(R.id.linProfile).getVisibility());

        loggedInAs("dan@example.com", "secret1");
        d.findViewById(R.id.btnHold).performClick();
        await("on hold", () -> d.findViewById(R.id.btnResume).getVisibility() == View.VISIBLE);
        loggedInAs("cara@example.com", "secret1");
        deliverPushes(customer);
        // On hold, the customer's hold line shows the on-hold text. After the resume, the same
        // line shows the held time.
        assertEquals(c.getString(R.string.live_ride_on_hold), text(c, R.id.tvCustomerHoldTime));

        loggedInAs("dan@example.com", "secret1");
        d.findViewById(R.id.btnResume).performClick();
        // The expected hold text is built from the same string resources the screen uses, with 1
        // minute for this hold.
        String held = c.getString(R.string.live_hold_time) + " 1 " + c.getString(R.string.minute);
        await("resumed", () -> held.equals(text(d, R.id.tvHoldTime)));
        loggedInAs("cara@example.com", "secret1");
        deliverPushes(customer);
        await("the hold time", () -> held.equals(text(c, R.id.tvCustomerHoldTime)));

        loggedInAs("dan@example.com", "secret1");
        d.findViewById(R.id.ivEditLocation).performClick();
        // The edit button starts DetectLocationActivity for a result, carrying the ride id as
        // request_id. The server call below reads that id back from the intent.
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(DetectLocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        // what DetectLocationActivity sends and returns
        call("ride/add_destination_address", "ride_id", pick.intent.getStringExtra("request_id"),
                "destination_address", "5 New Avenue", "destination_latitude", "23.1", "destination_longitude", "72.6");
        // Returning RESULT_OK with an address updates the driver's destination line at once. The
        // customer's screen learns of the change only through the pushes.
        shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("address", "5 New Avenue"));
        assertEquals("5 New Avenue", text(d, R.id.tvDestinationLocation));
        loggedInAs("cara@example.com", "secret1");
        deliverPushes(customer);
        await("the new destination", () -> "5 New Avenue".equals(text(c, R.id.tvDestinationLocation)));

        loggedInAs("dan@example.com", "secret1");
        d.findViewById(R.id.btnStartNow).performClick();
        // Completing the ride finishes the driver's screen and starts the driver invoice for the
        // same ride. The customer's screen starts the customer invoice only after the pushes
        // arrive.
        await("the driver's invoice", d::isFinishing);
        Intent invoice = shadowOf(d).getNextStartedActivity();
        assertEquals(DriverInvoiceSummaryActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(ride, invoice.getStringExtra("request_id"));
        loggedInAs("cara@example.com", "secret1");
        deliverPushes(customer);
        invoice = shadowOf(c).getNextStartedActivity();
        assertEquals(CustomerInvoiceSummaryActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(ride, invoice.getStringExtra("request_id"));
        close(driving, seeing);
    }

    /**
     * While the ride runs the screen queues the distance job; the distance GpsTrackerDistance adds
     * up from the GPS shows on the driver's screen and goes to the server with the completion.
     */
    @Test
    public void rideDistanceComesFromTheGpsAndEndsInTheFare() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        // The pickup, the driver and the GPS all share one point, so the distance starts at 0.00
        // km.
        String ride = requestRide(customer, driver, 23.03, 72.58);
        advanceRide(ride, "1", "3");
        gpsAt(23.03, 72.58);
        loggedInAs("dan@example.com", "secret1");
        ActivityController<LiveTrackingActivity> driving = Robolectric.buildActivity(LiveTrackingActivity.class,
                new Intent().putExtra("request_id", ride)).setup();
        LiveTrackingActivity d = driving.get();
        await("arrived", () -> d.findViewById(R.id.btnStartNow).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.btnStartNow).performClick();
        await("started", () -> d.findViewById(R.id.llHoldResume).getVisibility() == View.VISIBLE);
        assertEquals("0.00 km", text(d, R.id.tvOnRideDistance));

        // The job queued by the start is taken as the first pending job. Its service is the
        // distance job, which is created and started directly here.
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(NotificationDistanceJobService.class.getName(), job.getService().getClassName());
        // onStartJob returning true means the job's work goes on after it returns, here through
        // the location updates that follow.
        assertTrue(Robolectric.buildService(NotificationDistanceJobService.class).create().get().onStartJob(null));
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(23.05);
        moved.setLongitude(72.58);
        moved.setSpeed(10);
        // A move of 0.02 degrees of latitude at the same longitude is about 2.22 km. The tracker
        // adds this to LAST_RIDE_DISTANCE once the main looper runs the update.
        shadowOf(locationManager()).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        float km = Prefs.getFloat(Constants.LAST_RIDE_DISTANCE, 0);
        assertEquals(2.22, km, 0.01);
        // The screen's distance line lags behind Prefs. Idling ten seconds of looper time lets it
        // show the new total with two decimals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(String.format("%.02f km", km), text(d, R.id.tvOnRideDistance));

        d.findViewById(R.id.btnStartNow).performClick();
        await("completed", d::isFinishing);
        // Completion sends the same distance to the server. The test expects a cost of twice the
        // distance, so about 2.22 km gives "4.44".
        assertEquals(km, ((Number) detail(ride).get("total_distance")).floatValue(), 0.001);
        assertEquals(String.format("%.2f", km * 2), detail(ride).get("total_cost"));
        close(driving);
    }

    private Map<String, Object> detail(String ride) {
        return call("ride/get_request_detail", "request_id", ride);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Ends the screens, so the next test starts with no tracking screen in front.
     */
    @SafeVarargs
    private static void close(ActivityController<LiveTrackingActivity>... screens) {
        for (ActivityController<LiveTrackingActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

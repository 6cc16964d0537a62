/*
 * Tests how MyFirebaseMessagingService handles ride pushes: AppTestBase helpers create users and
 * rides, and each push recorded for a user is handed to the service as a RemoteMessage. Whether
 * the app counts as in front is set through the ActivityManager shadow's task and process lists.
 * opens() requires that a push starts a screen and posts nothing; notifies() requires that it
 * posts exactly one notification and starts nothing. Both return the intent, which is then checked
 * for the screen class and extras. All pushes in a test go to one lazily built service, and
 * notifies() reads the notification id back from Prefs.
 */
package com.ixtavia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixtavia.Activity.Authentication.LoginActivity;
import com.ixtavia.Activity.CustomerInvoiceSummaryActivity;
import com.ixtavia.Activity.LiveTrackingActivity;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to count posted notifications before and after each push.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Built once per test by service(), so every push in a test reaches the same instance.
     */
    private MyFirebaseMessagingService service;

    @Test
    public void newRequestOpensTheRideForTheDriverInFront() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 10.0, 20.0);
        String ride = requestRide(customer, driver, 10.5, 20.5);
        loggedInAs("dan@example.com", "secret1");
        inFront();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Checks that the manifest routes MESSAGING_EVENT to this service.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);

        Intent opened = opens(only(driver));
        assertEquals(RideDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ride, opened.getStringExtra("request_id"));
        assertEquals(customer, opened.getStringExtra("user_id"));
        assertTrue(opened.getBooleanExtra("from_notification", false));
        // A delta of 0 requires the coordinates to arrive unchanged.
        assertEquals(10.5, opened.getDoubleExtra("ride_latitude", 0), 0);
        assertEquals(20.5, opened.getDoubleExtra("ride_longitude", 0), 0);
    }

    @Test
    public void inFrontEachPushOfARideOpensOrNotifiesItsScreen() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 10.0, 20.0);
        String ride = requestRide(customer, driver, 10.0, 20.0);
        // The driver's pushes from the request are fetched here and not handed in; only(driver)
        // later expects exactly one pending push.
        pushesFor(driver);
        loggedInAs("cara@example.com", "secret1");
        inFront();

        advanceRide(ride, "1");
        Intent i = opens(only(customer));
        assertScreen(LiveTrackingActivity.class, ride, i);
        assertTrue(i.getBooleanExtra("from_notification", false));

        advanceRide(ride, "3");
        i = notifies(only(customer));
        assertScreen(LiveTrackingActivity.class, ride, i);
        assertTrue(i.getBooleanExtra("driver_arrived", false));

        advanceRide(ride, "4");
        i = opens(only(customer));
        assertScreen(LiveTrackingActivity.class, ride, i);
        assertTrue(i.getBooleanExtra("ride_begin", false));
        // On ride begin, user_id carries the driver's id.
        assertEquals(driver, i.getStringExtra("user_id"));

        call("ride/addHoldtime", "request_id", ride, "status", "1");
        i = opens(only(customer));
        assertScreen(LiveTrackingActivity.class, ride, i);
        assertTrue(i.getBooleanExtra("ride_hold", false));
        assertEquals("1", i.getStringExtra("status"));

        call("ride/add_destination_address", "ride_id", ride, "destination_address", "9 Drop Road");
        // The customer's pushes for the destination change are fetched and dropped, so that only
        // the driver's push is handed in.
        pushesFor(customer);
        assertEquals(MainActivity.class.getName(), notifies(only(driver)).getComponent().getClassName());

        // Seeds the ride prefs so that the status-5 push can be seen resetting them.
        Prefs.putBoolean(Constants.IS_RIDE_START_AVAILABLE, true);
        Prefs.putString(Constants.LAST_RIDE_REQUEST_ID, ride);
        advanceRide(ride, "5");
        assertScreen(CustomerInvoiceSummaryActivity.class, ride, notifies(only(customer)));
        assertEquals("5", Prefs.getString(Constants.LAST_RIDE_STATUS, ""));
        // The default is null, so an empty string shows the id was overwritten with "", not
        // removed.
        assertEquals("", Prefs.getString(Constants.LAST_RIDE_REQUEST_ID, null));
        assertFalse(Prefs.getBoolean(Constants.IS_RIDE_START_AVAILABLE, true));

        String second = requestRide(customer, driver, 10.0, 20.0);
        // Status 2 with type 1 and a reason rejects the second request; the reason comes back as
        // the message extra.
        call("ride/accept_request", "request_id", second, "status", "2", "type", "1", "reject_reason", "Too far");
        i = notifies(only(customer));
        assertScreen(RideDetailActivity.class, second, i);
        assertEquals("cancel", i.getStringExtra("cancel"));
        assertEquals("Too far", i.getStringExtra("message"));
    }

    @Test
    public void inTheBackgroundThePushesThatWouldOpenAScreenPostANotification() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 10.0, 20.0);
        String ride = requestRide(customer, driver, 10.0, 20.0);
        loggedInAs("dan@example.com", "secret1");
        assertScreen(RideDetailActivity.class, ride, notifies(only(driver)));

        loggedInAs("cara@example.com", "secret1");
        advanceRide(ride, "1");
        assertScreen(LiveTrackingActivity.class, ride, notifies(only(customer)));
        advanceRide(ride, "3");
        // The customer's status-3 push is dropped, so only(customer) sees only the status-4 push.
        pushesFor(customer);
        advanceRide(ride, "4");
        Intent i = notifies(only(customer));
        assertScreen(LiveTrackingActivity.class, ride, i);
        assertTrue(i.getBooleanExtra("ride_begin", false));
        call("ride/addHoldtime", "request_id", ride, "status", "1");
        i = notifies(only(customer));
        assertScreen(LiveTrackingActivity.class, ride, i);
        assertTrue(i.getBooleanExtra("ride_hold", false));

        // The app's task is still in recents, but its process is in the background.
        inFront();
        // With inFront's top task in place, marking this pid IMPORTANCE_CACHED must on its own
        // turn an opening push into a notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        call("ride/addHoldtime", "request_id", ride, "status", "0");
        assertScreen(LiveTrackingActivity.class, ride, notifies(only(customer)));
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 10.0, 20.0);
        String ride = requestRide(customer, driver, 10.0, 20.0);
        advanceRide(ride, "1");
        inFront();
        assertLogin(opens(only(driver)));
        assertLogin(opens(only(customer)));

        // An empty task list takes the app out of front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        String second = requestRide(customer, driver, 10.0, 20.0);
        assertLogin(notifies(only(driver)));
        call("ride/accept_request", "request_id", second, "status", "2", "type", "1", "reject_reason", "Too far");
        advanceRide(ride, "3", "4");
        call("ride/addHoldtime", "request_id", ride, "status", "1");
        call("ride/add_destination_address", "ride_id", ride, "destination_address", "9 Drop Road");
        advanceRide(ride, "5");
        List<Map<String, String>> pushes = new ArrayList<>(pushesFor(customer));
        // Exactly six pushes must be pending for the customer, and each must give a login
        // notification.
        assertEquals(6, pushes.size());
        for (Map<String, String> push : pushes) {
            assertLogin(notifies(push));
        }
    }

    @Test
    public void newTokenIsStoredWhereLoginReadsIt() {
        service().onNewToken("token-42");
        assertEquals("token-42", Prefs.getString(Constants.DEVICE_TOKEN, ""));
        assertEquals("token-42", app.getSharedPreferences(Config.SHARED_PREF, 0).getString("regId", ""));
    }

    /**
     * Makes this app the one in front, as the push service checks.
     */
    private void inFront() {
        // Only topActivity is set, pointing at this package's MainActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Fails unless exactly one push is pending for the user, then returns that push.
     */
    private Map<String, String> only(String userId) {
        List<Map<String, String>> pushes = pushesFor(userId);
        assertEquals(1, pushes.size());
        return pushes.get(0);
    }

    private MyFirebaseMessagingService service() {
        if (service == null) {
            service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        }
        return service;
    }

    /**
     * Each data entry is copied into the Bundle as a string, and the service receives it as a
     * RemoteMessage.
     */
    private void handle(Map<String, String> push) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> e : push.entrySet()) {
            data.putString(e.getKey(), e.getValue());
        }
        service().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Hands the push in and returns the screen it started; it must post no notification.
     */
    private Intent opens(Map<String, String> push) {
        // An unchanged count after handling means no notification was posted.
        int posted = shadowOf(notifications).size();
        handle(push);
        assertEquals(posted, shadowOf(notifications).size());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The push's fnct value names the push in the failure message.
        assertNotNull(push.get("fnct") + " started nothing", started);
        return started;
    }

    /**
     * Hands the push in and returns the intent of the notification it posted; it must start no
     * screen.
     */
    private Intent notifies(Map<String, String> push) {
        int posted = shadowOf(notifications).size();
        handle(push);
        assertEquals(push.get("fnct") + " posted nothing", posted + 1, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Relies on the service posting under the current NOTI_ID and then storing it plus one;
        // NOTI_ID 3 after posting means notification id 2.
        int id = Prefs.getInt(Constants.NOTI_ID, 0) - 1;
        assertEquals(push.get("title"), shadowOf(shadowOf(notifications).getNotification(id)).getContentTitle());
        // The PendingIntent's saved intent is the screen that tapping the notification would open.
        return shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
    }

    private static void assertScreen(Class<?> screen, String request, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(request, intent.getStringExtra("request_id"));
    }

    private static void assertLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK must be set so that login replaces the app's back stack.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

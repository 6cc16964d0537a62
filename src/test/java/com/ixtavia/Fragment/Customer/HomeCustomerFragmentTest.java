package com.ixtavia.Fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.MapTestSupport;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedList;
import java.util.Map;

/**
 * Robolectric tests of the customer home screen. openHome stores a chosen pickup in Prefs, starts
 * MainActivity, and hands the fragment's MapView to MapTestSupport, which records markers and the
 * camera and lets tests click markers and the map. Drivers are seeded with signUpDriver, then
 * moved or put online and offline through direct server calls. The tests advance the main looper
 * in 10 s steps to run the fragment's poll. sendRequest goes through the note-confirmation dialog,
 * and mapState reads the MapView's deferred lifecycle by reflection to check what the fragment
 * forwards to the map.
 */
public class HomeCustomerFragmentTest extends AppTestBase {
    /**
     * JUnit creates a new instance for each test, so each test gets its own MapTestSupport and its
     * own list of markers.
     */
    private final MapTestSupport map = new MapTestSupport();
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private HomeCustomerFragment home;

    /**
     * A customer logged in with a pickup at Gare du Nord opens the home screen; the map comes.
     */
    private void openHome() {
        signUp("Carl Customer", "carl@example.com", "secret1");
        loggedInAs("carl@example.com", "secret1");
        // The pickup is set before the activity is built. The tests then expect these exact
        // coordinates as the camera target, the ride's source and the extras passed to
        // RideDetailActivity.
        Prefs.putString(Constants.CHOOSEN_ADDRESS, "Gare du Nord");
        Prefs.putDouble(Constants.CHOOSEN_LATITUTE, 48.880930);
        Prefs.putDouble(Constants.CHOOSEN_LONGITUTE, 2.355323);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        home = (HomeCustomerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        map.ready(home.getView().findViewById(R.id.map));
    }

    private String text(int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.getView().findViewById(id).getVisibility();
    }

    /**
     * Clicks send and answers the confirmation with the given button. The assertion fails if the
     * latest dialog is not the one asking for a ride note.
     */
    private void sendRequest(int button) {
        home.getView().findViewById(R.id.btnSendRequest).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ride_add_note), shadowOf(confirm).getMessage().toString());
        confirm.getButton(button).performClick();
    }

    @Test
    public void nearbyCarShowsDriverCardAndSendRequestOpensTheRide() throws Exception {
        String driver = signUpDriver("Dana Driver", "dana@example.com", 48.8820, 2.3570);
        openHome();
        // Two markers are awaited and the car is taken as index 1. The marker at index 0 is not a
        // car, as the later counts in the poll test show.
        await("car marker", () -> map.markers.size() == 2);
        assertEquals(new LatLng(48.880930, 2.355323), map.cameraTarget());
        Marker car = map.markers.get(1);
        assertEquals(R.drawable.ic_cap_car, map.icon(car));

        map.clickMarker(car);
        assertEquals(View.VISIBLE, visibility(R.id.rlVehicleDetail));
        assertEquals("Dana Driver", text(R.id.tvDriverName));
        assertEquals("Dana Driver car", text(R.id.tvVehicleName));

        // Setting the field directly gives the request a destination without going through the
        // location picker.
        home.end_address = "Rue de Vaugirard"; // as DetectLocationActivity leaves the chosen end
        sendRequest(DialogInterface.BUTTON_POSITIVE);
        Intent[] next = new Intent[1];
        // The one-cell array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        await("ride detail", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(RideDetailActivity.class.getName(), next[0].getComponent().getClassName());
        Map<String, Object> ride = call("ride/get_request_detail", "request_id", next[0].getStringExtra("request_id"));
        assertEquals(driver, ride.get("driver_id"));
        assertEquals("Gare du Nord", ride.get("source_address"));
        assertEquals(48.880930, (Double) ride.get("source_latitude"), 1e-9);
        assertEquals("Rue de Vaugirard", ride.get("destination_address"));
        // The request code carried in the intent must match the one the server stored for that
        // request_id.
        assertEquals(next[0].getStringExtra("request_code"), ride.get("request_code"));
        assertEquals(48.880930, next[0].getDoubleExtra("ride_latitude", 0), 1e-9);
        assertEquals(2.355323, next[0].getDoubleExtra("ride_longitude", 0), 1e-9);
        assertEquals(View.GONE, visibility(R.id.rlVehicleDetail));
    }

    /**
     * Only online drivers within the nearby distance of the pickup get a car; the 10 s poll adds
     * one that comes online later, slides a car that moved and takes off the car of one that went
     * offline, the last one too.
     */
    @Test
    public void carsAreTheNearbyOnlineDriversPolledEveryTenSeconds() throws Exception {
        String near = signUpDriver("Near Driver", "near@example.com", 48.8820, 2.3570);
        // This driver is online but roughly 20 km from the pickup, so it gets no car. Off Driver
        // is close but starts offline, so the first load shows only one car beside the non-car
        // marker.
        signUpDriver("Far Driver", "far@example.com", 48.8000, 2.1000);
        String off = signUpDriver("Off Driver", "off@example.com", 48.8810, 2.3550);
        call("authentication/change_online_status", "user_id", off, "online_status", "0");
        openHome();
        await("first load", () -> !home.arrVehicles.isEmpty());
        assertEquals(2, map.markers.size());

        call("authentication/change_online_status", "user_id", off, "online_status", "1");
        call("driver/change_current_location", "user_id", near, "latitude", "48.8830", "longitude", "2.3580");
        // Advancing 10 s runs the scheduled poll, and await waits for its answer to reach the map,
        // which gives 3 markers once Off Driver is online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await("poll", () -> map.markers.size() == 3);
        // A second 10 s step lets the moved car finish sliding before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(new LatLng(48.8830, 2.3580), map.markers.get(1).getPosition());
        settle();

        // Index 2 is the car added for Off Driver when it came online in the poll.
        map.clickMarker(map.markers.get(2));
        assertEquals("Off Driver", text(R.id.tvDriverName));
        // A tap on the map away from any marker hides the driver card.
        map.clickMap(new LatLng(48.88, 2.35));
        assertEquals(View.GONE, visibility(R.id.rlVehicleDetail));

        call("authentication/change_online_status", "user_id", near, "online_status", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The marker count drops from 3 to 2 and then to 1. The final single marker is the non-car
        // one, so this also covers a poll whose answer holds no car at all.
        await("offline car removed", () -> map.markers.size() == 2);
        call("authentication/change_online_status", "user_id", off, "online_status", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await("last car removed", () -> map.markers.size() == 1);
    }

    /**
     * "No" sends nothing; a driver who went offline is refused by the server and the card stays;
     * while IS_READY_TO_ADD_RIDE is set the button asks nothing.
     */
    @Test
    public void requestGuard() throws Exception {
        String driver = signUpDriver("Dana Driver", "dana@example.com", 48.8820, 2.3570);
        openHome();
        await("car marker", () -> map.markers.size() == 2);
        // Called once before any request. The later pushesFor call must then find nothing, so
        // neither the cancelled request nor the refused one reaches the driver.
        pushesFor(driver);
        map.clickMarker(map.markers.get(1));

        sendRequest(DialogInterface.BUTTON_NEGATIVE);
        // Going offline after the card is shown makes the server refuse the request confirmed
        // next.
        call("authentication/change_online_status", "user_id", driver, "online_status", "0");
        sendRequest(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(pushesFor(driver).isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, visibility(R.id.rlVehicleDetail));

        // The latest dialog is kept before the click, so the equality check proves the click
        // opened no new dialog while the flag is set.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        Prefs.putBoolean(Constants.IS_READY_TO_ADD_RIDE, true);
        home.getView().findViewById(R.id.btnSendRequest).performClick();
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A vehicle list answered with an error status takes the loader away.
     */
    @Test
    public void anErrorAnswerHidesTheLoader() throws Exception {
        // Set before openHome so that the very first vehicle list call is the one answered with
        // 500.
        answerCalls("vehicle_listing", 500, "");
        openHome();
        settle();
        assertEquals(View.GONE, visibility(R.id.rlProgress));
        assertFalse(main.isLoaderLoading);
    }

    /**
     * The map pauses with the screen, runs again when it comes back and goes with it.
     */
    @Test
    public void theMapFollowsTheScreen() throws Exception {
        openHome();
        MapView view = home.getView().findViewById(R.id.map);
        screen.pause();
        assertTrue(mapState(view) < RESUMED);
        screen.resume();
        assertEquals(RESUMED, mapState(view));
        screen.pause().stop().destroy();
        assertEquals(0, mapState(view));
    }

    /**
     * mapState is compared with this value: a pause leaves less than 5 and a destroy leaves 0.
     */
    private static final int RESUMED = 5;

    /**
     * How far the MapView's lifecycle has come: without Google Play services it keeps the steps it
     * was given (create 1 ... resume 5) to replay later, and a pause or destroy drops them.
     */
    private static int mapState(MapView view) throws Exception {
        Object helper = null;
        // The helper field is found by its type rather than its name. If several fields match, the
        // last one wins.
        for (Field f : MapView.class.getDeclaredFields()) {
            if (DeferredLifecycleHelper.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                helper = f.get(view);
            }
        }
        LinkedList<?> steps = null;
        // The same search inside the helper finds its LinkedList of kept lifecycle steps.
        for (Field f : DeferredLifecycleHelper.class.getDeclaredFields()) {
            if (f.getType() == LinkedList.class) {
                f.setAccessible(true);
                steps = (LinkedList<?>) f.get(helper);
            }
        }
        // A missing or empty list means no step is kept, which is read as 0.
        if (steps == null || steps.isEmpty()) {
            return 0;
        }
        // Each kept step's class has a getState method. The last step's value is the furthest the
        // map has been taken.
        Method state = steps.getLast().getClass().getDeclaredMethod("getState");
        state.setAccessible(true);
        return (Integer) state.invoke(steps.getLast());
    }
}

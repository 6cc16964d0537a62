/*
 * Tests the place picker screen in each way it is opened: choosing the customer's pickup from the
 * home screen or right after login, choosing the home's end point, and moving a running ride's
 * destination on the server. The device's reverse geocoder is replaced by a shadow that answers
 * one fixed address. Map readiness and the camera coming to rest are triggered by the test through
 * MapTestSupport, so camera targets and markers can be checked. Results are read from Prefs, the
 * home fragment's fields, the server and the intent the screen finishes with. A last test reads
 * MapView internals by reflection to follow its lifecycle.
 */
package com.ixtavia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.ixtavia.AppTestBase;
import com.ixtavia.Fragment.Customer.HomeCustomerFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.CustomAutoCompleteTextView;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.MapTestSupport;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The geocoder shadow applies to every test of the class.
 */
@Config(shadows = DetectLocationActivityTest.OneAddressGeocoder.class)
public class DetectLocationActivityTest extends AppTestBase {
    /**
     * Shared by every screen a test opens through open().
     */
    private final MapTestSupport map = new MapTestSupport();

    /**
     * The device's geocoder: every reverse geocoding answers the one address a test sets.
     */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static, so it stays set from one test to the next until geocoderSays replaces it.
         */
        static List<Address> answer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults, so every lookup gets the same list.
            return answer;
        }
    }

    private static void geocoderSays(String line) {
        Address a = new Address(Locale.FRANCE);
        a.setAddressLine(0, line);
        OneAddressGeocoder.answer = Collections.singletonList(a);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private DetectLocationActivity open(Intent intent) {
        // setup() runs the whole create, start and resume path before the map is readied.
        DetectLocationActivity detect = Robolectric.buildActivity(DetectLocationActivity.class, intent).setup().get();
        // the first map callback asks for the map once more, centred on the device
        map.ready(detect.findViewById(R.id.map));
        map.ready(detect.findViewById(R.id.map));
        return detect;
    }

    /**
     * A logged-in customer whose pickup is already stored in Prefs, so the home screen has a start
     * point.
     */
    private void customerWithPickup() {
        signUp("Carl Customer", "carl@example.com", "secret1");
        loggedInAs("carl@example.com", "secret1");
        Prefs.putString(Constants.CHOOSEN_ADDRESS, "Eiffel Tower");
        Prefs.putDouble(Constants.CHOOSEN_LATITUTE, 48.858370);
        Prefs.putDouble(Constants.CHOOSEN_LONGITUTE, 2.294481);
    }

    /**
     * From the customer home: the start field opens the picker, "gare" brings two suggestions, the
     * tapped one centres the map and fills the address, and saving makes it the home's pickup, so
     * the cars near it show.
     */
    @Test
    public void searchedPlaceBecomesThePickupOfTheHomeScreen() throws Exception {
        // The driver sits close to the place picked later (48.8450, 2.3745 against 48.844722,
        // 2.373889), not to the stored pickup.
        signUpDriver("Lyon Driver", "lyon@example.com", 48.8450, 2.3745);
        customerWithPickup();
        geocoderSays("Place Louis-Armand, 75012 Paris");
        MapTestSupport homeMap = new MapTestSupport();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        HomeCustomerFragment home = (HomeCustomerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        homeMap.ready(home.getView().findViewById(R.id.map));
        settle();
        // There is only one marker while the pickup is the stored one; a second appears once the
        // pickup moves near the driver.
        assertEquals(1, homeMap.markers.size());

        home.getView().findViewById(R.id.etStartLocation).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Main is paused and stopped as a real launch of the picker would leave it, so its restart
        // later brings the home back.
        mainController.pause().stop();
        DetectLocationActivity detect = open(pick);
        CustomAutoCompleteTextView search = detect.findViewById(R.id.actSearch);
        search.setText("gare");
        // Suggestions arrive asynchronously, so the adapter count is awaited.
        await("suggestions", () -> search.getAdapter().getCount() == 2);
        assertEquals("Gare de Lyon, Place Louis-Armand, 75012 Paris, France", search.getAdapter().getItem(1).toString());

        // Calls the item listener directly, with no views, as a tap on the second suggestion
        // would.
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // The home's start field changes as soon as the suggestion is tapped, before any save.
        assertEquals("Place Louis-Armand, 75012 Paris\n", home.mEtStartLocation.getText().toString());
        // Readying the map again moves the camera onto the tapped suggestion.
        map.ready(detect.findViewById(R.id.map));
        assertEquals(new LatLng(48.844722, 2.373889), map.cameraTarget());
        // Only when the camera comes to rest is the address looked up and shown in the address
        // field.
        map.cameraIdle();
        assertEquals("Place Louis-Armand, 75012 Paris\n", text(detect, R.id.etAddressNew));

        detect.findViewById(R.id.btnSavePickupAddress).performClick();
        assertTrue(detect.isFinishing());
        assertEquals(48.844722, Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0), 1e-9);
        // Robolectric does not hand the result back by itself, so the picker's result intent is
        // delivered to main by hand before main is brought back.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(detect).getResultIntent());
        mainController.restart().start().resume();
        homeMap.ready(home.getView().findViewById(R.id.map));
        await("car near the new pickup", () -> homeMap.markers.size() == 2);
        // The home's camera now follows the new pickup.
        assertEquals(new LatLng(48.844722, 2.373889), homeMap.cameraTarget());
    }

    /**
     * Right after login (CHOOSEN_ADDRESS): the map centres on the device, "detect my location" puts
     * its address in the search field, and saving stores the pickup and starts MainActivity.
     */
    @Test
    public void firstPickupIsTheDevicePosition() throws Exception {
        gpsAt(48.860611, 2.337644);
        geocoderSays("Rue de Rivoli, 75001 Paris");
        // With this extra, the camera starts on the GPS fix set above.
        DetectLocationActivity detect = open(new Intent().putExtra("CHOOSEN_ADDRESS", "YES"));
        assertEquals(new LatLng(48.860611, 2.337644), map.cameraTarget());

        detect.findViewById(R.id.tvDetectMyLocation).performClick();
        // Detect my location reverse-geocodes the device fix into the search field.
        assertEquals("Rue de Rivoli, 75001 Paris\n", text(detect, R.id.actSearch));
        map.ready(detect.findViewById(R.id.map));
        map.cameraIdle();
        detect.findViewById(R.id.btnSavePickupAddress).performClick();

        assertEquals(48.860611, Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0), 1e-9);
        assertEquals(2.337644, Prefs.getDouble(Constants.CHOOSEN_LONGITUTE, 0), 1e-9);
        assertEquals("Rue de Rivoli, 75001 Paris\n", Prefs.getString(Constants.CHOOSEN_ADDRESS, ""));
        assertTrue(Prefs.getBoolean(Constants.IS_CHOOSEN_ADDRESS, false));
        Intent next = shadowOf(detect).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * "Detect my location" opened from the home's end field writes the device position into the
     * home's end.
     */
    @Test
    public void detectMyLocationFillsTheHomesEnd() throws Exception {
        customerWithPickup();
        gpsAt(48.886705, 2.343104);
        geocoderSays("Rue du Chevalier de la Barre, 75018 Paris");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeCustomerFragment home = (HomeCustomerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        home.getView().findViewById(R.id.etEndLocation).performClick();
        DetectLocationActivity detect = open(shadowOf(main).getNextStartedActivity());

        detect.findViewById(R.id.tvDetectMyLocation).performClick();
        // Detect my location writes straight into the home fragment's public end fields, with no
        // save or result.
        assertEquals(48.886705, home.end_latitude, 1e-9);
        assertEquals(2.343104, home.end_longitude, 1e-9);
        assertEquals("Rue du Chevalier de la Barre, 75018 Paris\n", home.end_address);
        // The start stays the Prefs pickup (48.858370) set in customerWithPickup.
        assertEquals(48.858370, home.start_latitude, 1e-9);
    }

    /**
     * Mid-ride (FromLiveTrackScreen): nothing is saved before the map has come to rest; then the
     * tapped place, where the map moved, goes to the server as the ride's destination and the
     * screen closes with it; an unknown ride gets the server's message and the screen stays.
     */
    @Test
    public void newDestinationOfARide() throws Exception {
        String customer = signUp("Carl Customer", "carl@example.com", "secret1");
        String driver = signUpDriver("Dana Driver", "dana@example.com", 48.8820, 2.3570);
        String requestId = requestRide(customer, driver, 48.880930, 2.355323);
        gpsAt(48.873792, 2.295028);
        geocoderSays("Place Louis-Armand, 75012 Paris");
        // The ride already has a destination on the server (9 Drop Road, checked below).
        DetectLocationActivity detect = open(new Intent().putExtra("FromLiveTrackScreen", true).putExtra("request_id", requestId));

        // Saving before the map has come to rest sends nothing, so the destination is unchanged
        // after settle().
        detect.findViewById(R.id.btnSavePickupAddress).performClick();
        settle();
        assertEquals("9 Drop Road", ((Map<String, Object>) call("ride/get_request_detail", "request_id", requestId)).get("destination_address"));

        CustomAutoCompleteTextView search = detect.findViewById(R.id.actSearch);
        search.setText("gare");
        await("suggestions", () -> search.getAdapter().getCount() == 2);
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        map.ready(detect.findViewById(R.id.map));
        map.cameraIdle();
        detect.findViewById(R.id.btnSavePickupAddress).performClick();
        settle();
        Map<String, Object> saved = call("ride/get_request_detail", "request_id", requestId);
        assertEquals("Place Louis-Armand, 75012 Paris\n", saved.get("destination_address"));
        // The coordinates sent are those of the tapped suggestion, where the map moved.
        assertEquals(48.844722, (Double) saved.get("destination_latitude"), 1e-9);
        assertTrue(detect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detect).getResultCode());
        // The result intent carries the new longitude under the key longitute.
        assertEquals(2.373889, shadowOf(detect).getResultIntent().getDoubleExtra("longitute", 0), 1e-9);
        // A ride's new destination does not touch the stored pickup, which this test never set.
        assertEquals(0.0, Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0), 0);

        // An id the server does not know.
        DetectLocationActivity lost = open(new Intent().putExtra("FromLiveTrackScreen", true).putExtra("request_id", "999"));
        // open() already readied this screen's map, so only the camera rest is needed before
        // saving.
        map.cameraIdle();
        lost.findViewById(R.id.btnSavePickupAddress).performClick();
        settle();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request not found", shadowOf(message).getMessage().toString());
        // The error is shown in an alert and the screen stays open for another try.
        assertFalse(lost.isFinishing());
    }

    /**
     * The map pauses and resumes with the screen and ends with it.
     */
    @Test
    public void mapFollowsTheScreensLifecycle() throws Exception {
        ActivityController<DetectLocationActivity> screen = Robolectric.buildActivity(DetectLocationActivity.class,
                new Intent().putExtra("CHOOSEN_ADDRESS", "YES")).setup();
        MapView view = screen.get().findViewById(R.id.map);
        screen.pause();
        // The count while paused is the baseline; resuming must add steps back.
        int paused = mapSteps(view).size();
        screen.resume();
        assertTrue("resumed map", mapSteps(view).size() > paused);
        screen.pause().stop().destroy();
        // After destroy the MapView keeps no steps.
        assertTrue("destroyed map", mapSteps(view).isEmpty());
    }

    /**
     * The lifecycle steps a MapView keeps for the map it never gets here, without Google Play
     * services: each step is dropped when the MapView is taken back out of it.
     */
    private static LinkedList<?> mapSteps(MapView view) throws Exception {
        // Neither field is public, so each is found by its type.
        Object helper = fieldOf(view, MapView.class, DeferredLifecycleHelper.class);
        return (LinkedList<?>) fieldOf(helper, DeferredLifecycleHelper.class, LinkedList.class);
    }

    private static Object fieldOf(Object owner, Class<?> declaring, Class<?> type) throws Exception {
        // Only fields declared on the given class are searched, not its superclasses; the first
        // one whose type fits is used.
        for (Field f : declaring.getDeclaredFields()) {
            if (type.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return f.get(owner);
            }
        }
        // Fails the test, naming the type, when no field fits.
        throw new AssertionError(type);
    }
}

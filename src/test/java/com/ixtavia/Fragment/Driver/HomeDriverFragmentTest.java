package com.ixtavia.Fragment.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.ixtavia.Activity.Driver.AddVehicleActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.LoginResponse;
import com.ixtavia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric tests of the driver home screen: the online switch, the default vehicle shown, the
 * prompt when there is none, the loader on an error answer, and the forwarding of lifecycle calls
 * to the MapView. Each test signs up driver Dan at the same coordinates, logs in, and builds
 * MainActivity, which shows HomeDriverFragment for a driver. Online state is checked on the
 * server's user record and through nearbySuccess, which asks the server store for vehicles near
 * the driver. mapCalls puts a proxy IMapViewDelegate into the MapView by reflection and records
 * which lifecycle methods it receives.
 */
public class HomeDriverFragmentTest extends AppTestBase {

    @Before
    public void noDefaultVehicleInMemory() {
        // The static list would otherwise carry a vehicle from another test, and the home shows
        // that vehicle before the Prefs one, as the second test shows.
        Constants.arrVehicleDefault.clear();
    }

    @Test
    public void switchTakesDriverOnlineAndOffline() {
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        // Starting offline makes the first click take the driver online.
        call("authentication/change_online_status", "user_id", id, "online_status", "0");
        loggedInAs("dan@example.com", "secret1");
        gpsAt(19.43, -99.13);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Dan car", text(main, R.id.tvCarName));
        Switch online = main.findViewById(R.id.swDriverStatus);

        online.performClick();
        // The switch's server call is asynchronous, so the test waits for the user record to
        // change.
        await("online on the server", () -> "1".equals(onlineStatus(id)));
        // "yes" means a nearby customer now finds a vehicle listed; after going offline the answer
        // is "no".
        assertEquals("yes", nearbySuccess());
        assertEquals(main.getString(R.string.go_offline), text(main, R.id.tvGoOnline));

        online.performClick();
        await("offline on the server", () -> "0".equals(onlineStatus(id)));
        assertEquals("no", nearbySuccess());
        assertEquals(main.getString(R.string.go_online), text(main, R.id.tvGoOnline));
    }

    @Test
    public void defaultVehicleFromMemoryOrPrefsAndNoneOffersAdding() {
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        loggedInAs("dan@example.com", "secret1");
        // A vehicle held in memory wins over the one stored in Prefs at login.
        Constants.arrVehicleDefault.add(new LoginResponse.DefaultVehicle("9", id, "Memory car", "", "3", "2"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Memory car", text(main, R.id.tvCarName));

        Constants.arrVehicleDefault.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With memory empty, the home falls back to the VEHICLE_DEFAULT stored by login, which is
        // "Dan car" with a limit of 4.
        assertEquals("Dan car", text(main, R.id.tvCarName));
        assertEquals("4 " + main.getString(R.string.person_limit), text(main, R.id.tvPassengerLimit));

        Constants.arrVehicleDefault.clear();
        // An empty JSON array means no default vehicle. The switch is then not clickable, and
        // tapping llGoOnline offers to add a vehicle.
        Prefs.putString(Constants.VEHICLE_DEFAULT, "[]");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.no_vehicle_available), text(main, R.id.tvCarName));
        assertFalse(main.findViewById(R.id.swDriverStatus).isClickable());
        main.findViewById(R.id.llGoOnline).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isFromBecomeDriver", false));
        main.findViewById(R.id.tvChange).performClick();
        // With no vehicle, tvChange also opens AddVehicleActivity instead of the vehicle dialog.
        assertEquals(AddVehicleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerHidesTheLoaderAndTheMapFollowsTheScreen() throws Exception {
        signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        loggedInAs("dan@example.com", "secret1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Set after setup, so only the switch's status call gets the 500.
        answerCalls("change_online_status", 500, "");
        main.findViewById(R.id.swDriverStatus).performClick();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.rlProgress).getVisibility());

        HomeDriverFragment home = (HomeDriverFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The proxy is installed after setup, so the first resume is not recorded.
        List<String> calls = mapCalls(home.mMapView);
        screen.pause().resume().pause().stop().destroy();
        // onStop is absent because the proxy records only pause, resume and destroy.
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onDestroy"), calls);
    }

    /**
     * Gives the view the map that Google Play services would, and returns the lifecycle calls it
     * gets from now on.
     */
    private static List<String> mapCalls(MapView view) throws Exception {
        List<String> calls = new ArrayList<>();
        IMapViewDelegate map = (IMapViewDelegate) Proxy.newProxyInstance(IMapViewDelegate.class.getClassLoader(),
                new Class<?>[]{IMapViewDelegate.class}, (p, m, a) -> {
                    // Only these three method names are recorded, and every call on the proxy
                    // returns null.
                    if (m.getName().matches("on(Pause|Resume|Destroy)")) {
                        calls.add(m.getName());
                    }
                    return null;
                });
        // MapView's nested zza class is built around the proxy through its (ViewGroup,
        // IMapViewDelegate) constructor.
        Constructor<?> delegate = Class.forName(MapView.class.getName() + "$zza").getConstructor(ViewGroup.class, IMapViewDelegate.class);
        delegate.setAccessible(true);
        Field helper = MapView.class.getDeclaredField("zzbg");
        helper.setAccessible(true);
        Field current = DeferredLifecycleHelper.class.getDeclaredField("zarf");
        current.setAccessible(true);
        // The view's zzbg helper gets the wrapped proxy in its zarf field. Later lifecycle calls
        // then reach the proxy instead of being kept as steps.
        current.set(helper.get(view), delegate.newInstance(view, map));
        return calls;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String onlineStatus(String id) {
        Map<String, Object> user = call("authentication/get_user_detail", "user_id", id);
        return (String) user.get("online_status");
    }

    /**
     * What a customer's map at the driver's corner hears from the nearby-vehicles list.
     */
    private String nearbySuccess() {
        Map<String, String> p = new HashMap<>();
        // An empty user_id asks for the listing as no particular user.
        p.put("user_id", "");
        p.put("page", "1");
        // This point is about 150 m from Dan's 19.43, -99.13: 0.001° of latitude is about 111 m,
        // and 0.001° of longitude here is about 105 m.
        p.put("latitude", "19.431");
        p.put("longitude", "-99.131");
        // The server's store answers directly without HTTP, given an empty second map and the base
        // URL. Only its "success" value is returned.
        return (String) server.store().answer("driver/vehicle_listing", p, new HashMap<>(), server.baseUrl()).get("success");
    }
}

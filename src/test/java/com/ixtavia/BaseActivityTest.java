/*
 * Checks the work BaseActivity does when a screen resumes. With a logged-in driver, it sends the
 * device's GPS position to the server, starts MyLocationService and stores the server's settings
 * in Prefs. Without a user, it still stores the settings but starts no service. The server's
 * settings file is swapped to show that zero values for nearby distance and accept time are stored
 * as 1.
 */
package com.ixtavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixtavia.Activity.TermsOfUseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.MyLocationService;
import com.ixtavia.Helper.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

public class BaseActivityTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resumeSendsThePositionStartsTheLocationServiceAndStoresSettings() {
        // This list is static and outlives a test, so it is emptied first.
        Constants.arrVehicleDefault.clear();
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        loggedInAs("dan@example.com", "secret1");
        // The fix differs from the sign-up position, so only the resume's update can make the
        // server report 20.5, -100.25.
        gpsAt(20.5, -100.25);

        Robolectric.buildActivity(MainActivity.class).setup();
        await("the position on the server", () -> {
            List<Map<String, Object>> vehicles = call("driver/vehicle_listing", "user_id", id, "page", "1");
            return vehicles.get(0).get("latitude").equals(20.5) && vehicles.get(0).get("longitude").equals(-100.25);
        });
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), service.getComponent().getClassName());
        await("the settings", () -> Prefs.getString(Constants.CANCEL_REASON, "").contains("Waited too long")
                && Prefs.getString(Constants.PAYMENT_METHOD, "").contains("Cash")
                && Prefs.getFloat(Constants.NEAR_BY_VEHICLE, 0) == 5f);
        // The server's accept time setting is stored here in minutes, as the screen's accept
        // window reads it.
        assertEquals(1, Prefs.getInt(Constants.ACCEPT_TIME, 0));
    }

    @Test
    public void zeroSettingsFallBackToOneAndNothingStartsWithoutAUser() throws IOException {
        Path data = Files.createTempDirectory("settings");
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        Files.write(data.resolve("settings.json"), "{\"nearby_distance\": 0, \"request_accept_time\": 0}".getBytes());
        // The server reads this property when it resets, and the finally clears it again, so other
        // tests keep the default data directory.
        System.setProperty("stubserver.data", data.toString());
        try {
            server.reset();
        } finally {
            System.clearProperty("stubserver.data");
        }

        // No login was stored, so this screen must still fetch settings yet start no location
        // service.
        Robolectric.buildActivity(TermsOfUseActivity.class).setup();
        await("the settings", () -> Prefs.getFloat(Constants.NEAR_BY_VEHICLE, 0) == 1f);
        assertEquals(1, Prefs.getInt(Constants.ACCEPT_TIME, 0));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

package com.ixtavia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.stubserver.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh server stand-in on this machine, with the app's base URL pointed
 * at it and the manifest's content providers created, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        ApiClient.BASE_URL = server.baseUrl();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixtavia.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixtavia.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, where Retrofit posts its callbacks, until the condition holds.
     */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Calls one server path directly with the given key/value pairs and returns its "data".
     */
    @SuppressWarnings("unchecked")
    protected <T> T call(String path, String... keyValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> answer = server.store().answer(path, p, new HashMap<>(), server.baseUrl());
        if (!"yes".equals(answer.get("success"))) {
            throw new AssertionError(path + ": " + answer.get("message"));
        }
        return (T) answer.get("data");
    }

    /**
     * Signs up a user on the server with the hash the app sends, and returns the user's id.
     */
    protected String signUp(String name, String email, String password) {
        Map<String, Object> user = call("authentication/signup", "full_name", name, "email", email,
                "password", Utils.get_SHA_512_SecurePassword("", password), "phone_number", "5550100", "country_id", "1");
        return (String) user.get("id");
    }

    /**
     * Signs up a driver with one vehicle, online at the given position, and returns the driver's id.
     */
    protected String signUpDriver(String name, String email, double lat, double lng) {
        String id = signUp(name, email, "secret1");
        call("driver/become_driver", "user_id", id);
        call("driver/add_vehicle", "user_id", id, "name", name + " car", "rent", "2", "passenger_capacity", "4", "hold_amount", "1");
        call("authentication/change_online_status", "user_id", id, "online_status", "1");
        call("driver/change_current_location", "user_id", id, "latitude", "" + lat, "longitude", "" + lng);
        return id;
    }

    /**
     * Stores a signed-up user in Prefs the way the login screen does.
     */
    protected void loggedInAs(String email, String password) {
        Map<String, Object> u = call("authentication/login", "email", email, "password", Utils.get_SHA_512_SecurePassword("", password));
        Prefs.putString(Constants.USER_ID, (String) u.get("id"));
        Prefs.putString(Constants.USER_TYPE, (String) u.get("user_type"));
        Prefs.putString(Constants.FULLNAME, (String) u.get("full_name"));
        Prefs.putString(Constants.ONLINE_STATUS, (String) u.get("online_status"));
        Prefs.putString(Constants.RATING, (String) u.get("avg_rating"));
        Prefs.putString(Constants.VEHICLE_DEFAULT, new com.google.gson.Gson().toJson(u.get("default_vehicle")));
    }

    protected List<Map<String, String>> pushesFor(String userId) {
        return server.store().takePushes(userId);
    }
}

package com.ixtavia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.notification.MyFirebaseMessagingService;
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

    /**
     * Lets the test's calls end first, so that no late answer lands in the next test.
     */
    @After
    public void stopServer() {
        settle();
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

    /**
     * Sends a ride request from the customer to the driver's default vehicle with the given pickup,
     * and returns the request id.
     */
    @SuppressWarnings("unchecked")
    protected String requestRide(String customerId, String driverId, double lat, double lng) {
        Map<String, Object> driver = call("authentication/get_user_detail", "user_id", driverId);
        String vehicleId = (String) ((List<Map<String, Object>>) driver.get("default_vehicle")).get(0).get("id");
        Map<String, Object> ride = call("ride/addRideRequest", "user_id", customerId, "driver_id", driverId,
                "vehicle_id", vehicleId, "source_address", "1 Pickup Street", "source_latitude", "" + lat,
                "source_longitude", "" + lng, "destination_address", "9 Drop Road");
        return (String) ride.get("request_id");
    }

    /**
     * Hands the user's waiting pushes to the app's push service, as Firebase would, and returns the
     * intent of the last notification they posted, or null when they posted none.
     */
    protected Intent deliverPushes(String userId) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        int before = Prefs.getInt(Constants.NOTI_ID, 0);
        for (Map<String, String> push : pushesFor(userId)) {
            Bundle data = new Bundle();
            for (Map.Entry<String, String> e : push.entrySet()) {
                data.putString(e.getKey(), e.getValue());
            }
            service.onMessageReceived(new RemoteMessage(data));
        }
        int last = Prefs.getInt(Constants.NOTI_ID, 0) - 1;
        if (last < before) {
            return null;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(manager).getNotification(last).contentIntent).getSavedIntent();
    }

    /**
     * Grants the fine location permission and gives the device a GPS fix at the position.
     */
    protected static void gpsAt(double lat, double lng) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Moves a ride on the server through the given statuses in turn, as the driver would.
     */
    protected void advanceRide(String requestId, String... statuses) {
        for (String status : statuses) {
            call("ride/accept_request", "request_id", requestId, "status", status, "type", "1");
        }
    }

    /**
     * Opens the drawer of MainActivity and taps its side menu entry at the position.
     */
    protected static void openMenuEntry(com.ixtavia.MainActivity main, int position) {
        main.findViewById(R.id.rlNavMenu).performClick();
        androidx.recyclerview.widget.RecyclerView menu = main.findViewById(R.id.rvSideMenu);
        menu.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a requested ride on the server to its end: accepted, arrived, started, held and resumed
     * once (one minute of hold time), completed with the distance in km; drops the pushes.
     */
    protected void finishRide(String customerId, String driverId, String requestId, String km) {
        advanceRide(requestId, "1", "3", "4");
        call("ride/addHoldtime", "request_id", requestId, "status", "1");
        call("ride/addHoldtime", "request_id", requestId, "status", "0");
        call("ride/accept_request", "request_id", requestId, "status", "5", "total_distance", km);
        pushesFor(customerId);
        pushesFor(driverId);
    }

    /**
     * From now on the calls whose path ends with pathEnd get the given HTTP status and body instead
     * of the server's answer, as from a failing server; status 0 makes them fail on the network.
     */
    protected static void answerCalls(String pathEnd, int status, String body) throws Exception {
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(pathEnd)) {
                return chain.proceed(chain.request());
            }
            if (status == 0) {
                throw new java.io.IOException("network down");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1)
                    .code(status).message("status " + status)
                    .body(okhttp3.ResponseBody.create(okhttp3.MediaType.get("application/json"), body)).build();
        }).build();
        java.lang.reflect.Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, ApiClient.getClient().newBuilder().client(http).build());
    }

    /**
     * From now on the ride's detail is answered as the server has it, with the given keys set to
     * the given values.
     */
    protected void answerDetail(String ride, String... keyValues) throws Exception {
        Map<String, Object> detail = call("ride/get_request_detail", "request_id", ride);
        for (int i = 0; i < keyValues.length; i += 2) {
            detail.put(keyValues[i], keyValues[i + 1]);
        }
        answerCalls("get_request_detail", 200, new Gson().toJson(Map.of("success", "yes", "data", detail)));
    }

    /**
     * Waits until no call of the app is on its way and the answers' callbacks have run.
     */
    protected static void settle() {
        okhttp3.OkHttpClient http = (okhttp3.OkHttpClient) ApiClient.getClient().callFactory();
        await("calls done", () -> http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

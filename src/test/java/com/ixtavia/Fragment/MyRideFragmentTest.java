/*
 * Tests the My rides list, side-menu entry 2, against the server for a customer and for a driver.
 * It covers row contents, which detail screen a tap opens for each ride status, paging by ten, the
 * empty state and failed calls. Two public static helpers, secondPageFailsThenLoads and failLater,
 * are shared with the vehicle and review tests. failLater replaces the Retrofit instance held in
 * ApiClient, so calls made after it pass through its interceptor.
 */
package com.ixtavia.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.Activity.CompleteRideDetailActivity;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.MainActivity;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MyRideFragmentTest extends AppTestBase {

    @Test
    public void customerOpensMyRidesAndEachRideOpensTheScreenOfItsStatus() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 10.0, 20.0);
        String done = requestRide(customer, driver, 10.0, 20.0);
        // Stepping the ride through statuses 1, 3, 4 and 5 leaves it completed, so its row reads
        // Completed.
        advanceRide(done, "1", "3", "4", "5");
        String waiting = requestRide(customer, driver, 10.0, 20.0);
        loggedInAs("cara@example.com", "secret1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenuEntry(main, 2);
        RecyclerView rides = main.findViewById(R.id.rvRides);
        await("two rides", () -> rides.getAdapter().getItemCount() == 2);

        assertEquals(main.getString(R.string.my_rides), main.mTvTitle.getText().toString());
        // The ride requested last comes first: row 0 is the pending ride and row 1 the completed
        // one.
        View first = row(rides, 0);
        assertEquals("1 Pickup Street", text(first, R.id.tvPickUpAddress));
        assertEquals("Dan Driver", text(first, R.id.tvDriverName));
        assertEquals("Pending", text(first, R.id.txtStatus));
        assertEquals("Completed", text(row(rides, 1), R.id.txtStatus));

        // A pending ride opens RideDetailActivity and a completed one opens
        // CompleteRideDetailActivity, each with the ride's request_id.
        first.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RideDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(waiting, next.getStringExtra("request_id"));
        assertEquals("list", next.getStringExtra("list"));

        row(rides, 1).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(CompleteRideDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(done, next.getStringExtra("request_id"));
    }

    @Test
    public void driverSeesTheCustomersAndTheNextPageLoadsAtTheEndOfTheList() {
        String oldest = driverWithTwelveRides();

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        openMenuEntry(main, 2);
        RecyclerView rides = main.findViewById(R.id.rvRides);
        await("first page", () -> rides.getAdapter().getItemCount() == 10);
        assertEquals("Cara Client", text(row(rides, 0), R.id.tvDriverName));
        // When the driver is signed in, each row names the customer and labels that name with
        // customer_comma.
        assertEquals(main.getString(R.string.customer_comma), text(row(rides, 0), R.id.driver_txt));

        rides.scrollBy(0, 100000);
        await("second page", () -> rides.getAdapter().getItemCount() == 12);
        // Row 11 is the last of twelve; idling the main looper lets the scroll lay it out before
        // it is read.
        rides.scrollToPosition(11);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(rides, 11).performClick();
        // The last row holds the first ride requested, so the list is newest first across both
        // pages.
        assertEquals(oldest, shadowOf(main).getNextStartedActivity().getStringExtra("request_id"));

        // Back from the ride, the list reloads from page 1 instead of adding page 2 again.
        screen.pause().resume();
        settle();
        assertEquals(10, rides.getAdapter().getItemCount());
    }

    @Test
    public void noRidesShowsTheEmptyText() {
        signUp("Cara Client", "cara@example.com", "secret1");
        loggedInAs("cara@example.com", "secret1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenuEntry(main, 2);
        View empty = main.findViewById(R.id.tvEmptyRide);
        await("empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rvRides).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlProgress).getVisibility());
    }

    @Test
    public void failedCallsDismissTheLoaderKeepThePageShownAndSpareAClosedScreen() throws Exception {
        driverWithTwelveRides();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // From here the first page fails with status 500.
        answerCalls("request_listing", 500, "");
        openMenuEntry(main, 2);
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.rlProgress).getVisibility());
        // Both the loader view and the activity's isLoaderLoading flag are reset after the
        // failure.
        assertFalse(main.isLoaderLoading);

        // The server answers again.
        answerCalls("no call", 0, "");
        // Resuming loads page 1 again, and this time the server answers.
        screen.pause().resume();
        RecyclerView rides = main.findViewById(R.id.rvRides);
        await("first page", () -> rides.getAdapter().getItemCount() == 10);
        secondPageFailsThenLoads(rides, "request_listing");

        // The screen closes while the list is on its way, and then the call fails.
        CountDownLatch failNow = failLater("request_listing");
        // Resuming starts a fresh page 1 call, which failLater holds; destroying the activity then
        // leaves that call with no screen.
        screen.pause().resume();
        screen.pause().stop().destroy();
        // Releasing the latch makes the held call fail after the screen is gone; the test passes
        // only if nothing throws.
        failNow.countDown();
        settle();
    }

    /**
     * With the first page of ten shown, the network fails while the second loads: the list stays,
     * and once the server answers again ("no call" matches no path) the next scroll loads the
     * second page.
     */
    public static void secondPageFailsThenLoads(RecyclerView list, String pathEnd) throws Exception {
        answerCalls(pathEnd, 0, "");
        // The scroll reaches the end and asks for page 2, which fails; the ten rows and the
        // visible list remain.
        list.scrollBy(0, 100000);
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
        answerCalls("no call", 0, "");
        // At the bottom, another downward scroll would not move the list and so would not reach
        // the end again. Stepping back 100 px first lets the next scroll reach the end and ask for
        // page 2 once more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        await("second page on the next scroll", () -> list.getAdapter().getItemCount() == 12);
    }

    /**
     * From now on the calls whose path ends with pathEnd wait until the returned latch is counted
     * down, then fail on the network: calls still on their way when a screen goes.
     */
    public static CountDownLatch failLater(String pathEnd) throws Exception {
        // A single count releases every held call; matching calls made after the count-down fail
        // without waiting.
        CountDownLatch latch = new CountDownLatch(1);
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            // Calls on other paths pass through unchanged.
            if (!chain.request().url().encodedPath().endsWith(pathEnd)) {
                return chain.proceed(chain.request());
            }
            try {
                // The wait lasts at most 10 seconds, so a test that never counts down still ends
                // with the call failing.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the exception cleared.
                Thread.currentThread().interrupt();
            }
            // Thrown whether the latch was released or timed out, so every matching call fails.
            throw new java.io.IOException("network down");
        }).build();
        // Reflection reaches ApiClient's static retrofit field, which is set to a copy of the
        // current Retrofit that sends through the new OkHttp client.
        java.lang.reflect.Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, ApiClient.getClient().newBuilder().client(http).build());
        return latch;
    }

    /**
     * Twelve rides of a customer with a driver who is logged in; returns the oldest ride's id.
     */
    private String driverWithTwelveRides() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 10.0, 20.0);
        String oldest = requestRide(customer, driver, 10.0, 20.0);
        // Eleven more requests after the oldest make twelve, which is two pages of ten.
        for (int i = 1; i < 12; i++) {
            requestRide(customer, driver, 10.0, 20.0);
        }
        loggedInAs("dan@example.com", "secret1");
        return oldest;
    }

    private static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, which fails here as a
        // NullPointerException; callers scroll and lay out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

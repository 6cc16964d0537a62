/*
 * Tests the rating screen reached from a ride detail, once from each side. The driver opens the
 * detail from the intent a new-request push produced and rates the customer; the thanks dialog's
 * OK then leads to the main screen. The customer opens the detail as the ride list does and rates
 * the driver; after OK the rating screen finishes and the resumed detail stops asking for a
 * rating. Each rating is checked on the server's ride record, under user_rating or driver_rating.
 */
package com.ixtavia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtavia.AppTestBase;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class ReviewRatingActivityTest extends AppTestBase {

    /**
     * The driver's ride detail, opened from the new-request push, offers the rating once the ride
     * is over; after rating, OK leads home.
     */
    @Test
    public void driverRatesTheCustomerFromTheRideThePushOpened() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        String ride = requestRide(customer, driver, 23.02, 72.57);
        loggedInAs("dan@example.com", "secret1");
        // The push intent is taken before the ride is finished. The detail screen it opens must
        // therefore show a ride whose state changed after the push.
        Intent fromPush = deliverPushes(driver);
        finishRide(customer, driver, ride, "3");
        RideDetailActivity detail = Robolectric.buildActivity(RideDetailActivity.class, fromPush).setup().get();
        await("the rating button", () -> detail.findViewById(R.id.btnRatingReview).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.btnRatingReview).performClick();
        ReviewRatingActivity rating = Robolectric.buildActivity(ReviewRatingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Cara Client", ((TextView) rating.findViewById(R.id.tvUserName)).getText().toString());
        rate(rating, 4, "Polite");
        await("the thanks", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The driver's stars are stored as the ride's user_rating, a string with one decimal.
        assertEquals("4.0", ride(ride).get("user_rating"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * From the list, the customer rates the driver of that ride and comes back to a detail that no
     * longer asks for the rating.
     */
    @Test
    public void customerRatesTheDriverFromTheListAndReturns() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        String ride = requestRide(customer, driver, 23.02, 72.57);
        finishRide(customer, driver, ride, "3");
        loggedInAs("cara@example.com", "secret1");
        org.robolectric.android.controller.ActivityController<RideDetailActivity> detail = Robolectric.buildActivity(
                RideDetailActivity.class, new Intent().putExtra("list", "list").putExtra("request_id", ride)).setup();
        await("the rating button", () -> detail.get().findViewById(R.id.btnRatingReview).getVisibility() == View.VISIBLE);

        detail.get().findViewById(R.id.btnRatingReview).performClick();
        ReviewRatingActivity rating = Robolectric.buildActivity(ReviewRatingActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        assertEquals("Dan Driver", ((TextView) rating.findViewById(R.id.tvUserName)).getText().toString());
        rate(rating, 3, "Late but fine");
        await("the thanks", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The customer's stars are stored under driver_rating.
        assertEquals("3.0", ride(ride).get("driver_rating"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rating.isFinishing());

        // Pausing and resuming the detail brings it back in front with the ride now rated, and the
        // rating note then disappears.
        detail.pause().resume();
        await("no rating prompt", () -> detail.get().findViewById(R.id.tvTitleNote).getVisibility() == View.GONE);
    }

    /**
     * Sets the stars and the review text and submits them. Callers then wait for the thanks dialog
     * before checking the server.
     */
    private static void rate(ReviewRatingActivity rating, float stars, String review) {
        ((RatingBar) rating.findViewById(R.id.rbGiveRating)).setRating(stars);
        ((EditText) rating.findViewById(R.id.etReview)).setText(review);
        rating.findViewById(R.id.btnSubmitReview).performClick();
    }

    /**
     * Fetches the server's current record, so each call sees any rating stored since the last one.
     */
    private Map<String, Object> ride(String ride) {
        return call("ride/get_request_detail", "request_id", ride);
    }
}

/*
 * Drives the driver's view of a finished ride from start to end. A customer and a driver sign up,
 * a ride is requested and finished, and the driver opens the detail screen with the ride's
 * request_id. The test checks the shown fare and rates the customer once. It then reopens the
 * screen to see the rating form gone, and reopens it again after the server's total_cost is
 * answered blank.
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
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class CompleteRideDetailActivityTest extends AppTestBase {

    @Test
    public void driverSeesTheFinishedRideAndRatesTheCustomerOnce() throws Exception {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        String ride = requestRide(customer, driver, 23.02, 72.57);
        finishRide(customer, driver, ride, "3");
        loggedInAs("dan@example.com", "secret1");
        Intent fromList = new Intent().putExtra("request_id", ride);
        CompleteRideDetailActivity detail = Robolectric.buildActivity(CompleteRideDetailActivity.class, fromList).setup().get();

        // $7.0 is the $6.0 distance price plus the $1.0 waiting fee. Waiting on it makes sure the
        // detail has loaded before the other fields are read.
        await("the ride", () -> "$7.0".equals(text(detail, R.id.tvSubTotal)));
        assertEquals("Ride " + ride, text(detail, R.id.tvRideNumber));
        assertEquals("Cara Client", text(detail, R.id.tvName));
        assertEquals(detail.getString(R.string.customer), text(detail, R.id.tvType));
        assertEquals("9 Drop Road", text(detail, R.id.tvDestinationLocation));
        assertEquals("$6.0", text(detail, R.id.tvDistancePrice));
        assertEquals("$1.0", text(detail, R.id.tvWaitingFee));

        ((RatingBar) detail.findViewById(R.id.rbGiveRatings)).setRating(4);
        ((EditText) detail.findViewById(R.id.etReview)).setText("Friendly");
        detail.findViewById(R.id.btnGiveRatings).performClick();
        await("the thanks", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server keeps the driver's rating of the customer as user_rating, so the 4 stars come
        // back as "4.0".
        assertEquals("4.0", this.<Map<String, Object>>call("ride/get_request_detail", "request_id", ride).get("user_rating"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the OK button run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());

        CompleteRideDetailActivity again = Robolectric.buildActivity(CompleteRideDetailActivity.class, fromList).setup().get();
        // A fresh screen for the same ride shows the stored rating and hides the form, so a ride
        // is rated once.
        await("the given rating", () -> ((RatingBar) again.findViewById(R.id.rbRating)).getRating() == 4f);
        assertEquals(View.GONE, again.findViewById(R.id.llGiveRating).getVisibility());

        // a ride without a total cost counts it as 0
        answerDetail(ride, "total_cost", "");
        CompleteRideDetailActivity free = Robolectric.buildActivity(CompleteRideDetailActivity.class, fromList).setup().get();
        settle();
        // With the cost read as 0, the distance price is $0.0 and the subtotal is only the $1.0
        // waiting fee.
        assertEquals("$0.0", text(free, R.id.tvDistancePrice));
        assertEquals("$1.0", text(free, R.id.tvSubTotal));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the driver's invoice screen against the test server. A finished ride with a tip is loaded
 * by its request id, and the fare lines are read off the screen. The driver then rates the
 * customer, and the thanks dialog leads to the main screen. A second screen, opened after the
 * ride's total cost is blanked, shows how an empty cost is counted.
 */
package com.ixtavia.Activity.Driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtavia.AppTestBase;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class DriverInvoiceSummaryActivityTest extends AppTestBase {

    @Test
    public void driverSeesTheFareAndRatesTheCustomer() throws Exception {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        String ride = requestRide(customer, driver, 23.02, 72.57);
        finishRide(customer, driver, ride, "3");
        call("ride/addTip", "request_id", ride, "tip_amount", "2.5");
        loggedInAs("dan@example.com", "secret1");
        DriverInvoiceSummaryActivity invoice = Robolectric.buildActivity(DriverInvoiceSummaryActivity.class,
                new Intent().putExtra("request_id", ride)).setup().get();

        // The amounts fill in only after the ride detail arrives, so the test waits on the
        // subtotal before reading the other lines. The subtotal is the sum of the three amounts
        // checked below: 6.0 + 2.5 + 1.0 = 9.5.
        await("the fare", () -> "$9.5".equals(text(invoice, R.id.tvSubTotal)));
        assertEquals("$6.0", text(invoice, R.id.tvPrice));
        assertEquals("Distance (3.0 km)", text(invoice, R.id.tvDistance));
        assertEquals("$2.5", text(invoice, R.id.tvBaseFarePrice));
        assertEquals("In-transit waiting fee (1 min)", text(invoice, R.id.tvWaitingTime));
        assertEquals("$1.0", text(invoice, R.id.tvWaitingFee));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.llGiveRating).getVisibility());

        ((RatingBar) invoice.findViewById(R.id.rbGiveRating)).setRating(5);
        ((EditText) invoice.findViewById(R.id.etReview)).setText("On time");
        invoice.findViewById(R.id.btnGiveRatings).performClick();
        // The test expects the rating to be stored on the server by the time the thanks dialog
        // exists, so it checks user_rating straight after.
        await("the thanks", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("5.0", detail(ride).get("user_rating"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkThanks).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(invoice).getNextStartedActivity().getComponent().getClassName());

        // a ride without a total cost counts it as 0
        answerDetail(ride, "total_cost", "");
        // A fresh screen is built because the first one has already shown the old detail.
        DriverInvoiceSummaryActivity free = Robolectric.buildActivity(DriverInvoiceSummaryActivity.class,
                new Intent().putExtra("request_id", ride)).setup().get();
        settle();
        assertEquals("$0.0", text(free, R.id.tvPrice));
        assertEquals("$0.0", text(free, R.id.tvDistancePrice));
        // With the price and distance price at 0, only the other two amounts remain: 0 + 2.5 + 1.0
        // = 3.5.
        assertEquals("$3.5", text(free, R.id.tvSubTotal));
    }

    private Map<String, Object> detail(String ride) {
        return call("ride/get_request_detail", "request_id", ride);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the customer's invoice screen for a finished ride. The @Before builds a 3 km ride with
 * one minute of waiting and opens the invoice once its $7.0 subtotal shows. The tests then add a
 * tip, toggle the driver as favourite, rate the driver, check the form's validation and the
 * one-rating rule, and see a blank total_cost read as zero. Server state is read back through the
 * ride detail, so each step is checked both on screen and where it was stored.
 */
package com.ixtavia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.AppTestBase;
import com.ixtavia.DeviceToast;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CustomerInvoiceSummaryActivityTest extends AppTestBase {

    /**
     * Set anew before each test; the ride id keys every detail read and rating call.
     */
    private String customer, driver, ride;
    private CustomerInvoiceSummaryActivity invoice;

    /**
     * A 3 km ride at 2 a km with one minute on hold at 1 a minute, as the tracking screen leaves it.
     */
    @Before
    public void openTheInvoiceOfAFinishedRide() {
        customer = signUp("Cara Client", "cara@example.com", "secret1");
        driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        ride = requestRide(customer, driver, 23.02, 72.57);
        finishRide(customer, driver, ride, "3");
        loggedInAs("cara@example.com", "secret1");
        invoice = Robolectric.buildActivity(CustomerInvoiceSummaryActivity.class, new Intent().putExtra("request_id", ride)).setup().get();
        // $7.0 is 3 km at 2 a km ($6.0) plus one minute at 1 a minute ($1.0).
        await("the fare", () -> "$7.0".equals(text(invoice, R.id.tvSubTotal)));
    }

    @Test
    public void customerSeesTheFareTipsKeepsTheDriverAndRatesHim() {
        assertEquals("Distance (3.0 km)", text(invoice, R.id.tvDistance));
        assertEquals("$6.0", text(invoice, R.id.tvDistancePrice));
        assertEquals("In-transit waiting fee (1 min)", text(invoice, R.id.tvWaitingTime));
        assertEquals("$1.0", text(invoice, R.id.tvWaitingFee));
        // No base-fare row shows on this ride yet; after the tip below, its price field carries
        // the tip.
        assertEquals(View.GONE, invoice.findViewById(R.id.llBaseFare).getVisibility());

        invoice.findViewById(R.id.tvGiveTip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        ((EditText) tip.findViewById(R.id.etTip)).setText("2.5");
        tip.findViewById(R.id.tvOk).performClick();
        // The tip is added on top: 7.0 + 2.5 = $9.5.
        await("the tip", () -> "$9.5".equals(text(invoice, R.id.tvSubTotal)));
        assertEquals("$2.5", text(invoice, R.id.tvBaseFarePrice));

        invoice.findViewById(R.id.ivFav).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the server's is_favourite flag and the heart icon must change before the test goes
        // on; the second tap asks to remove the driver instead.
        await("a favourite", () -> "1".equals(detail(ride).get("is_favourite")) && favIcon(invoice) == R.drawable.ic_favorite_red);
        invoice.findViewById(R.id.ivFav).performClick();
        assertEquals(invoice.getString(R.string.remove_driver_as_fav), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("no favourite", () -> "0".equals(detail(ride).get("is_favourite")) && favIcon(invoice) == R.drawable.ic_favorite);

        ((RatingBar) invoice.findViewById(R.id.rbGiveRating)).setRating(4);
        ((EditText) invoice.findViewById(R.id.etReview)).setText("Smooth ride");
        invoice.findViewById(R.id.btnGiveRatings).performClick();
        // The thanks dialog is awaited through its OK view, since the rating answer comes back
        // later.
        await("the thanks", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOkThanks) != null);
        // The customer's rating of the driver is stored as driver_rating.
        assertEquals("4.0", detail(ride).get("driver_rating"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkThanks).performClick();
        // Closing the thanks leads to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(invoice).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A tip needs an amount, a rating needs a review and stars, and a ride is rated once.
     */
    @Test
    @Config(shadows = DeviceToast.class)
    public void tipAndRatingNeedValuesAndARideIsRatedOnce() {
        invoice.findViewById(R.id.tvGiveTip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // An OK with no amount shows the valid-tip message in an alert.
        assertEquals(invoice.getString(R.string.valid_enter_tip_amount), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        invoice.findViewById(R.id.btnGiveRatings).performClick();
        // With no review and no stars, the review's error shows on its input layout.
        assertEquals(invoice.getString(R.string.blank_review), ((TextInputLayout) invoice.findViewById(R.id.tilReview)).getError().toString());
        ((EditText) invoice.findViewById(R.id.etReview)).setText("Smooth ride");
        invoice.findViewById(R.id.btnGiveRatings).performClick();
        // With a review but no stars, a toast reports the missing rating.
        assertEquals(invoice.getString(R.string.blank_rating), ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server, so driver_rating is still empty.
        assertEquals("", detail(ride).get("driver_rating"));

        // The driver is rated 3 straight on the server. The screen's own 4-star rating then gets
        // the server's refusal, and the stored 3 stays.
        call("rating/driverRating", "user_id", customer, "driver_id", driver, "request_id", ride, "review", "Fine", "rating", "3");
        ((RatingBar) invoice.findViewById(R.id.rbGiveRating)).setRating(4);
        invoice.findViewById(R.id.btnGiveRatings).performClick();
        await("the answer", () -> "You have already rated this ride".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals("3", detail(ride).get("driver_rating"));
    }

    /**
     * The driver's rating of the customer leaves the form; only the customer's rating of the driver hides it.
     */
    @Test
    public void theFormHidesOnceTheDriverIsRated() {
        call("rating/userRating", "user_id", customer, "driver_id", driver, "request_id", ride, "review", "Polite", "rating", "5");
        Intent open = new Intent().putExtra("request_id", ride);
        CustomerInvoiceSummaryActivity again = Robolectric.buildActivity(CustomerInvoiceSummaryActivity.class, open).setup().get();
        // Each reopening waits for the $7.0 subtotal, so the form's visibility is read after the
        // detail has arrived.
        await("the fare", () -> "$7.0".equals(text(again, R.id.tvSubTotal)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.llGiveRating).getVisibility());

        call("rating/driverRating", "user_id", customer, "driver_id", driver, "request_id", ride, "review", "Fine", "rating", "3");
        CustomerInvoiceSummaryActivity rated = Robolectric.buildActivity(CustomerInvoiceSummaryActivity.class, open).setup().get();
        await("the fare", () -> "$7.0".equals(text(rated, R.id.tvSubTotal)));
        assertEquals(View.GONE, rated.findViewById(R.id.llGiveRating).getVisibility());
    }

    @Test
    public void aRideWithoutATotalCostCountsItAsZero() throws Exception {
        // total_cost is answered blank, so the distance price becomes $0.0 and the subtotal 0 +
        // 1.0 waiting fee = $1.0.
        answerDetail(ride, "total_cost", "");
        CustomerInvoiceSummaryActivity free = Robolectric.buildActivity(CustomerInvoiceSummaryActivity.class,
                new Intent().putExtra("request_id", ride)).setup().get();
        settle();
        assertEquals("$0.0", text(free, R.id.tvDistancePrice));
        assertEquals("$1.0", text(free, R.id.tvSubTotal));
    }

    private Map<String, Object> detail(String ride) {
        return call("ride/get_request_detail", "request_id", ride);
    }

    /**
     * Reads which drawable resource the favourite icon was made from, through Robolectric's
     * drawable shadow, since the ImageView does not expose it.
     */
    private static int favIcon(CustomerInvoiceSummaryActivity invoice) {
        return shadowOf(((ImageView) invoice.findViewById(R.id.ivFav)).getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

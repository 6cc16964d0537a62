/*
 * Tests the review list, side-menu entry 5, for a driver whom a customer rated through the
 * server's rating call, and for an account with no reviews. It checks the row's name, text and
 * stars, and that returning to the screen still shows the single review once. It also checks that
 * failed or refused calls reset the loader, and that a failure arriving after the activity is
 * destroyed throws nothing.
 */
package com.ixtavia.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;

public class ReviewRatingFragmentTest extends AppTestBase {

    @Test
    public void driverSeesTheReviewACustomerGave() {
        driverWithOneReview();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenuEntry(main, 5);
        RecyclerView reviews = main.findViewById(R.id.rvReview);
        await("one review", () -> reviews.getAdapter().getItemCount() == 1);
        View row = reviews.findViewHolderForAdapterPosition(0).itemView;

        assertEquals(main.getString(R.string.review_rating_option), main.mTvTitle.getText().toString());
        assertEquals("Cara Client", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Smooth ride", ((TextView) row.findViewById(R.id.tvReview)).getText().toString());
        // The rating bar must show exactly the 4 that was given, with zero tolerance.
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rbGiveRating)).getRating(), 0f);
        assertEquals(View.GONE, main.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void reviewsShowOnceBackFromAnotherScreenAndFailedCallsDismissTheLoader() throws Exception {
        driverWithOneReview();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        openMenuEntry(main, 5);
        await("one review", () -> ((RecyclerView) main.findViewById(R.id.rvReview)).getAdapter().getItemCount() == 1);
        // Replacing the screen with MyRideFragment and pressing back rebuilds the review view; a
        // count of 1 shows the reviews were not added twice.
        main.replaceFrag(new MyRideFragment(), true);
        settle();
        main.onBackPressed();
        settle();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvReview)).getAdapter().getItemCount());

        // From here the review listing answers with status 500.
        answerCalls("getFeedbacklisting", 500, "");
        openMenuEntry(main, 5);
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.rlProgress).getVisibility());
        assertFalse(main.isLoaderLoading);

        // The screen closes while the reviews are on their way, and then the call fails.
        CountDownLatch failNow = MyRideFragmentTest.failLater("getFeedbacklisting");
        // Opening the screen again starts a call that failLater holds until the activity has been
        // destroyed.
        openMenuEntry(main, 5);
        screen.pause().stop().destroy();
        failNow.countDown();
        settle();
    }

    @Test
    public void noReviewsShowTheEmptyTextAndAServerNoItsMessage() {
        signUp("Cara Client", "cara@example.com", "secret1");
        loggedInAs("cara@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenuEntry(main, 5);
        View empty = main.findViewById(R.id.tvEmpty);
        await("empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rlProgress).getVisibility());
        assertFalse(main.isLoaderLoading);

        // An account the server no longer knows gets its "no" answer.
        Prefs.putString(Constants.USER_ID, "99");
        // The server's refusal arrives as an alert dialog with its own message, and the loader
        // flag is still reset.
        openMenuEntry(main, 5);
        await("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("User not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(main.isLoaderLoading);
    }

    /**
     * A driver, logged in, whom a customer rated 4 with "Smooth ride".
     */
    private void driverWithOneReview() {
        String customer = signUp("Cara Client", "cara@example.com", "secret1");
        String driver = signUpDriver("Dan Driver", "dan@example.com", 10.0, 20.0);
        String ride = requestRide(customer, driver, 10.0, 20.0);
        // The ride is stepped to completed before the rating call, as in MyRideFragmentTest.
        advanceRide(ride, "1", "3", "4", "5");
        // This rating of 4 and the review text are the values the row is checked against.
        call("rating/driverRating", "user_id", customer, "driver_id", driver, "request_id", ride,
                "rating", "4", "review", "Smooth ride");
        loggedInAs("dan@example.com", "secret1");
    }
}

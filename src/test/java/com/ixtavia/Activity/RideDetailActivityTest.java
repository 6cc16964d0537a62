/*
 * Drives RideDetailActivity under Robolectric against the per-test server from AppTestBase. Each
 * test starts with a customer, an online driver and one pending request made in the @Before
 * method. A test then puts one side's login into Prefs and opens the screen, either from a
 * delivered push's notification intent or from an explicit intent. It checks the screen's views
 * and dialogs, and reads the ride back straight from the server. The open helper returns only once
 * the other party's name shows and no call is still running, so later assertions see a loaded
 * screen.
 */
package com.ixtavia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MapTestSupport;
import com.ixtavia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RideDetailActivityTest extends AppTestBase {

    /**
     * Server ids, filled anew before each test; ride is the request that each test finds pending,
     * with status "0".
     */
    private String customer, driver, ride;

    @Before
    public void requestARide() {
        customer = signUp("Cara Client", "cara@example.com", "secret1");
        driver = signUpDriver("Dan Driver", "dan@example.com", 23.03, 72.58);
        // The pickup at 23.02, 72.57 lies next to the driver's position set just above; the server
        // queues a push for the driver.
        ride = requestRide(customer, driver, 23.02, 72.57);
    }

    @Test
    public void driverAcceptsTheRequestThePushOpens() {
        loggedInAs("dan@example.com", "secret1");
        // deliverPushes returns the intent of the last notification posted, so this checks that
        // the new-request push targets this screen.
        Intent opened = deliverPushes(driver);
        assertEquals(RideDetailActivity.class.getName(), opened.getComponent().getClassName());
        RideDetailActivity screen = open(opened, "Cara Client");
        assertEquals("1 Pickup Street", text(screen, R.id.tvPickUpLocation));
        // The driver's second button reads Decline, while the customer's reads Cancel, as the next
        // test shows.
        assertEquals(screen.getString(R.string.decline), text(screen, R.id.tvDecline));

        screen.findViewById(R.id.tvAccept).performClick();
        // The activity starts only after the server's answer is handled on the main looper, so the
        // check only peeks; the next line consumes it.
        await("tracking", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ride, next.getStringExtra("request_id"));
        assertEquals("1", detail(ride).get("status"));
        // pushesFor drains the customer's queue, so index 0 is the first push the accept produced.
        assertEquals("accept_request", pushesFor(customer).get(0).get("fnct"));
        // the accept window no longer runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // An expired window would have set status "2", as acceptWindowRejectsByItself shows, so
        // "1" here means the timer stopped on accept.
        assertEquals("1", detail(ride).get("status"));
    }

    @Test
    public void customerWaitsUntilTheDriverAccepts() {
        loggedInAs("cara@example.com", "secret1");
        // With from_notification false, the screen acts as the waiting requester rather than the
        // driver who answers.
        RideDetailActivity screen = open(new Intent().putExtra("user_id", driver)
                .putExtra("from_notification", false).putExtra("request_id", ride), "Dan Driver");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pbCircleTimer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvAccept).getVisibility());
        assertEquals(screen.getString(R.string.cancel), text(screen, R.id.tvDecline));

        // The driver's accept goes to the server directly, which queues an accept push for the
        // customer.
        call("ride/accept_request", "request_id", ride, "status", "1");
        ActivityManager.RunningTaskInfo inFront = new ActivityManager.RunningTaskInfo();
        inFront.topActivity = new ComponentName(screen, RideDetailActivity.class);
        // The task list now reports this screen as the top activity, so the push handling sees the
        // ride screen in front; the started activity is then read from the application's shadow,
        // not the screen's.
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(inFront));
        deliverPushes(customer);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ride, next.getStringExtra("request_id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The customer's circular timer must not cancel an accepted ride, so the status stays "1"
        // after two minutes.
        assertEquals("1", detail(ride).get("status"));
    }

    /**
     * Declining and cancelling both need a reason from the list BaseActivity stored; the reason
     * reaches the other side, and a cancelled request can no longer be accepted.
     */
    @Test
    public void cancelAndDeclineTakeAReasonThatReachesTheOtherSide() {
        String declined = requestRide(customer, driver, 23.02, 72.57);
        loggedInAs("dan@example.com", "secret1");
        // Both requests' pushes are delivered, and the intent returned is the last notification's,
        // which belongs to declined; ride stays pending for the customer part below.
        RideDetailActivity screen = open(deliverPushes(driver), "Cara Client");
        View dialog = openReasons(screen);
        assertEquals(screen.getString(R.string.decline_reasons), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
        // Submitting with no reason chosen only raises this alert, so the status read next is
        // still "0".
        assertEquals(screen.getString(R.string.select_cancel_reason), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", detail(declined).get("status"));
        // Position 1 of the stored reasons is "Waited too long", which the server keeps as
        // reject_reason.
        chooseReason(dialog, 1);
        await("declined", () -> text(screen, R.id.tvTitleNote).endsWith("Waited too long"));
        assertEquals("2", detail(declined).get("status"));
        assertEquals("Waited too long", detail(declined).get("reject_reason"));

        loggedInAs("cara@example.com", "secret1");
        RideDetailActivity told = open(deliverPushes(customer), "Dan Driver");
        // The customer's note is built as ride_2_cancel_by_user, then " driver ", then because,
        // then the reason.
        await("the reason", () -> text(told, R.id.tvTitleNote).equals(told.getString(R.string.ride_2_cancel_by_user)
                + " driver " + told.getString(R.string.because) + " Waited too long"));

        // With no push to open it from, the customer reaches the still-pending ride through a
        // plain intent.
        RideDetailActivity waiting = open(new Intent().putExtra("from_notification", false).putExtra("request_id", ride), "Dan Driver");
        dialog = openReasons(waiting);
        assertEquals(waiting.getString(R.string.cancel_reasons), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        chooseReason(dialog, 2);
        await("cancelled", () -> text(waiting, R.id.tvTitleNote).endsWith("Changed my plans"));
        assertEquals("2", detail(ride).get("status"));
        List<Map<String, String>> toDriver = pushesFor(driver);
        // The last queued push is read, so whatever the driver got earlier does not matter;
        // position 2 gives "Changed my plans".
        assertEquals("rejected", toDriver.get(toDriver.size() - 1).get("fnct"));
        assertEquals("Changed my plans", toDriver.get(toDriver.size() - 1).get("message"));

        loggedInAs("dan@example.com", "secret1");
        // from_notification true opens the driver's accept view on a request the customer has
        // already cancelled.
        RideDetailActivity late = open(new Intent().putExtra("from_notification", true).putExtra("request_id", ride), "Cara Client");
        late.findViewById(R.id.tvAccept).performClick();
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "This request has been cancelled".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The server's refusal is shown as an alert, and no tracking screen is started.
        assertNull(shadowOf(late).getNextStartedActivity());
    }

    /**
     * The driver's accept window is Prefs ACCEPT_TIME minutes; when it runs out the screen rejects
     * the request itself and tells the driver.
     */
    @Test
    public void acceptWindowRejectsByItself() {
        loggedInAs("dan@example.com", "secret1");
        // Set before the screen is created, so the window it starts is 2 minutes, or 120 s.
        Prefs.putInt(Constants.ACCEPT_TIME, 2);
        RideDetailActivity screen = open(deliverPushes(driver), "Cara Client");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        // The label counts elapsed time: 119 s shows as 01:59, not the 00:01 left.
        assertEquals("01:59", text(screen, R.id.tvProgressTime));
        assertEquals("0", detail(ride).get("status"));
        // The 120th second closes the window, and the screen sends the rejection itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("the rejection", () -> "2".equals(detail(ride).get("status")) && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1", detail(ride).get("type"));
        assertEquals(screen.getString(R.string.not_accept_request_driver),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The customer's queue was never drained in this test, so the rejection is its first push.
        assertEquals("rejected", pushesFor(customer).get(0).get("fnct"));
    }

    /**
     * A failing server, or a completed ride without a rent, lets the loader and back go; a finger
     * dragged off the pending request's overlay passes on.
     */
    @Test
    public void failingAnswersLetTheScreenGo() throws Exception {
        MapTestSupport map = new MapTestSupport();
        loggedInAs("dan@example.com", "secret1");
        RideDetailActivity screen = open(deliverPushes(driver), "Cara Client");
        map.ready(screen.findViewById(R.id.myLocation));
        View overlay = screen.findViewById(R.id.radiusView);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 480, 800);
        // A move at x 500, y -20 falls outside the 480 by 800 overlay, and the event is not
        // consumed.
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, -20, 0)));

        // From here on, accept_request calls get HTTP 500 with an empty body.
        answerCalls("accept_request", 500, "");
        screen.findViewById(R.id.tvAccept).performClick();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.rlProgress).getVisibility());

        Intent fromList = new Intent().putExtra("from_notification", false).putExtra("request_id", ride);
        answerCalls("get_request_detail", 500, "");
        // Built directly rather than through open, because with the detail failing the other
        // party's name never shows and open would time out.
        RideDetailActivity failed = Robolectric.buildActivity(RideDetailActivity.class, fromList).setup().get();
        settle();
        assertEquals(View.GONE, failed.findViewById(R.id.rlProgress).getVisibility());
        failed.onBackPressed();
        assertTrue(failed.isFinishing());

        // The detail now comes back with status "5" and an empty rent, and the other fields are as
        // the server holds them.
        answerDetail(ride, "status", "5", "rent", "");
        RideDetailActivity done = Robolectric.buildActivity(RideDetailActivity.class, fromList).setup().get();
        settle();
        assertFalse(done.isLoaderLoading);
    }

    /**
     * Waits on the other party's name because it appears only once the request detail has loaded;
     * settle then lets any further calls finish.
     */
    private RideDetailActivity open(Intent intent, String otherParty) {
        RideDetailActivity screen = Robolectric.buildActivity(RideDetailActivity.class, intent).setup().get();
        await("the request", () -> otherParty.equals(text(screen, R.id.tvUserName)));
        settle();
        return screen;
    }

    /**
     * Asks the server directly instead of going over HTTP, so the overrides set by answerCalls
     * never change what the assertions read.
     */
    private Map<String, Object> detail(String ride) {
        return call("ride/get_request_detail", "request_id", ride);
    }

    /**
     * The idle lets the dialog fragment's transaction run; the reasons dialog must be the first
     * fragment on the screen.
     */
    private static View openReasons(RideDetailActivity screen) {
        screen.findViewById(R.id.tvDecline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView();
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so it gets a 480 by 800
     * layout before the row at the adapter position is tapped and submitted.
     */
    private static void chooseReason(View dialog, int position) {
        RecyclerView reasons = dialog.findViewById(R.id.rvSearchCategory);
        reasons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 480, 800);
        reasons.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rbReason).performClick();
        dialog.findViewById(R.id.submit).performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * With more reasons than fit, the chosen one stays chosen while the rows scroll away and back.
     */
    @Test
    public void aChosenReasonSurvivesScrolling() {
        loggedInAs("dan@example.com", "secret1");
        RideDetailActivity screen = open(deliverPushes(driver), "Cara Client");
        settle();
        StringBuilder reasons = new StringBuilder("[");
        // Builds 40 entries, e.g. i = 1 gives {"id":"1","reason":"Reason 1"}, and each later entry
        // is preceded by a comma.
        for (int i = 1; i <= 40; i++) {
            reasons.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"reason\":\"Reason ").append(i).append("\"}");
        }
        // Stored after the screen has loaded and before the dialog opens, so the dialog lists
        // these 40 reasons.
        Prefs.putString(Constants.CANCEL_REASON, reasons.append("]").toString());
        RecyclerView list = openReasons(screen).findViewById(R.id.rvSearchCategory);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ((RadioButton) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbReason)).performClick();
        // Scrolling far past the end and back makes row 0 leave the screen and be bound again, so
        // its checked state has to survive the rebinding.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        assertTrue(((RadioButton) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbReason)).isChecked());
    }
}

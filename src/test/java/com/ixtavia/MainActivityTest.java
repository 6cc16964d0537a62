/*
 * Tests MainActivity's side menu and sign-out. It checks the driver and customer menus, with each
 * entry tapped to show its fragment in container_body under its title. It also checks the sign-out
 * dialog's no and yes paths, a sign-out the server refuses, and the rides count shown on a single
 * row. assertMenu opens the drawer and taps a row, and slide draws frames because the drawer moves
 * only as the window is drawn.
 */
package com.ixtavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.Activity.Authentication.Customer.EditProfileFragment;
import com.ixtavia.Activity.Authentication.LoginActivity;
import com.ixtavia.Fragment.Customer.BecomeDriverFragment;
import com.ixtavia.Fragment.Customer.FavouriteListFragment;
import com.ixtavia.Fragment.Customer.HomeCustomerFragment;
import com.ixtavia.Fragment.Driver.HomeDriverFragment;
import com.ixtavia.Fragment.Driver.VehicleListFragment;
import com.ixtavia.Fragment.EmergencyContactFragment;
import com.ixtavia.Fragment.MyRideFragment;
import com.ixtavia.Fragment.ReviewRatingFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

public class MainActivityTest extends AppTestBase {

    @Test
    public void driverMenuHasSixEntriesEachOpeningItsScreen() {
        signUpDriver("Dan Driver", "dan@example.com", 19.43, -99.13);
        // asDriver opens the screen with the vehicle_detail extra that the login screen passes.
        assertMenu(asDriver("dan@example.com"),
                new int[]{R.string.home, R.string.vehicle, R.string.my_rides, R.string.edit_profile,
                        R.string.emergency_contact, R.string.review_rating_option},
                HomeDriverFragment.class, VehicleListFragment.class, MyRideFragment.class, EditProfileFragment.class,
                EmergencyContactFragment.class, ReviewRatingFragment.class);
    }

    @Test
    public void customerMenuHasSevenEntriesEachOpeningItsScreen() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        assertMenu(Robolectric.buildActivity(MainActivity.class).setup().get(),
                new int[]{R.string.ride_order, R.string.become_a_driver, R.string.my_rides, R.string.edit_profile,
                        R.string.emergency_contact, R.string.review_rating_option, R.string.favourite_list},
                HomeCustomerFragment.class, BecomeDriverFragment.class, MyRideFragment.class, EditProfileFragment.class,
                EmergencyContactFragment.class, ReviewRatingFragment.class, FavouriteListFragment.class);
    }

    @Test
    public void logOutAfterYesClearsAllButTheGuideFlags() {
        String id = signUpDriver("Dan Driver", "dan@example.com", 19.43, -99.13);
        MainActivity main = asDriver("dan@example.com");
        // The driver is set online on the server first, so the yes path can be seen setting the
        // status back to "0".
        call("authentication/change_online_status", "user_id", id, "online_status", "1");
        // These guide flags are set true and must survive the sign-out, while IS_CHOOSEN_ADDRESS
        // must be cleared.
        String[] guides = {"isGuideDisplayingCustomerHome", "isGuideDisplayingDriverHome", "isGuideDisplayingDetectLocation"};
        for (String guide : guides) {
            Prefs.putBoolean(guide, true);
        }
        Prefs.putBoolean(Constants.IS_CHOOSEN_ADDRESS, true);

        AlertDialog ask = askToSignOut(main);
        assertEquals(main.getString(R.string.are_you_sure_you_want_to_logout), shadowOf(ask).getMessage().toString());
        // Tapping no closes the dialog, so no screen starts and the user id stays.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(id, Prefs.getString(Constants.USER_ID, ""));

        askToSignOut(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Using peek leaves the intent in place for getNextStartedActivity on the next line.
        await("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Prefs.getString(Constants.USER_ID, ""));
        assertFalse(Prefs.getBoolean(Constants.IS_CHOOSEN_ADDRESS, false));
        for (String guide : guides) {
            assertTrue(guide, Prefs.getBoolean(guide, false));
        }
        assertTrue(Constants.arrVehicleDefault.isEmpty());
        // The server must see the driver offline after sign-out.
        Map<String, Object> user = call("authentication/get_user_detail", "user_id", id);
        assertEquals("0", user.get("online_status"));
    }

    @Test
    public void aRefusedLogOutShowsWhyAndKeepsTheSession() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changing the stored id to 99, which the server does not know, makes the sign-out call
        // refused.
        Prefs.putString(Constants.USER_ID, "99");

        AlertDialog ask = askToSignOut(main);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a dialog other than the question is showing, which is the server's answer.
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("User not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The stored full name is unchanged, so the session was kept.
        assertEquals("Ana Customer", Prefs.getString(Constants.FULLNAME, ""));
    }

    /**
     * The driver's main screen as the login screen opens it.
     */
    private MainActivity asDriver(String email) {
        loggedInAs(email, "secret1");
        // The vehicle_detail extra is read from Prefs only after loggedInAs, so it holds what that
        // login stored.
        return Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("vehicle_detail", Prefs.getString(Constants.VEHICLE_DEFAULT, ""))).setup().get();
    }

    private static AlertDialog askToSignOut(MainActivity main) {
        // Each call taps the sign-out row and returns the newest dialog, so a second call returns
        // a new dialog.
        main.findViewById(R.id.llSignOut).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps each entry, last first, with the drawer opened once the screen has loaded; checks the
     * title, the screen put in container_body and that the drawer closed.
     */
    private static void assertMenu(MainActivity main, int[] titles, Class<?>... screens) {
        RecyclerView menu = main.findViewById(R.id.rvSideMenu);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The menu must hold exactly one row for each expected screen.
        assertEquals(screens.length, menu.getAdapter().getItemCount());
        for (int i = screens.length - 1; i >= 0; i--) {
            // Waits for the previous screen's load to end before each tap.
            await("the screen", () -> !main.isLoaderLoading);
            main.findViewById(R.id.rlNavMenu).performClick();
            // Scrolling the row into view gives it a view holder to tap.
            menu.scrollToPosition(i);
            slide(main);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            slide(main);
            // The fragment, the title and the closed drawer are checked after the closing slide.
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
            assertEquals(main.getString(titles[i]), main.mTvTitle.getText().toString());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
    }

    /**
     * Lets the drawer slide: it moves as the screen is drawn, frame by frame.
     */
    private static void slide(MainActivity main) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 960 ms for the drawer to settle open or closed.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Only the "My rides" entry shows the rides count, also once a tap has redrawn the rows.
     */
    @Test
    public void onlyMyRidesShowsTheRidesCount() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        // The count is stored before the activity is built, so the menu has it from the first
        // bind.
        Prefs.putInt(Constants.COUNT_MYRIDE, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rvSideMenu);
        main.findViewById(R.id.rlNavMenu).performClick();
        // Scrolling to the last entry and back makes the top rows bind again.
        menu.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        menu.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping entry 2 redraws the rows, and the count must still appear on that row alone.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every attached row is checked: tvItemCount is shown at adapter position 2 and gone on
        // all others.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            int position = menu.getChildAdapterPosition(row);
            assertEquals("row " + position, position == 2 ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.tvItemCount).getVisibility());
        }
    }
}

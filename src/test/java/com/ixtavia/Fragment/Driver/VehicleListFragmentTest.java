/*
 * Drives the driver's vehicle list in MainActivity against the server that AppTestBase's call
 * helper reaches. Both tests seed a driver with twelve vehicles, which the list shows as two pages
 * of ten. They open the list through openList, which picks side-menu entry 1 and gives the
 * RecyclerView a size. The first test checks paging, the edit and add taps, and the reload on
 * resume. The second makes the listing fail and checks the loader, the add button, and that a late
 * failure after leaving the screen throws nothing.
 */
package com.ixtavia.Fragment.Driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.Activity.Driver.AddVehicleActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Fragment.MyRideFragmentTest;
import com.ixtavia.Helper.Constants;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class VehicleListFragmentTest extends AppTestBase {

    @Test
    public void pagesThroughVehiclesAndOpensEditAndAdd() {
        String id = driverWithTwelveCars();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        RecyclerView list = openList(main);
        // The first page holds ten of the twelve vehicles.
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end reaches the last row, which asks for page 2 with the
        // remaining two vehicles.
        list.scrollBy(0, 100000);
        await("page 2", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        // Laying out again after scrollToPosition binds the row at position 0; without it
        // findViewHolderForAdapterPosition could return null.
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the vehicle that comes with the driver sign-up and carries the driver's name;
        // driverWithTwelveCars adds the other eleven.
        assertEquals("Dan car", ((TextView) first.findViewById(R.id.tvVehicleName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvDefalut).getVisibility());

        first.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), edit.getComponent().getClassName());
        List<Map<String, Object>> vehicles = call("driver/vehicle_listing", "user_id", id, "page", "1");
        // The edit intent carries the id of the first vehicle on the server's page 1, so the rows
        // follow the server's order.
        assertEquals(vehicles.get(0).get("id"), edit.getStringExtra("vehicle_id"));

        main.mTvAdd.performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("list", add.getStringExtra("list"));

        // Back from a vehicle, the list reloads from page 1 instead of adding page 2 again.
        screen.pause().resume();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void failedCallsHideTheLoaderKeepThePageShownAndSpareALeftScreen() throws Exception {
        driverWithTwelveCars();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // From here the listing calls answer with status 500 and an empty body, so the first page
        // fails.
        answerCalls("vehicle_listing", 500, "");
        openList(main);
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.rlProgress).getVisibility());
        // The add button still opens AddVehicleActivity after the failed load.
        main.mTvAdd.performClick();
        assertEquals(AddVehicleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The server answers again.
        answerCalls("no call", 0, "");
        RecyclerView list = openList(main);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        MyRideFragmentTest.secondPageFailsThenLoads(list, "vehicle_listing");

        // The driver goes home while the list is on its way, and then the call fails.
        CountDownLatch failNow = MyRideFragmentTest.failLater("vehicle_listing");
        openList(main);
        openMenuEntry(main, 0);
        failNow.countDown();
        settle();
    }

    /**
     * A driver with twelve cars, logged in.
     */
    private String driverWithTwelveCars() {
        // The list is static, so entries from earlier tests would otherwise remain; clearing it
        // gives each test an empty start.
        Constants.arrVehicleDefault.clear();
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        // The eleven vehicles added here plus the one from the sign-up make the twelve that the
        // paging relies on.
        for (int i = 2; i <= 12; i++) {
            call("driver/add_vehicle", "user_id", id, "name", "Car " + i, "rent", "2", "passenger_capacity", "4", "hold_amount", "1");
        }
        loggedInAs("dan@example.com", "secret1");
        return id;
    }

    /**
     * Opens the vehicle list from the side menu and lays it out on a 480 x 800 screen.
     */
    private static RecyclerView openList(MainActivity main) {
        openMenuEntry(main, 1);
        RecyclerView list = main.findViewById(R.id.rvVehicles);
        // Measuring with EXACTLY 480 by 800 gives the list a size, so layout creates and binds the
        // rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}

package com.ixtavia.Fragment.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Robolectric tests of the dialog in which a driver picks his default vehicle. openHome seeds
 * driver Dan with extra vehicles and starts MainActivity with the Prefs default vehicle in the
 * "vehicle_detail" extra. openDialog taps tvChange and looks the dialog up among the activity's
 * fragments. The tests check which row's RadioButton stays checked while rows are recycled by
 * scrolling, and that tvManageVehicle saves the choice on the server and updates tvCarName on the
 * home screen.
 */
public class SelectVehicleDialogFragmentTest extends AppTestBase {
    private MainActivity main;

    /**
     * Driver Dan ("Dan car") with the named vehicles added opens his home; returns his id.
     */
    private String openHome(String... vehicles) {
        // Constants.arrVehicleDefault is static and outlives a test, so it is cleared to keep an
        // earlier test's vehicle off this home screen.
        Constants.arrVehicleDefault.clear();
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        for (String name : vehicles) {
            // Each added vehicle joins the seeded "Dan car", so N names give N + 1 rows: one name
            // gives 2 rows, eight names give 9.
            call("driver/add_vehicle", "user_id", id, "name", name, "rent", "3", "passenger_capacity", "2", "hold_amount", "1");
        }
        loggedInAs("dan@example.com", "secret1");
        // as after the login, which hands the home its default vehicle
        main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("vehicle_detail", Prefs.getString(Constants.VEHICLE_DEFAULT, ""))).setup().get();
        return id;
    }

    private String carName() {
        return ((TextView) main.findViewById(R.id.tvCarName)).getText().toString();
    }

    private SelectVehicleDialogFragment openDialog() {
        main.findViewById(R.id.tvChange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // dialog stays null if no SelectVehicleDialogFragment was added. If several are found, the
        // last one wins.
        SelectVehicleDialogFragment dialog = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectVehicleDialogFragment) {
                dialog = (SelectVehicleDialogFragment) f;
            }
        }
        return dialog;
    }

    private static RecyclerView loaded(SelectVehicleDialogFragment dialog, int vehicles) {
        RecyclerView list = dialog.getView().findViewById(R.id.rvVehicleList);
        // The rows come from an asynchronous call, so the test waits for the count and then idles
        // so the rows are laid out before their view holders are read.
        await("the vehicles", () -> list.getAdapter().getItemCount() == vehicles);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static RadioButton row(RecyclerView list, int position) {
        // Each row's item view is the RadioButton itself. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, so callers scroll it into view first.
        return (RadioButton) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void choosesTheDefaultVehicleAndHomeShowsIt() {
        String id = openHome("Sports car");
        assertEquals("Dan car", carName());

        SelectVehicleDialogFragment dialog = openDialog();
        RecyclerView list = dialog.getView().findViewById(R.id.rvVehicleList);
        await("the vehicles", () -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is "Dan car", the home's current vehicle, so it starts checked.
        RadioButton current = (RadioButton) list.findViewHolderForAdapterPosition(0).itemView;
        RadioButton other = (RadioButton) list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(current.isChecked());
        // Checking another row unchecks the first, which keeps a single choice.
        other.performClick();
        assertFalse(current.isChecked());

        dialog.getView().findViewById(R.id.tvManageVehicle).performClick();
        await("the home screen shows it", () -> "Sports car".equals(carName()));
        Map<String, Object> driver = call("authentication/get_user_detail", "user_id", id);
        assertEquals("Sports car", ((List<Map<String, Object>>) driver.get("default_vehicle")).get(0).get("name"));
    }

    /**
     * The home's vehicle, then the one chosen instead, stays the only one chosen while the rows
     * scroll away and back; a later dialog with fewer vehicles, none of them the home's, starts
     * from its own list.
     */
    @Test
    public void theChoiceSurvivesScrollingAndALaterShorterList() {
        String id = openHome("Car 1", "Car 2", "Car 3", "Car 4", "Car 5", "Car 6", "Car 7", "Car 8");
        SelectVehicleDialogFragment dialog = openDialog();
        RecyclerView list = loaded(dialog, 9);
        // Scrolling to the end and back rebinds the recycled rows. The checked marks seen
        // afterwards must therefore come from rebinding, and the test ties them to dialog.pos.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        assertTrue(row(list, 0).isChecked());
        row(list, 2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        assertFalse(row(list, 0).isChecked());
        assertTrue(row(list, 2).isChecked());
        assertEquals(2, dialog.pos);

        list.scrollBy(0, 100000);
        // Car 8 is picked and the dialog is dismissed without manage, so nothing is saved and the
        // home keeps "Dan car".
        row(list, 8).performClick();
        dialog.dismiss();
        List<Map<String, Object>> vehicles = call("driver/vehicle_listing", "user_id", id, "page", "1");
        // Deleting the first seven of the nine listed vehicles leaves two. In the next dialog, Car
        // 8 is at row 1.
        for (Map<String, Object> vehicle : vehicles.subList(0, 7)) {
            call("driver/deleteVehicle", "vehicle_id", (String) vehicle.get("id"));
        }
        dialog = openDialog();
        list = loaded(dialog, 2);
        row(list, 1).performClick();
        dialog.getView().findViewById(R.id.tvManageVehicle).performClick();
        await("the home screen shows it", () -> "Car 8".equals(carName()));
    }

    /**
     * With no vehicle loaded (the list answered with an error) "manage" sends nothing.
     */
    @Test
    public void manageWithNoVehicleLoadedSendsNothing() throws Exception {
        String id = openHome("Sports car");
        // Set before openDialog so that the dialog's own vehicle list call fails and leaves no row
        // to manage.
        answerCalls("vehicle_listing", 500, "");
        SelectVehicleDialogFragment dialog = openDialog();
        settle();
        dialog.getView().findViewById(R.id.tvManageVehicle).performClick();
        settle();
        // Both the home screen and the server record still hold "Dan car".
        assertEquals("Dan car", carName());
        Map<String, Object> driver = call("authentication/get_user_detail", "user_id", id);
        assertEquals("Dan car", ((List<Map<String, Object>>) driver.get("default_vehicle")).get(0).get("name"));
    }
}

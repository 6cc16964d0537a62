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

import java.util.List;
import java.util.Map;

public class SelectVehicleDialogFragmentTest extends AppTestBase {

    @Test
    public void choosesTheDefaultVehicleAndHomeShowsIt() {
        Constants.arrVehicleDefault.clear();
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        call("driver/add_vehicle", "user_id", id, "name", "Sports car", "rent", "3", "passenger_capacity", "2", "hold_amount", "1");
        loggedInAs("dan@example.com", "secret1");
        // as after the login, which hands the home its default vehicle
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("vehicle_detail", Prefs.getString(Constants.VEHICLE_DEFAULT, ""))).setup().get();
        assertEquals("Dan car", ((TextView) main.findViewById(R.id.tvCarName)).getText().toString());

        main.findViewById(R.id.tvChange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectVehicleDialogFragment dialog = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectVehicleDialogFragment) {
                dialog = (SelectVehicleDialogFragment) f;
            }
        }
        RecyclerView list = dialog.getView().findViewById(R.id.rvVehicleList);
        await("the vehicles", () -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton current = (RadioButton) list.findViewHolderForAdapterPosition(0).itemView;
        RadioButton other = (RadioButton) list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(current.isChecked());
        other.performClick();
        assertFalse(current.isChecked());

        dialog.getView().findViewById(R.id.tvManageVehicle).performClick();
        await("the home screen shows it", () -> "Sports car".equals(((TextView) main.findViewById(R.id.tvCarName)).getText().toString()));
        Map<String, Object> driver = call("authentication/get_user_detail", "user_id", id);
        assertEquals("Sports car", ((List<Map<String, Object>>) driver.get("default_vehicle")).get(0).get("name"));
    }
}

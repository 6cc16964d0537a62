package com.ixtavia.Fragment.Driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.Activity.Driver.AddVehicleActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class VehicleListFragmentTest extends AppTestBase {

    @Test
    public void pagesThroughVehiclesAndOpensEditAndAdd() {
        Constants.arrVehicleDefault.clear();
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        for (int i = 2; i <= 12; i++) {
            call("driver/add_vehicle", "user_id", id, "name", "Car " + i, "rent", "2", "passenger_capacity", "4", "hold_amount", "1");
        }
        loggedInAs("dan@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rvSideMenu);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();

        await("the vehicle list", () -> main.findViewById(R.id.rvVehicles) != null);
        RecyclerView list = main.findViewById(R.id.rvVehicles);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
        await("page 2", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dan car", ((TextView) first.findViewById(R.id.tvVehicleName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvDefalut).getVisibility());

        first.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), edit.getComponent().getClassName());
        List<Map<String, Object>> vehicles = call("driver/vehicle_listing", "user_id", id, "page", "1");
        assertEquals(vehicles.get(0).get("id"), edit.getStringExtra("vehicle_id"));

        main.mTvAdd.performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("list", add.getStringExtra("list"));
    }
}

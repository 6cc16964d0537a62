/*
 * Tests the favourite driver's detail screen, opened the way the favourites list opens it: with
 * the chosen entry as JSON. One test sends a ride request from the customer's stored pickup and
 * checks the ride the server records. The other covers a driver already offline when the screen
 * opens, one who goes offline after it opens, and cancelling the removal of a favourite.
 * customerWithPickup must run before openDetail, because openDetail reads the customer id it sets.
 */
package com.ixtavia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class FavDriverDetailActivityTest extends AppTestBase {
    private String customer;

    /**
     * The detail screen as the favourite list opens it: the list entry as JSON under "detail".
     */
    private FavDriverDetailActivity openDetail(String driver) {
        // The driver is marked as a favourite first, so the listing holds them. The test then
        // takes the last entry as the one just added.
        call("favourite/driverFavourite", "user_id", customer, "driver_id", driver, "is_favourite", "1");
        List<Map<String, Object>> favourites = call("favourite/getFavouritelisting", "user_id", customer, "page", "1");
        Intent intent = new Intent().putExtra("detail", new Gson().toJson(favourites.get(favourites.size() - 1)));
        return Robolectric.buildActivity(FavDriverDetailActivity.class, intent).setup().get();
    }

    /**
     * Signs up and logs in the customer. It also stores a pickup address and coordinates in Prefs,
     * which the sent request later carries as its source.
     */
    private void customerWithPickup() {
        customer = signUp("Carl Customer", "carl@example.com", "secret1");
        loggedInAs("carl@example.com", "secret1");
        Prefs.putString(Constants.CHOOSEN_ADDRESS, "Gare du Nord");
        Prefs.putDouble(Constants.CHOOSEN_LATITUTE, 48.880930);
        Prefs.putDouble(Constants.CHOOSEN_LONGITUTE, 2.355323);
    }

    @Test
    public void sendRequestAsksTheFavouriteForARideFromThePickup() {
        customerWithPickup();
        String driver = signUpDriver("Dana Driver", "dana@example.com", 48.90, 2.40);
        FavDriverDetailActivity detail = openDetail(driver);
        assertEquals(detail.getString(R.string.online), ((TextView) detail.findViewById(R.id.tvOnlineStatus)).getText().toString());
        assertEquals("Dana Driver car", ((TextView) detail.findViewById(R.id.tvVehicleName)).getText().toString());

        detail.findViewById(R.id.btnSendRequest).performClick();
        settle();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RideDetailActivity.class.getName(), next.getComponent().getClassName());
        // The ride is looked up by the request id handed to RideDetailActivity, which ties the
        // screen that opened to the record the server created.
        Map<String, Object> ride = call("ride/get_request_detail", "request_id", next.getStringExtra("request_id"));
        assertEquals(driver, ride.get("driver_id"));
        assertEquals(customer, ride.get("user_id"));
        assertEquals("Gare du Nord", ride.get("source_address"));
        assertEquals(2.355323, (Double) ride.get("source_longitude"), 1e-9);
        // Once the request has gone out, the button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btnSendRequest).getVisibility());
    }

    /**
     * An offline favourite has no request button; a driver gone offline since the list loaded is
     * refused with the server's message; Cancel keeps the favourite.
     */
    @Test
    public void offlineDriversAndCancelledRemoval() {
        customerWithPickup();
        String off = signUpDriver("Otto Offline", "otto@example.com", 48.90, 2.40);
        call("authentication/change_online_status", "user_id", off, "online_status", "0");
        FavDriverDetailActivity offline = openDetail(off);
        // A driver who is offline when the entry is loaded gets no request button at all.
        assertEquals(View.GONE, offline.findViewById(R.id.btnSendRequest).getVisibility());
        assertEquals(offline.getString(R.string.offline), ((TextView) offline.findViewById(R.id.tvOnlineStatus)).getText().toString());

        String gone = signUpDriver("Gina Gone", "gina@example.com", 48.90, 2.40);
        FavDriverDetailActivity detail = openDetail(gone);
        // The driver goes offline only after the screen has loaded them as online. The button is
        // therefore still shown, and the refusal has to come from the server's answer.
        call("authentication/change_online_status", "user_id", gone, "online_status", "0");
        detail.findViewById(R.id.btnSendRequest).performClick();
        settle();
        assertEquals("The driver is offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused request starts no screen.
        assertNull(shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.ivFav).performClick();
        // Tapping the heart asks for confirmation; the negative button cancels it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Cancelling leaves the screen open.
        assertFalse(detail.isFinishing());
        List<Map<String, Object>> favourites = call("favourite/getFavouritelisting", "user_id", customer, "page", "1");
        // Both favourites added in this test are still listed, so the cancel removed nothing.
        assertEquals(2, favourites.size());
    }
}

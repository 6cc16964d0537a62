/*
 * Tests the driver's vehicle form and, in one test, the vehicle list. Photos come from a fake
 * camera: DeviceMedia is installed before each test, and takePhoto taps an image, picks the camera
 * in the bottom sheet and writes a small JPEG where the screen asked for it. The tests add a
 * vehicle from the become-driver flow and from the list, and edit, make default and delete one.
 * They also check every validation, and check that a failed or late server answer leaves the
 * screen usable or is dropped. holdCalls swaps ApiClient's Retrofit for one whose interceptor
 * holds chosen calls, so an answer can be made to land after a screen is destroyed.
 */
package com.ixtavia.Activity.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.AppTestBase;
import com.ixtavia.DeviceMedia;
import com.ixtavia.DeviceToast;
import com.ixtavia.Fragment.BottomSheetFragment.ChooseImageFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.stubserver.StubStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class AddVehicleActivityTest extends AppTestBase {
    /**
     * Static so the static takePhoto can reach it; reinstalled before each test.
     */
    private static DeviceMedia media;

    @Before
    public void noDefaultVehicleInMemory() {
        // Constants.arrVehicleDefault is static and outlives a test, so it is emptied first.
        Constants.arrVehicleDefault.clear();
        media = DeviceMedia.install();
    }

    @Test
    public void addsVehicleWithPhotosAndRestartsHomeWithIt() throws IOException {
        String id = signUp("Dan", "dan@example.com", "secret1");
        // The user becomes a driver with no vehicle yet, and the screen opens as the become-driver
        // step.
        call("driver/become_driver", "user_id", id);
        loggedInAs("dan@example.com", "secret1");
        AddVehicleActivity screen = open(new Intent().putExtra("isFromBecomeDriver", true));

        takePhoto(screen, R.id.ivVehicleImage);
        takePhoto(screen, R.id.ivVehiclePermitImage);
        fill(screen, "Blue sedan", "4", "2.5", "1");
        screen.findViewById(R.id.btnAddVehicle).performClick();
        // The camera intents from takePhoto are skipped; the screen after them must be the home.
        Intent home = startedFrom(screen);

        List<Map<String, Object>> vehicles = call("driver/vehicle_listing", "user_id", id, "page", "1");
        Map<String, Object> v = vehicles.get(0);
        // All four fields are joined so that one assertion shows any that differs.
        assertEquals("Blue sedan 4 2.5 1", v.get("name") + " " + v.get("passenger_capacity") + " " + v.get("rent") + " " + v.get("hold_amount"));
        // Each stored image name, cut from the vehicle's original-image URL, must match an upload
        // the stub store kept.
        assertNotNull(server.store().upload(stored(v, "vehicle_image")));
        assertNotNull(server.store().upload(stored(v, "vehicle_permit_image")));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Idling the main looper runs what the home queued at start before the car name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue sedan", ((TextView) main.findViewById(R.id.tvCarName)).getText().toString());
        assertTrue(Prefs.getString(Constants.VEHICLE_DEFAULT, "").contains("Blue sedan"));
    }

    @Test
    public void editSavesSetsDefaultAndDeletes() throws IOException {
        // signUpDriver already leaves one vehicle, the one named Dan car below. The sports car is
        // added straight to the stub store with two JPEG uploads, so it is second in the list.
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        Map<String, String> p = new HashMap<>();
        p.put("user_id", id);
        p.put("name", "Sports car");
        p.put("rent", "3");
        p.put("passenger_capacity", "2");
        p.put("hold_amount", "1");
        Map<String, StubStore.Upload> files = new HashMap<>();
        files.put("vehicle_image", new StubStore.Upload("car.jpg", jpeg()));
        files.put("vehicle_permit_image", new StubStore.Upload("permit.jpg", jpeg()));
        server.store().answer("driver/add_vehicle", p, files, server.baseUrl());
        loggedInAs("dan@example.com", "secret1");
        List<Map<String, Object>> before = call("driver/vehicle_listing", "user_id", id, "page", "1");

        AddVehicleActivity edit = open(new Intent().putExtra("edit", "edit").putExtra("vehicle_id", (String) before.get(1).get("id")));
        await("the vehicle loaded", () -> "Sports car".equals(text(edit, R.id.etVehicleName)));
        // In edit mode the delete and default row is shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llDeleteDefault).getVisibility());
        ((TextView) edit.findViewById(R.id.etVehicleName)).setText("Red sports car");
        edit.findViewById(R.id.llDefault).performClick();
        // Making it the default asks for a confirmation first.
        yes();
        edit.findViewById(R.id.btnAddVehicle).performClick();
        // Saving as default closes the screen once the server answers.
        await("saved as default", edit::isFinishing);

        List<Map<String, Object>> after = call("driver/vehicle_listing", "user_id", id, "page", "1");
        assertEquals("Red sports car", after.get(1).get("name"));
        assertEquals("1", after.get(1).get("is_selected"));
        // No new photos were taken, so both image names stay as before.
        assertEquals(before.get(1).get("vehicle_image"), after.get(1).get("vehicle_image"));
        assertEquals(before.get(1).get("vehicle_permit_image"), after.get(1).get("vehicle_permit_image"));
        // The new default is also written to Prefs.
        assertTrue(Prefs.getString(Constants.VEHICLE_DEFAULT, "").contains("Red sports car"));

        AddVehicleActivity old = open(new Intent().putExtra("edit", "edit").putExtra("vehicle_id", (String) before.get(0).get("id")));
        await("the vehicle loaded", () -> "Dan car".equals(text(old, R.id.etVehicleName)));
        old.findViewById(R.id.llDelete).performClick();
        yes();
        // Deleting after the confirmation closes the screen, and the list is left with the edited
        // car.
        await("deleted", old::isFinishing);
        List<Map<String, Object>> left = call("driver/vehicle_listing", "user_id", id, "page", "1");
        assertEquals(1, left.size());
        assertEquals("Red sports car", left.get(0).get("name"));
    }

    @Test
    @Config(shadows = DeviceToast.class)
    public void formNeedsEveryFieldBothPhotosAndACapacityOverZero() throws IOException {
        String id = signUp("Dan", "dan@example.com", "secret1");
        call("driver/become_driver", "user_id", id);
        loggedInAs("dan@example.com", "secret1");
        // The list extra opens the form as if from the vehicle list, not the become-driver step.
        AddVehicleActivity screen = open(new Intent().putExtra("list", "list"));

        screen.findViewById(R.id.btnAddVehicle).performClick();
        // An empty submit shows the missing-images toast and every field error at once.
        assertEquals(screen.getString(R.string.select_vehicle_image_permit_both), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.vehicle_name_blank), error(screen, R.id.tillVehicleName));
        assertEquals(screen.getString(R.string.vehicle_capacity_blank), error(screen, R.id.tillVehicleCapacity));
        assertEquals(screen.getString(R.string.vehicle_rent_blank), error(screen, R.id.tillVehicleRent));
        assertEquals(screen.getString(R.string.vehicle_wait_fee_blank), error(screen, R.id.tillVehicleWaitRate));

        fill(screen, "Blue sedan", "0", "2.5", "1");
        screen.findViewById(R.id.btnAddVehicle).performClick();
        // A capacity of 0 is refused even though the field is filled.
        assertEquals(screen.getString(R.string.vehicle_capacity_zero), error(screen, R.id.tillVehicleCapacity));

        // a picked image without a file path
        Robolectric.setupContentProvider(PathlessGallery.class, "pathless");
        screen.findViewById(R.id.ivVehicleImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        // The newest fragment is the image sheet just shown.
        shown.get(shown.size() - 1).getView().findViewById(R.id.tvGallery).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pathless/1")));
        assertTrue(PathlessGallery.picked.isClosed());
        // An image with no file path leaves mVehicleImage empty, and its cursor is closed anyway.
        assertEquals("", screen.mVehicleImage);

        takePhoto(screen, R.id.ivVehicleImage);
        fill(screen, "Blue sedan", "4", "2.5", "1");
        screen.findViewById(R.id.btnAddVehicle).performClick();
        // With the vehicle image but not the permit, the permit toast shows and nothing is sent,
        // so total_vehicle stays 0.
        assertEquals(screen.getString(R.string.select_vehicle_permit_image), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals("0", ((Map<?, ?>) call("authentication/get_user_detail", "user_id", id)).get("total_vehicle"));

        takePhoto(screen, R.id.ivVehiclePermitImage);
        screen.findViewById(R.id.btnAddVehicle).performClick();
        await("added from the list", screen::isFinishing);
        // From the list, nothing but camera intents was started; the screen only finishes.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }
        assertEquals("1", ((Map<?, ?>) call("authentication/get_user_detail", "user_id", id)).get("total_vehicle"));
    }

    /**
     * A failed vehicle detail lets the progress go; one that comes after the screen is gone is
     * dropped.
     */
    @Test
    public void editSurvivesAFailedOrLateVehicleDetail() throws Exception {
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        loggedInAs("dan@example.com", "secret1");
        List<Map<String, Object>> vehicles = call("driver/vehicle_listing", "user_id", id, "page", "1");
        Intent edit = new Intent().putExtra("edit", "edit").putExtra("vehicle_id", (String) vehicles.get(0).get("id"));

        // Every get_vehicle_info call is answered with a 500.
        answerCalls("get_vehicle_info", 500, "");
        AddVehicleActivity failed = open(edit);
        settle();
        // The failure must still hide the progress overlay.
        assertEquals(View.GONE, failed.findViewById(R.id.rlProgress).getVisibility());

        // This answer is held until after the screen is destroyed, then goes on to the server;
        // settle() lets it land with no screen left.
        CountDownLatch reply = holdCalls("get_vehicle_info", false);
        ActivityController<AddVehicleActivity> left = Robolectric.buildActivity(AddVehicleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddVehicleActivity.class).putExtras(edit)).setup();
        left.pause().stop().destroy();
        reply.countDown();
        settle();
    }

    /**
     * The driver's vehicle list (VehicleListingActivity) reloads from page 1 on return; a failing
     * server frees its buttons, and after the screen is gone is no matter.
     */
    @Test
    public void vehicleListingReloadsFromPageOneAndOutlivesAFailingServer() throws Exception {
        String id = signUpDriver("Dan", "dan@example.com", 19.43, -99.13);
        // Eleven cars are added (2 to 12) to the one signUpDriver leaves, 12 in all: a full first
        // page of 10 and two more.
        for (int i = 2; i <= 12; i++) {
            call("driver/add_vehicle", "user_id", id, "name", "Car " + i, "rent", "2", "passenger_capacity", "4", "hold_amount", "1");
        }
        loggedInAs("dan@example.com", "secret1");
        ActivityController<VehicleListingActivity> listing = Robolectric.buildActivity(VehicleListingActivity.class).setup();
        RecyclerView list = listing.get().findViewById(R.id.rvVehicles);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        // Without a measure and layout the RecyclerView has no size, and scrollBy would move
        // nothing, so no second page would load.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
        await("page 2", () -> list.getAdapter().getItemCount() == 12);
        // Coming back reloads from page 1 and drops page 2, so 12 items become 10.
        listing.pause().resume();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());

        answerCalls("vehicle_listing", 500, "");
        listing.pause().resume();
        settle();
        // A 500 on the reload still hides the progress, and the back button still works.
        assertEquals(View.GONE, listing.get().findViewById(R.id.rlProgress).getVisibility());
        listing.get().findViewById(R.id.rlBack).performClick();
        assertTrue(listing.get().isFinishing());

        // Held, then failed on the network after the listing is destroyed.
        CountDownLatch reply = holdCalls("vehicle_listing", true);
        ActivityController<VehicleListingActivity> gone = Robolectric.buildActivity(VehicleListingActivity.class).setup();
        gone.pause().stop().destroy();
        reply.countDown();
        settle();
    }

    /**
     * A gallery whose picked image has no file path.
     */
    public static class PathlessGallery extends DeviceMedia {
        /**
         * Kept so the test can check that the screen closed it.
         */
        static MatrixCursor picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            picked = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // One row whose DATA column is null, so the image has no file path.
            picked.addRow(new Object[]{null});
            return picked;
        }
    }

    /**
     * From now on the calls whose path ends with pathEnd wait until the returned latch opens, then
     * fail on the network (fail) or go on to the server.
     */
    private static CountDownLatch holdCalls(String pathEnd, boolean fail) throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        // The interceptor sees every request; only paths ending in pathEnd are held.
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(pathEnd)) {
                try {
                    // Waits at most 10 seconds; after that the call goes on as if the latch had
                    // opened.
                    open.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                if (fail) {
                    throw new IOException("network down");
                }
            }
            return chain.proceed(chain.request());
        }).build();
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // ApiClient's static retrofit is replaced by a copy using this client, and the copy stays
        // in place for the calls that follow.
        retrofit.set(null, ApiClient.getClient().newBuilder().client(http).build());
        return open;
    }

    private static AddVehicleActivity open(Intent extras) {
        // An explicit component is set because the extras alone name no screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVehicleActivity.class).putExtras(extras);
        return Robolectric.buildActivity(AddVehicleActivity.class, intent).setup().get();
    }

    /**
     * Taps the image, chooses the camera in the sheet and answers with a photo where the screen
     * asked the camera to put it.
     */
    private static void takePhoto(AddVehicleActivity screen, int imageView) throws IOException {
        screen.findViewById(imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        ChooseImageFragment sheet = (ChooseImageFragment) shown.get(shown.size() - 1);
        sheet.getView().findViewById(R.id.tvTakePhoto).performClick();
        // The camera is started for a result, and its intent is what receiveResult must answer.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the file media points at, where the screen asked the camera to
        // put it, before the result comes back with no data.
        Files.write(media.file.toPath(), jpeg());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static byte[] jpeg() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A small 40×30 RGB picture encoded as JPEG.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static void fill(AddVehicleActivity screen, String name, String capacity, String rent, String waitFee) {
        ((TextView) screen.findViewById(R.id.etVehicleName)).setText(name);
        ((TextView) screen.findViewById(R.id.etVehicleCapacity)).setText(capacity);
        ((TextView) screen.findViewById(R.id.etVehicleRent)).setText(rent);
        ((TextView) screen.findViewById(R.id.etVehicleWaitRate)).setText(waitFee);
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that what the confirmation starts has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen the screen started, past the camera.
     */
    private static Intent startedFrom(Activity screen) {
        // A one-cell array lets the lambda keep the last intent it read.
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent, so camera intents are used up until one that is
        // not a camera intent shows.
        await("the next screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && !MediaStore.ACTION_IMAGE_CAPTURE.equals(next[0].getAction()));
        return next[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String error(Activity screen, int id) {
        CharSequence e = ((TextInputLayout) screen.findViewById(id)).getError();
        // Null when the field shows no error.
        return e == null ? null : e.toString();
    }

    /**
     * The stored image name at the end of a vehicle's image URL.
     */
    private static String stored(Map<String, Object> vehicle, String key) {
        String url = (String) vehicle.get(key + "_original");
        // Keeps what follows "original/" in the URL stored under key + "_original".
        return url.substring(url.indexOf("original/") + "original/".length());
    }
}

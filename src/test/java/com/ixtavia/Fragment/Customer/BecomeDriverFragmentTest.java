package com.ixtavia.Fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ixtavia.AppTestBase;
import com.ixtavia.DeviceMedia;
import com.ixtavia.DeviceToast;
import com.ixtavia.Fragment.Driver.HomeDriverFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

public class BecomeDriverFragmentTest extends AppTestBase {
    private DeviceMedia media;

    private MainActivity main;
    private BecomeDriverFragment become;

    /**
     * A logged-in customer opens "Become a driver" in the side menu; returns the user's id.
     */
    private String openBecomeDriver() {
        media = DeviceMedia.install();
        String id = signUp("Carl Customer", "carl@example.com", "secret1");
        loggedInAs("carl@example.com", "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenuEntry(main, 1);
        become = (BecomeDriverFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        return id;
    }

    /**
     * Taps a licence side, "Take photo" in the sheet, and lets the camera write a photo of the
     * given colour.
     */
    private void photograph(int side, int colour) throws Exception {
        Intent camera = choose(side, R.id.tvTakePhoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(media.file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void twoLicencePhotosMakeTheCustomerADriver() throws Exception {
        String id = openBecomeDriver();
        photograph(R.id.ivDrivingLicenseFront, Color.RED);
        photograph(R.id.ivDrivingLicenseBack, Color.BLUE);

        become.getView().findViewById(R.id.btnContinue).performClick();
        settle();
        Map<String, Object> user = call("authentication/get_user_detail", "user_id", id);
        assertEquals("1", user.get("user_type"));
        byte[] front = server.store().upload(((String) user.get("licence_front")).replaceAll(".*original/", ""));
        byte[] back = server.store().upload(((String) user.get("licence_back")).replaceAll(".*original/", ""));
        assertTrue(front.length > 0 && back.length > 0);
        assertNotEquals(new String(front, "ISO-8859-1"), new String(back, "ISO-8859-1"));
        assertEquals("1", Prefs.getString(Constants.USER_TYPE, ""));

        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity driver = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertTrue(driver.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeDriverFragment);
    }

    /**
     * Continue asks for the front first, then the back, and sends nothing until both are chosen.
     */
    @Test
    @Config(shadows = DeviceToast.class)
    public void bothSidesAreNeeded() throws Exception {
        String id = openBecomeDriver();
        become.getView().findViewById(R.id.btnContinue).performClick();
        assertEquals(main.getString(R.string.select_license_front), ShadowToast.getTextOfLatestToast());
        photograph(R.id.ivDrivingLicenseFront, Color.RED);
        become.getView().findViewById(R.id.btnContinue).performClick();
        assertEquals(main.getString(R.string.select_license_back), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("0", ((Map<String, Object>) call("authentication/get_user_detail", "user_id", id)).get("user_type"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * An error status, or an answer that is neither yes nor no, takes the loader away; the latter
     * shows the server's message. The customer stays a customer.
     */
    @Test
    public void aFailedAnswerEndsTheWait() throws Exception {
        String id = openBecomeDriver();
        photograph(R.id.ivDrivingLicenseFront, Color.RED);
        photograph(R.id.ivDrivingLicenseBack, Color.BLUE);
        answerCalls("become_driver", 500, "");
        become.getView().findViewById(R.id.btnContinue).performClick();
        settle();
        assertEquals(View.GONE, become.getView().findViewById(R.id.rlProgress).getVisibility());
        assertFalse(main.isLoaderLoading);

        answerCalls("become_driver", 200, "{\"success\":\"maybe\",\"message\":\"Try again later\"}");
        become.getView().findViewById(R.id.btnContinue).performClick();
        settle();
        assertEquals("Try again later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(main.isLoaderLoading);
        assertEquals("0", ((Map<String, Object>) call("authentication/get_user_detail", "user_id", id)).get("user_type"));
    }

    /**
     * A gallery pick the media store has no file path for (a null path for the front, no row for
     * the back) closes its cursor and leaves the side unchosen.
     */
    @Test
    @Config(shadows = DeviceToast.class)
    public void aGalleryPickWithoutAPathLeavesTheSideUnchosen() {
        openBecomeDriver();
        Robolectric.setupContentProvider(NoPath.class, "nopath");
        pick(R.id.ivDrivingLicenseFront, "content://nopath/null");
        assertTrue(NoPath.cursor.isClosed());
        pick(R.id.ivDrivingLicenseBack, "content://nopath/none");
        assertTrue(NoPath.cursor.isClosed());
        become.getView().findViewById(R.id.btnContinue).performClick();
        assertEquals(main.getString(R.string.select_license_front), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps a licence side, "Gallery" in the sheet, and answers the gallery with the uri.
     */
    private void pick(int side, String uri) {
        Intent gallery = choose(side, R.id.tvGallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a licence side and the entry of the sheet; returns what the screen started.
     */
    private Intent choose(int side, int entry) {
        become.getView().findViewById(side).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) become.getChildFragmentManager().getFragments().get(0);
        sheet.getDialog().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A media store whose answer has a null DATA path (uri ending "null") or no row at all.
     */
    public static class NoPath extends DeviceMedia {
        static MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (uri.getPath().endsWith("null")) {
                cursor.addRow(new Object[]{null});
            }
            return cursor;
        }
    }
}

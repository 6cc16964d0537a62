package com.ixtavia.Fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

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
        become.getView().findViewById(side).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) become.getChildFragmentManager().getFragments().get(0);
        sheet.getDialog().findViewById(R.id.tvTakePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(main).getNextStartedActivity();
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
}

/*
 * Checks the emergency screen, side-menu entry 4, for a logged-in customer: its title, and that
 * the police button first asks for CALL_PHONE and shows the call confirmation only once that is
 * granted. It also checks that the message button starts an ACTION_VIEW intent with the sms
 * scheme.
 */
package com.ixtavia.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ixtavia.AppTestBase;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class EmergencyContactFragmentTest extends AppTestBase {

    @Test
    public void callPoliceAsksForTheCallPermissionAndSendMessageOpensTheSmsScreen() {
        signUp("Cara Client", "cara@example.com", "secret1");
        loggedInAs("cara@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenuEntry(main, 4);
        assertEquals(main.getString(R.string.emergency_contact), main.mTvTitle.getText().toString());

        main.findViewById(R.id.llCallPolice).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Without the permission, no confirmation dialog has been shown yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Granting the permission on the application's shadow lets the next tap find it held.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.llCallPolice).performClick();
        assertEquals(main.getString(R.string.emergency_call_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        main.findViewById(R.id.llSendMessage).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
    }
}

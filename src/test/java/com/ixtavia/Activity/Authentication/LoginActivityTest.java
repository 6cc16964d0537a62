/*
 * Tests the login screen: its launcher entry and layout, the gate of five permissions, routing of
 * customers and drivers, and field and server errors. Every login button or link click only
 * requests permissions until all of ASKED are granted. After that, a click starts the next screen
 * or a login call. Helpers open a fresh screen, grant permissions, type and submit credentials,
 * and read started intents past the permission requests, which show up in the started-activity
 * queue with no component.
 */
package com.ixtavia.Activity.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.Activity.Authentication.Customer.SignupActivity;
import com.ixtavia.Activity.DetectLocationActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class LoginActivityTest extends AppTestBase {

    /**
     * The five permissions in the order the screen requests them under code 101; granted() grants
     * all of them.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launcherOpensLoginWithItsLayout() {
        // A token Firebase stored earlier reaches Prefs on the first screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit()
                .putString("regId", "token-1").commit();
        // Limiting the query to this package makes its first launcher match the app's own entry
        // screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ixtavia");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        TextView title = activity.findViewById(R.id.tvTitle);
        assertNotNull(activity.findViewById(R.id.btnLogin));
        assertEquals(activity.getString(R.string.sign_in), title.getText().toString());
        assertEquals("token-1", Prefs.getString(Constants.DEVICE_TOKEN, ""));
    }

    @Test
    public void customerAndDriverLogIn() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        // The driver's id is returned so the test can later check what login stored for it.
        String driverId = signUpDriver("Dan Driver", "dan@example.com", 19.43, -99.13);

        // With no pickup address stored, a customer is sent to location detection, and the intent
        // is marked with CHOOSEN_ADDRESS "YES".
        Intent next = logIn(granted(open()), "ana@example.com", "secret1");
        assertEquals(DetectLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YES", next.getStringExtra("CHOOSEN_ADDRESS"));
        assertEquals("Ana Customer", Prefs.getString(Constants.FULLNAME, ""));

        // Once a pickup is stored, the customer goes straight to the main screen.
        Prefs.putBoolean(Constants.IS_CHOOSEN_ADDRESS, true);
        assertEquals(MainActivity.class.getName(), logIn(open(), "ana@example.com", "secret1").getComponent().getClassName());

        next = logIn(open(), "dan@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra itself is the failure message, so a mismatch shows the vehicle details that
        // were actually sent.
        assertTrue(next.getStringExtra("vehicle_detail"), next.getStringExtra("vehicle_detail").contains("Dan Driver car"));
        // Id and type are joined into one string, so "<id> 1" checks both at once, with type "1"
        // for the driver.
        assertEquals(driverId + " 1", Prefs.getString(Constants.USER_ID, "") + " " + Prefs.getString(Constants.USER_TYPE, ""));
    }

    @Test
    public void untilAllFivePermissionsAreGrantedTheScreenOnlyAsksForThem() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        LoginActivity login = open();
        type(login, "ana@example.com", "secret1");

        // Without permissions the click only requests them, with code 101 and all five in order,
        // and the loader never shows.
        login.findViewById(R.id.btnLogin).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(Arrays.asList(ASKED), Arrays.asList(asked.requestedPermissions));
        assertEquals(View.GONE, login.findViewById(R.id.rlProgress).getVisibility());

        // Four of five are not enough; the links are held back the same way.
        shadowOf(login.getApplication()).grantPermissions(Arrays.copyOf(ASKED, 4));
        login.findViewById(R.id.tvForgotPassword).performClick();
        signupSpan(login);
        // Null here means that, apart from permission requests, nothing was started by either
        // link.
        assertNull(nextScreen(login));

        granted(login);
        login.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        signupSpan(login);
        assertEquals(SignupActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        // The same screen, now fully granted, logs the customer in to location detection.
        assertEquals(DetectLocationActivity.class.getName(), logIn(login, "ana@example.com", "secret1").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyOrBadFieldsShowTheirMessages() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        LoginActivity login = granted(open());

        type(login, "", "");
        // Both blank fields get their error from a single click.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.email_blank_msg), error(login, R.id.tilEmail));
        assertEquals(login.getString(R.string.password_blank_msg), error(login, R.id.tilPassword));

        type(login, "ana@example", "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.email_valid_msg), error(login, R.id.tilEmail));
        // The invalid email stops the attempt before the loader appears.
        assertEquals(View.GONE, login.findViewById(R.id.rlProgress).getVisibility());

        type(login, "ana@example.com", "secret2");
        login.findViewById(R.id.btnLogin).performClick();
        // The loader shows as soon as a valid form is sent and is hidden again once the refusal
        // arrives.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlProgress).getVisibility());
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid email or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, login.findViewById(R.id.rlProgress).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no user id.
        assertEquals("", Prefs.getString(Constants.USER_ID, ""));
    }

    @Test
    public void aFailedOrUnknownAnswerHidesTheOverlayAndBackWorks() throws Exception {
        LoginActivity login = granted(open());
        // "maybe" is neither success nor failure, and the server's message is still shown.
        answerCalls("login", 200, "{\"success\":\"maybe\",\"message\":\"Try again later\"}");
        type(login, "ana@example.com", "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Try again later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, login.findViewById(R.id.rlProgress).getVisibility());

        answerCalls("login", 500, "");
        // The 500 shows no dialog, so the test settles the call and then checks the overlay is
        // hidden.
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals(View.GONE, login.findViewById(R.id.rlProgress).getVisibility());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Grants all five on the application and returns the same screen, so it can wrap open().
     */
    private static LoginActivity granted(LoginActivity login) {
        shadowOf(login.getApplication()).grantPermissions(ASKED);
        return login;
    }

    private static void type(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.etEmail)).setText(email);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
    }

    private Intent logIn(LoginActivity login, String email, String password) {
        type(login, email, password);
        login.findViewById(R.id.btnLogin).performClick();
        // peek leaves the intent queued; getNextStartedActivity then takes it.
        await("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * The next screen started, past the system's permission requests (which name no component).
     */
    private static Intent nextScreen(LoginActivity login) {
        Intent next;
        // Permission-request intents have no component and are skipped; null is returned once the
        // queue is empty.
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static void signupSpan(LoginActivity login) {
        TextView link = login.findViewById(R.id.tvSignup);
        Spanned text = (Spanned) link.getText();
        // Fires the first ClickableSpan of the sign-up text; a text with no span throws.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
    }

    private static String error(LoginActivity login, int layout) {
        // A missing error reads as "null" rather than throwing.
        return String.valueOf(((TextInputLayout) login.findViewById(layout)).getError());
    }
}

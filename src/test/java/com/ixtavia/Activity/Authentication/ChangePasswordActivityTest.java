/*
 * Robolectric tests of the change-password screen against the server held by the test base. Each
 * test signs up a user, logs in, builds the screen, fills the current, new and confirm fields and
 * taps Save. It then reads the outcome from the field errors, the alert dialog, the progress
 * overlay and whether the screen is finishing. Last, it calls the login endpoint with the password
 * the server should now hold, hashed the way the app hashes it.
 */
package com.ixtavia.Activity.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.AppTestBase;
import com.ixtavia.Helper.Utils;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChangePasswordActivityTest extends AppTestBase {

    /**
     * SHA-512 of "secret2" in lowercase hex, worked out apart from the app.
     */
    private static final String SECRET2_SHA512 = "71c1f91f7adf5f3211ad11d1c1802a602433fd93406dc811e9ca51e153e8fba1"
            + "577de44559e92631baf6c0a672d93d4748d5d6eaf8cdc91c5a8c6e3aa0406b03";

    @Test
    public void changesThePasswordAndCloses() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        fill(screen, "secret1", "secret2", "secret2");
        screen.findViewById(R.id.btnSave).performClick();
        AlertDialog dialog = answer();
        // The server's message is shown as it comes in the dialog.
        assertEquals("Password changed successfully", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's handler run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The new password, hashed, is now the one sent to login.
        call("authentication/login", "email", "ana@example.com", "password", SECRET2_SHA512);
    }

    @Test
    public void blankShortMismatchedAndWrongCurrentPasswordsAreRefused() {
        signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // All three empty: each field reports its blank message, not an invalid or mismatch one.
        fill(screen, "", "", "");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.currentpassword_blank_msg), error(screen, R.id.tilCurrentPassword));
        assertEquals(screen.getString(R.string.newpassword_blank_msg), error(screen, R.id.tilNewPassword));
        assertEquals(screen.getString(R.string.confirm_password_blank_msg), error(screen, R.id.tilConfirmPassword));

        // Three characters is too short for the new password, and abd differs from abc, so both
        // errors show and no request is sent, which the hidden overlay confirms.
        fill(screen, "secret1", "abc", "abd");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.password_valid_msg), error(screen, R.id.tilNewPassword));
        assertEquals(screen.getString(R.string.password_mismatch), error(screen, R.id.tilConfirmPassword));
        assertEquals(View.GONE, screen.findViewById(R.id.rlProgress).getVisibility());

        // A well-formed change with the wrong current password reaches the server, which refuses
        // it; the screen stays open.
        fill(screen, "secret9", "secret2", "secret2");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Current password is incorrect", shadowOf(answer()).getMessage().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rlProgress).getVisibility());
        assertFalse(screen.isFinishing());
        // The old password, hashed by the app's own helper, is still the one sent to login.
        call("authentication/login", "email", "ana@example.com", "password", Utils.get_SHA_512_SecurePassword("", "secret1"));
    }

    private AlertDialog answer() {
        // The dialog comes from an asynchronous answer, so wait until Robolectric records one.
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void fill(ChangePasswordActivity screen, String current, String next, String confirm) {
        ((TextView) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((TextView) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((TextView) screen.findViewById(R.id.etConfirmPassword)).setText(confirm);
    }

    private static String error(ChangePasswordActivity screen, int layout) {
        // Null when the layout shows no error.
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}

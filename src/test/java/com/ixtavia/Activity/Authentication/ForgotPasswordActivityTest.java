/*
 * Tests the password-reset screen against the stub server, covering field validation, the server's
 * success and not-registered answers, an unknown status and a failed call. reset() types an email,
 * clicks and waits until the latest dialog differs from the one it is given, so one screen can be
 * tried several times in a row. The screen is expected to finish only after the success dialog's
 * button is pressed.
 */
package com.ixtavia.Activity.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.AppTestBase;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForgotPasswordActivityTest extends AppTestBase {

    @Test
    public void sendsTheResetLinkAndCloses() {
        // The email is registered first so the server takes the success path.
        signUp("Ana Customer", "ana@example.com", "secret1");
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        AlertDialog dialog = reset(screen, "ana@example.com", null);
        assertEquals("A link to reset your password has been sent to your email", shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish runs from the dialog's click handler, so the looper is idled before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void blankBadAndUnknownEmailsKeepTheScreenOpenForAnotherTry() {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextInputLayout email = screen.findViewById(R.id.tilEmail);

        ((TextView) screen.findViewById(R.id.etEmail)).setText("");
        screen.findViewById(R.id.btnResetPassword).performClick();
        assertEquals(screen.getString(R.string.email_blank_msg), email.getError().toString());
        ((TextView) screen.findViewById(R.id.etEmail)).setText("ana@example");
        screen.findViewById(R.id.btnResetPassword).performClick();
        assertEquals(screen.getString(R.string.email_valid_msg), email.getError().toString());

        // No account exists in this test, so the server answers "not registered".
        AlertDialog first = reset(screen, "ana@example.com", null);
        assertEquals("This email is not registered", shadowOf(first).getMessage().toString());
        // The button works again after a "no".
        assertNotSame(first, reset(screen, "ana@example.com", first));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedOrUnknownAnswerLeavesTheButtonWorking() throws Exception {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        answerCalls("forgotPassword", 500, "");
        ((TextView) screen.findViewById(R.id.etEmail)).setText("ana@example.com");
        screen.findViewById(R.id.btnResetPassword).performClick();
        // A 500 shows no dialog to await, so the test only settles it before checking that the
        // button still works.
        settle();

        answerCalls("forgotPassword", 200, "{\"success\":\"maybe\",\"message\":\"Try again later\"}");
        AlertDialog unknown = reset(screen, "ana@example.com", null);
        assertEquals("Try again later", shadowOf(unknown).getMessage().toString());
        answerCalls("no/such/path", 0, "");
        // The dialog from the previous answer is passed in, so only a newer one ends the wait.
        assertEquals("This email is not registered", shadowOf(reset(screen, "ana@example.com", unknown)).getMessage().toString());
    }

    private AlertDialog reset(ForgotPasswordActivity screen, String email, AlertDialog before) {
        ((TextView) screen.findViewById(R.id.etEmail)).setText(email);
        screen.findViewById(R.id.btnResetPassword).performClick();
        // Dialogs are compared by reference: with null, any dialog ends the wait; with a dialog,
        // only a newer one does.
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}

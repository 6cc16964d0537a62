/*
 * Drives the customer sign-up screen under Robolectric against the stub server from the shared
 * test base. The tests open the screen from the login link, choose a country, take or pick a
 * photo, and fill and validate the form. They then check what the server stored by logging in with
 * the SHA-512 of the password. Each test builds the activity and waits for or settles the country
 * call before touching the form, then inspects started intents, toasts, dialogs, field errors and
 * Prefs. The image-sheet, error, upload and JPEG helpers are package-visible, unlike fill and
 * span.
 */
package com.ixtavia.Activity.Authentication.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.Activity.Authentication.LoginActivity;
import com.ixtavia.Activity.DetectLocationActivity;
import com.ixtavia.Activity.TermsOfUseActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.DeviceMedia;
import com.ixtavia.DeviceToast;
import com.ixtavia.Fragment.BottomSheetFragment.ChooseImageFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.R;
import com.ixtavia.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class SignupActivityTest extends AppTestBase {

    /**
     * SHA-512 of "secret1" in lowercase hex, worked out apart from the app.
     */
    private static final String SECRET1_SHA512 = "1c3009d860167623fe6e5b64f67de44d6d3aebd399e0b37a0ce49d21124b5c47"
            + "2cb804d1136685069f0d9bd929fd79f96b89762a2f10917e6a21495b5d080ee1";

    @Test
    public void signUpFromLoginWithCameraPhotoAndTerms() throws Exception {
        // media.file is where the camera photo has to land; writeJpeg fills it just before the OK
        // result is delivered.
        DeviceMedia media = DeviceMedia.install();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // All five permissions are granted before the link is used, because the login screen only
        // asks for them until every one is held, and then getNextStartedActivity below would not
        // return the sign-up intent.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        span(login.findViewById(R.id.tvSignup));
        // The sign-up screen is built from the very intent the login link started, so any extras
        // on that intent reach it.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Spinner country = signup.findViewById(R.id.spCountry);
        // The adapter is set only once the country call answers, so selecting a row any earlier
        // would have nothing to select.
        await("the countries", () -> country.getAdapter() != null);
        // As on a device, the selection reaches the listener with its row once laid out.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Row 2 must show +52, and later the server must hold country_id 3, so the id sent is not
        // simply the row position.
        country.setSelection(2);
        // Idling the main looper runs the selection listener and lays out the selected row before
        // getSelectedView is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+52", ((TextView) country.getSelectedView().findViewById(R.id.tvCategoryName)).getText().toString());

        // The terms text is a ClickableSpan rather than a view with a click listener, so span()
        // fires it directly.
        span(signup.findViewById(R.id.tvTermsConditions));
        assertEquals(TermsOfUseActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());

        // The camera writes its photo where the intent asks and answers OK.
        signup.findViewById(R.id.ivUserImage).performClick();
        // sheet() idles the looper first so the bottom sheet opened by the picture click is
        // committed before its Take Photo row is clicked.
        sheet(signup).getView().findViewById(R.id.tvTakePhoto).performClick();
        Intent camera = shadowOf(signup).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo has to exist before the result arrives, because the screen reads the file
        // while handling that result.
        writeJpeg(media.file);
        // The camera result carries no data intent, so the screen has to use the file it asked the
        // camera to write.
        shadowOf(signup).receiveResult(camera, Activity.RESULT_OK, null);

        fill(signup, "Ana Customer", "5550100200", "ana@example.com", "secret1", "secret1");
        // Without ticking the terms, the button only shows a toast, as the next test shows.
        signup.findViewById(R.id.ivCheck).performClick();
        signup.findViewById(R.id.btnSignUp).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        await("the next screen", () -> shadowOf(signup).peekNextStartedActivity() != null);
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(DetectLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YES", next.getStringExtra("CHOOSEN_ADDRESS"));
        assertEquals("Ana Customer", Prefs.getString(Constants.FULLNAME, ""));

        // The server got the SHA-512 of the password, the country and the photo.
        Map<String, Object> user = call("authentication/login", "email", "ana@example.com", "password", SECRET1_SHA512);
        assertEquals(Prefs.getString(Constants.USER_ID, ""), user.get("id"));
        assertEquals("3", user.get("country_id"));
        assertUploaded(server.store(), (String) user.get("profile_image"));
    }

    @Test
    @Config(shadows = DeviceToast.class)
    public void eachFieldTheTermsAndAUsedEmailStopTheSignUp() {
        // The same email is registered first, so the final, valid attempt is refused by the
        // server.
        signUp("Ana Customer", "ana@example.com", "secret1");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        await("the countries", () -> ((Spinner) signup.findViewById(R.id.spCountry)).getAdapter() != null);

        // With every field empty, one click sets all five errors, so validation does not stop at
        // the first failing field.
        signup.findViewById(R.id.btnSignUp).performClick();
        assertErrors(signup, R.id.tillFirstName, R.string.full_name_blank_msg, R.id.tillMobileNumber, R.string.mobile_blank_msg,
                R.id.tillEmail, R.string.email_blank_msg, R.id.tillPassword, R.string.password_blank_msg,
                R.id.tillConfirmPassword, R.string.confirm_password_blank_msg);
        // Each value breaks one rule: a six-digit mobile, an email without a domain suffix, a
        // short password, and a confirmation that does not match.
        fill(signup, "Ana", "555010", "ana@example", "abc", "abd");
        signup.findViewById(R.id.btnSignUp).performClick();
        assertErrors(signup, R.id.tillMobileNumber, R.string.mobile_invalid, R.id.tillEmail, R.string.email_valid_msg,
                R.id.tillPassword, R.string.password_valid_msg, R.id.tillConfirmPassword, R.string.password_mismatch);

        // A good form without the terms ticked only asks for them.
        fill(signup, "Ana Customer", "5550100200", "ana@example.com", "secret1", "secret1");
        signup.findViewById(R.id.btnSignUp).performClick();
        assertEquals(signup.getString(R.string.select_terms_conditions), ShadowToast.getTextOfLatestToast());
        // The progress overlay staying hidden shows the missing tick stops the attempt before any
        // loader is shown.
        assertEquals(View.GONE, signup.findViewById(R.id.rlProgress).getVisibility());

        signup.findViewById(R.id.ivCheck).performClick();
        signup.findViewById(R.id.btnSignUp).performClick();
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Email already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the server refuses, the overlay is hidden again and no next screen is started.
        assertEquals(View.GONE, signup.findViewById(R.id.rlProgress).getVisibility());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    /**
     * The country list fails and the gallery's picture has no file path: the form still signs up,
     * without a country or a picture, and the picked row's cursor is closed.
     */
    @Test
    public void withoutCountriesOrAPicturePathTheSignUpStillGoesThrough() throws Exception {
        // The country list is static, so it is cleared here so that the spinner's contents come
        // only from the failing call.
        Constants.arrCountryList.clear();
        answerCalls("getcountries", 500, "");
        // Registering NoPathMedia under the media store authority routes the gallery's path query
        // to its one-row cursor.
        NoPathMedia media = Robolectric.setupContentProvider(NoPathMedia.class, MediaStore.AUTHORITY);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // No adapter ever arrives here, so the test settles the failing call instead of awaiting
        // the countries.
        settle();
        pickNoPath(signup, media);

        fill(signup, "Ana Customer", "5550100200", "ana@example.com", "secret1", "secret1");
        signup.findViewById(R.id.ivCheck).performClick();
        signup.findViewById(R.id.btnSignUp).performClick();
        await("the next screen", () -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(DetectLocationActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> user = call("authentication/login", "email", "ana@example.com", "password", SECRET1_SHA512);
        // Both values must be empty strings: "" + " " + "" gives " ", while a null in either place
        // would print "null".
        assertEquals(" ", user.get("country_id") + " " + user.get("profile_image"));
    }

    @Test
    public void aFailedSignUpHidesTheLoaderAndBackWorks() throws Exception {
        // Only the sign-up call fails, so the countries still load and are awaited as usual.
        answerCalls("signup", 500, "");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        await("the countries", () -> ((Spinner) signup.findViewById(R.id.spCountry)).getAdapter() != null);
        fill(signup, "Ana Customer", "5550100200", "ana@example.com", "secret1", "secret1");
        signup.findViewById(R.id.ivCheck).performClick();
        signup.findViewById(R.id.btnSignUp).performClick();
        settle();
        // The loader is hidden after a failed call, and back still finishes the screen.
        assertEquals(View.GONE, signup.findViewById(R.id.rlProgress).getVisibility());
        signup.onBackPressed();
        assertTrue(signup.isFinishing());
    }

    /**
     * A media store whose picked row has no file path, as for a picture not kept in a file.
     */
    public static class NoPathMedia extends DeviceMedia {
        /**
         * Kept so the test can check the screen closed the cursor it was handed.
         */
        MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One DATA column holding a single null row, so resolving the picked picture to a file
            // path yields null.
            cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{null});
            return cursor;
        }
    }

    /**
     * Picks the media store's picture from the gallery; the screen keeps its placeholder.
     */
    static void pickNoPath(FragmentActivity screen, NoPathMedia media) {
        ImageView picture = screen.findViewById(R.id.ivUserImage);
        Drawable before = picture.getDrawable();
        picture.performClick();
        sheet(screen).getView().findViewById(R.id.tvGallery).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The gallery answer carries the picture's content URI as its data, which the screen
        // resolves through the media store query above.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(DeviceMedia.IMAGE));
        assertTrue(media.cursor.isClosed());
        assertSame(before, picture.getDrawable());
    }

    /**
     * Every call overwrites all five fields, so passing "" clears one.
     */
    private static void fill(SignupActivity signup, String name, String mobile, String email, String password, String confirm) {
        ((TextView) signup.findViewById(R.id.etFirstName)).setText(name);
        ((TextView) signup.findViewById(R.id.etMobileNumber)).setText(mobile);
        ((TextView) signup.findViewById(R.id.etEmail)).setText(email);
        ((TextView) signup.findViewById(R.id.etPassword)).setText(password);
        ((TextView) signup.findViewById(R.id.etConfirmPassword)).setText(confirm);
    }

    private static void span(TextView link) {
        Spanned text = (Spanned) link.getText();
        // Fires the first ClickableSpan; a link with no span throws instead of silently doing
        // nothing.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
    }

    /**
     * Pairs of a TextInputLayout under root and the message it must show.
     */
    static void assertErrors(View root, int... layoutsAndMessages) {
        // Arguments come in layout/message pairs, so the loop steps by 2; an odd count throws on
        // the missing message.
        for (int i = 0; i < layoutsAndMessages.length; i += 2) {
            CharSequence error = ((TextInputLayout) root.findViewById(layoutsAndMessages[i])).getError();
            // String.valueOf turns a missing error into "null", so the assertion fails with a
            // readable mismatch instead of a NullPointerException.
            assertEquals(root.getContext().getString(layoutsAndMessages[i + 1]), String.valueOf(error));
        }
    }

    static void assertErrors(Activity screen, int... layoutsAndMessages) {
        // Searching from the decor view finds layouts anywhere in the window.
        assertErrors(screen.getWindow().getDecorView(), layoutsAndMessages);
    }

    /**
     * The stored picture is the image the server keeps under that URL.
     */
    static void assertUploaded(StubStore store, String image) {
        assertEquals(image, Prefs.getString(Constants.PICTURE, ""));
        // The stored key is the part of the URL after "original/", whose 9 characters are skipped,
        // so ".../original/a.jpg" looks up "a.jpg". If the marker is absent, indexOf returns -1
        // and the lookup starts at index 8. The URL itself is the failure message.
        assertNotNull(image, store.upload(image.substring(image.indexOf("original/") + 9)));
    }

    static ChooseImageFragment sheet(FragmentActivity screen) {
        // Idling commits the pending fragment transaction first; if no ChooseImageFragment is
        // found, the test fails with an AssertionError.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChooseImageFragment) {
                return (ChooseImageFragment) f;
            }
        }
        throw new AssertionError("no image sheet shown");
    }

    static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap is compressed as JPEG at quality 90. The stream is closed
            // before the camera result is delivered, so the file is complete.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}

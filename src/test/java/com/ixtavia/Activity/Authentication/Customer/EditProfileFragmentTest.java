/*
 * Robolectric tests of the customer edit-profile fragment, opened from the main activity's drawer,
 * against the server held by the test base. Each test signs users up and logs in, waits for the
 * form to load, fills name, mobile and email and taps update. It then checks the field errors, the
 * alert message, the drawer header, the loader and the user detail the server returns afterward.
 * Helpers from SignupActivityTest supply the photo sheet, the JPEG writer and the error and upload
 * checks. The cases are a gallery photo, rejected input, failed answers, a missing country list
 * and a country list that arrives after the user's detail.
 */
package com.ixtavia.Activity.Authentication.Customer;

import static com.ixtavia.Activity.Authentication.Customer.SignupActivityTest.assertErrors;
import static com.ixtavia.Activity.Authentication.Customer.SignupActivityTest.assertUploaded;
import static com.ixtavia.Activity.Authentication.Customer.SignupActivityTest.sheet;
import static com.ixtavia.Activity.Authentication.Customer.SignupActivityTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtavia.Activity.Authentication.ChangePasswordActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.DeviceMedia;
import com.ixtavia.Fragment.Customer.HomeCustomerFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.Helper.Utils;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.stubserver.StubStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

public class EditProfileFragmentTest extends AppTestBase {

    /**
     * As on a device, a selection reaches the spinner's listener with its row once laid out.
     */
    @Before
    public void realSpinnerSelection() {
        // Set in a Before method so it holds before any activity is built in the test.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void savesNameRegionAndGalleryPhotoAndTheDrawerShowsTheNewName() throws Exception {
        // The id from sign-up is used at the end to read the saved user back from the server.
        String id = signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        // The media provider the gallery result is resolved against; its file is set once the pick
        // intent has been seen.
        DeviceMedia media = DeviceMedia.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfile(main);
        TextView name = profile.findViewById(R.id.etFirstName);
        // The form is filled from an asynchronous detail call, so wait for the name.
        await("the user", () -> name.getText().toString().equals("Ana Customer"));
        assertEquals("ana@example.com", ((TextView) profile.findViewById(R.id.etEmail)).getText().toString());

        profile.findViewById(R.id.tvChangePass).performClick();
        // Change password only starts its own activity and leaves the form in place.
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The gallery answers with the content URI of a picture the media store knows.
        profile.findViewById(R.id.ivUserImage).performClick();
        sheet(main).getView().findViewById(R.id.tvGallery).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // The file is written after the pick intent and before the result, so the picked URI
        // resolves to a real JPEG.
        media.file = File.createTempFile("picked", ".jpg");
        writeJpeg(media.file);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(DeviceMedia.IMAGE));

        fill(profile, "Ana Maria", "5550199000", "ana@example.com");
        Spinner country = profile.findViewById(R.id.spCountry);
        await("the countries", () -> country.getCount() > 0);
        // Row 2 is saved as country_id 3, as asserted below, so in this list the id is one more
        // than the position.
        country.setSelection(2);
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        TextView header = main.findViewById(R.id.tvUserName);
        await("the drawer header", () -> header.getText().toString().equals("Ana Maria"));
        // After saving, the main activity shows the home fragment again.
        assertEquals(HomeCustomerFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());

        Map<String, Object> user = call("authentication/get_user_detail", "user_id", id);
        assertEquals("Ana Maria 5550199000 3", user.get("full_name") + " " + user.get("phone_number") + " " + user.get("country_id"));
        // The image the server now holds is checked against the picture that was picked.
        assertUploaded(server.store(), (String) user.get("profile_image"));
    }

    @Test
    public void badFieldsAndAnotherUsersEmailAreRefusedAndTheKeptPhotoStays() {
        // Bob's account exists only so that his email can clash below.
        signUp("Bob Other", "bob@example.com", "secret1");
        String id = signUp("Ana Customer", "ana@example.com", "secret1");
        Map<String, String> form = new HashMap<>();
        form.put("mode", "edit");
        form.put("user_id", id);
        form.put("full_name", "Ana Customer");
        form.put("email", "ana@example.com");
        form.put("phone_number", "5550100200");
        Map<String, StubStore.Upload> photo = new HashMap<>();
        photo.put("profile_image", new StubStore.Upload("ana.jpg", new byte[]{1, 2, 3}));
        // Ana's profile is edited through the server's store to give her a photo, and the stored
        // image value is kept for the last check.
        Object image = ((Map<?, ?>) server.store().answer("authentication/signup", form, photo, server.baseUrl()).get("data")).get("profile_image");
        loggedInAs("ana@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfile(main);
        await("the user", () -> ((TextView) profile.findViewById(R.id.etMobileNumber)).getText().toString().equals("5550100200"));
        // Lets the remaining loading finish before the form is edited.
        settle();

        // Blank name, a six-digit mobile and blank email: three errors from one tap.
        fill(profile, "", "555010", "");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertErrors(profile, R.id.tillFirstName, R.string.full_name_blank_msg, R.id.tillMobileNumber, R.string.mobile_invalid,
                R.id.tillEmail, R.string.email_blank_msg);
        // A blank mobile reports blank rather than invalid, and an address with no domain suffix
        // is invalid.
        fill(profile, "Ana", "", "ana@example");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertErrors(profile, R.id.tillMobileNumber, R.string.mobile_blank_msg, R.id.tillEmail, R.string.email_valid_msg);

        // Another user's email passes the screen's checks and is refused by the server.
        fill(profile, "Ana", "5550100200", "bob@example.com");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Email already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused save leaves the stored name as it was.
        assertEquals("Ana Customer", Prefs.getString(Constants.FULLNAME, ""));

        // Saved without a new photo, the one on the server stays.
        fill(profile, "Ana", "5550100200", "ana@example.com");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        await("the drawer header", () -> ((TextView) main.findViewById(R.id.tvUserName)).getText().toString().equals("Ana"));
        Map<String, Object> user = call("authentication/get_user_detail", "user_id", id);
        // The photo value matches the one stored before the edits.
        assertEquals(image, user.get("profile_image"));
    }

    /**
     * A user without a picture is shown; a failed detail or save hides the loader.
     */
    @Test
    public void aUserWithoutAPictureIsShownAndFailedAnswersHideTheLoader() throws Exception {
        signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        // From here get_user_detail answers with this JSON, whose profile_image is null.
        answerCalls("get_user_detail", 200, "{\"success\":\"yes\",\"data\":{\"full_name\":\"Ana Customer\","
                + "\"email\":\"ana@example.com\",\"phone_number\":\"5550100200\",\"country_name\":\"Mexico\",\"profile_image\":null}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfile(main);
        await("the user", () -> ((TextView) profile.findViewById(R.id.etMobileNumber)).getText().toString().equals("5550100200"));
        assertLoaderGone(main);

        // A server error on the detail call must still hide the loader.
        answerCalls("get_user_detail", 500, "");
        openProfile(main);
        settle();
        assertLoaderGone(main);

        // The save goes to the signup endpoint, as the edit-mode form above shows; a server error
        // there must also hide the loader.
        answerCalls("signup", 500, "");
        // Reopening the profile put a new fragment in the container, so its view is looked up
        // again.
        View form = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        await("the countries", () -> ((Spinner) form.findViewById(R.id.spCountry)).getCount() > 0);
        fill(form, "Ana", "5550100200", "ana@example.com");
        form.findViewById(R.id.btnUpdateProfile).performClick();
        settle();
        assertLoaderGone(main);
    }

    /**
     * Without the country list a valid form is not sent; a gallery picture without a file path
     * leaves the form as it was.
     */
    @Test
    public void withoutCountriesOrAPicturePathTheFormStaysUsable() throws Exception {
        String id = signUp("Ana Customer", "ana@example.com", "secret1");
        loggedInAs("ana@example.com", "secret1");
        // With the cached list empty and getcountries failing, the spinner gets no rows.
        Constants.arrCountryList.clear();
        answerCalls("getcountries", 500, "");
        // A media provider whose picture has no file path.
        SignupActivityTest.NoPathMedia media = Robolectric.setupContentProvider(SignupActivityTest.NoPathMedia.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfile(main);
        await("the user", () -> ((TextView) profile.findViewById(R.id.etFirstName)).getText().toString().equals("Ana Customer"));
        SignupActivityTest.pickNoPath(main, media);

        fill(profile, "Ana Maria", "5550100200", "ana@example.com");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        settle();
        assertLoaderGone(main);
        Map<String, Object> user = call("authentication/get_user_detail", "user_id", id);
        assertEquals("Ana Customer", user.get("full_name"));
    }

    private static void assertLoaderGone(MainActivity main) {
        // Whichever fragment the container holds now, which may be a new one after reopening.
        EditProfileFragment shown = (EditProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertEquals(View.GONE, shown.getView().findViewById(R.id.rlProgress).getVisibility());
        // The loading flag must be cleared as well as the overlay hidden.
        assertFalse(shown.isLoaderLoading);
    }

    private static void fill(View profile, String name, String mobile, String email) {
        ((TextView) profile.findViewById(R.id.etFirstName)).setText(name);
        ((TextView) profile.findViewById(R.id.etMobileNumber)).setText(mobile);
        ((TextView) profile.findViewById(R.id.etEmail)).setText(email);
    }

    /**
     * On a first visit the country list may come after the user's detail; the user's country is
     * selected all the same.
     */
    @Test
    public void theUsersCountryIsSelectedWhenTheListComesLast() throws Exception {
        // Signs Ian up with country_id 4 directly through the API.
        call("authentication/signup", "full_name", "Ian Customer", "email", "ian@example.com",
                "password", Utils.get_SHA_512_SecurePassword("", "secret1"), "phone_number", "5550100", "country_id", "4");
        loggedInAs("ian@example.com", "secret1");
        // Cleared so the fragment must fetch countries rather than reuse a list cached by an
        // earlier test.
        Constants.arrCountryList.clear();
        CountDownLatch countries = new CountDownLatch(1);
        // The interceptor holds the getcountries request on its network thread until the latch
        // opens, so the detail answer arrives first.
        OkHttpClient slow = new OkHttpClient.Builder().addInterceptor(chain -> {
            try {
                if (chain.request().url().encodedPath().endsWith("getcountries")) {
                    countries.await();
                }
            } catch (InterruptedException e) {
                // Turns an interrupt into an IOException, which is what an interceptor may throw.
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build();
        // The cached Retrofit is swapped by reflection for a copy using the slow client; getClient
        // keeps returning it while BASE_URL is unchanged.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, ApiClient.getClient().newBuilder().client(slow).build());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = openProfile(main);
        await("the user", () -> ((TextView) profile.findViewById(R.id.etFirstName)).getText().toString().equals("Ian Customer"));
        Spinner country = profile.findViewById(R.id.spCountry);
        // With the list held back, the spinner is still empty although the user has loaded.
        assertEquals(0, country.getCount());
        countries.countDown();
        await("the countries", () -> country.getCount() > 0);
        // Country id 4 lands at position 3, selected once the late list arrives.
        assertEquals(3, country.getSelectedItemPosition());
    }

    private static View openProfile(MainActivity main) {
        // Drawer entry 3 opens the profile.
        openMenuEntry(main, 3);
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
    }
}

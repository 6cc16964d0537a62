/*
 * Starts the app the way a launcher would, under Robolectric, and records what each screen shows.
 * The API base URL and the Firebase and Picasso providers are set up first, then the launcher
 * activity is resolved and built. If an email and password are given, the test fills in the login
 * form, clicks login and polls for the activity that login starts. Each screen goes through
 * show(), which prints its visible texts and writes a PNG.
 */
package com.ixtavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.stubserver.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app in its host, Robolectric, from the manifest's launcher, against the REST
 * server stand-in on this machine, and does the host's part only. It starts the stand-in itself
 * unless -Dixtavia.base_url points at one already running. Given -Dixtavia.email and
 * -Dixtavia.password, it logs in through the login screen and shows the next screen. Each screen's
 * texts are printed and its screenshot written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The StubServer is started only when no base_url property is set. BASE_URL is a static
        // field set before the first screen is built, so screens created afterwards read the
        // StubServer address.
        if (System.getProperty("ixtavia.base_url") == null) {
            ApiClient.BASE_URL = StubServer.start(0).baseUrl();
        }
        // Each provider is created under its authority before any screen runs, so Firebase and
        // Picasso are set up as at app start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixtavia.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixtavia.com.squareup.picasso");

        // The intent is limited to this package, so resolveActivity returns the manifest's
        // launcher activity; the class is then loaded by name.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixtavia");
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        show(screen);

        String email = System.getProperty("ixtavia.email"), password = System.getProperty("ixtavia.password");
        // Both properties are needed; with either one missing, only the first screen is shown.
        if (email != null && password != null) {
            ((TextView) screen.findViewById(R.id.etEmail)).setText(email);
            ((TextView) screen.findViewById(R.id.etPassword)).setText(password);
            // The permissions are granted up front, so screens reached after login find them
            // already granted.
            shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            screen.findViewById(R.id.btnLogin).performClick();
            Intent next = null;
            // Polls for up to 10 seconds, idling the main looper every 50 ms so that posted login
            // results are delivered, and stops as soon as an activity has been started.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("Login did not go on; the screen says:");
                show(screen);
                return;
            }
            // The activity is built with the started intent itself, so it receives that intent's
            // extras.
            show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
    }

    /**
     * Idles first so that pending posts have run before the texts are read. createBitmap rejects a
     * zero width or height, so the decor view must already have been laid out.
     */
    private static void show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist. A later run overwrites the screenshot of the same screen.
        File png = new File("target/" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the others print in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

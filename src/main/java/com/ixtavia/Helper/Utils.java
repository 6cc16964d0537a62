package com.ixtavia.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: text and form checks, connectivity, the password hash,
 * camera files and thumbnails, and date formatting of server dates.
 */
public class Utils {

    /**
     * Longest side, in pixels, of a thumbnail from getThumbImage.
     */
    private static final int THUMB_SIZE = 800;
    /**
     * Format of the dates the server sends, e.g. "2020-03-14 09:05:00".
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * True for null, "", only blanks, and the text "null" that the server sends for missing
     * values.
     */
    public static boolean isStringNull(String value) {
        return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
    }

    /**
     * Only reports whether a network is connected; it shows nothing, so callers that ignore the
     * result go on either way.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * SHA-512 of the salt bytes followed by the password bytes (UTF-8), as 128 lowercase hex
     * digits. Callers pass "" as salt, so the result is the plain SHA-512 of the password.
     */
    public static String get_SHA_512_SecurePassword(String salt, String passwordToHash) {
        String generatedPassword = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md.digest(passwordToHash.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return generatedPassword;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A valid password has at least 6 characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * True when an activity result came back as RESULT_OK; a cancelled camera or gallery gives
     * false.
     */
    public static boolean checkValidResult(Context context, int resultCode) {
        return resultCode == Activity.RESULT_OK;
    }

    /**
     * A new, not yet created file in the public Pictures folder for the camera to write to, named
     * by the current time, e.g. IMG_20200314_090500.jpg. Returns null when the folder cannot be
     * made.
     */
    public static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ixtavia");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e("getOutputMediaFile", "failed to create directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Writes a JPEG copy of the image at path, scaled so its longest side is at most 800 px, next
     * to it as THUMB_<millis of calendar>.jpg, and returns that file. When the image cannot be
     * read or written, the original file is returned.
     */
    public static File getThumbImage(Calendar calendar, String path) {
        File original = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= THUMB_SIZE || bounds.outHeight / (sampleSize * 2) >= THUMB_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return original;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File parent = original.getParentFile();
        File thumb = new File(parent, "THUMB_" + calendar.getTimeInMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return original;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
        return thumb;
    }

    /**
     * True when CALL_PHONE is granted. Otherwise it asks for it with
     * Constants.PERMISSION_FOR_CALL and returns false.
     */
    public static boolean checkPhoneCallPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, Constants.PERMISSION_FOR_CALL);
        return false;
    }

    /**
     * The day of a server date, e.g. "2020-03-14 09:05:00" gives "14 Mar 2020". Text that does not
     * parse is returned as it is.
     */
    public static String getDate(String serverDate) {
        return reformat(serverDate, "dd MMM yyyy");
    }

    /**
     * The time of a server date on a 12-hour clock, e.g. "2020-03-14 21:05:00" gives "09:05 PM".
     * Text that does not parse is returned as it is.
     */
    public static String displayhhmm(String serverDate) {
        return reformat(serverDate, "hh:mm a");
    }

    private static String reformat(String serverDate, String pattern) {
        try {
            Date date = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).parse(serverDate);
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
        } catch (ParseException | NullPointerException e) {
            return serverDate;
        }
    }
}

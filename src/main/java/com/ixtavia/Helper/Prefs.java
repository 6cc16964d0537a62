package com.ixtavia.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences, so activities, services and the push
 * handler read and write the same values. IxtaviaApplication calls init() once at start.
 */
public class Prefs {

    private static SharedPreferences mPrefs;

    /**
     * Opens the default preferences of the application context. Until this has run every other
     * method throws NullPointerException.
     */
    public static void init(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return mPrefs.getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        mPrefs.edit().putFloat(key, value).apply();
    }

    /**
     * SharedPreferences has no double type, so the value is kept as the long holding its raw
     * bits; no precision is lost.
     */
    public static double getDouble(String key, double defValue) {
        if (!mPrefs.contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(mPrefs.getLong(key, 0));
    }

    public static void putDouble(String key, double value) {
        mPrefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /**
     * Removes every stored value, including the device token and the guide flags.
     */
    public static void clear() {
        mPrefs.edit().clear().apply();
    }
}

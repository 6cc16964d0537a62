/*
 * Finds a device location for a named provider. The constructor takes the LocationManager from the
 * given context. getLocation registers this object for that provider's updates, then returns the
 * most accurate last known fix among the enabled providers. onLocationChanged stores each update
 * in location, the same field getLocation compares against, so later calls start from the newest
 * update. getLocation returns null when the provider is disabled or neither location permission is
 * granted.
 */
package com.ixtavia.Helper;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class AppLocationService extends Service implements LocationListener {

    /**
     * Thresholds passed to requestLocationUpdates: 10 metres of movement and 5000 milliseconds
     * between updates.
     */
    private static final long MIN_DISTANCE_FOR_UPDATE = 10;
    private static final long MIN_TIME_FOR_UPDATE = 5000;
    protected LocationManager locationManager;
    Location location;
    private Context mContext;

    /**
     * The system service is taken from the passed context rather than from this object.
     */
    public AppLocationService(Context context) {
        mContext = context;
        locationManager = (LocationManager) mContext
                .getSystemService(LOCATION_SERVICE);
    }

    public Location getLocation(String provider) {
        if (locationManager.isProviderEnabled(provider)) {
            // mContext must be an Activity here, or the cast throws ClassCastException. Without a
            // location permission no updates are requested and null is returned.
            if (ActivityCompat.checkSelfPermission((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission Access", "Permission Access: No");
                return null;
            }
            locationManager.requestLocationUpdates(provider,
                    MIN_TIME_FOR_UPDATE,
                    MIN_DISTANCE_FOR_UPDATE, this);
            if (locationManager != null) {
                List<String> providers = locationManager.getProviders(true);
                // Keep the most accurate of the current and the last known locations
                for (String provide : providers) {
                    Location lastKnown = locationManager.getLastKnownLocation(provide);
                    if (lastKnown == null) {
                        continue;
                    }
                    // A lower accuracy value means a smaller error radius: a stored 20 m fix is
                    // replaced by an 8 m last known one, but not by a 30 m one.
                    if (location == null
                            || lastKnown.getAccuracy() < location.getAccuracy()) {
                        location = lastKnown;
                    }
                }
                return location;
            }
        }
        return null;
    }


    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }


    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so nothing can bind to this service.
        return null;
    }
}

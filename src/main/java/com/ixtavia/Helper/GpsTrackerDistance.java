/*
 * Tracks the device position and adds up the distance travelled, saving the running total to
 * Prefs. The constructor calls getLocation, which registers this object for network updates, adds
 * GPS updates if the network gave no fix, and seeds latitude and longitude from the last known
 * fix. onStartCommand can restore the previous point and total from its intent. Each
 * onLocationChanged then adds the kilometres from the stored point to the newest moving point and
 * saves the sum under LAST_RIDE_DISTANCE.
 */
package com.ixtavia.Helper;

import android.Manifest;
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

import com.ixtavia.Activity.LiveTrackingActivity;

public class GpsTrackerDistance extends Service implements LocationListener {
    /**
     * Updates are requested at most every 30000 ms and after 10 metres of movement, for both
     * providers.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 30000;
    /**
     * latitude and longitude hold the point the total was last measured to; lastLatitude and
     * lastLongitude hold the newest point accepted as movement.
     */
    public double latitude;
    public double longitude;
    public double lastLatitude;
    public double lastLongitude;
    Location location;
    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    private Context mContext;
    private Location lastLocation = null;
    private double calculatedSpeed = 0.0;
    /**
     * Running total in kilometres, because distFrom divides metres by 1000; it may start from an
     * intent extra.
     */
    float distance = 0;

    public GpsTrackerDistance(Context context) {
        mContext = context;
        getLocation();

    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, only a dialog is shown; canGetLocation stays false and no
            // updates are requested.
            if (!isGPSEnabled && !isNetworkEnabled) {
                DialogAlert.show_dialog_OK(mContext, "Please enable GPS in your device.");
            } else {
                this.canGetLocation = true;
                if (isNetworkEnabled) {
                    // Without either location permission the method returns null at once, skipping
                    // GPS as well.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        return null;
                    }
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // lastLocation, which onLocationChanged uses for speed, is seeded only
                        // while LiveTrackingActivity has an instance.
                        if (LiveTrackingActivity.getInstance() != null) {
                            lastLocation = location;
                        }
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                if (isGPSEnabled) {
                    // GPS is asked only when the network gave no last known fix.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (LiveTrackingActivity.getInstance() != null) {
                                lastLocation = location;
                            }
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (LiveTrackingActivity.getInstance() != null) {
            lastLocation = location;
        }
        return location;

    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            if (lastLocation != null) {
                // The long millisecond difference is divided by 1000 before it becomes a double,
                // so 2500 ms counts as 2 seconds.
                double seconds = (location.getTime() - lastLocation.getTime()) / 1000;
                calculatedSpeed = lastLocation.distanceTo(location) / seconds; // meters/second
            } else {
                lastLocation = location; // first time we don't have a previous location
            }

            lastLocation = location; // saving the location for the next event
            // The provider's own speed is preferred; either way it is rounded to whole metres per
            // second, so 0.4 m/s becomes 0 and counts as standing still.
            location.setSpeed(Math.round(location.hasSpeed() ? location.getSpeed() : calculatedSpeed)); // meters/second

            // Only a fix with speed above 0 moves lastLatitude and lastLongitude. Once an earlier
            // event has copied them into latitude and longitude, a still fix therefore adds 0.
            if (location.getSpeed() > 0) {
                lastLatitude = location.getLatitude();
                lastLongitude = location.getLongitude();
            }

            // Example: points 1.5 km apart add 1.5, and a zero coordinate on either side adds 0.
            distance += distFrom(latitude, longitude, lastLatitude, lastLongitude);
            latitude = lastLatitude;
            longitude = lastLongitude;

            // lastLocation is moved to the accepted point, so the next speed estimate is measured
            // from there.
            lastLocation.setLatitude(lastLatitude);
            lastLocation.setLongitude(lastLongitude);
            // Saved after every update; an exception anywhere above skips the save for that event.
            Prefs.putFloat(Constants.LAST_RIDE_DISTANCE, distance);
            Log.e("TotalDistanceInKillApp", distance + "" + "kms");
        } catch (Exception e) {
            Log.e("LocationChangeError", "true");
        }
    }


    /**
     * Returns the distance between two points in kilometres: the metres from Location.distanceTo
     * divided by 1000.
     */
    public float distFrom(double latitudefrom, double longitudefrom, double latitudeTo, double longitudeTo) {
        // An unknown (0) coordinate makes the result 0.
        if (latitudeTo != 0 && longitudeTo != 0 && latitudefrom != 0 && longitudefrom != 0) {
            Location startPoint = new Location("point A");
            startPoint.setLatitude(latitudefrom);
            startPoint.setLongitude(longitudefrom);

            Location endPoint = new Location("point B");
            endPoint.setLatitude(latitudeTo);
            endPoint.setLongitude(longitudeTo);
            return startPoint.distanceTo(endPoint) / 1000;
        } else {
            return 0;
        }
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A sticky restart may pass a null intent, and then the previous point and total are left
        // as they are.
        if (intent != null) {
            Log.e("latitute_last_ride", intent.getDoubleExtra("latitute", 0) + "");
            Log.e("longitute_last_ride", intent.getDoubleExtra("longitute", 0) + "");

            // Missing extras default to 0, and a 0 coordinate makes distFrom add nothing until a
            // moving fix replaces it.
            lastLatitude = intent.getDoubleExtra("latitute", 0);
            lastLongitude = intent.getDoubleExtra("longitute", 0);

            lastLocation = new Location("");
            lastLocation.setLatitude(lastLatitude);
            lastLocation.setLongitude(lastLongitude);
            Log.e("Service start", "true");
            distance = intent.getFloatExtra("distance", 0);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}

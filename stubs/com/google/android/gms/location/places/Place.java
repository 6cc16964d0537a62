/*
 * Stand-in for com.google.android.gms.location.places.Place (legacy Places API), not the real
 * library: the id, name, address and position of one place.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}

/*
 * Stand-in for com.google.android.gms.location.places.AutocompletePrediction (legacy Places
 * API), not the real library: one suggestion for typed text.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    /**
     * The id getPlaceById takes.
     */
    String getPlaceId();

    /**
     * "name, address" of the place. The style is not applied here; it may be null.
     */
    CharSequence getFullText(CharacterStyle matchStyle);
}

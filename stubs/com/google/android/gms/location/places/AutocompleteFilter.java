/*
 * Stand-in for com.google.android.gms.location.places.AutocompleteFilter (legacy Places API), not
 * the real library. The app passes null; this stand-in filters nothing by type.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}

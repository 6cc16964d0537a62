/*
 * Stand-in for com.google.android.gms.location.places.GeoDataApi (legacy Places API), not the
 * real library: only the two lookups the app makes. PlacesData implements it.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

public interface GeoDataApi {

    /**
     * Suggestions whose name or address contains query. bounds and filter may be null.
     */
    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                           LatLngBounds bounds, AutocompleteFilter filter);

    /**
     * The places with the given ids, in the order asked.
     */
    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}

/*
 * Part of the stand-in for the legacy Places API (com.google.android.gms.location.places), not
 * the real library. It answers GeoDataApi from a small list of places in a CSV file instead of
 * Google's servers.
 *
 * The file is read once, on the first lookup, from the path in the system property
 * ixtavia.places_file, by default stubs/places.csv relative to the working directory (the project
 * root when the tests run). Each line is name,address,latitude,longitude; the address may hold
 * commas, since the last two fields are the numbers. Blank lines and lines starting with # are
 * skipped. A place's id is its line number in the file.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class PlacesData implements GeoDataApi {

    static final String FILE_PROPERTY = "ixtavia.places_file";
    static final String DEFAULT_FILE = "stubs/places.csv";

    private List<LocalPlace> places;

    /**
     * Every place whose name or address contains the query, ignoring case, in file order. The
     * bounds only bias real results, so they are not used; the client is not checked either.
     */
    @Override
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> found = new ArrayList<>();
        if (needle.length() > 0) {
            for (LocalPlace place : places()) {
                if (place.name.toLowerCase(Locale.ROOT).contains(needle)
                        || place.address.toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(place);
                }
            }
        }
        return new ReadyPendingResult<>(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, found));
    }

    /**
     * The places with these ids. If any id is unknown the status is not a success and the buffer
     * is empty.
     */
    @Override
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            LocalPlace match = null;
            for (LocalPlace place : places()) {
                if (place.id.equals(id)) {
                    match = place;
                    break;
                }
            }
            if (match == null) {
                return new ReadyPendingResult<>(new PlaceBuffer(
                        new Status(CommonStatusCodes.ERROR, "Place not found: " + id), new ArrayList<Place>()));
            }
            found.add(match);
        }
        return new ReadyPendingResult<>(new PlaceBuffer(Status.RESULT_SUCCESS, found));
    }

    private synchronized List<LocalPlace> places() {
        if (places == null) {
            places = load(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        }
        return places;
    }

    /**
     * Reads the list; a missing or unreadable file gives an empty list, so nothing is suggested.
     */
    private static List<LocalPlace> load(String path) {
        List<LocalPlace> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                int first = line.indexOf(',');
                int last = line.lastIndexOf(',');
                int beforeLast = last > 0 ? line.lastIndexOf(',', last - 1) : -1;
                if (first < 0 || beforeLast <= first) {
                    Log.w("PlacesData", "Skipping line " + lineNumber + " of " + path);
                    continue;
                }
                try {
                    double lat = Double.parseDouble(line.substring(beforeLast + 1, last).trim());
                    double lng = Double.parseDouble(line.substring(last + 1).trim());
                    list.add(new LocalPlace(String.valueOf(lineNumber), line.substring(0, first).trim(),
                            line.substring(first + 1, beforeLast).trim(), new LatLng(lat, lng)));
                } catch (NumberFormatException e) {
                    Log.w("PlacesData", "Skipping line " + lineNumber + " of " + path);
                }
            }
        } catch (IOException e) {
            Log.e("PlacesData", "Cannot read " + path + ": " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * One line of the file, serving both as a suggestion and as the place it names.
     */
    static final class LocalPlace implements Place, AutocompletePrediction {
        final String id;
        final String name;
        final String address;
        final LatLng latLng;

        LocalPlace(String id, String name, String address, LatLng latLng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public String getPlaceId() {
            return id;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return name + ", " + address;
        }
    }
}

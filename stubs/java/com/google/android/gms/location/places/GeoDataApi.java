/*
 * Answers place searches from a list read once from places.json and then kept. Unlike Play
 * services, which ask Google's service and whose PendingResult waits for the reply, this ignores
 * the client and filter and has results ready at once.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Stand-in for Google Play services' GeoDataApi (not served by any registry): autocomplete finds
 * the places of places.json whose name or address contains the query and that lie in the bounds.
 */
public class GeoDataApi {
    private List<Place> places;

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        AutocompletePredictionBuffer predictions = new AutocompletePredictionBuffer();
        String text = query.toLowerCase(Locale.US);
        for (Place place : places()) {
            if ((place.getName().toString().toLowerCase(Locale.US).contains(text) || place.getAddress().toString().toLowerCase(Locale.US).contains(text))
                    && (bounds == null || bounds.contains(place.getLatLng()))) {
                predictions.add(new AutocompletePrediction(place));
            }
        }
        return new PendingResult<>(predictions);
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        PlaceBuffer buffer = new PlaceBuffer();
        for (String id : placeIds) {
            for (Place place : places()) {
                if (place.getId().equals(id)) buffer.add(place);
            }
        }
        return new PendingResult<>(buffer);
    }

    private synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (InputStream in = GeoDataApi.class.getResourceAsStream("places.json")) {
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject place = array.getJSONObject(i);
                    places.add(new Place(place.getString("id"), place.getString("name"), place.getString("address"),
                            new LatLng(place.getDouble("lat"), place.getDouble("lng"))));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }
}

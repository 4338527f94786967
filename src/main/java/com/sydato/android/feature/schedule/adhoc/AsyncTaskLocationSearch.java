/*
 * Runs a Places autocomplete query off the main thread and resolves every prediction to a place
 * with name, address and coordinates.
 */
package com.sydato.android.feature.schedule.adhoc;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the places for a query within the bounds through the Places API, with their positions.
 */
public class AsyncTaskLocationSearch extends AsyncTask<Void, Void, List<Location>> {
    private final GoogleApiClient googleApiClient;
    private final String query;
    private final LatLngBounds bounds;
    private final AutocompleteFilter filter;

    public AsyncTaskLocationSearch(GoogleApiClient googleApiClient, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        this.googleApiClient = googleApiClient;
        this.query = query;
        this.bounds = bounds;
        this.filter = filter;
    }

    @Override
    protected List<Location> doInBackground(Void... params) {
        List<Location> locations = new ArrayList<>();
        // await blocks until the Places reply arrives, which is why the lookup sits in
        // doInBackground.
        AutocompletePredictionBuffer predictions = Places.GeoDataApi.getAutocompletePredictions(googleApiClient, query, bounds, filter).await();
        for (AutocompletePrediction prediction : predictions) {
            // Cancellation is checked between predictions; the locations gathered so far are still
            // returned.
            if (isCancelled()) break;
            // One blocking place lookup per prediction, so the task's time grows with the number
            // of predictions.
            PlaceBuffer places = Places.GeoDataApi.getPlaceById(googleApiClient, prediction.getPlaceId()).await();
            for (Place place : places) {
                locations.add(new Location(place.getName().toString(), place.getAddress().toString(),
                        place.getLatLng().latitude, place.getLatLng().longitude));
            }
            // Each place buffer is released after its places are copied into Location objects, and
            // the prediction buffer after the loop.
            places.release();
        }
        predictions.release();
        return locations;
    }
}

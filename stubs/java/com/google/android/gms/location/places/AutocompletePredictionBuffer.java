package com.google.android.gms.location.places;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' AutocompletePredictionBuffer (not served by any registry).
 */
public class AutocompletePredictionBuffer extends ArrayList<AutocompletePrediction> {
    /**
     * Frees nothing; Play's buffer releases data.
     */
    public void release() {
    }
}

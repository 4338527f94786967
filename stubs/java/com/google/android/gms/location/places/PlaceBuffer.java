package com.google.android.gms.location.places;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' PlaceBuffer (not served by any registry).
 */
public class PlaceBuffer extends ArrayList<Place> {
    /**
     * Frees nothing; Play's buffer releases data.
     */
    public void release() {
    }
}

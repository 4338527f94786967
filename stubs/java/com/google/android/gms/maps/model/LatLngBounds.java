package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLngBounds (its maps library is not served at the version
 * the app uses): a rectangle from its south-west to its north-east corner.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * No 180° wrap, unlike Play's contains().
     */
    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}

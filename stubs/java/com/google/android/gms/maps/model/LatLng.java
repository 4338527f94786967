package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLng (its maps library is not served at the version the
 * app uses): a point on the earth in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Stored as given; Play's LatLng clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

/*
 * Tracks the device location with one LocationListener registered on every enabled provider.
 * onLocationChanged and getLastKnownLocation both write the single stored fix, and
 * getLastKnownLocation replaces it only with a newer provider fix. Each startLocationTracking is
 * paired with stopLocationTracking, which removes all of this listener's updates.
 */
package com.sydato.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The device's location, while the app may read it: the newest of the providers' last known
 * fixes, kept current between startLocationTracking and stopLocationTracking.
 */
@SuppressLint("MissingPermission")
public class LocationTracker implements LocationListener {
    private final Context context;
    private final LocationManager manager;
    private Location location;

    public LocationTracker(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocationTracking() {
        if (PermissionsUtil.hasLocationPermission(context)) {
            for (String provider : manager.getProviders(true)) {
                // Updates are asked for at most once a minute (60000 ms) and only after 50 meters
                // of movement.
                manager.requestLocationUpdates(provider, 60000, 50, this);
            }
        }
    }

    public void stopLocationTracking() {
        manager.removeUpdates(this);
    }

    /**
     * Null without permission or before any fix.
     */
    public Location getLastKnownLocation() {
        if (PermissionsUtil.hasLocationPermission(context)) {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Fixes are compared by their time, so an older provider fix never replaces a
                // newer one already stored.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        // Without permission, the providers are skipped and the stored fix is returned as it is.
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

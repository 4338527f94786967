package com.sydato.android.app.activity.discovery.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sydato.android.util.PermissionsUtil;

/**
 * The device's location for recommendations: on start, the newest last known location of the
 * enabled providers, or null without one or without the location permission.
 */
public class DiscoveryLocation {
    public interface DiscoveryLocationListener {
        void onLocation(Location location);
    }

    private final Context context;
    private DiscoveryLocationListener listener;

    public DiscoveryLocation(Context context) {
        this.context = context;
    }

    public void setLocationListener(DiscoveryLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        Location location = null;
        // Without the permission no provider is asked, and the listener gets null.
        if (PermissionsUtil.hasLocationPermission(context)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only providers that are enabled are asked.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // The newest fix wins. For example, a fix at time 2000 replaces one at time 1500.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        // The listener is called at once, on the calling thread, even with null. It must be set
        // before start().
        listener.onLocation(location);
    }

    /**
     * Nothing keeps running after start, so there is nothing to stop.
     */
    public void stop() {
    }
}

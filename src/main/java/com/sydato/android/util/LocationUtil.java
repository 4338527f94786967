package com.sydato.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.List;

public class LocationUtil {

    /**
     * The square reaching degrees of latitude and longitude from the location to each side.
     */
    public static LatLngBounds getBoundsAroundLocation(Location location, double degrees) {
        // Plain degree offsets: at 1.0 around (10, 20) the bounds run from (9, 19) to (11, 21).
        return new LatLngBounds(new LatLng(location.getLatitude() - degrees, location.getLongitude() - degrees),
                new LatLng(location.getLatitude() + degrees, location.getLongitude() + degrees));
    }

    /**
     * The device geocoder's address at the point, or null when it knows none.
     */
    public static Address getAddressFromLocation(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one result; the call blocks until the geocoder answers.
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            // A failed lookup, such as one with no network, also gives null.
            return null;
        }
    }
}

package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Places (not served by any registry): its place search runs
 * on the places listed in places.json beside this class.
 */
public class Places {
    public static final Api<Object> GEO_DATA_API = new Api<>();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}

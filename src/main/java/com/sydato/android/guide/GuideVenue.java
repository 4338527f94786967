package com.sydato.android.guide;

/**
 * The venue coordinates that come with a guide's details.
 */
public class GuideVenue {
    private final Double latitude;
    private final Double longitude;

    public GuideVenue(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}

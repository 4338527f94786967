/*
 * Holds one guide event location, with a name, a latitude and a longitude, each nullable. It is
 * keyed by a Long id that GuideEventLocationDao fills in after an insert.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "GUIDE_EVENT_LOCATION".
 */
public class GuideEventLocation {

    private Long id;
    private String name;
    private Double latitude;
    private Double longitude;

    public GuideEventLocation() {
    }

    /**
     * The argument order follows the table's column order, which GuideEventLocationDao.readEntity
     * relies on when it passes columns 0 to 3.
     */
    public GuideEventLocation(Long id, String name, Double latitude, Double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}

/*
 * Holds one guide event row: a name, a description, start and end times, an all-day flag and the
 * ids of its track and location, every field nullable. GuideEventDao fills and reads these fields
 * by column position. The two Date fields are not columns and stay null until setLocalDates copies
 * the times into them.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "GUIDE_EVENT".
 * Times are UTC epoch milliseconds.
 */
public class GuideEvent {

    private Long id;
    private String name;
    private String description;
    private Long startTime;
    private Long endTime;
    private Boolean allDay;
    private Long trackId;
    private Long locationId;

    /** Not persisted: filled by setLocalDates(). */
    private java.util.Date localStartDate;
    /**
     * Like localStartDate, this is set only by setLocalDates and is not refreshed when endTime
     * changes afterwards.
     */
    private java.util.Date localEndDate;

    public GuideEvent() {
    }

    /**
     * The argument order matches the column order that GuideEventDao.readEntity passes
     * positionally, columns 0 through 7.
     */
    public GuideEvent(Long id, String name, String description, Long startTime, Long endTime, Boolean allDay, Long trackId, Long locationId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
        this.trackId = trackId;
        this.locationId = locationId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** Fills the local start and end dates from startTime and endTime. */
    public void setLocalDates() {
        // A Date holds the same epoch milliseconds as the Long, so no time-zone shift happens
        // here. A null time gives a null date, and startTime 0 gives the Date for the epoch
        // instant.
        localStartDate = startTime == null ? null : new java.util.Date(startTime);
        localEndDate = endTime == null ? null : new java.util.Date(endTime);
    }

    public java.util.Date getLocalStartDate() {
        return localStartDate;
    }

    public java.util.Date getLocalEndDate() {
        return localEndDate;
    }
}

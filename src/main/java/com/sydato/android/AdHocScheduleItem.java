/*
 * Holds one user-made schedule entry as a mutable bean whose twelve fields follow the order of the
 * twelve columns that AdHocScheduleItemDao writes and reads. Every field has a boxed type, so any
 * of them may be null, and the DAO stores null as SQL NULL and reads NULL back as null.
 */
package com.sydato.android;

/**
 * Entity mapped to table "AD_HOC_SCHEDULE_ITEM".
 * An event the user created in a guide's schedule; times are epoch milliseconds, a null
 * reminderMinutes means no reminder.
 */
public class AdHocScheduleItem {

    /**
     * Primary key. It stays null on a new object until the DAO's insert path calls setId with the
     * row id that SQLite assigned.
     */
    private Long id;
    /**
     * Integer here but stored through bindLong, so any int value fits the INTEGER column without
     * loss.
     */
    private Integer guideId;
    private String title;
    private String description;
    private Long startTime;
    private Long endTime;
    /**
     * Boxed, so it has three states: true, false or unset. The DAO stores these as 1, 0 or NULL.
     */
    private Boolean allDay;
    private String locationName;
    private String locationAddress;
    /**
     * Latitude and longitude are independent nullable values, and this class does not require both
     * to be set together.
     */
    private Double latitude;
    private Double longitude;
    /**
     * A null value is kept as NULL in the column, not as zero, so the DAO can tell "no reminder"
     * apart from a reminder at 0 minutes.
     */
    private Integer reminderMinutes;

    public AdHocScheduleItem() {
    }

    /**
     * The argument order matches column indexes 0 to 11, which lets
     * AdHocScheduleItemDao.readEntity pass cursor values straight through. Swapping two arguments
     * of the same type, such as startTime and endTime or title and description, would still
     * compile but would silently mix up the fields.
     */
    public AdHocScheduleItem(Long id, Integer guideId, String title, String description, Long startTime, Long endTime, Boolean allDay, String locationName, String locationAddress, Double latitude, Double longitude, Integer reminderMinutes) {
        this.id = id;
        this.guideId = guideId;
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.reminderMinutes = reminderMinutes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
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

    public Integer getReminderMinutes() {
        return reminderMinutes;
    }

    public void setReminderMinutes(Integer reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }
}

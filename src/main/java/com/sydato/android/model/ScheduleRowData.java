package com.sydato.android.model;

/**
 * One row of a day's schedule: a guide event or an ad hoc item. Times are epoch milliseconds.
 */
public class ScheduleRowData {
    public long id;
    public boolean isAdHoc;
    public String title;
    public long startTime;
    public long endTime;
    public boolean allDay;
    /**
     * Already formatted for display; startTime and endTime stay raw epoch values.
     */
    public String timeText;
    public String trackName;
    public String trackColor;
    public String locationName;
    /**
     * Always true for ad hoc rows.
     */
    public boolean inMySchedule;
    public int connectionCount;
}

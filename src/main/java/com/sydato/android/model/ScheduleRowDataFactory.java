/*
 * Turns guide events and ad hoc items into ScheduleRowData for one schedule list. Both paths share
 * row(), which fills the id, title and times and formats the time text in the guide's zone. Guide
 * events then get their track, location, my-schedule flag and connection count through the DAOs.
 * Ad hoc items take their location from the item and are always marked as in my schedule.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.AdHocScheduleItem;
import com.sydato.android.EventConnection;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.R;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideTrack;
import com.sydato.android.guide.GuideTrackDao;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Builds the schedule rows of one day (date, whose events the query chose with hourOffset); times
 * are shown in the guide's time zone, with the date too when showDate is set; an event is in my
 * schedule when an item of this guide (guideId) has its id.
 */
public class ScheduleRowDataFactory {
    /**
     * Zone used to print every time, so rows show the guide's local time whatever the device's
     * zone is.
     */
    private final DateTimeZone zone;
    private final int guideId;
    private final Context context;
    private final GuideTrackDao guideTrackDao;
    private final EventConnectionDao eventConnectionDao;
    private final GuideEventLocationDao guideEventLocationDao;

    public ScheduleRowDataFactory(LocalDate date, int hourOffset, DateTimeZone zone, int guideId, Context context, GuideTrackDao guideTrackDao,
                                  EventConnectionDao eventConnectionDao, GuideEventLocationDao guideEventLocationDao) {
        this.zone = zone;
        this.guideId = guideId;
        this.context = context;
        this.guideTrackDao = guideTrackDao;
        this.eventConnectionDao = eventConnectionDao;
        this.guideEventLocationDao = guideEventLocationDao;
    }

    public ScheduleRowData fromGuideEvent(GuideEvent event, MyScheduleItemDao myScheduleItemDao, boolean showDate) {
        ScheduleRowData row = row(event.getId(), event.getName(), event.getStartTime(), event.getEndTime(), event.getAllDay(), showDate);
        // A missing track leaves trackName and trackColor null.
        GuideTrack track = guideTrackDao.load(event.getTrackId());
        if (track != null) {
            row.trackName = track.getName();
            row.trackColor = track.getColor();
        }
        GuideEventLocation location = guideEventLocationDao.load(event.getLocationId());
        // Null when the event has no stored location.
        row.locationName = location == null ? null : location.getName();
        // Counts my-schedule items with this event id and this guide id; the guide filter keeps an
        // item from another guide with the same event id from matching.
        row.inMySchedule = myScheduleItemDao.queryBuilder().where(MyScheduleItemDao.Properties.Id.eq(event.getId()),
                MyScheduleItemDao.Properties.GuideId.eq(guideId)).count() > 0;
        // Reads at most one connection row for the event; when there is none the count is 0.
        EventConnection connection = eventConnectionDao.queryBuilder()
                .where(EventConnectionDao.Properties.EventId.eq(event.getId())).limit(1).unique();
        row.connectionCount = connection == null ? 0 : connection.getConnectionCount();
        return row;
    }

    public ScheduleRowData fromAdHocEvent(AdHocScheduleItem item, boolean showDate) {
        ScheduleRowData row = row(item.getId(), item.getTitle(), item.getStartTime(), item.getEndTime(), item.getAllDay(), showDate);
        // Ad hoc rows get no track or connection count and are always shown as in my schedule.
        row.isAdHoc = true;
        row.locationName = item.getLocationName();
        row.inMySchedule = true;
        return row;
    }

    private ScheduleRowData row(long id, String title, long start, long end, Boolean allDay, boolean showDate) {
        ScheduleRowData row = new ScheduleRowData();
        row.id = id;
        row.title = title;
        row.startTime = start;
        row.endTime = end;
        // A null allDay counts as false.
        row.allDay = Boolean.TRUE.equals(allDay);
        // shortTime follows the device locale; in a US locale an event from 9:00 to 10:30 in the
        // guide's zone reads "9:00 AM - 10:30 AM". All-day rows show the ALL_DAY string instead.
        String time = row.allDay ? context.getString(R.string.ALL_DAY)
                : DateTimeFormat.shortTime().withZone(zone).print(start) + " - " + DateTimeFormat.shortTime().withZone(zone).print(end);
        // With showDate, the start's medium date and a comma come before the time text, including
        // before the ALL_DAY string.
        row.timeText = showDate ? DateTimeFormat.mediumDate().withZone(zone).print(start) + ", " + time : time;
        return row;
    }
}

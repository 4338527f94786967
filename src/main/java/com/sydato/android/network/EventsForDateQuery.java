package com.sydato.android.network;

import android.text.TextUtils;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.util.Guide;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE text (table alias T) choosing the guide events of one day: timed events that start in
 * the day in the guide's time zone, moved by hourOffset hours; all-day events, which are stored as
 * UTC days, whose UTC day is the date.
 */
public class EventsForDateQuery {
    private final int guideId;
    private final String query;

    public EventsForDateQuery(Guide guide, LocalDate date, int hourOffset) {
        guideId = guide.getGuideId();
        DateTimeZone zone = guide.getSummary().dateTimeZone;
        // The bounds are millisecond numbers written into the text. Each day is half-open. With
        // hourOffset 4 in a UTC+2 zone, a timed event belongs to the date from 04:00 local (02:00
        // UTC) until 04:00 local the next day. A null ALL_DAY counts as timed.
        query = "((T.ALL_DAY = 1 AND T.START_TIME >= " + date.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis()
                + " AND T.START_TIME < " + date.plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis()
                + ") OR (IFNULL(T.ALL_DAY, 0) = 0 AND T.START_TIME >= " + date.toDateTimeAtStartOfDay(zone).plusHours(hourOffset).getMillis()
                + " AND T.START_TIME < " + date.plusDays(1).toDateTimeAtStartOfDay(zone).plusHours(hourOffset).getMillis() + "))";
    }

    public String getFullQuery() {
        return query;
    }

    /**
     * The day's events that are in my schedule for this guide.
     */
    public String getFullMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        List<Long> ids = new ArrayList<>();
        for (MyScheduleItem item : myScheduleItemDao.queryBuilder().where(MyScheduleItemDao.Properties.GuideId.eq(guideId)).list()) {
            ids.add(item.getId());
        }
        // The day's condition is in parentheses, so this AND applies to both of its branches.
        return query + " AND T._id IN (" + TextUtils.join(",", ids) + ")";
    }
}

/*
 * Loads a guide's ad hoc schedule items for one calendar day from the app database, with the day's
 * bounds taken in the guide's time zone.
 */
package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.AdHocScheduleItem;
import com.sydato.android.AdHocScheduleItemDao;
import com.sydato.android.persistence.GuidebookDatabase;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.Date;
import java.util.List;

public class ScheduleUtil {

    /**
     * The guide's ad hoc items that start on the day of date (a day in the guide's time zone).
     */
    public static List<AdHocScheduleItem> getAdHocScheduleItems(Context context, int guideId, Date date) {
        DateTimeZone zone = GuideSet.get().getDownloadedWithId(guideId).getSummary().dateTimeZone;
        // The day is read from the date in the default time zone. Its start and the next day's
        // start are then taken in the guide zone, giving a half-open range, so an item at exactly
        // the next midnight belongs to the next day.
        LocalDate day = LocalDate.fromDateFields(date);
        return new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao().queryBuilder()
                .where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId),
                        AdHocScheduleItemDao.Properties.StartTime.ge(day.toDateTimeAtStartOfDay(zone).getMillis()),
                        AdHocScheduleItemDao.Properties.StartTime.lt(day.plusDays(1).toDateTimeAtStartOfDay(zone).getMillis()))
                .list();
    }
}

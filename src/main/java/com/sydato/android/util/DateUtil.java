/*
 * Converts between Date and "yyyy-MM-dd'T'HH:mm:ss" text in UTC and formats dates for display in
 * UTC.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final String ISO_8601_WITH_T = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Each call returns a new SimpleDateFormat, because that class is not thread-safe. Locale.US
     * keeps digits ASCII on every device.
     */
    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_8601_WITH_T, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String dateToIso8601String(Date date) {
        // Writes UTC with no zone suffix, so 09:00 UTC gives "2017-05-01T09:00:00".
        return isoFormat().format(date);
    }

    /**
     * Reads "2017-05-01T09:00:00" (a trailing zone or fraction is ignored); null for empty or
     * unreadable text.
     */
    public static Date iso8601WithT_ToDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first. A trailing "Z" is not read as a zone, so the
            // time is always taken as UTC.
            return isoFormat().parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Guide times are kept as written, in UTC, so they are shown in UTC: e.g. "May 1 – 2, 2017".
     */
    public static String formatDateRange(Context context, Date start, Date end) {
        // Both dates must be non-null. Only the date and year are shown, with no time.
        return DateUtils.formatDateRange(context, new Formatter(new StringBuilder(), Locale.getDefault()),
                start.getTime(), end.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR, "UTC").toString();
    }

    public static String formatDateTime(Context context, Date date) {
        // Passing the same instant as start and end gives a single moment, shown with date, time
        // and year.
        return DateUtils.formatDateRange(context, new Formatter(new StringBuilder(), Locale.getDefault()),
                date.getTime(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR, "UTC").toString();
    }
}

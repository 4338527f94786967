/*
 * Orders schedule rows with all-day rows first, then by ascending start time, then by title
 * compared as text.
 */
package com.sydato.android.feature.schedule.util;

import com.sydato.android.model.ScheduleRowData;

import java.util.Comparator;

/**
 * All-day rows first, then by start time, then by title.
 */
public class ScheduleRowDataComparator implements Comparator<ScheduleRowData> {
    @Override
    public int compare(ScheduleRowData a, ScheduleRowData b) {
        if (a.allDay != b.allDay) {
            return a.allDay ? -1 : 1;
        }
        if (a.startTime != b.startTime) {
            return a.startTime < b.startTime ? -1 : 1;
        }
        return String.valueOf(a.title).compareTo(String.valueOf(b.title));
    }
}

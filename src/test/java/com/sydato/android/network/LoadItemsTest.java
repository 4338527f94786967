/*
 * Checks the LoadItems tasks that build one day's schedule rows for guide 101. The "all" task
 * lists the day's events. The "attending" task merges My Schedule entries with the day's ad hoc
 * items. The titles() helper runs a task just as the schedule screen does and turns the rows into
 * one comparable string. AdHocEventTest reuses titles() to find its saved item.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sydato.android.AdHocScheduleItem;
import com.sydato.android.Await;
import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.host.DownloadedGuide;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadItemsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the task for a day of May 2017 of guide 101 as the schedule screen does; returns the row titles. */
    public static String titles(boolean attending, int day, boolean cancel) throws Exception {
        // Receives the task's callback output. Each delivery is one list of rows, and only the
        // first delivery is read.
        final List<List<ScheduleRowData>> result = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        Guide guide = GuideSet.get().get("guide101");
        LocalDate date = new LocalDate(2017, 5, day);
        EventsForDateQuery query = new EventsForDateQuery(guide, date, 0);
        LoadItems task = attending ? LoadItems.getLoadAttending(query, date, 0, guide, context, result::add)
                : LoadItems.getLoadAll(query, date, 0, guide, context, result::add);
        // Cancelling before queueing checks that a cancelled task still calls back, with whatever
        // rows it had built.
        if (cancel) task.cancel();
        task.queue();
        Await.until(() -> !result.isEmpty());
        List<String> titles = new ArrayList<>();
        // A row that is ad hoc is labelled only " (ad hoc)", even if it is also in My Schedule.
        // The list's toString gives the bracketed, comma-separated form the assertions compare.
        for (ScheduleRowData row : result.get(0)) titles.add(row.title + (row.isAdHoc ? " (ad hoc)" : row.inMySchedule ? " (mine)" : ""));
        return titles.toString();
    }

    @Test
    public void allGivesTheDaysEventsInQueryOrder() throws Exception {
        DownloadedGuide.install(context);
        assertEquals("[Opening keynote, Mobile app workshop, Networking lunch]", titles(false, 1, false));
        assertEquals("[Exhibition open, Panel: the future of events, Closing remarks]", titles(false, 2, false));
    }

    @Test
    public void attendingGivesMyScheduleAndTheDaysAdHocItemsSortedAndAllMarksThisGuidesOwn() throws Exception {
        DownloadedGuide.install(context);
        DaoSession app = new GuidebookDatabase(context).newAppSession();
        // Ids are inserted out of order, so the expected output also shows that the attending list
        // is sorted. The entry for guide 102 must not appear in guide 101's lists.
        for (long id : new long[]{3, 1, 5}) {
            app.getMyScheduleItemDao().insert(new MyScheduleItem(id, 101, null, null, null, false, null));
        }
        app.getMyScheduleItemDao().insert(new MyScheduleItem(2L, 102, null, null, null, false, null));
        // 18:00 UTC on May 1 is 11:00 in the guide's time zone, between the keynote and the lunch.
        for (Object[] item : new Object[][]{{101, "Call home", 1493661600000L}, {101, "Next day", 1493748000000L}, {102, "Other guide", 1493661600000L}}) {
            // Each ad hoc item lasts 1800000 ms, which is 30 minutes. The second timestamp is
            // 86400000 ms after the first, so that item falls on May 2. The guide 102 item shares
            // May 1's time but must be filtered out.
            app.getAdHocScheduleItemDao().insert(new AdHocScheduleItem(null, (Integer) item[0], (String) item[1], null, (Long) item[2], (Long) item[2] + 1800000, false, null, null, null, null, null));
        }
        // The ad hoc item is placed by its start time, between the two scheduled events.
        assertEquals("[Opening keynote (mine), Call home (ad hoc), Networking lunch (mine)]", titles(true, 1, false));
        assertEquals("[Panel: the future of events (mine), Next day (ad hoc)]", titles(true, 2, false));
        // The "all" list marks this guide's My Schedule entries as mine, and leaves unmarked the
        // workshop, which was never added.
        assertEquals("[Opening keynote (mine), Mobile app workshop, Networking lunch (mine)]", titles(false, 1, false));
    }

    @Test
    public void cancelledTaskHandsBackWhatItHad() throws Exception {
        DownloadedGuide.install(context);
        assertEquals("[]", titles(false, 1, true));
    }
}

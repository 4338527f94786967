/*
 * Loads one day's schedule rows for a guide as a background Task, turning each queried GuideEvent
 * into a ScheduleRowData and handing the list to a Listener. The two factories pick a subclass
 * that supplies the event query: All filters with the EventsForDateQuery, and Attending filters by
 * the user's own schedule items. Only Attending is created with the ad-hoc flag set, so only it
 * appends ad-hoc items and sorts the merged list. execute opens the guide database and sessions
 * and builds one ScheduleRowDataFactory before any rows are made, and onPostExecute then delivers
 * the result.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.AdHocScheduleItem;
import com.sydato.android.DaoSession;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.feature.schedule.util.ScheduleRowDataComparator;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideTrackDao;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.Guide;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;

public abstract class LoadItems extends Task<List<ScheduleRowData>> {

    public final static String TAG = "LoadItems";

    /**
     * Optional; when the listener is null, onPostExecute delivers nothing.
     */
    public interface Listener {
        void onItemsLoaded(List<ScheduleRowData> itemRows);
    }

    /**
     * Builds an All loader with ad-hoc items off, so rows keep the query's order and are never
     * re-sorted.
     */
    public static LoadItems getLoadAll(EventsForDateQuery query,
                                       LocalDate date,
                                       int hourOffset,
                                       Guide guide,
                                       Context context,
                                       Listener listener) {
        return new All(query, date, hourOffset, guide, context, listener, false);
    }

    /**
     * Builds an Attending loader with ad-hoc items on; its event rows are merged with the day's
     * ad-hoc items and sorted by ScheduleRowDataComparator.
     */
    public static LoadItems getLoadAttending(EventsForDateQuery query,
                                             LocalDate date,
                                             int hourOffset,
                                             Guide guide,
                                             Context context,
                                             Listener listener) {
        return new Attending(query, date, hourOffset, guide, context, listener, true);
    }

    protected final Context context;
    protected final EventsForDateQuery query;
    private final LocalDate date;
    private final int hourOffset;
    private final Guide guide;
    private final Listener listener;
    /**
     * Assigned at the start of execute and null until then.
     */
    protected GuideDatabase guideDb;

    /**
     * Held as a field so the early returns on cancellation hand back the rows built so far.
     */
    private List<ScheduleRowData> rowData;
    private boolean shouldDisplayAdhocScheduleItems = false;

    @Override
    protected void onPreExecute() { // Dummy implementation
    }

    /**
     * Returns the rows built so far if cancelled mid-loop, and null on OutOfMemoryError;
     * onPostExecute passes the value returned here.
     */
    @Override
    protected List<ScheduleRowData> execute() throws Cancelled {
        this.guideDb = guide.getDatabase(context);

        GuideTrackDao guideTrackDao = guideDb.getSession().getGuideTrackDao();
        GuidebookDatabase guidebook = new GuidebookDatabase(context);
        DaoSession appSession = guidebook.newAppSession();
        EventConnectionDao eventConnectionDao = appSession.getEventConnectionDao();
        // The guide session is looked up in Persistence.GUIDE_SESSION by the guide id as a Long;
        // events and event locations are read through it, while tracks come from guideDb's own
        // session.
        com.sydato.android.guide.DaoSession guideSession = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId()));
        GuideEventLocationDao guideEventLocationDao = guideSession.getGuideEventLocationDao();
        // One factory serves both event and ad-hoc rows, so both use the same date, hourOffset and
        // the guide summary's time zone.
        ScheduleRowDataFactory factory = new
                ScheduleRowDataFactory(date,
                                       hourOffset,
                                       guide.getSummary().dateTimeZone,
                                       guide.getGuideId(),
                                       context,
                                       guideTrackDao,
                                       eventConnectionDao,
                                       guideEventLocationDao);

        try {
            MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();
            GuideEventDao eventDao = guideSession.getGuideEventDao();
            // list() runs the whole query at once, and the row list is then sized for exactly one
            // row per event.
            List<GuideEvent> events = getQuery(eventDao).list();
            rowData = new ArrayList<>(events.size());

            for (GuideEvent event : events) {
                // Checked before each event, so cancellation stops at the next event and returns
                // the partial list.
                if (isCancelled()) return rowData;
                event.setLocalDates();
                rowData.add(factory.fromGuideEvent(event, myScheduleItemDao, false));
            }
        } catch(OutOfMemoryError e){
            return null;
        }

        // Only Attending loaders have this flag set; ad-hoc items for the date are fetched through
        // the application context.
        if (shouldDisplayAdhocScheduleItems) {
            List<AdHocScheduleItem> adHocScheduleItems = ScheduleUtil.getAdHocScheduleItems(context.getApplicationContext(),
                                                                                            guide.getGuideId(),
                    date.toDate());

            // A null or empty ad-hoc result skips the loop, but the sort below still runs.
            if (adHocScheduleItems != null && !adHocScheduleItems.isEmpty()) {
                for (AdHocScheduleItem adHocScheduleItem : adHocScheduleItems) {
                    if (isCancelled()) return rowData;
                    rowData.add(factory.fromAdHocEvent(adHocScheduleItem, false));
                }
            }

            // Sorts event and ad-hoc rows together; All loaders never reach this and keep query
            // order.
            Collections.sort(rowData, new ScheduleRowDataComparator());
        }

        return rowData;
    }

    @Override
    protected void onPostExecute() {
        if (listener != null) {
            listener.onItemsLoaded(getResult());
        }
    }

    /**
     * Each subclass supplies the event query; the result is read with list() in execute.
     */
    protected abstract QueryBuilder<GuideEvent> getQuery(GuideEventDao eventDao);

    /**
     * Private, so instances come only from getLoadAll and getLoadAttending.
     */
    private LoadItems(EventsForDateQuery query,
                      LocalDate date,
                      int hourOffset,
                      Guide guide,
                      Context context,
                      Listener listener, boolean shouldDisplayAdhocScheduleItems) {
        this.query = query;
        this.context = context;
        this.date = date;
        this.hourOffset = hourOffset;
        this.guide = guide;
        this.listener = listener;
        this.shouldDisplayAdhocScheduleItems = shouldDisplayAdhocScheduleItems;
    }

    private static class All extends LoadItems {
        private All(EventsForDateQuery query,
                    LocalDate date,
                    int hourOffset,
                    Guide guide,
                    Context context,
                    Listener listener, boolean shouldDisplayAdhocScheduleItems) {
            super(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);
        }

        @Override
        protected QueryBuilder<GuideEvent> getQuery(GuideEventDao eventDao) {
            // The EventsForDateQuery's full query text becomes a raw where-clause string on the
            // event table.
            WhereCondition.StringCondition where = new WhereCondition.StringCondition(query.getFullQuery());
            return eventDao.queryBuilder().where(where);
        }
    }

    private static class Attending extends LoadItems {
        private MyScheduleItemDao myScheduleItemDao;

        private Attending(EventsForDateQuery query,
                          LocalDate date,
                          int hourOffset,
                          Guide guide,
                          Context context,
                          Listener listener,
                          boolean shouldDisplayAdhocScheduleItems) {
            super(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);

            // Opens its own app session at construction, separate from the one execute creates, so
            // getQuery can pass this DAO to getFullMyScheduleQuery.
            this.myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        }

        @Override
        protected QueryBuilder<GuideEvent> getQuery(GuideEventDao eventDao) {
            // The condition string is built by EventsForDateQuery from myScheduleItemDao and
            // applied as a raw where-clause.
            WhereCondition.StringCondition where = new WhereCondition.StringCondition(query.getFullMyScheduleQuery(myScheduleItemDao));
            return eventDao.queryBuilder().where(where);
        }
    }
}

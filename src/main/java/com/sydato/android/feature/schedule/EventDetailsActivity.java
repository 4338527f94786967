/*
 * Loads one schedule row and fills the detail screen's four text fields. The guide id picks the
 * downloaded guide and its database session; the event id is looked up there, or in the app
 * database when the ad hoc flag is set. A ScheduleRowDataFactory, fed the guide's time zone and
 * the track, connection and location DAOs, turns the stored record into display text.
 */
package com.sydato.android.feature.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sydato.android.DaoSession;
import com.sydato.android.R;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.Guide;

import org.joda.time.LocalDate;

/**
 * Shows one event of a downloaded guide, or one of its ad hoc items: name, time, track and
 * location.
 */
public class EventDetailsActivity extends AppCompatActivity {
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_IS_AD_HOC = "is_ad_hoc";

    /**
     * Builds the only extras onCreate reads: guide id, event id and the ad hoc flag.
     */
    public static Intent getIntent(Context context, int guideId, int eventId, boolean isAdHoc) {
        return new Intent(context, EventDetailsActivity.class)
                .putExtra(GuideParams.KEY_GUIDE_ID, guideId)
                .putExtra(KEY_EVENT_ID, eventId)
                .putExtra(KEY_IS_AD_HOC, isAdHoc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        // Missing extras default to 0 for both ids.
        int guideId = getIntent().getIntExtra(GuideParams.KEY_GUIDE_ID, 0);
        long eventId = getIntent().getIntExtra(KEY_EVENT_ID, 0);
        Guide guide = new GuideParams(guideId).getGuide();
        // When no downloaded guide matches, the screen closes before any database is opened.
        if (guide == null) {
            finish();
            return;
        }
        DaoSession appSession = new GuidebookDatabase(this).newAppSession();
        // Each guide's database session is looked up by the guide id widened to long.
        com.sydato.android.guide.DaoSession guideSession = Persistence.GUIDE_SESSION.get((long) guideId);
        ScheduleRowDataFactory factory = new ScheduleRowDataFactory(LocalDate.now(), 0, guide.getSummary().dateTimeZone, guideId, this,
                guideSession.getGuideTrackDao(), appSession.getEventConnectionDao(), guideSession.getGuideEventLocationDao());
        // Ad hoc items live in the app database; guide events come from the guide's own database
        // and are checked against the user's schedule items.
        ScheduleRowData row = getIntent().getBooleanExtra(KEY_IS_AD_HOC, false)
                ? factory.fromAdHocEvent(appSession.getAdHocScheduleItemDao().load(eventId), true)
                : factory.fromGuideEvent(guideSession.getGuideEventDao().load(eventId), appSession.getMyScheduleItemDao(), true);
        ((TextView) findViewById(R.id.eventName)).setText(row.title);
        ((TextView) findViewById(R.id.eventTime)).setText(row.timeText);
        ((TextView) findViewById(R.id.eventTrack)).setText(row.trackName);
        ((TextView) findViewById(R.id.eventLocation)).setText(row.locationName);
    }
}

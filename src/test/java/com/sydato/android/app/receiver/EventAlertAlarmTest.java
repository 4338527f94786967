/*
 * Sends EventAlertAlarm broadcasts and reads the shadow NotificationManager. remind builds the
 * alarm intent with a fixed title and ids, adds the guide id only when one is given, and idles the
 * main looper so the receiver runs before anything is checked. A reminder for a downloaded guide
 * posts notification 1, whose content intent opens the event's details, and
 * removeEventNotificationAtBar takes it down. A missing guide id, or a guide that is not
 * installed, posts nothing.
 */
package com.sydato.android.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feature.schedule.EventDetailsActivity;
import com.sydato.android.host.DownloadedGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class EventAlertAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real notification service, so posted notifications can be counted and read.
     */
    private final ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));

    private void remind(String productId, Integer guideId) {
        Intent intent = new Intent(context, EventAlertAlarm.class)
                .putExtra(EventAlertAlarm.KEY_EVENT_TITLE, "Opening keynote")
                .putExtra(EventAlertAlarm.KEY_PRODUCT_ID, productId)
                .putExtra(EventAlertAlarm.KEY_EVENT_ID, 1)
                .putExtra(EventAlertAlarm.KEY_EVENT_DB_ID, 1);
        // Left out entirely when null, so the receiver gets an intent without that extra.
        if (guideId != null) intent.putExtra(EventAlertAlarm.KEY_GUIDE_ID, (int) guideId);
        context.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling runs the receiver.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reminderPostsNotificationThatOpensTheEvent() throws Exception {
        DownloadedGuide.install(context);
        remind("guide101", 101);
        // Looked up under id 1, the value given for both event ids.
        Notification notification = notifications.getNotification(1);
        assertEquals("Event reminder", shadowOf(notification).getContentTitle());
        assertEquals("Opening keynote", shadowOf(notification).getContentText());

        // The intent saved inside the notification's PendingIntent is used to build the details
        // screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        StringBuilder text = new StringBuilder();
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, open).setup().get();
        for (int id : new int[]{R.id.eventName, R.id.eventTime, R.id.eventTrack, R.id.eventLocation}) {
            text.append(((TextView) details.findViewById(id)).getText()).append('|');
        }
        // Time, track and location come from the downloaded guide's event data; the broadcast
        // carried only the title and ids.
        assertEquals("Opening keynote|May 1, 2017, 9:00 AM - 10:00 AM|Main track|Main Hall|", text.toString());

        EventAlertAlarm.removeEventNotificationAtBar(context, 1);
        assertEquals(0, notifications.size());
    }

    @Test
    public void noGuideIdOrGuideNotDownloadedPostsNothing() throws Exception {
        DownloadedGuide.install(context);
        remind("guide101", null);
        // guide102 is not installed, so a guide id alone posts nothing.
        remind("guide102", 102);
        assertEquals(0, notifications.size());
    }
}

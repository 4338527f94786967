/*
 * Turns an event-reminder alarm broadcast into a high-priority status-bar notification that opens
 * the event's details. onReceive first copies the intent extras into the receiver's fields via
 * setExtras. It then finds the guide by product identifier, or else by downloaded guide id, and
 * only then builds the notification. The event's database id serves as both the notification id
 * and the intent action, so removeEventNotificationAtBar can cancel the same notification by that
 * id.
 */
package com.sydato.android.app.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.sydato.android.R;
import com.sydato.android.controller.Build;
import com.sydato.android.feature.schedule.EventDetailsActivity;
import com.sydato.android.model.GuideParams;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

public class EventAlertAlarm extends BroadcastReceiver {

    /**
     * These are the extra keys the code that schedules the alarm must use when filling the
     * broadcast intent; setExtras reads each one back.
     */
    public static String KEY_EVENT_TITLE = "event_title";
    public static String KEY_PRODUCT_ID = "product_id";
    public static String KEY_EVENT_ID = "event_id";
    public static String KEY_EVENT_DB_ID = "event_db_id";
    public static String KEY_GUIDE_ID = "guide_id";
    public static String KEY_IS_ADHOC = "is_adhoc";

    private String eventTitle;
    private String productIdentifier;
    private int eventId;
    private int eventDbId;
    private int guideId;
    private boolean isAdHoc;

    public EventAlertAlarm() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        // When the intent has no extras the fields keep their defaults, so guideId is 0 and the
        // guideId > 0 check below skips the notification.
        setExtras(intent);

        Guide guide = GuideSet.get().get(productIdentifier);
        // The lookup by product identifier comes first; the downloaded guide with guideId is tried
        // only when that lookup returns null.
        guide = guide != null ? guide : GuideSet.get().getDownloadedWithId(guideId);

        if(guide != null) {

            if (guideId > 0) {
                // Standalone and enterprise builds get the alarm icon; every other build gets the
                // ic_g drawable.
                int iconResId = Build.isStandalone(context) || Build.isEnterprise(context) ? R.drawable.ic_stat_alarm : R.drawable.ic_g;
                String tickerText = context.getString(R.string.EVENT_REMINDER, eventTitle);
                long when = System.currentTimeMillis();
                String title = context.getString(R.string.REMINDER_TITLE);
                String message = eventTitle;

                Intent eventDetailsIntent = EventDetailsActivity.getIntent(context, guideId, eventId, isAdHoc);
                GuideParams guideParams = new GuideParams(guideId);
                if (guideParams.getGuide() != null) {
                    GlobalsUtil.setGuide(guideParams.getGuide());
                }

                guideParams.setAsExtras(eventDetailsIntent);

                // Every pending intent here uses request code 0, so the action carrying eventDbId
                // is what keeps reminders for different events apart. Without it,
                // FLAG_UPDATE_CURRENT would overwrite one event's extras with another's.
                eventDetailsIntent.setAction(String.valueOf(eventDbId));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, eventDetailsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(iconResId).setTicker(tickerText).setWhen(when).setPriority(Notification.PRIORITY_HIGH)
                       .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).setAutoCancel(true)
                       .setContentTitle(title).setContentText(message).setContentIntent(pendingIntent);
                Notification notification = builder.build();

                // Reusing eventDbId as the id replaces an earlier notification for the same event
                // instead of stacking a second one.
                NotificationManagerCompat.from(context).notify(eventDbId, notification);
            }
        }
    }

    private void setExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            eventTitle = extras.getString(KEY_EVENT_TITLE);
            productIdentifier = extras.getString(KEY_PRODUCT_ID);
            eventId = extras.getInt(KEY_EVENT_ID);
            eventDbId = extras.getInt(KEY_EVENT_DB_ID);
            // A missing guide id reads as -1, which fails the guideId > 0 check, while a missing
            // event id or database id reads as 0.
            guideId = extras.getInt(KEY_GUIDE_ID, -1);
            isAdHoc = extras.getBoolean(KEY_IS_ADHOC, false);
        }
    }

    public static void removeEventNotificationAtBar(Context context, int eventDbId) {
        NotificationManagerCompat.from(context).cancel(eventDbId);
    }

}

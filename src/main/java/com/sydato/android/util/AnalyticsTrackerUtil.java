package com.sydato.android.util;

import android.util.Log;

import com.sydato.android.controller.analytics.TrackerEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics: events are written to the log under the tag "Analytics"; events enqueued for a guide
 * wait until that guide is tracked.
 */
public class AnalyticsTrackerUtil {
    private static final String TAG = "Analytics";
    private static final List<String> NON_CATEGORY_NAMES = Arrays.asList("root", "browse", "search", "code", "scan", "recommended");
    private static final Map<String, List<TrackerEvent>> queued = new HashMap<>();

    public static void trackEvent(TrackerEvent event, long guideOwnerId) {
        Log.i(TAG, event + " owner=" + guideOwnerId);
    }

    public static synchronized void enqueueTrackingEvent(String productIdentifier, TrackerEvent event) {
        List<TrackerEvent> events = queued.get(productIdentifier);
        if (events == null) {
            events = new ArrayList<>();
            queued.put(productIdentifier, events);
        }
        events.add(event);
        Log.i(TAG, "queued for " + productIdentifier + ": " + event);
    }

    /**
     * True for a download method that is not the name of a browse category.
     */
    public static boolean isNonCategoryName(String name) {
        return NON_CATEGORY_NAMES.contains(name);
    }
}

package com.sydato.android.util;

import android.util.Log;

import com.sydato.android.controller.analytics.TrackerEvent;

import java.util.Arrays;
import java.util.List;

/**
 * Analytics: events are written to the log under the tag "Analytics".
 */
public class AnalyticsTrackerUtil {
    private static final String TAG = "Analytics";
    /**
     * Compared exactly and case-sensitively.
     */
    private static final List<String> NON_CATEGORY_NAMES = Arrays.asList("root", "browse", "search", "code", "scan", "recommended");

    public static void trackEvent(TrackerEvent event, long guideOwnerId) {
        // The event is written through its toString.
        Log.i(TAG, event + " owner=" + guideOwnerId);
    }

    /**
     * An event that belongs to a guide's own analytics, logged with its product identifier.
     */
    public static void enqueueTrackingEvent(String productIdentifier, TrackerEvent event) {
        Log.i(TAG, "queued for " + productIdentifier + ": " + event);
    }

    /**
     * True for a download method that is not the name of a browse category.
     */
    public static boolean isNonCategoryName(String name) {
        // A null name gives false.
        return NON_CATEGORY_NAMES.contains(name);
    }
}

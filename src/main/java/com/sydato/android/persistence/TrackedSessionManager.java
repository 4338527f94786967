package com.sydato.android.persistence;

import android.content.Context;
import android.util.Log;

/**
 * Starts the analytics session of the guide in use; sessions are written to the log like the
 * other analytics.
 */
public class TrackedSessionManager {
    /**
     * One instance per process; it holds no state.
     */
    private static TrackedSessionManager instance;

    /**
     * The context may be null: the manager keeps nothing of it.
     */
    public static synchronized TrackedSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrackedSessionManager();
        }
        return instance;
    }

    public void startSession(String productIdentifier) {
        // Only writes a log line with the time in milliseconds; nothing is stored.
        Log.i("Analytics", "session of " + productIdentifier + " started at " + System.currentTimeMillis());
    }
}

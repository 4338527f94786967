/*
 * Keeps one SessionState for each application context. The token is stored in private preferences
 * under "jwt", and null is stored as empty, so getData never returns null. setData writes with
 * apply, which updates the in-memory value at once, and then tells each registered observer the
 * value read back. A new application context replaces the instance, and its observer list starts
 * empty.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.model.SmartObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in session: its token (empty when signed out), kept in preferences; every observer
 * is told of each change.
 */
public class SessionState {
    private static final String PREFS = "session_state";
    private static final String KEY_TOKEN = "jwt";
    private static SessionState instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final List<SmartObserver<String>> observers = new ArrayList<>();

    private SessionState(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SessionState getInstance(Context context) {
        // The instance is rebuilt when a different application context arrives, so its observers
        // are not carried over.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SessionState(context);
        }
        return instance;
    }

    public String getData() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setData(String token) {
        prefs.edit().putString(KEY_TOKEN, token == null ? "" : token).apply();
        // Iterates over a copy, so an observer that registers others during update does not cause
        // a ConcurrentModificationException.
        for (SmartObserver<String> observer : new ArrayList<>(observers)) {
            // Reads the value back rather than passing token, so observers get "" for a null
            // token.
            observer.update(getData());
        }
    }

    public void addObserver(SmartObserver<String> observer) {
        // A duplicate, judged by equals, is ignored, so no observer is notified twice for one
        // change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }
}

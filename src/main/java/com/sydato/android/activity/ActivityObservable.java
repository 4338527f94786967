package com.sydato.android.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegates registered with one activity. Each callback goes to a copy of the list, so a
 * delegate may unregister itself while it is called.
 */
public class ActivityObservable {
    private final List<ActivityDelegate> delegates = new ArrayList<>();

    public void register(ActivityDelegate delegate) {
        // A delegate registered twice is kept once, so it hears each callback only once.
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void unregister(ActivityDelegate delegate) {
        // Removing a delegate that was never registered does nothing.
        delegates.remove(delegate);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A delegate registered during this loop is not in the copy, so it first hears the next
        // callback.
        for (ActivityDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void onStop() {
        for (ActivityDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onStop();
        }
    }
}

/*
 * Forwards activity results, permission answers and onStop to every delegate registered with its
 * observable.
 */
package com.sydato.android.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that hands its results, permission answers and stop to the delegates registered
 * with activityObservable.
 */
public class ObservableActivity extends AppCompatActivity {
    public final ActivityObservable activityObservable = new ActivityObservable();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, and only then do the delegates hear of it.
        super.onActivityResult(requestCode, resultCode, data);
        activityObservable.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityObservable.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        // The stop is forwarded only after the activity's own stop work has run.
        super.onStop();
        activityObservable.onStop();
    }
}

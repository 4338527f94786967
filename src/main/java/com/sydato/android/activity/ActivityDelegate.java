package com.sydato.android.activity;

import android.content.Intent;

/**
 * Receives the callbacks of an ObservableActivity it is registered with.
 */
public interface ActivityDelegate {
    /**
     * @return true when the result was handled
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Called with the arrays the activity received, once for each registered delegate.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStop();

    /**
     * A delegate that ignores every callback; subclasses override the ones they need.
     */
    class Observer implements ActivityDelegate {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // False reports the result as not handled, so this base never claims a request code.
            return false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onStop() {
        }
    }
}

package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * An event that posts itself on the default EventBus.
 */
public abstract class BusEvent {
    public void post() {
        EventBus.getDefault().post(this);
    }

    public void postSticky() {
        // Sticky: the bus keeps the last event of this class for subscribers registered later.
        EventBus.getDefault().postSticky(this);
    }
}

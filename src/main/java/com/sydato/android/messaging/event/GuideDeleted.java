/*
 * Bus event telling listeners, by product identifier, which guide was deleted.
 */
package com.sydato.android.messaging.event;

public class GuideDeleted extends BusEvent {
    public final String productIdentifier;

    public GuideDeleted(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}

/*
 * Base of the save events, each tagged with the product identifier of its guide.
 */
package com.sydato.android.messaging.event;

/**
 * Something that happened while saving one guide.
 */
public abstract class GuideSaveEvent extends BusEvent {
    public final String productIdentifier;

    protected GuideSaveEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public boolean matches(GuideSaveEvent other) {
        // Returns false when either identifier is null, even when both are null.
        return other != null && productIdentifier != null && productIdentifier.equals(other.productIdentifier);
    }
}

package com.sydato.android.messaging.event;

/**
 * The set of downloaded guides changed.
 */
public class GuideSetUpdated extends BusEvent {

    /**
     * The guide with this product identifier left the set.
     */
    public static class Removed extends GuideSetUpdated {
        /**
         * EventBus delivers events to subscribers of their superclass by default, so
         * GuideSetUpdated subscribers also receive Removed.
         */
        public final String productIdentifier;

        public Removed(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }
}

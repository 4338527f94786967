/*
 * Save event reporting how many bytes of one guide's save have been copied so far.
 */
package com.sydato.android.messaging.event;

public class GuideSaveProgress extends GuideSaveEvent {
    /** Bytes copied so far. */
    public final int downloaded;

    public GuideSaveProgress(String productIdentifier, int downloaded) {
        super(productIdentifier);
        this.downloaded = downloaded;
    }
}

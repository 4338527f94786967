/*
 * Save event for a guide save that has begun, with the guide's id, name and owner id alongside its
 * product identifier.
 */
package com.sydato.android.messaging.event;

public class GuideSaveStarted extends GuideSaveEvent {
    public final int guideId;
    public final String name;
    public final long ownerId;

    public GuideSaveStarted(String productIdentifier, int guideId, String name, long ownerId) {
        super(productIdentifier);
        this.guideId = guideId;
        this.name = name;
        this.ownerId = ownerId;
    }
}

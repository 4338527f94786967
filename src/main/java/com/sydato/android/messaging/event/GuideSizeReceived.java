package com.sydato.android.messaging.event;

public class GuideSizeReceived extends GuideSaveEvent {
    public final int size;

    public GuideSizeReceived(String productIdentifier, int size) {
        super(productIdentifier);
        this.size = size;
    }
}

package com.sydato.android.messaging.event;

/**
 * Posted sticky, so a guide card made after the save started still learns the size and shows the
 * progress; the guide set removes it when the save ends.
 */
public class GuideSizeReceived extends GuideSaveEvent {
    public final int size;

    public GuideSizeReceived(String productIdentifier, int size) {
        super(productIdentifier);
        this.size = size;
    }

    @Override
    public void post() {
        // Every post of this event is sticky. The last size stays on the bus until it is removed.
        postSticky();
    }
}

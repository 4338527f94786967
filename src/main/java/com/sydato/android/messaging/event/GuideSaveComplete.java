/*
 * Save event for a finished guide; its product identifier is taken from the guide itself.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.util.Guide;

public class GuideSaveComplete extends GuideSaveEvent {
    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        super(guide.getProductIdentifier());
        this.guide = guide;
    }
}

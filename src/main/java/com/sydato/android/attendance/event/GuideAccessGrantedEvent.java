package com.sydato.android.attendance.event;

import com.sydato.android.messaging.event.BusEvent;

/**
 * The current user's access to an invite-only guide was granted.
 */
public class GuideAccessGrantedEvent extends BusEvent {
    private final int guideId;

    /**
     * Guide ids are ints, as in RegisterUserBody and GuideUri.
     */
    public GuideAccessGrantedEvent(int guideId) {
        this.guideId = guideId;
    }

    public int getGuideId() {
        return guideId;
    }
}

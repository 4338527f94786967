package com.sydato.android.attendance.event;

import com.sydato.android.messaging.event.BusEvent;

/**
 * Asks the open invite screen to close.
 */
public class CloseGuideInviteEvent extends BusEvent {
}

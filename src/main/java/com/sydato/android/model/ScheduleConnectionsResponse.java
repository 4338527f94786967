package com.sydato.android.model;

import java.util.List;

/**
 * The ids of the events the user's connections attend.
 */
public class ScheduleConnectionsResponse {
    private final List<Integer> eventIds;

    public ScheduleConnectionsResponse(List<Integer> eventIds) {
        // Keeps the list as passed, without copying it, so the caller and this object share one
        // list.
        this.eventIds = eventIds;
    }

    public List<Integer> getEventIds() {
        return eventIds;
    }
}

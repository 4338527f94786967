/*
 * Holds an event name and an ordered map of properties. Because the constructor copies the given
 * map, later changes to the builder's map do not reach this event, and addProperty returns the
 * event so calls can be chained.
 */
package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: its name and properties.
 */
public class TrackerEvent {
    public final String event;
    public final Map<String, Object> properties = new LinkedHashMap<>();

    TrackerEvent(String event, Map<String, Object> properties) {
        this.event = event;
        this.properties.putAll(properties);
    }

    public TrackerEvent addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        // The map prints in insertion order, for example "open {guide=5, source=list}".
        return event + " " + properties;
    }
}

/*
 * Gson deserializer that collects the event_id of each results entry, in order, into the
 * response's list.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.android.model.ScheduleConnectionsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads {"results": [{"event_id": 1}, ...]} into the list of event ids.
 */
public class ScheduleConnectionsResponseDeserializer implements JsonDeserializer<ScheduleConnectionsResponse> {
    @Override
    public ScheduleConnectionsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<Integer> eventIds = new ArrayList<>();
        // A missing results array, or an entry without event_id, throws rather than giving an
        // empty list; duplicate ids are kept.
        for (JsonElement result : json.getAsJsonObject().getAsJsonArray("results")) {
            eventIds.add(result.getAsJsonObject().get("event_id").getAsInt());
        }
        return new ScheduleConnectionsResponse(eventIds);
    }
}

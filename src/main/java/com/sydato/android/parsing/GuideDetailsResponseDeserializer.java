/*
 * Gson deserializer that turns the guide details JSON into a GuideDetailsResponse. The response
 * holds the description and, when present, a GuideVenue built from latitude and longitude. A
 * missing or null description becomes null.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.guide.GuideVenue;

import java.lang.reflect.Type;

/**
 * Reads {"description": text, "location": {"latitude", "longitude"}}; the location may be absent.
 */
public class GuideDetailsResponseDeserializer implements JsonDeserializer<GuideDetailsResponseDeserializer.GuideDetailsResponse> {
    @Override
    public GuideDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        GuideVenue location = null;
        // A location that is missing, null or not an object leaves the venue null. An object that
        // lacks latitude or longitude throws instead.
        if (object.has("location") && object.get("location").isJsonObject()) {
            JsonObject venue = object.getAsJsonObject("location");
            // Only coordinates are known here, so the two other venue values are passed as null.
            location = new GuideVenue(null, null, venue.get("latitude").getAsDouble(), venue.get("longitude").getAsDouble());
        }
        return new GuideDetailsResponse(JsonUtil.string(object, "description"), location);
    }

    public static class GuideDetailsResponse {
        private final String description;
        private final GuideVenue location;

        public GuideDetailsResponse(String description, GuideVenue location) {
            this.description = description;
            this.location = location;
        }

        public String getDescription() {
            return description;
        }

        public GuideVenue getLocation() {
            return location;
        }
    }
}

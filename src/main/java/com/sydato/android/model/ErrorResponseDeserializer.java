package com.sydato.android.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads {"error": message, "code": kind}; an unknown or missing code is UNKNOWN.
 */
public class ErrorResponseDeserializer implements JsonDeserializer<ErrorResponse> {
    @Override
    public ErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // Without an "error" key the message is null.
        String message = object.has("error") ? object.get("error").getAsString() : null;
        ErrorResponse.TYPE type = ErrorResponse.TYPE.UNKNOWN;
        if (object.has("code")) {
            try {
                // Locale.US makes upper-casing independent of the device locale. For example,
                // "invalid_credentials" always gives INVALID_CREDENTIALS; a Turkish locale would
                // turn i into a dotted İ and miss.
                type = ErrorResponse.TYPE.valueOf(object.get("code").getAsString().toUpperCase(java.util.Locale.US));
            } catch (IllegalArgumentException e) {
                type = ErrorResponse.TYPE.UNKNOWN;
            }
        }
        return new ErrorResponse(type, message);
    }
}

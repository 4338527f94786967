/*
 * Gson deserializer that accepts the user either wrapped under a user key or as the whole object.
 * It lets Gson's context build the User, so any adapter registered for User is applied.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.rest.model.User;

import java.lang.reflect.Type;

/**
 * Reads {"user": {...}} or the bare user object.
 */
public class SaveProfileResponseDeserializer implements JsonDeserializer<SaveProfileResponse> {
    @Override
    public SaveProfileResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // has() is true even when user holds JSON null, and that null is what then gets
        // deserialized.
        JsonElement user = object.has("user") ? object.get("user") : object;
        return new SaveProfileResponse((User) context.deserialize(user, User.class));
    }
}

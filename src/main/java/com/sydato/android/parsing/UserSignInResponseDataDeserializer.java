/*
 * Builds the sign-in data from a JSON object holding the token, a nested user object and a
 * password-change flag. Gson calls deserialize once for each UserSignInResponse.Data it reads, and
 * the result goes straight into the Data constructor.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.model.UserSignInResponse;

import java.lang.reflect.Type;

/**
 * Reads {"jwt", "user": {"id", "email", "first_name", "last_name"}, "password_change_required"}.
 */
public class UserSignInResponseDataDeserializer implements JsonDeserializer<UserSignInResponse.Data> {
    @Override
    public UserSignInResponse.Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws IllegalStateException when the element is not a JSON object, such as an array or
        // a plain string.
        JsonObject object = json.getAsJsonObject();
        // A missing "user" becomes an empty object, so every user field below falls back to its
        // default and no lookup fails.
        JsonObject user = object.has("user") ? object.getAsJsonObject("user") : new JsonObject();
        // Absent fields get defaults: an id of 0 and a flag of false, so {"jwt":"t"} gives id 0
        // and no password change.
        return new UserSignInResponse.Data(
                JsonUtil.string(object, "jwt"),
                user.has("id") ? user.get("id").getAsInt() : 0,
                JsonUtil.string(user, "email"),
                JsonUtil.string(user, "first_name"),
                JsonUtil.string(user, "last_name"),
                object.has("password_change_required") && object.get("password_change_required").getAsBoolean());
    }
}

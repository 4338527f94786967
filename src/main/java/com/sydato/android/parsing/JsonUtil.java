/*
 * Reads a field as text, giving null when the key is missing or holds JSON null.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class JsonUtil {
    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}

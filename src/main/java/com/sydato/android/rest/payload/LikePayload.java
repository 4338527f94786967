/*
 * Holds a like or an unlike request and serializes itself to JSON with snake_case keys.
 */
package com.sydato.android.rest.payload;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The body of a like or unlike; it is also its own Gson serializer.
 */
public class LikePayload implements JsonSerializer<LikePayload> {
    private String contentType;
    private int objectId;
    private boolean liked;

    /**
     * A no-argument instance can act as the serializer, since serialize reads only src.
     */
    public LikePayload() {
    }

    public LikePayload(String contentType, int objectId, boolean liked) {
        this.contentType = contentType;
        this.objectId = objectId;
        this.liked = liked;
    }

    @Override
    public JsonElement serialize(LikePayload src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("content_type", src.contentType);
        json.addProperty("object_id", src.objectId);
        json.addProperty("liked", src.liked);
        return json;
    }
}

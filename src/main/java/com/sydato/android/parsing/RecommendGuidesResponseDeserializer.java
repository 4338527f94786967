/*
 * Gson deserializer for browse replies. Each results entry is flattened to a plain map and turned
 * into a category or guide item, and each filter string is added to the list's filters. Either
 * array may be missing, which leaves that part empty. The map keeps only booleans, numbers as
 * Long, strings and the venue parsed with org.json; nulls, arrays and other nested objects are
 * dropped.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.model.Venue;
import com.sydato.android.ui.view.BrowseList;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads {"results": [item, ...], "filters": [tag, ...]}. An item whose "type" is "category" becomes
 * a CategoryItem, any other a GuideItem; its keys are those the item constructors read.
 */
public class RecommendGuidesResponseDeserializer implements JsonDeserializer<RecommendGuidesResponseDeserializer.RecommendGuidesResponse> {
    @Override
    public RecommendGuidesResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        BrowseList list = new BrowseList();
        if (object.has("results")) {
            for (JsonElement element : object.getAsJsonArray("results")) {
                Map<String, Object> map = toMap(element.getAsJsonObject());
                // A missing type or a non-string type makes a GuideItem.
                list.add("category".equals(map.get("type")) ? new CategoryItem(map) : new GuideItem(map));
            }
        }
        if (object.has("filters")) {
            for (JsonElement filter : object.getAsJsonArray("filters")) {
                // getAsString also accepts number and boolean primitives and gives their text.
                list.getFilters().add(filter.getAsString());
            }
        }
        return new RecommendGuidesResponse(list);
    }

    private static Map<String, Object> toMap(JsonObject item) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                // A null value is left out, so constructors see that key as absent.
                continue;
            }
            // The venue is re-serialized and parsed again with org.json because Venue is built
            // from a JSONObject; a malformed venue fails the whole reply.
            if ("venue".equals(entry.getKey())) {
                try {
                    map.put("venue", new Venue(new JSONObject(value.toString())));
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            } else if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    map.put(entry.getKey(), primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    // Every number is stored as Long, so constructors must read numbers as Long;
                    // 3.9 would be stored as 3.
                    map.put(entry.getKey(), primitive.getAsLong());
                } else {
                    map.put(entry.getKey(), primitive.getAsString());
                }
            }
        }
        return map;
    }

    public static class RecommendGuidesResponse {
        private final BrowseList browseList;

        public RecommendGuidesResponse(BrowseList browseList) {
            this.browseList = browseList;
        }

        public BrowseList getBrowseList() {
            return browseList;
        }
    }
}

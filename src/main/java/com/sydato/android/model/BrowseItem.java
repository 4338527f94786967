/*
 * Base for browse entries built from a parsed key/value map, with static helpers that read a key
 * as a string, a boolean or a number with a fallback.
 */
package com.sydato.android.model;

import java.util.Map;

/**
 * One entry of a browse list, a guide or a category, made from the key/value map of its source.
 */
public class BrowseItem {
    public int id;
    public String type;
    public String name;

    protected BrowseItem(Map<String, Object> map, String defaultType) {
        Object id = map.get("id");
        // A missing or non-numeric id becomes 0; a Double such as 12.0 is cut to 12.
        this.id = id instanceof Number ? ((Number) id).intValue() : 0;
        Object type = map.get("type");
        // A missing type takes the subclass's default, such as "guide" or "category".
        this.type = type == null ? defaultType : (String) type;
        this.name = (String) map.get("name");
    }

    protected static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // A missing key gives the empty string, never null; any other value goes through toString,
        // so 7 becomes "7".
        return value == null ? "" : value.toString();
    }

    protected static boolean bool(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Only a real Boolean true counts; the string "true" gives false.
        return value instanceof Boolean && (Boolean) value;
    }

    protected static long number(Map<String, Object> map, String key, long fallback) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }
}

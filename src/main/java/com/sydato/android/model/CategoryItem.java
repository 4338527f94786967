package com.sydato.android.model;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.network.CategoryRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A category in a browse list; its filters narrow the guides it holds.
 */
public class CategoryItem extends BrowseItem {
    private static final String EXTRA_NAME = "categoryName";
    private static final String EXTRA_ID = "categoryId";
    private static final String EXTRA_FILTERS = "categoryFilters";

    public String imageUrl;
    public String filters;

    public CategoryItem(Map<String, Object> map) {
        super(map, "category");
        imageUrl = (String) map.get("imageUrl");
        filters = (String) map.get("filters");
    }

    /**
     * The request for this category's guides; a categoryId other than 0 asks that category with
     * this one's filters.
     */
    public CategoryRequest getRequest(int categoryId, Context context) {
        // For example, getRequest(0, context) asks for this category, while getRequest(7, context)
        // asks for category 7 with this category's filters.
        return new CategoryRequest(context, categoryId != 0 ? categoryId : id, filters);
    }

    public void setExtras(Intent intent) {
        intent.putExtra(EXTRA_NAME, name);
        // id is an int, and fromExtras reads it back with getIntExtra. Changing its type breaks
        // the round trip.
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_FILTERS, filters);
    }

    /**
     * The category that setExtras wrote into the intent.
     */
    public static CategoryItem fromExtras(Intent intent) {
        // Builds the same map keys the constructor reads. type falls back to "category", and
        // imageUrl is not carried, so it comes back null.
        Map<String, Object> map = new HashMap<>();
        map.put("name", intent.getStringExtra(EXTRA_NAME));
        map.put("id", intent.getIntExtra(EXTRA_ID, 0));
        map.put("filters", intent.getStringExtra(EXTRA_FILTERS));
        return new CategoryItem(map);
    }
}

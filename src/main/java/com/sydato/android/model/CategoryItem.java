package com.sydato.android.model;

import java.util.Map;

/**
 * A category in a browse list; its filters narrow the guides it holds.
 */
public class CategoryItem extends BrowseItem {
    public String imageUrl;
    public String filters;

    public CategoryItem(Map<String, Object> map) {
        super(map, "category");
        imageUrl = (String) map.get("imageUrl");
        filters = (String) map.get("filters");
    }
}

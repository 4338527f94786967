package com.sydato.android.ui.view;

import com.sydato.android.model.BrowseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one browse answer, with the filter tags that come with it.
 */
public class BrowseList extends ArrayList<BrowseItem> {
    /**
     * Final and created empty, so it is never null, even when an answer has no filters.
     */
    private final List<String> filters = new ArrayList<>();

    public List<String> getFilters() {
        return filters;
    }

    public boolean hasFilters() {
        return !filters.isEmpty();
    }
}

package com.sydato.android.app.activity.discovery.browse;

import com.sydato.android.model.GuideItem;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The guides of one row: the guides on the device first when the row shows them, then the other
 * guides given to it. It changes only on refresh(), so a pager sees it change only when told.
 */
class GuideList {
    private final boolean showDownloadedGuides;
    private final List<GuideItem> guides = new ArrayList<>();
    /**
     * The list given is kept, not copied. Changes to it appear after the next refresh().
     */
    private List<GuideItem> otherGuides = new ArrayList<>();

    GuideList(boolean showDownloadedGuides) {
        this.showDownloadedGuides = showDownloadedGuides;
    }

    void setOtherGuides(List<GuideItem> otherGuides) {
        this.otherGuides = otherGuides;
    }

    void refresh() {
        guides.clear();
        // When the row shows downloaded guides, they come first in GuideSet order, ahead of the
        // other guides.
        if (showDownloadedGuides) {
            for (Guide guide : GuideSet.get()) {
                guides.add(BrowseItemMapper.transformFrom(guide));
            }
        }
        guides.addAll(otherGuides);
    }

    /**
     * The position must lie in 0 to size() - 1.
     */
    GuideItem get(int position) {
        return guides.get(position);
    }

    int size() {
        return guides.size();
    }
}

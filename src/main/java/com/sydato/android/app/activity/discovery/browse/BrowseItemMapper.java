/*
 * Builds GuideItem and CategoryItem model objects by filling a string-keyed map and handing it to
 * their constructors. Stored guides take their values from their summary, guides still downloading
 * get fixed placeholder values, and filter strings become pseudo categories.
 */
package com.sydato.android.app.activity.discovery.browse;

import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.model.Location;
import com.sydato.android.model.Venue;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideDownloading;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BrowseItemMapper {

    public static GuideItem transformFrom(Guide guide) {
        // The cast picks the private overload at compile time, so downloading guides never reach
        // the summary code.
        if (guide instanceof GuideDownloading) {
            return transformFrom((GuideDownloading) guide);
        }
        Map<String, Object> map = new HashMap<>();
        GuideSummary summary = guide.getSummary();
        map.put("name", summary.getName());
        map.put("id", summary.id);
        map.put("icon", summary.iconPath);
        map.put("guideVersion", summary.guideVersion);
        // Dates become ISO 8601 strings, or "" when null.
        map.put("startDate", transformDate(summary.startDate));
        map.put("endDate", transformDate(summary.endDate));
        map.put("gb_url", summary.gbUrlSchedule);
        Location location = summary.location;
        // summary.location must be non-null here, and minAppVersion below is unboxed, so it must
        // be non-null too.
        Venue venue = new Venue.Builder(location.street, location.city, location.state, location.name, location.zipcode)
                .build();
        map.put("venue", venue);
        map.put("productIdentifier", summary.productIdentifier);
        map.put("minAppVersion-Android", summary.minAppVersion.intValue());
        map.put("ownerId", summary.ownerId);
        map.put("isPreview", summary.isPreview);
        map.put("loginRequired", summary.loginRequired);
        map.put("inviteOnly", summary.inviteOnly);
        return new GuideItem(map);
    }

    /**
     * Only name, ids, owner and access flags come from the guide; icon and url are "", versions
     * -1, dates "" and venue null.
     */
    private static GuideItem transformFrom(GuideDownloading guide) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", guide.getName());
        map.put("id", guide.getGuideId());
        map.put("icon", "");
        map.put("guideVersion", -1);
        map.put("startDate", transformDate(null));
        map.put("endDate", transformDate(null));
        map.put("gb_url", "");
        map.put("venue", null);
        map.put("productIdentifier", guide.getProductIdentifier());
        map.put("minAppVersion-Android", -1);
        map.put("ownerId", guide.getOwnerId());
        map.put("isPreview", guide.getIsPreview());
        map.put("loginRequired", guide.getLoginRequired());
        map.put("inviteOnly", guide.getInviteOnly());
        return new GuideItem(map);
    }

    /**
     * The filter string is stored under "filters" and the item is given type "category".
     */
    public static CategoryItem transformFrom(String name, String filters, int categoryId) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("id", categoryId);
        map.put("type", "category");
        map.put("filters", filters);
        return new CategoryItem(map);
    }

    private static String transformDate(Date date) {
        return ((date == null) ? "" : DateUtil.dateToIso8601String(date));
    }
}

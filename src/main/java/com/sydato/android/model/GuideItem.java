/*
 * Browse-list guide built from the same map as BrowseItem, exposing its values through
 * GuideDetails. Dates are parsed from ISO-8601 text, and missing numbers fall back to defaults: -1
 * for the versions, 0 for the owner. needsAppUpdate compares the guide's minimum app version with
 * the app's own gb_version resource.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.DateUtil;

import java.util.Date;
import java.util.Map;

/**
 * A guide in a browse list.
 */
public class GuideItem extends BrowseItem implements GuideDetails {
    public String productIdentifier;
    public String icon;
    public int guideVersion;
    public String gbUrl;
    private final Date startDate;
    private final Date endDate;
    private final Venue venue;
    private final int minAppVersion;
    private final long ownerId;
    private final boolean isPreview;
    private final boolean loginRequired;
    private final boolean inviteOnly;

    public GuideItem(Map<String, Object> map) {
        super(map, "guide");
        productIdentifier = string(map, "productIdentifier");
        icon = string(map, "icon");
        // -1 marks a missing version.
        guideVersion = (int) number(map, "guideVersion", -1);
        gbUrl = string(map, "gb_url");
        // string() turns a missing key into the empty string, so the date parser gets "" rather
        // than null.
        startDate = DateUtil.iso8601WithT_ToDate(string(map, "startDate"));
        endDate = DateUtil.iso8601WithT_ToDate(string(map, "endDate"));
        // The map must already hold a built Venue object under this key; it is cast, not parsed.
        venue = (Venue) map.get("venue");
        // The key is read as written, hyphen included; a missing key gives -1.
        minAppVersion = (int) number(map, "minAppVersion-Android", -1);
        ownerId = number(map, "ownerId", 0);
        isPreview = bool(map, "isPreview");
        loginRequired = bool(map, "loginRequired");
        inviteOnly = bool(map, "inviteOnly");
    }

    public boolean needsAppUpdate(Context context) {
        // A minAppVersion of 0 or -1 never asks for an update. For example, with minAppVersion 12
        // and gb_version 10 this returns true, and with gb_version 12 it returns false.
        return minAppVersion > 0 && context.getResources().getInteger(R.integer.gb_version) < minAppVersion;
    }

    @Override
    public Long getId() {
        // Widens the int id; an id that was missing from the map comes out as 0, not null.
        return (long) id;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Venue getVenue() {
        return venue;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    @Override
    public String getImage() {
        return icon;
    }

    @Override
    public Long getOwnerId() {
        return ownerId;
    }

    @Override
    public boolean isInviteOnly() {
        return inviteOnly;
    }

    @Override
    public boolean isLoginRequired() {
        return loginRequired;
    }

    @Override
    public boolean isPreview() {
        return isPreview;
    }
}

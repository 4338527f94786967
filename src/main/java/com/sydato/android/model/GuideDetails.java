package com.sydato.android.model;

import java.util.Date;

/**
 * What every screen needs to know about a guide, downloaded or not.
 */
public interface GuideDetails {
    /**
     * GuideItem implements this from a browse list's key/value map.
     */
    Long getId();

    String getProductIdentifier();

    String getName();

    Venue getVenue();

    Date getStartDate();

    Date getEndDate();

    String getImage();

    Long getOwnerId();

    boolean isInviteOnly();

    boolean isLoginRequired();

    boolean isPreview();
}

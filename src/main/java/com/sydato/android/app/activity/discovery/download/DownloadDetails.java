/*
 * Holds a GuideDetails snapshot that transferFrom fills, together with a redeem code and launch
 * link that are set separately. Returning this allows a chain such as new
 * DownloadDetails().transferFrom(details). Object fields stay null and flags stay false until they
 * are copied or set.
 */
package com.sydato.android.app.activity.discovery.download;

import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;

import java.util.Date;

/**
 * The details screen's copy of a guide's details, with the redeem code and link it was opened
 * with.
 */
public class DownloadDetails implements GuideDetails {
    private Long id;
    private String productIdentifier;
    private String name;
    private Venue venue;
    private Date startDate;
    private Date endDate;
    private String image;
    private Long ownerId;
    private boolean inviteOnly;
    private boolean loginRequired;
    private boolean preview;
    /**
     * Neither code nor launchUri is part of GuideDetails, so transferFrom never overwrites them.
     */
    private String code;
    private String launchUri;

    /**
     * Copies every GuideDetails field; the code and launch link stay.
     */
    public DownloadDetails transferFrom(GuideDetails details) {
        // Overwrites every GuideDetails field, including with null; a null id from the source
        // replaces any id set earlier.
        id = details.getId();
        productIdentifier = details.getProductIdentifier();
        name = details.getName();
        venue = details.getVenue();
        startDate = details.getStartDate();
        endDate = details.getEndDate();
        image = details.getImage();
        ownerId = details.getOwnerId();
        inviteOnly = details.isInviteOnly();
        loginRequired = details.isLoginRequired();
        preview = details.isPreview();
        // Returns the same instance so the call can be chained.
        return this;
    }

    @Override public Long getId() { return id; }
    @Override public String getProductIdentifier() { return productIdentifier; }
    @Override public String getName() { return name; }
    @Override public Venue getVenue() { return venue; }
    @Override public Date getStartDate() { return startDate; }
    @Override public Date getEndDate() { return endDate; }
    @Override public String getImage() { return image; }
    @Override public Long getOwnerId() { return ownerId; }
    @Override public boolean isInviteOnly() { return inviteOnly; }
    @Override public boolean isLoginRequired() { return loginRequired; }
    @Override public boolean isPreview() { return preview; }

    /**
     * Takes a primitive long, which is boxed, so this setter can never store a null id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLaunchUri() {
        return launchUri;
    }

    public void setLaunchUri(String launchUri) {
        this.launchUri = launchUri;
    }
}

/*
 * Represents a downloaded guide by its bundle folder and its GuideSummary. Identity and access
 * flags are read from the summary each time they are asked for. getDatabase opens the guide.db in
 * the bundle folder, and toGuideDetails turns the summary into the GuideDetails view used
 * elsewhere. It implements GuideProvider, so migration code can get the guide's id, product
 * identifier and name from it. The guide set and Persistence look guides up through these getters.
 */
package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.model.Location;
import com.sydato.android.model.Venue;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.migration.GuideProvider;

import java.io.File;
import java.util.Date;

/**
 * A downloaded guide: its bundle folder and its summary.
 */
public class Guide implements GuideProvider {
    /**
     * This name is resolved against the bundle root, such as <filesDir>/guides/<id>/guide.db.
     */
    public static final String DATABASE_FILE = "guide.db";

    private final GuideBundle bundle;
    private final GuideSummary summary;

    public Guide(GuideBundle bundle, GuideSummary summary) {
        this.bundle = bundle;
        this.summary = summary;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    @Override
    public int getGuideId() {
        return summary.id;
    }

    @Override
    public String getProductIdentifier() {
        return summary.productIdentifier;
    }

    @Override
    public String getName() {
        return summary.getName();
    }

    public long getOwnerId() {
        return summary.ownerId;
    }

    public boolean getIsPreview() {
        return summary.isPreview;
    }

    public boolean getLoginRequired() {
        return summary.loginRequired;
    }

    public boolean getInviteOnly() {
        return summary.inviteOnly;
    }

    /**
     * Each call opens a new read-write SQLite connection. The caller owns it and must close it;
     * Persistence keeps one session for each guide id.
     */
    public GuideDatabase getDatabase(Context context) {
        return new GuideDatabase(context, new File(bundle.getRoot(), DATABASE_FILE));
    }

    public GuideDetails toGuideDetails() {
        // Requires summary.location to be set.
        final Location location = summary.location;
        // The Venue.Builder arguments go in the order street, city, state, name, zipcode.
        final Venue venue = new Venue.Builder(location.street, location.city, location.state, location.name, location.zipcode).build();
        final String image = bundle.getFileUri(summary.iconPath).toString();
        // The venue and image are fixed when this is called. The other getters read the summary
        // each time they are called.
        return new GuideDetails() {
            // The int guide id is widened to Long; 7 becomes 7L.
            @Override public Long getId() { return (long) getGuideId(); }
            @Override public String getProductIdentifier() { return Guide.this.getProductIdentifier(); }
            @Override public String getName() { return Guide.this.getName(); }
            @Override public Venue getVenue() { return venue; }
            @Override public Date getStartDate() { return summary.startDate; }
            @Override public Date getEndDate() { return summary.endDate; }
            @Override public String getImage() { return image; }
            @Override public Long getOwnerId() { return summary.ownerId; }
            @Override public boolean isInviteOnly() { return summary.inviteOnly; }
            @Override public boolean isLoginRequired() { return summary.loginRequired; }
            @Override public boolean isPreview() { return summary.isPreview; }
        };
    }
}

/*
 * Converts GuideDetails to and from an Android Bundle. toBundle copies each property under its own
 * string key. fromBundle reads the values back and wraps them in an anonymous GuideDetails whose
 * getters return them. Both methods must agree on keys and value types for a round trip to restore
 * the same details.
 */
package com.sydato.android.attendance.util;

import android.os.Bundle;

import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;

import java.util.Date;

public class GuideDetailsBundler implements Bundler<GuideDetails> {

    private static final String KEY_ID = "id";
    private static final String KEY_PRODUCT_IDENTIFIER = "productIdentifier";
    private static final String KEY_NAME = "name";
    private static final String KEY_VENUE = "venue";
    private static final String KEY_START_DATE = "startDate";
    private static final String KEY_END_DATE = "endDate";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_OWNER_ID = "ownerId";
    private static final String KEY_IS_INVITE_ONLY = "isInviteOnly";
    private static final String KEY_IS_LOGIN_REQUIRED = "isLoginRequired";
    private static final String KEY_IS_PREVIEW = "isPreview";

    @Override
    public Bundle toBundle(GuideDetails details) {

        Bundle bundle = new Bundle();

        // getId and getOwnerId return Long and are unboxed by putLong, so both must be non-null
        // when bundling.
        bundle.putLong(KEY_ID, details.getId());
        bundle.putString(KEY_PRODUCT_IDENTIFIER, details.getProductIdentifier());
        bundle.putString(KEY_NAME, details.getName());
        // putSerializable takes the Venue and the dates directly, so Venue must be Serializable. A
        // null value is stored as null and read back as null.
        bundle.putSerializable(KEY_VENUE, details.getVenue());
        bundle.putSerializable(KEY_START_DATE, details.getStartDate());
        bundle.putSerializable(KEY_END_DATE, details.getEndDate());
        bundle.putString(KEY_IMAGE, details.getImage());
        bundle.putLong(KEY_OWNER_ID, details.getOwnerId());
        bundle.putBoolean(KEY_IS_INVITE_ONLY, details.isInviteOnly());
        bundle.putBoolean(KEY_IS_LOGIN_REQUIRED, details.isLoginRequired());
        bundle.putBoolean(KEY_IS_PREVIEW, details.isPreview());

        return bundle;
    }

    @Override
    public GuideDetails fromBundle(Bundle bundle) {

        // getLong returns 0 for a missing key, so a bundle without an id restores 0 rather than
        // null. A stored 42 comes back boxed as 42.
        final Long id = bundle.getLong(KEY_ID);
        final String productIdentifier = bundle.getString(KEY_PRODUCT_IDENTIFIER);
        final String name = bundle.getString(KEY_NAME);
        // These casts match the types toBundle writes. A bundle holding other types under these
        // keys would throw ClassCastException here.
        final Venue venue = (Venue) bundle.getSerializable(KEY_VENUE);
        final Date startDate = (Date) bundle.getSerializable(KEY_START_DATE);
        final Date endDate = (Date) bundle.getSerializable(KEY_END_DATE);
        final String image = bundle.getString(KEY_IMAGE);
        final Long ownerId = bundle.getLong(KEY_OWNER_ID);
        // Missing boolean keys read as false, so absent flags restore as not invite-only, not
        // login-required and not preview.
        final boolean isInviteOnly = bundle.getBoolean(KEY_IS_INVITE_ONLY);
        final boolean isLoginRequired = bundle.getBoolean(KEY_IS_LOGIN_REQUIRED);
        final boolean isPreview = bundle.getBoolean(KEY_IS_PREVIEW);

        // The returned object has no setters; each getter returns the value captured from the
        // bundle above.
        return new GuideDetails() {

            @Override
            public Long getId() {
                return id;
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
                return image;
            }

            @Override
            public Long getOwnerId() {
                return ownerId;
            }

            @Override
            public boolean isInviteOnly() {
                return isInviteOnly;
            }

            @Override
            public boolean isLoginRequired() {
                return isLoginRequired;
            }

            @Override
            public boolean isPreview() {
                return isPreview;
            }
        };
    }
}

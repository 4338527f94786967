/*
 * Reads a downloaded guide's summary.json from its bundle folder in the constructor and copies its
 * values into public fields. Only id is required. Other keys fall back to defaults. A missing or
 * unreadable file, bad JSON or a missing id ends in IllegalStateException.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.DateUtil;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * What a downloaded guide says about itself, read from summary.json in its bundle folder.
 */
public class GuideSummary {
    public static final String FILE_NAME = "summary.json";

    public int id;
    public String productIdentifier;
    public String iconPath;
    public int guideVersion;
    public Date startDate;
    public Date endDate;
    public String gbUrlSchedule;
    /**
     * Starts empty, so its fields stay null when the summary has no location object.
     */
    public Location location = new Location();
    public Integer minAppVersion;
    public long ownerId;
    public boolean isPreview;
    public boolean loginRequired;
    public boolean inviteOnly;
    public DateTimeZone dateTimeZone;
    private String name;

    public GuideSummary(String productIdentifier, Context context) {
        File file = new File(GuideBundle.getGuideBundleRootDirectory(productIdentifier, context), FILE_NAME);
        try {
            JSONObject json = new JSONObject(FileUtils.readFileToString(file, "UTF-8"));
            // getInt throws JSONException when id is missing or not a number, which the catch
            // below turns into IllegalStateException.
            id = json.getInt("id");
            // The constructor's argument is used when the file gives no productIdentifier.
            this.productIdentifier = json.optString("productIdentifier", productIdentifier);
            // optString gives "" for a missing key, not null, here and in the other optString
            // reads.
            name = json.optString("name");
            iconPath = json.optString("icon");
            guideVersion = json.optInt("guideVersion");
            startDate = DateUtil.iso8601WithT_ToDate(json.optString("startDate"));
            endDate = DateUtil.iso8601WithT_ToDate(json.optString("endDate"));
            gbUrlSchedule = json.optString("gbUrlSchedule");
            // -1 marks no minimum version; after a successful read the boxed field is never null.
            minAppVersion = json.optInt("minAppVersion", -1);
            ownerId = json.optLong("ownerId");
            isPreview = json.optBoolean("isPreview");
            loginRequired = json.optBoolean("loginRequired");
            inviteOnly = json.optBoolean("inviteOnly");
            // A missing timezone key means UTC. An unknown zone id makes forID throw
            // IllegalArgumentException, which the catch below does not handle.
            dateTimeZone = DateTimeZone.forID(json.optString("timezone", "UTC"));
            JSONObject place = json.optJSONObject("location");
            if (place != null) {
                location.name = place.optString("name");
                location.street = place.optString("street");
                location.city = place.optString("city");
                location.state = place.optString("state");
                location.zipcode = place.optString("zipcode");
            }
        } catch (IOException | JSONException e) {
            // The file path goes into the message to show which guide's summary could not be read.
            throw new IllegalStateException("Unreadable guide summary: " + file, e);
        }
    }

    public String getName() {
        return name;
    }
}

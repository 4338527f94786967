/*
 * Fetches a public guide's JSON description from a path built from the guide id and turns it into
 * a GuideSaver.GuideInfo, sending no extra request parameters. parseGuideInfo rejects unparsable
 * JSON, guides marked private and responses that need a newer app, then checks the required keys
 * and builds the info. getInfo also records the guide version in DownloadGuide.guideVersionsHack
 * along the way.
 */
package com.sydato.android.network;

import android.content.Context;
import android.util.Log;

import com.sydato.android.R;
import com.sydato.android.model.Venue;
import com.sydato.android.util.DateUtil;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicGuideDownloadBuilder extends GuideDownloadBuilder {
    private final int guideId;
    private final Context context;

    public PublicGuideDownloadBuilder(int guideId, Context context) {
        super(context);
        this.guideId = guideId;
        this.context = context;
    }

    @Override
    protected GuideSaver.GuideInfo parseGuideInfo(String result) {
        // A private guide is reported as PrivateGuideException even when its other fields are
        // missing, because assertPublic runs first.
        JSONObject json = parseJson(result);
        assertPublic(json);
        assertValidAppVersion(json);
        assertHasInfo(json);
        return getInfo(json);
    }

    @Override
    protected String getApiPath() {
        return "/guides/" + guideId + "/";
    }

    @Override
    protected Map<String, String> makeParameters() {
        return Collections.emptyMap();
    }

    /**
     * Missing keys fall back to optString's empty string, optInt's 0 and optBoolean's false;
     * preview is always false, and ownerId is never set, so it stays 0.
     */
    private GuideSaver.GuideInfo getInfo(JSONObject json) {
        String productIdentifier = json.optString("productIdentifier");
        int guideId = json.optInt("id");
        String name = json.optString("name");
        Date startDate = DateUtil.iso8601WithT_ToDate(json.optString("startDate"));
        Date endDate = DateUtil.iso8601WithT_ToDate(json.optString("endDate"));
        String icon = json.optString("icon");
        Venue venue = parseVenue(json);
        boolean loginRequired = json.optBoolean("loginRequired");
        boolean inviteOnly = json.optBoolean("inviteOnly");

        int guideVersion = json.optInt("guideVersion");

        // Stored unconditionally, so an absent guideVersion records 0 for the guide id.
        DownloadGuide.guideVersionsHack.put(guideId, guideVersion);

        return new GuideSaver.GuideInfo.Builder(productIdentifier, guideId, name, false, loginRequired, inviteOnly)
                .venue(venue)
                .dates(startDate, endDate)
                .icon(icon)
                .build();
    }

    private JSONObject parseJson(String result) {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            Log.i(getClass().getCanonicalName(), result);
            e.printStackTrace();
            throw new BuildDownloadError("Bad server response.");
        }
    }

    /**
     * A missing venue key or one that is not an object yields null.
     */
    private Venue parseVenue(JSONObject json) {
        Venue venue = null;
        try {
            JSONObject venueJson = json.getJSONObject("venue");
            venue = new Venue(venueJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return venue;
    }

    private void assertHasInfo(JSONObject json) {
        if (!json.has("productIdentifier")) throw new BuildDownloadError("Bad server response: No product identifier found.");
        if (!json.has("id")) throw new BuildDownloadError("Bad server response: No guide id found.");
        if (!json.has("name")) throw new BuildDownloadError("Bad server response: No name found.");
    }

    private void assertValidAppVersion(JSONObject json) {
        // optInt gives 0 when the key is absent; example: gb_version 40 with minAppVersion-android
        // 42 throws, while 40 or less passes.
        if (context.getResources().getInteger(R.integer.gb_version) < json.optInt("minAppVersion-android")) {
            throw new BuildDownloadError(context.getString(R.string.NEED_UPDATE));
        }
    }

    private void assertPublic(JSONObject json) {
        // A missing private key counts as public.
        boolean isPrivate = json.optBoolean("private", false);
        if (isPrivate) {
            throw new PrivateGuideException(guideId);
        }
    }

    public static class PrivateGuideException extends RuntimeException {
        public PrivateGuideException(int guideId) {
            super("Guide '" + guideId + "' is private.");
        }
    }
}

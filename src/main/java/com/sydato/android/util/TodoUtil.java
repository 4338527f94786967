package com.sydato.android.util;

import android.text.TextUtils;

public class TodoUtil {
    /**
     * The link of the point of interest a to-do is attached to; null without an attachment.
     */
    public static String getPoiUrl(String guideId, String attachIdString) {
        // An empty or null attachIdString gives null; guideId is joined in as given.
        return TextUtils.isEmpty(attachIdString) ? null : "gb://guide/" + guideId + "/poi/" + attachIdString;
    }
}

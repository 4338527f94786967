/*
 * Process-wide mutable fields for the signed-in user and the open guide. setGuide keeps the id
 * fields in step with GUIDE, and sets them to zero when no guide is set.
 */
package com.sydato.android.util;

import com.sydato.android.rest.model.User;

/**
 * App-wide state: the signed-in user and the open guide.
 */
public class GlobalsUtil {
    public static User CURRENT_USER;
    public static Guide GUIDE;
    public static int GUIDE_ID;
    public static long GUIDE_OWNER_ID;

    public static void setGuide(Guide guide) {
        GUIDE = guide;
        GUIDE_ID = guide == null ? 0 : guide.getGuideId();
        GUIDE_OWNER_ID = guide == null ? 0 : guide.getOwnerId();
    }
}

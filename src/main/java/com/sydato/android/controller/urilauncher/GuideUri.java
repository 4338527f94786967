package com.sydato.android.controller.urilauncher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A guide link, gb://guide/<id>[/...]: the guide's id and the whole link.
 */
public class GuideUri {
    /**
     * The whole string must match, with the gb scheme and guide host, and the id is digits only
     * with no sign.
     */
    private static final Pattern GUIDE = Pattern.compile("gb://guide/(\\d+)(/.*)?");

    public final int guideId;
    public final String guideUri;

    private GuideUri(int guideId, String guideUri) {
        this.guideId = guideId;
        this.guideUri = guideUri;
    }

    /**
     * Null when the text is no guide link, also when its id is too long to be a guide's.
     */
    public static GuideUri parse(String uri) {
        Matcher matcher = uri == null ? null : GUIDE.matcher(uri.trim());
        try {
            return matcher != null && matcher.matches() ? new GuideUri(Integer.parseInt(matcher.group(1)), uri.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

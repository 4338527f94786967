/*
 * Turns the server's answer to a redeem code into a GuideSaver.GuideInfo for a private guide,
 * supplying GuideDownloadBuilder with the redeem path and request parameters. parseGuideInfo first
 * checks the response text for a JSON error object, then reads the same text as XML twice: a pull
 * parser extracts the Venue and the SAX Parser collects the other fields. The collected fields are
 * then checked for product identifier, guide id and name, and against the minimum app version,
 * before a GuideInfo is built. Failures reach the caller as InvalidRedeemCodeException or
 * BuildDownloadError.
 */
package com.sydato.android.network;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.sydato.android.R;
import com.sydato.android.model.Venue;
import com.sydato.android.util.DateUtil;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PrivateGuideDownloadBuilder extends GuideDownloadBuilder {
    private final String redeemCode;
    private final Context context;

    public PrivateGuideDownloadBuilder(String redeemCode, Context context) {
        super(context);
        this.redeemCode = redeemCode;
        this.context = context;
    }

    @Override
    protected GuideSaver.GuideInfo parseGuideInfo(String result) {
        assertValidRedeemCode(result);
        Parser parser = parseResponse(result);
        assertHasInfo(parser);
        assertValidAppVersion(parser);
        return parser.getInfo();
    }

    @Override
    protected String getApiPath() {
        return "/redeem/";
    }

    @Override
    protected Map<String, String> makeParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("code", redeemCode);
        parameters.put("package_name", context.getPackageName());
        parameters.put("category_id", String.valueOf(context.getResources().getInteger(R.integer.category_id)));

        return parameters;
    }

    /**
     * The venue is parsed before the SAX pass and handed to the Parser, which only stores it for
     * getInfo; a SAXException is logged with the raw response and rethrown as BuildDownloadError.
     */
    private Parser parseResponse(String result) {
        try {
            Venue venue = parseVenue(result);
            Parser parser = new Parser(context, venue);
            Xml.parse(result, parser);
            return parser;
        } catch (SAXException e) {
            Log.i(getClass().getCanonicalName(), result);
            e.printStackTrace();
            throw new BuildDownloadError("Bad server response: " + e.getMessage());
        }
    }

    /**
     * XmlPullParserException is swallowed, so a response without a readable venue yields null and
     * the guide is still built with no venue.
     */
    private Venue parseVenue(String result) {
        Venue venue = null;
        XmlPullParser xpp;
        try {
            xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(result));
            venue = Venue.parseVenue(xpp);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return venue;
    }

    /**
     * Checks run in this order and stop at the first missing value; guideId passes at 0 or more,
     * since Parser starts it at -1.
     */
    private void assertHasInfo(Parser parser) {
        if (!parser.hasProductIdentifier()) throw new BuildDownloadError("Bad server response: No product identifier found");
        if (!parser.hasGuideId()) throw new BuildDownloadError("Bad server response: No guide id found");
        if (!parser.hasName()) throw new BuildDownloadError("Bad server response: No name found");
    }

    /**
     * A minAppVersion left at -1, or set to 0, never forces an update.
     */
    private void assertValidAppVersion(Parser parser) {
        if (parser.needsAppUpdate()) {
            throw new BuildDownloadError(context.getString(R.string.NEED_UPDATE));
        }
    }

    /**
     * InvalidRedeemCodeException is a RuntimeException, so it is not caught by the JSONException
     * handler and reaches the caller.
     */
    private void assertValidRedeemCode(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("error")) {
                throw new InvalidRedeemCodeException(json.optString("error"));
            }
        } catch (JSONException e) { }// a response that is not JSON carries no error field
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    /**
     * SAX handler that marks the open element with one boolean per field and writes that element's
     * text into the matching value field when characters arrives. endElement clears every flag, so
     * whitespace between elements is not written into the field that just closed.
     */
    private static class Parser extends DefaultHandler {
        /**
         * -1 means no value was seen; hasGuideId and needsAppUpdate test against these starting
         * values.
         */
        private int minAppVersion = -1;
        private int guideId = -1;
        private long ownerId = -1;
        private int guideVersion;
        private String productIdentifier;
        private String name;
        private Date startDate;
        private Date endDate;
        private boolean preview;
        private boolean loginRequired;
        private boolean inviteOnly;
        private String icon;

        private final Venue venue;
        private final Context context;

        /**
         * Collects name text across chunks; only the first name element's text is kept.
         */
        StringBuilder guideNameChars = new StringBuilder();

        private boolean isPreview = false;
        private boolean isLoginRequired = false;
        private boolean isInviteOnly = false;
        private boolean isProductIdentifier = false;
        private boolean isName = false;
        private boolean isMinAppVersion = false;
        private boolean isStartDate = false;
        private boolean isEndDate = false;
        private boolean isIcon = false;
        private boolean isGuideVersion = false;
        private boolean isOwnerId = false;

        private Parser(Context context, Venue venue) {
            this.context = context;
            this.venue = venue;
        }

        /**
         * ownerId goes to the builder as -1 when no ownerId element appeared.
         */
        public GuideSaver.GuideInfo getInfo() {
            return new GuideSaver.GuideInfo.Builder(productIdentifier, guideId, name, preview, loginRequired, inviteOnly)
                    .dates(startDate, endDate)
                    .venue(venue)
                    .icon(icon)
                    .ownerId(ownerId)
                    .build();
        }

        public boolean hasProductIdentifier() {
            return productIdentifier != null;
        }
        public boolean hasGuideId() {
            return guideId >= 0;
        }
        public boolean hasName() {
            return name != null;
        }
        public boolean needsAppUpdate() {
            // Example: gb_version 40 with minAppVersion 42 gives true, while minAppVersion 40
            // gives false.
            return minAppVersion > 0 && context.getResources().getInteger(R.integer.gb_version) < minAppVersion;
        }

        @Override
        public void startElement(String namespaceURI, String localName , String qName, Attributes attrs) throws SAXException {
            // Every flag is recomputed on each start tag, so only the most recently opened element
            // is active; productIdentifier is matched on localName alone.
            isProductIdentifier = localName.equals("productIdentifier");

            // The fallback to localName applies only to the name test below.
            if (qName == null) {
                qName = localName;
            }
            isName = qName.equals("name");
            if (isName && guideNameChars.length() == 0) guideNameChars.setLength(0);

            isMinAppVersion = localName.equals("minAppVersion-android");
            isStartDate = localName.equals("startDate");
            isEndDate = localName.equals("endDate");
            isIcon = localName.equals("icon");
            isGuideVersion = localName.equals("guideVersion");
            isPreview = localName.equals("isPreview");
            isLoginRequired = localName.equals("loginRequired");
            isInviteOnly = localName.equals("inviteOnly");

            // The guide id comes from the storeItem element's id attribute, not from element text;
            // a missing or non-numeric attribute makes Integer.parseInt throw
            // NumberFormatException.
            if (localName.equals("storeItem")) {
                guideId = Integer.parseInt(attrs.getValue("id") );
            }

            isOwnerId = localName.equals("ownerId");
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (isProductIdentifier) {
                // Appended per chunk; other fields are overwritten per chunk, so split text would
                // keep only the last piece.
                productIdentifier = (productIdentifier == null ? "" : productIdentifier) + new String(ch, start, length);
                // Trimming after each append drops whitespace at a chunk boundary: chunks "a "
                // then "b" yield "ab".
                productIdentifier = productIdentifier.trim();
            } else if (!hasName() && isName) {
                guideNameChars.append(ch, start, length);
            } else if (isMinAppVersion) {
                // Integer fields parse each chunk as given; only ownerId is trimmed before
                // parsing.
                minAppVersion = Integer.parseInt(new String(ch, start, length));
            } else if (isStartDate) {
                startDate = DateUtil.iso8601WithT_ToDate(new String(ch, start, length));
            } else if (isEndDate) {
                endDate = DateUtil.iso8601WithT_ToDate(new String(ch, start, length));
            } else if (isIcon) {
                icon = new String(ch, start, length);
            } else if (isGuideVersion) {
                guideVersion = Integer.parseInt(new String(ch, start, length));
            } else if (isOwnerId) {
                String ownerIdString = new String(ch, start, length);
                ownerId = Long.parseLong(ownerIdString.trim());
            } else if (isPreview) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; other text,
                // including text with surrounding whitespace, gives false.
                preview = Boolean.parseBoolean(new String(ch, start, length));
            } else if (isLoginRequired) {
                loginRequired = Boolean.parseBoolean(new String(ch, start, length));
            } else if (isInviteOnly) {
                inviteOnly = Boolean.parseBoolean(new String(ch, start, length));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            isProductIdentifier = false;

            // name is assigned from the shared buffer when a name element closes.
            if (isName) {
                name = guideNameChars.toString();
            }
            isName = false;
            isMinAppVersion = false;
            isStartDate = false;
            isEndDate = false;
            isIcon = false;
            isGuideVersion = false;
            isOwnerId = false;

            isPreview = false;
            isLoginRequired = false;
            isInviteOnly = false;

            // Runs on every end tag once both values are positive, writing the same guide id to
            // version pair into DownloadGuide.guideVersionsHack each time; an absent or zero
            // version is never recorded.
            if (guideId > 0 && guideVersion > 0) {
                DownloadGuide.guideVersionsHack.put(guideId, guideVersion);
            }
        }
    }

    /**
     * Carries the text of the server's JSON error field.
     */
    public static class InvalidRedeemCodeException extends RuntimeException {
        public InvalidRedeemCodeException(String error) {
            super(error);
        }
    }
}

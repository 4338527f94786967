/*
 * Venue address and coordinates, built three ways: from a JSON object, from the first venue
 * element read by an XML pull parser, or through Builder with address fields only.
 * getDisplayString joins the non-empty address parts for display.
 */
package com.sydato.android.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a guide takes place: its address and coordinates.
 */
public class Venue implements Serializable {
    public String name;
    public String street;
    public String city;
    public String state;
    public String zipcode;
    public double latitude;
    public double longitude;

    private Venue() {
    }

    public Venue(JSONObject json) throws JSONException {
        name = json.optString("name");
        street = json.optString("street");
        city = json.optString("city");
        state = json.optString("state");
        zipcode = json.optString("zipcode");
        // A missing coordinate becomes 0 rather than an error.
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
    }

    /**
     * Reads the first venue element of the document and its child elements; null when there is
     * none.
     */
    public static Venue parseVenue(XmlPullParser parser) throws XmlPullParserException {
        try {
            Venue venue = null;
            String tag = null;
            // Starts from the parser's current event rather than the document start, and each pass
            // advances one event.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    // Only the first venue element starts a Venue; a later start tag inside it
                    // becomes the current field name.
                    if (venue == null && "venue".equals(parser.getName())) {
                        venue = new Venue();
                    } else if (venue != null) {
                        tag = parser.getName();
                    }
                } else if (type == XmlPullParser.TEXT && venue != null && tag != null) {
                    // Text counts only between a child's start and end tag; whitespace between
                    // children is skipped because tag is reset to null at each end tag.
                    venue.set(tag, parser.getText().trim());
                } else if (type == XmlPullParser.END_TAG) {
                    if (venue != null && "venue".equals(parser.getName())) {
                        // Returns at the venue's end tag and leaves the parser there; if the
                        // document ends first, the partly filled venue is returned.
                        return venue;
                    }
                    tag = null;
                }
            }
            return venue;
        } catch (IOException e) {
            // An IOException from next() is rethrown as XmlPullParserException carrying only its
            // message.
            throw new XmlPullParserException(e.getMessage());
        }
    }

    private void set(String tag, String value) {
        switch (tag) {
            case "name": name = value; break;
            case "street": street = value; break;
            case "city": city = value; break;
            case "state": state = value; break;
            case "zipcode": zipcode = value; break;
            // Non-numeric coordinate text throws NumberFormatException, which parseVenue does not
            // catch.
            case "latitude": latitude = Double.parseDouble(value); break;
            case "longitude": longitude = Double.parseDouble(value); break;
            // Unknown tags are ignored.
            default: break;
        }
    }

    /**
     * The non-empty parts of the address, comma separated: name, street, city, state and zip code.
     */
    public String getDisplayString() {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{name, street, city, state, zipcode}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        // For example, name "Hall A", an empty street, city "Springfield" and nothing else give
        // "Hall A, Springfield".
        return TextUtils.join(", ", parts);
    }

    public static class Builder {
        private final Venue venue = new Venue();

        /**
         * The parameters come in the order street, city, state, name, zipcode; the coordinates
         * stay 0.
         */
        public Builder(String street, String city, String state, String name, String zipcode) {
            venue.street = street;
            venue.city = city;
            venue.state = state;
            venue.name = name;
            venue.zipcode = zipcode;
        }

        public Venue build() {
            return venue;
        }
    }
}

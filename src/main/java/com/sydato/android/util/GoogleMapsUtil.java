package com.sydato.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;

public class GoogleMapsUtil {
    /**
     * Opens the device's map app at the guide's venue, with the venue's address as the label.
     */
    public static void startNativeMap(Context context, GuideDetails details) {
        Venue venue = details.getVenue();
        if (venue == null) {
            return;
        }
        String point = venue.latitude + "," + venue.longitude;
        // The q value is "lat,lng(label)", encoded so that spaces and commas in the label survive.
        Uri uri = Uri.parse("geo:" + point + "?q=" + Uri.encode(point + "(" + venue.getDisplayString() + ")"));
        // Throws ActivityNotFoundException when no app handles geo: URIs.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}

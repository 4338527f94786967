package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.util.GuideSet;

/**
 * Turns an app link into the intent that opens it. Both intents carry the int extra "guideId".
 */
public class UriLauncher {
    /**
     * A downloaded guide opens in ContainerActivity, any other guide in its download details.
     */
    public static Intent getIntent(String uri, Context context) {
        // An unparseable link throws rather than returning null, so callers get either an intent
        // or this unchecked exception.
        GuideUri guideUri = GuideUri.parse(uri);
        if (guideUri == null) {
            throw new LauncherNotFoundException(uri);
        }
        // Download state is checked first. A guide not on the device opens its download details
        // instead.
        if (GuideSet.get().getDownloadedWithId(guideUri.guideId) != null) {
            return ContainerActivity.createIntent(context, guideUri.guideId);
        }
        return DownloadDetailsActivity.makeIntent(guideUri.guideId, guideUri.guideUri, context, null, false);
    }

    public static class LauncherNotFoundException extends RuntimeException {
        public LauncherNotFoundException(String uri) {
            super("No screen opens " + uri);
        }
    }
}

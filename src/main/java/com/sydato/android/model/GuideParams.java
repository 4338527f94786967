/*
 * Looks up the downloaded guide for an id when built, and writes the id, plus its product
 * identifier when a guide was found, into an intent.
 */
package com.sydato.android.model;

import android.content.Intent;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * The guide a screen is opened for, passed on in an intent's extras.
 */
public class GuideParams {
    /**
     * Keys under which setAsExtras stores its values in the intent.
     */
    public static final String KEY_GUIDE_ID = "guide_id";
    public static final String KEY_PRODUCT_ID = "product_id";

    private final int guideId;
    private final Guide guide;

    public GuideParams(int guideId) {
        this.guideId = guideId;
        // Null when no downloaded guide has this id; setAsExtras then writes only the id.
        guide = GuideSet.get().getDownloadedWithId(guideId);
    }

    public Guide getGuide() {
        return guide;
    }

    public void setAsExtras(Intent intent) {
        intent.putExtra(KEY_GUIDE_ID, guideId);
        if (guide != null) {
            intent.putExtra(KEY_PRODUCT_ID, guide.getProductIdentifier());
        }
    }
}

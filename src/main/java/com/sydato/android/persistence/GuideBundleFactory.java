/*
 * Builds a GuideBundle whose root is the standard folder for the product identifier.
 */
package com.sydato.android.persistence;

import android.content.Context;

public class GuideBundleFactory {
    public static GuideBundle get(String productIdentifier, Context context) {
        return new GuideBundle(GuideBundle.getGuideBundleRootDirectory(productIdentifier, context));
    }
}

/*
 * Maps a guide's product identifier to its folder under the app's files directory and turns file
 * names in that folder into file Uris.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The folder a downloaded guide lives in: <filesDir>/guides/<productIdentifier>/.
 */
public class GuideBundle {
    private final File root;

    GuideBundle(File root) {
        this.root = root;
    }

    /**
     * Builds the path without touching the disk, so the folder may not exist yet; "abc" gives
     * <filesDir>/guides/abc.
     */
    public static File getGuideBundleRootDirectory(String productIdentifier, Context context) {
        return new File(new File(context.getFilesDir(), "guides"), productIdentifier);
    }

    public File getRoot() {
        return root;
    }

    /**
     * Resolves the name against root and does not check that the file exists.
     */
    public Uri getFileUri(String fileName) {
        return Uri.fromFile(new File(root, fileName));
    }
}

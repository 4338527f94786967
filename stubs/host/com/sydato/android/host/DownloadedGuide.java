package com.sydato.android.host;

import android.content.Context;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** Leaves sample guides (101 unless named) on the device exactly as a download does. */
public class DownloadedGuide {
    public static Guide install(Context context) throws Exception {
        return install(context, "guide101");
    }

    /** Installs the named guides (before the guide set is first read) and returns the last one. */
    public static Guide install(Context context, String... productIdentifiers) throws Exception {
        for (String productIdentifier : productIdentifiers) {
            File folder = new File(context.getFilesDir(), "guides/" + productIdentifier);
            FileUtils.copyDirectory(new File("stubs/data/guides/" + productIdentifier), folder);
            FileUtils.copyFile(new File("stubs/data/guide.db"), new File(folder, "guide.db"));
        }
        return GuideSet.get().get(productIdentifiers[productIdentifiers.length - 1]);
    }
}

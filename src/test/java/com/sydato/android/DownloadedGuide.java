package com.sydato.android;

import android.content.Context;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** Leaves guide 101 on the device exactly as a download does. */
public class DownloadedGuide {
    public static Guide install(Context context) throws Exception {
        File folder = new File(context.getFilesDir(), "guides/guide101");
        FileUtils.copyDirectory(new File("stubs/data/guides/guide101"), folder);
        FileUtils.copyFile(new File("stubs/data/guide.db"), new File(folder, "guide.db"));
        return GuideSet.get().get("guide101");
    }
}

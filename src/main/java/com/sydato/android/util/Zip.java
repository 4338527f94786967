/*
 * Extracts a zip archive next to itself, streaming each entry from one ZipInputStream into a file.
 */
package com.sydato.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {
    /**
     * Extracts the zip into the folder that holds it.
     */
    public static void unzip(String zipFilePath) throws IOException {
        File target = new File(zipFilePath).getParentFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry entry;
            boolean any = false;
            // Each getNextEntry ends the previous entry, and copy reads the current entry up to
            // its end.
            while ((entry = zip.getNextEntry()) != null) {
                any = true;
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // File entries may come without their directory entries, so their parent folders
                // are created here as well.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
            // A file that is not a zip yields no entries rather than an error, so finding no
            // entries is reported as a failure.
            if (!any) {
                throw new IOException("not a zip archive: " + zipFilePath);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}

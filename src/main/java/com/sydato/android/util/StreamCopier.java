package com.sydato.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a file, telling the subclass when it starts and how far it has come.
 */
public abstract class StreamCopier {
    private final CopyInfo copyInfo;
    /**
     * volatile, so a cancel from another thread is seen by the copy loop.
     */
    private volatile boolean cancelled;

    public StreamCopier(CopyInfo copyInfo) {
        this.copyInfo = copyInfo;
    }

    /**
     * fileSize is CopyInfo.size as given, not measured.
     */
    protected abstract void onStarted(int fileSize);

    /**
     * @param progress the bytes copied so far
     */
    protected abstract void onProgress(int progress);

    /**
     * Makes a running copy stop with a CancelException before its next chunk.
     */
    public void cancel() {
        cancelled = true;
    }

    public void copy() throws CopyFailedException {
        // Called before the destination is opened.
        onStarted(copyInfo.size);
        try (OutputStream out = new FileOutputStream(copyInfo.destination)) {
            byte[] buffer = new byte[16 * 1024];
            int copied = 0;
            int read;
            while ((read = copyInfo.input.read(buffer)) != -1) {
                // Checked after a read, so the chunk just read is dropped and the file keeps only
                // what was written so far.
                if (cancelled) {
                    // Unchecked, so it passes the IOException catch; the input is still closed in
                    // finally.
                    throw new CancelException();
                }
                out.write(buffer, 0, read);
                copied += read;
                onProgress(copied);
            }
        } catch (IOException e) {
            // Read and write failures, and failure to open the destination, all come out as
            // CopyFailedException.
            throw new CopyFailedException(e);
        } finally {
            // The input is closed on every exit, and the output by try-with-resources.
            copyInfo.close();
        }
    }

    /**
     * What to copy: the source stream, its size in bytes, and the file to write.
     */
    public static class CopyInfo {
        public final InputStream input;
        public final int size;
        public final File destination;

        public CopyInfo(InputStream input, int size, File destination) {
            this.input = input;
            this.size = size;
            this.destination = destination;
        }

        /**
         * Close failures are printed, never thrown, so they cannot hide the copy's own outcome.
         */
        public void close() {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class CancelException extends RuntimeException {
    }

    public static class CopyFailedException extends Exception {
        public CopyFailedException(Throwable cause) {
            super(cause);
        }
    }
}

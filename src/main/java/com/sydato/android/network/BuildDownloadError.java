package com.sydato.android.network;

/**
 * The guide's download could not be prepared: the server gave no usable guide info.
 */
public class BuildDownloadError extends RuntimeException {
    /**
     * The message becomes the error text passed to onDownloadError.
     */
    public BuildDownloadError(String message) {
        super(message);
    }
}

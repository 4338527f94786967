package com.sydato.android.network;

/**
 * Why a guide's info could not be had; the cause is what the download builder threw.
 */
public class GuideDownloadError extends Exception {
    public GuideDownloadError(Throwable cause) {
        // The cause's message is kept, so getMessage shows the builder's own text.
        super(cause.getMessage(), cause);
    }

    /**
     * The guide is private: it can only be had with its passphrase.
     */
    public boolean isPrivateGuideError() {
        return getCause() instanceof PublicGuideDownloadBuilder.PrivateGuideException;
    }
}

/*
 * Copies a guide download through the inherited StreamCopier, unzips the copied archive, deletes
 * the archive and builds the resulting Guide. It posts started, size, progress, completion and
 * failure events along the way. GuideSave bundles the copy source, the parsed GuideInfo and the
 * zip path, and owns the file operations, while GuideSaver runs them in a fixed order from save().
 * A GuideSaveError or CancelException from any step removes the guide's bundle root directory and
 * posts GuideSaveFailed before being rethrown to the caller.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.messaging.event.GuideSaveComplete;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.model.Venue;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.util.Guide;
import com.sydato.android.util.StreamCopier;
import com.sydato.android.util.Zip;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * The GuideSave passed to the constructor also supplies the CopyInfo given to StreamCopier, so the
 * copy and the event payloads refer to the same download.
 */
public class GuideSaver extends StreamCopier {
    private final GuideSave save;

    /**
     * Immutable description of the guide being saved; productIdentifier keys the bundle root
     * directory that deleteDirectory removes and the started, size, progress and failed events.
     */
    public static class GuideInfo {
        public final String productIdentifier;
        public final int guideId;
        public final String name;
        public final boolean isPreview;
        public final Venue venue;
        public final Date startDate;
        public final Date endDate;
        public final String icon;
        public final long ownerId;
        public final boolean loginRequired;
        public final boolean inviteOnly;

        private GuideInfo(Builder builder) {
            this.productIdentifier = builder.productIdentifier;
            this.guideId = builder.guideId;
            this.name = builder.name;
            this.isPreview = builder.isPreview;
            this.venue = builder.venue;
            this.startDate = builder.startDate;
            this.endDate = builder.endDate;
            this.icon = builder.icon;
            this.ownerId = builder.ownerId;
            this.loginRequired = builder.loginRequired;
            this.inviteOnly = builder.inviteOnly;
        }

        /**
         * The six required values go through the constructor; venue, dates, icon and ownerId are
         * optional and keep their defaults (null, or 0 for ownerId) when their setter is never
         * called, which is how PublicGuideDownloadBuilder leaves ownerId.
         */
        public static class Builder {
            private final String productIdentifier;
            private final int guideId;
            private final String name;
            private final boolean isPreview;
            private final boolean loginRequired;
            private final boolean inviteOnly;

            private Venue venue;
            private Date startDate;
            private Date endDate;
            private String icon;
            private long ownerId;

            public Builder(String productIdentifier, int guideId, String name, boolean isPreview,
                           boolean loginRequired, boolean inviteOnly) {
                this.productIdentifier = productIdentifier;
                this.guideId = guideId;
                this.name = name;
                this.isPreview = isPreview;
                this.loginRequired = loginRequired;
                this.inviteOnly = inviteOnly;
            }

            public Builder venue(Venue venue) {
                this.venue = venue;
                return this;
            }

            public Builder dates(Date startDate, Date endDate) {
                this.startDate = startDate;
                this.endDate = endDate;
                return this;
            }

            public Builder icon(String icon) {
                this.icon = icon;
                return this;
            }

            /**
             * The boxed Long is unboxed into the primitive field; the private redeem parser passes
             * -1 here when no ownerId element was seen.
             */
            public Builder ownerId(Long ownerId) {
                this.ownerId = ownerId;
                return this;
            }

            public GuideInfo build() {
                return new GuideInfo(this);
            }
        }
    }

    /**
     * Unchecked wrapper for copy and unzip failures; save() treats it as the signal to delete the
     * bundle directory and post GuideSaveFailed.
     */
    public static class GuideSaveError extends RuntimeException {
        public GuideSaveError(Throwable e) {
            super(e);
        }

        public GuideSaveError(String message) {
            super(message);
        }
    }

    public static class GuideSave {
        public final CopyInfo copyInfo;
        public final GuideInfo guideInfo;

        private final File zipFile;

        public GuideSave(CopyInfo copyInfo, GuideInfo guideInfo, File zipFile) {
            this.copyInfo = copyInfo;
            this.guideInfo = guideInfo;
            this.zipFile = zipFile;
        }

        /**
         * Keeps only the IOException's message in the GuideSaveError, so save() runs the failure
         * cleanup for unzip errors as well.
         */
        private void unzip() {
            try {
                Zip.unzip(zipFile.getAbsolutePath());
            } catch(IOException e) {
                throw new GuideSaveError("Unzip failed: " + e.getMessage());
            }
        }

        /**
         * deleteZip is not reached when unzip throws, since saveInternal calls it only after unzip
         * returns.
         */
        private void deleteZip() {
            if (zipFile.exists()) {
                FileUtils.deleteQuietly(zipFile);
            }
        }

        /**
         * Removes the whole bundle root resolved for the product identifier; deleteQuietly does
         * not throw when deletion fails.
         */
        private void deleteDirectory(Context context) {
            File root = GuideBundle.getGuideBundleRootDirectory(this.guideInfo.productIdentifier, context);

            if (root.exists()) {
                FileUtils.deleteQuietly(root);
            }
        }
    }

    /**
     * Only GuideSaveError and CancelException get cleanup and a GuideSaveFailed event, and both
     * are rethrown unchanged; any other runtime exception passes through with neither.
     */
    public Guide save(Context context) {
        try {
            return saveInternal(context);
        } catch (GuideSaveError e) {
            handleException(context, e);
            throw e;
        } catch (CancelException e) {
            handleException(context, e);
            throw e;
        }
    }

    public GuideSaver(GuideSave save) {
        super(save.copyInfo);
        this.save = save;
    }

    /**
     * Builds the saved Guide from its bundle and summary; saveInternal posts GuideSaveComplete
     * with it.
     */
    protected Guide getSavedGuide(Context context) {
        GuideBundle guideBundle = GuideBundleFactory.get(save.guideInfo.productIdentifier, context);
        GuideSummary guideSummary = new GuideSummary(save.guideInfo.productIdentifier, context);
        return new Guide(guideBundle, guideSummary);
    }

    @Override
    protected void onStarted(int fileSize) {
        new GuideSaveStarted(save.guideInfo.productIdentifier,
                save.guideInfo.guideId,
                save.guideInfo.name,
                save.guideInfo.ownerId).post();
        new GuideSizeReceived(save.guideInfo.productIdentifier, save.copyInfo.size).post();
    }

    @Override
    protected void onProgress(int progress) {
        new GuideSaveProgress(save.guideInfo.productIdentifier, progress).post();
    }

    /**
     * The exception itself is not inspected; after a copy failure this runs after copyWithCleanup
     * already deleted the directory, so the second deletion finds nothing to remove.
     */
    private void handleException(Context context, RuntimeException e) {
        save.deleteDirectory(context);
        new GuideSaveFailed(save.guideInfo.productIdentifier, save.guideInfo.guideId).post();
    }

    /**
     * Each step runs only after the one before returns: the archive is fully copied before unzip,
     * and the Guide is built and GuideSaveComplete posted only once extraction and zip deletion
     * succeeded.
     */
    private Guide saveInternal(Context context) {
        copyWithCleanup(context);
        save.unzip();
        save.deleteZip();
        Guide guide = getSavedGuide(context);
        new GuideSaveComplete(guide).post();
        return guide;
    }

    /**
     * Turns CopyFailedException into GuideSaveError after removing the directory and closing the
     * CopyInfo; save() then catches it, deletes again and posts the failure event.
     */
    private void copyWithCleanup(Context context) {
        try {
            copy();
        } catch (CopyFailedException e) {
            save.deleteDirectory(context);
            save.copyInfo.close();
            throw new GuideSaveError(e);
        }
    }
}

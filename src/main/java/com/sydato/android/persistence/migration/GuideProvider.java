package com.sydato.android.persistence.migration;

/**
 * The guide that migrated records belong to.
 */
public interface GuideProvider {
    /**
     * Guide answers these from its summary, and GuideDownloading from its own fields.
     */
    int getGuideId();

    String getProductIdentifier();

    String getName();
}

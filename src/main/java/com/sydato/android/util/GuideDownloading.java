/*
 * Stands in for a guide in GuideSet while its download runs. It has no bundle or summary, so the
 * identity getters return the constructor's values and the access flags return false. The
 * downloader reports progress through setDownloaded and setSize, and getDownloaded turns them into
 * a fraction.
 */
package com.sydato.android.util;

/**
 * A guide whose download is under way: known by its id and name only, with its progress.
 */
public class GuideDownloading extends Guide {
    private final String productIdentifier;
    private final int guideId;
    private final String name;
    private final long ownerId;
    private int downloaded;
    private int size;

    public GuideDownloading(String productIdentifier, int guideId, String name, long ownerId) {
        // No bundle or summary is given. The overrides below keep identity and flag reads away
        // from the null summary.
        super(null, null);
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.name = name;
        this.ownerId = ownerId;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    @Override
    public int getGuideId() {
        return guideId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getOwnerId() {
        return ownerId;
    }

    /**
     * The flags are fixed at false while downloading, since there is no summary to read them from.
     */
    @Override
    public boolean getIsPreview() {
        return false;
    }

    @Override
    public boolean getLoginRequired() {
        return false;
    }

    @Override
    public boolean getInviteOnly() {
        return false;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The share downloaded so far, from 0 to 1.
     */
    public float getDownloaded() {
        // 512 of 2048 gives 0.25. A size of 0 or less gives 0, and a downloaded count above size
        // is capped at 1.
        return size <= 0 ? 0 : Math.min(1f, downloaded / (float) size);
    }
}

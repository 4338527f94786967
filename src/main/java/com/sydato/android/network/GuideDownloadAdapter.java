/*
 * Lets a screen drive one guide download through a GuideDownloadBuilder. retrieveInfo runs only
 * the info step on a one-off Task and converts its result to GuideDetails, while requestDownload
 * starts a DownloadGuide that does the whole download. Both report to listeners on the main
 * thread. The download listener is read when the task is made, so it must be set before
 * requestDownload. The last DownloadGuide started is kept so that cancelDownload can stop it.
 */
package com.sydato.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.app.activity.discovery.download.DownloadDetails;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;

import java.util.Date;

/**
 * Runs a download builder for a screen: its info step, or the whole download, off the main
 * thread; the listeners hear of the result on the main thread.
 */
public class GuideDownloadAdapter {
    public interface InfoListener {
        void onRetrieveInfo(GuideDetails guideInfo);

        void onRetrieveInfoError(GuideDownloadError error);
    }

    private final Context context;
    private final GuideDownloadBuilder builder;
    private InfoListener infoListener;
    private DownloadGuide.Listener downloadListener;
    private DownloadGuide download;

    public GuideDownloadAdapter(Context context, GuideDownloadBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    /**
     * Details opened with a redeem code are downloaded with that code, any others by their id.
     */
    public GuideDownloadAdapter(Context context, GuideDetails details) {
        // A DownloadDetails with a non-empty code gets the private builder keyed by that code. An
        // empty or null code, or any other GuideDetails, downloads by guide id.
        this(context, details instanceof DownloadDetails && !TextUtils.isEmpty(((DownloadDetails) details).getCode())
                ? new PrivateGuideDownloadBuilder(((DownloadDetails) details).getCode(), context)
                : new PublicGuideDownloadBuilder(details.getId().intValue(), context));
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setDownloadListener(DownloadGuide.Listener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void retrieveInfo() {
        new Task<GuideSaver.GuideInfo>() {
            private volatile RuntimeException error;

            @Override
            protected GuideSaver.GuideInfo execute() {
                try {
                    return builder.getInfo();
                } catch (RuntimeException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute() {
                if (error != null) {
                    // The builder's exception is wrapped so the screen can ask whether the guide
                    // is private.
                    infoListener.onRetrieveInfoError(new GuideDownloadError(error));
                } else {
                    infoListener.onRetrieveInfo(toGuideDetails(getResult()));
                }
            }
        }.queue();
    }

    public void requestDownload() {
        // Each call makes a new task and replaces the kept one, so only the latest can be
        // cancelled through this adapter.
        download = new DownloadGuide(context, builder, downloadListener);
        download.queue();
    }

    public void cancelDownload() {
        // requestDownload must have run first, because download is null until then.
        download.cancel();
    }

    private static GuideDetails toGuideDetails(final GuideSaver.GuideInfo info) {
        // A live view over the info: each getter reads the info field when called instead of
        // copying it up front.
        return new GuideDetails() {
            @Override public Long getId() { return (long) info.guideId; }
            @Override public String getProductIdentifier() { return info.productIdentifier; }
            @Override public String getName() { return info.name; }
            @Override public Venue getVenue() { return info.venue; }
            @Override public Date getStartDate() { return info.startDate; }
            @Override public Date getEndDate() { return info.endDate; }
            @Override public String getImage() { return info.icon; }
            @Override public Long getOwnerId() { return info.ownerId; }
            @Override public boolean isInviteOnly() { return info.inviteOnly; }
            @Override public boolean isLoginRequired() { return info.loginRequired; }
            @Override public boolean isPreview() { return info.isPreview; }
        };
    }
}

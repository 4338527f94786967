/*
 * Runs one guide download as a Task. On the worker, the builder fetches the guide info and opens
 * the bundle, the listener is told the download started, and a GuideSaver writes the bundle.
 * onPostExecute then reports finished, cancelled or error on the main thread. Cancellation is
 * shared by this task's flag and the saver: cancel() sets the flag and stops a saver that already
 * exists, while execute checks the flag right after making the saver, to catch a cancel that came
 * before it existed. Any RuntimeException from building or saving is kept for the error report.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydato.android.messaging.event.BusEvent;
import com.sydato.android.util.Guide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads and saves one guide in the background. The listener hears of it on the main thread:
 * started, then finished, cancelled or failed.
 */
public class DownloadGuide extends Task<Guide> {
    /**
     * The version of each guide as its info gave it, by guide id.
     */
    public static final Map<Integer, Integer> guideVersionsHack = new ConcurrentHashMap<>();

    public interface Listener {
        void onDownloadStarted(String productIdentifier, long guideId, long ownerId);

        void onDownloadFinished(String productIdentifier, long guideId);

        void onDownloadError(String productIdentifier, long guideId, String errorMessage);

        void onDownloadCancelled(String productIdentifier, long guideId, long ownerId);
    }

    /**
     * Posted when a download was cancelled; its files are gone.
     */
    public static class Cancelled extends BusEvent {
        public final String productIdentifier;

        public Cancelled(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }

    private final Context context;
    private final GuideDownloadBuilder builder;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written on the worker and read on the main thread, hence volatile; it stays null if the info
     * fetch throws.
     */
    private volatile GuideSaver.GuideInfo info;
    private volatile GuideSaver saver;
    private volatile RuntimeException error;

    public DownloadGuide(Context context, GuideDownloadBuilder builder, Listener listener) {
        this.context = context;
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    protected Guide execute() {
        try {
            GuideSaver.GuideSave save = builder.build();
            info = save.guideInfo;
            // Posted rather than called, because execute runs off the main thread; a cancel that
            // lands before the post runs suppresses the started callback.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCancelled()) {
                        listener.onDownloadStarted(info.productIdentifier, info.guideId, info.ownerId);
                    }
                }
            });
            saver = new GuideSaver(save);
            // Covers a cancel() that ran before saver was set and so had nothing to stop.
            if (isCancelled()) {
                saver.cancel();
            }
            return saver.save(context);
        } catch (RuntimeException e) {
            error = e;
            return null;
        }
    }

    /**
     * A copy under way stops before its next chunk.
     */
    @Override
    public void cancel() {
        super.cancel();
        GuideSaver running = saver;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    protected void onPostExecute() {
        if (getResult() != null) {
            listener.onDownloadFinished(info.productIdentifier, info.guideId);
        } else if (isCancelled() && info != null) {
            new Cancelled(info.productIdentifier).post();
            listener.onDownloadCancelled(info.productIdentifier, info.guideId, info.ownerId);
        } else {
            listener.onDownloadError(info == null ? null : info.productIdentifier, info == null ? 0 : info.guideId,
                    error == null ? null : error.getMessage());
        }
    }
}

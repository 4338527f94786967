/*
 * Keeps a map from product identifier to Guide. It is filled by scanning the guides folder and
 * then changed by EventBus save events and by delete. Save-started adds a GuideDownloading
 * placeholder. Save-failed removes only a placeholder, while save-complete puts the real guide in.
 * Each change posts GuideSetUpdated outside the lock. Lookups by identifier or id skip
 * placeholders, but size and iteration include them. get() rebuilds the set when the application
 * instance changes and moves the EventBus registration to the new set.
 */
package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.messaging.event.GuideSaveComplete;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.Persistence;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The guides on this device, read from their bundle folders and kept current as guides are saved
 * and deleted. A guide whose save is under way is in the set as a GuideDownloading until the save
 * completes or fails; it does not count as downloaded.
 */
public class GuideSet implements Iterable<Guide> {
    private static GuideSet instance;

    private final Context context;
    /**
     * Insertion order is kept, so a guide that replaces its placeholder keeps the placeholder's
     * place.
     */
    private final Map<String, Guide> guides = new LinkedHashMap<>();

    private GuideSet(Context context) {
        this.context = context;
        // listFiles returns null when the guides folder is missing, which leaves the set empty.
        File[] folders = new File(context.getFilesDir(), "guides").listFiles();
        if (folders != null) {
            for (File folder : folders) {
                // Folders without a summary file are skipped.
                if (new File(folder, GuideSummary.FILE_NAME).exists()) {
                    String productIdentifier = folder.getName();
                    guides.put(productIdentifier, new Guide(GuideBundleFactory.get(productIdentifier, context),
                            new GuideSummary(productIdentifier, context)));
                }
            }
        }
    }

    /**
     * The set of the running application; it is read again when the application changes.
     */
    public static synchronized GuideSet get() {
        if (instance == null || instance.context != GuidebookApplication.INSTANCE) {
            if (instance != null) {
                // The old set is unregistered so it no longer changes on save events.
                EventBus.getDefault().unregister(instance);
            }
            instance = new GuideSet(GuidebookApplication.INSTANCE);
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public synchronized Guide get(String productIdentifier) {
        Guide guide = guides.get(productIdentifier);
        // A guide still downloading reads as absent.
        return guide instanceof GuideDownloading ? null : guide;
    }

    /**
     * A linear scan that returns the first downloaded guide with this id, or null.
     */
    public synchronized Guide getDownloadedWithId(int guideId) {
        for (Guide guide : guides.values()) {
            if (guide.getGuideId() == guideId && !(guide instanceof GuideDownloading)) {
                return guide;
            }
        }
        return null;
    }

    public boolean contains(int guideId) {
        return getDownloadedWithId(guideId) != null;
    }

    /**
     * This count includes entries that are still downloading.
     */
    public synchronized int size() {
        return guides.size();
    }

    @Override
    public synchronized Iterator<Guide> iterator() {
        // Returns a copy taken under the lock, so event handlers can change the map while a caller
        // iterates.
        return new ArrayList<>(guides.values()).iterator();
    }

    public void onEvent(GuideSaveStarted event) {
        synchronized (this) {
            // A start for an identifier already present, downloaded or not, is ignored and posts
            // nothing.
            if (guides.containsKey(event.productIdentifier)) {
                return;
            }
            guides.put(event.productIdentifier, new GuideDownloading(event.productIdentifier, event.guideId, event.name, event.ownerId));
        }
        new GuideSetUpdated().post();
    }

    public void onEvent(GuideSaveFailed event) {
        synchronized (this) {
            // Only a placeholder is removed, so a failure never drops a guide that is already
            // downloaded.
            if (!(guides.get(event.productIdentifier) instanceof GuideDownloading)) {
                return;
            }
            guides.remove(event.productIdentifier);
        }
        // Drops the sticky size event so later subscribers do not receive it.
        EventBus.getDefault().removeStickyEvent(GuideSizeReceived.class);
        new GuideSetUpdated().post();
    }

    public void onEvent(GuideSaveComplete event) {
        synchronized (this) {
            // This runs without checking for a placeholder, so a completion replaces any entry
            // under the identifier.
            guides.put(event.guide.getProductIdentifier(), event.guide);
        }
        EventBus.getDefault().removeStickyEvent(GuideSizeReceived.class);
        new GuideSetUpdated().post();
    }

    /**
     * Removes the guide and its files from the device.
     */
    public void delete(Guide guide) {
        String productIdentifier = guide.getProductIdentifier();
        synchronized (this) {
            // The guide is removed from the map first, so lookups fail before its files go.
            guides.remove(productIdentifier);
        }
        // Clears the cached session for the guide id. A later session request finds no downloaded
        // guide and gets null.
        Persistence.GUIDE_SESSION.remove(Long.valueOf(guide.getGuideId()));
        // deleteQuietly removes the folder recursively and ignores any failure.
        FileUtils.deleteQuietly(GuideBundle.getGuideBundleRootDirectory(productIdentifier, context));
        // Both events are posted even if file deletion failed.
        new GuideSetUpdated.Removed(productIdentifier).post();
        new GuideDeleted(productIdentifier).post();
    }
}

/*
 * Wraps the activity's context and carries the DownloadDetails that the details screen shows, plus
 * whether those details were provided. wrap() clones an inflater into this context, so views
 * inflated with it get this wrapper as their context. The delegate getters read straight from the
 * details object.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * The context of the details screen's views: the activity, plus the details it shows.
 */
public class DownloadDetailsContext extends ContextWrapper {
    private final DownloadDetails details;
    private final boolean detailsProvided;

    public DownloadDetailsContext(Context base, DownloadDetails details, boolean detailsProvided) {
        super(base);
        this.details = details;
        this.detailsProvided = detailsProvided;
    }

    /**
     * An inflater whose views get this context.
     */
    public LayoutInflater wrap(LayoutInflater parent) {
        return parent.cloneInContext(this);
    }

    public DownloadDetails getDownloadDetails() {
        return details;
    }

    public boolean wasDetailsProvided() {
        return detailsProvided;
    }

    public String getCode() {
        return details.getCode();
    }

    /**
     * Unboxes the stored Long, so the details must have an id before this is called; a null id
     * throws NullPointerException.
     */
    public long getId() {
        return details.getId();
    }

    public String getLaunchUri() {
        return details.getLaunchUri();
    }
}

/*
 * Bus event carrying a finished browse request together with the BrowseList it produced.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.network.BrowseRequest;
import com.sydato.android.ui.view.BrowseList;

/**
 * A browse request got its answer.
 */
public class BrowseRequestCompleted extends BusEvent {
    public final BrowseRequest request;
    public final BrowseList store;

    public BrowseRequestCompleted(BrowseRequest request, BrowseList store) {
        this.request = request;
        this.store = store;
    }

    /**
     * Compares by identity, so only the very request object that was sent matches.
     */
    public boolean matches(BrowseRequest other) {
        return request == other;
    }
}

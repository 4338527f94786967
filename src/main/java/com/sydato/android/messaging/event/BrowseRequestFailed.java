/*
 * Bus event naming the browse request that failed, with no result attached.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.network.BrowseRequest;

/**
 * A browse request got no answer.
 */
public class BrowseRequestFailed extends BusEvent {
    public final BrowseRequest request;

    public BrowseRequestFailed(BrowseRequest request) {
        this.request = request;
    }

    /**
     * Identity comparison: true only for the same request instance.
     */
    public boolean matches(BrowseRequest other) {
        return request == other;
    }
}

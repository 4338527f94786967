package com.sydato.android.core.sync;

/**
 * The clock that sync records are stamped with.
 */
public class TimestampProvider {
    /**
     * Wall-clock milliseconds since the epoch. The value moves if the device clock is changed.
     */
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}

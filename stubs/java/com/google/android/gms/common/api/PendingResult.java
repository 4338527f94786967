package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (Play services are not served): the result of
 * a call, which await() hands back.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once; Play services blocks until done.
     */
    public R await() {
        return result;
    }
}

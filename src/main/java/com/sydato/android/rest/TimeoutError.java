/*
 * Signals that the retries ran out; its cause is the last failure.
 */
package com.sydato.android.rest;

import java.io.IOException;

public class TimeoutError extends IOException {
    public TimeoutError(Throwable throwable) {
        super(throwable);
    }
}

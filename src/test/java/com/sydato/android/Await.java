package com.sydato.android;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Idles the main looper until a condition holds, as the device would while work finishes. */
public class Await {
    public static void until(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of 25 ms, about ten seconds, before the final check fails the test.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        assertTrue("condition not reached", condition.call());
    }
}

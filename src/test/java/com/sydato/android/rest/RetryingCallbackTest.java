/*
 * Checks RetryingCall against a fake call that always fails at once and a fake scheduler.
 * FailingCall counts each attempt that is not cancelled in a counter shared by its clones.
 * RecordingExecutor runs each retry on the calling thread and notes its delay in seconds, so a
 * whole retry chain ends inside enqueue. The first test reads the delay sequence, the attempt
 * count and the final error. The second cancels once during a real delay and once from inside an
 * attempt.
 */
package com.sydato.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCallbackTest {
    /** A call that always fails at once; each clone that is not cancelled counts as one attempt and runs onAttempt. */
    private static class FailingCall implements Call<String> {
        /**
         * One-element array shared with every clone, so it totals the attempts across the whole
         * retry chain.
         */
        final int[] attempts;
        Runnable onAttempt;
        /**
         * Kept per instance, so a clone always starts uncancelled.
         */
        boolean canceled;
        FailingCall(int[] attempts) { this.attempts = attempts; }
        @Override public Response<String> execute() throws IOException { throw new IOException(); }
        @Override public void enqueue(Callback<String> callback) {
            if (!canceled) attempts[0]++;
            if (!canceled && onAttempt != null) onAttempt.run();
            // A cancelled call still fails, with the message "Canceled" and no attempt counted.
            callback.onFailure(this, new IOException(canceled ? "Canceled" : "down"));
        }
        @Override public boolean isExecuted() { return false; }
        @Override public void cancel() { canceled = true; }
        @Override public boolean isCanceled() { return canceled; }
        @Override public Call<String> clone() { FailingCall clone = new FailingCall(attempts); clone.onAttempt = onAttempt; return clone; }
        @Override public Request request() { return null; }
    }

    /** Runs each scheduled retry at once and records the delay asked for. */
    private static class RecordingExecutor extends ScheduledThreadPoolExecutor {
        final List<Long> delays = new ArrayList<>();
        RecordingExecutor() { super(1); }
        @Override public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            // toSeconds truncates, so a delay under one second is recorded as 0.
            delays.add(unit.toSeconds(delay));
            // Runs the retry at once and returns no future, so each retry happens inside the
            // previous attempt's failure callback.
            command.run();
            return null;
        }
    }

    private List<Long> run(int maxRetries, long delay, double factor, boolean exponential, int[] attempts, Throwable[] last) {
        RecordingExecutor executor = new RecordingExecutor();
        new RetryingCall<>(new FailingCall(attempts), executor, maxRetries, delay, factor, exponential)
                .enqueue(new Callback<String>() {
                    @Override public void onResponse(Call<String> call, Response<String> response) { }
                    @Override public void onFailure(Call<String> call, Throwable t) { last[0] = t; }
                });
        executor.shutdown();
        return executor.delays;
    }

    @Test
    public void linearAndExponentialDelaysAndRetryCount() {
        int[] attempts = {0};
        Throwable[] last = {null};
        // Linear, with delay 2 and factor 2: the three retries wait 2, 4 and 6 seconds, and 1
        // first attempt plus 3 retries gives 4 attempts.
        assertEquals(java.util.Arrays.asList(2L, 4L, 6L), run(3, 2, 2, false, attempts, last));
        assertEquals(4, attempts[0]);
        // Once the retries run out, the callback gets a TimeoutError that wraps the last attempt's
        // failure.
        assertTrue(last[0] instanceof TimeoutError);
        assertEquals("down", last[0].getCause().getMessage());

        // Exponential with factor 0 still doubles the delay: 2, 4, 8.
        assertEquals(java.util.Arrays.asList(2L, 4L, 8L), run(3, 2, 0, true, new int[]{0}, last));
        assertEquals(java.util.Collections.emptyList(), run(0, 2, 2, false, new int[]{0}, last));
    }

    @Test
    public void cancelEndsTheRetries() throws Exception {
        final int[] attempts = {0};
        final Throwable[] last = {null};
        Callback<String> callback = new Callback<String>() {
            @Override public void onResponse(Call<String> call, Response<String> response) { }
            @Override public void onFailure(Call<String> call, Throwable t) { last[0] = t; }
        };
        // Cancelled while the first retry waits for its delay.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        Call<String> waiting = new RetryingCall<>(new FailingCall(attempts), executor, 3, 1, 0, false);
        waiting.enqueue(callback);
        waiting.cancel();
        executor.shutdown();
        // By default, shutdown keeps delayed tasks that are already scheduled, so waiting here
        // lets any retry still pending have its turn before the checks.
        executor.awaitTermination(5, TimeUnit.SECONDS);
        // Only the first attempt, made inside enqueue, is counted.
        assertEquals(1, attempts[0]);
        assertEquals("Canceled", last[0].getMessage());

        // Cancelled while the first retry is in flight.
        attempts[0] = 0;
        FailingCall first = new FailingCall(attempts);
        final Call<String> inFlight = new RetryingCall<>(first, new RecordingExecutor(), 3, 0, 0, false);
        first.onAttempt = new Runnable() {
            // Cancels from inside the second attempt, before that attempt reports its failure.
            @Override public void run() { if (attempts[0] == 2) inFlight.cancel(); }
        };
        inFlight.enqueue(callback);
        // No third attempt follows the cancel.
        assertEquals(2, attempts[0]);
        assertEquals("down", last[0].getMessage());
    }
}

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
    /** A call that always fails at once; each clone counts as one attempt. */
    private static class FailingCall implements Call<String> {
        final int[] attempts;
        FailingCall(int[] attempts) { this.attempts = attempts; }
        @Override public Response<String> execute() throws IOException { throw new IOException(); }
        @Override public void enqueue(Callback<String> callback) { attempts[0]++; callback.onFailure(this, new IOException("down")); }
        @Override public boolean isExecuted() { return false; }
        @Override public void cancel() { }
        @Override public boolean isCanceled() { return false; }
        @Override public Call<String> clone() { return new FailingCall(attempts); }
        @Override public Request request() { return null; }
    }

    /** Runs each scheduled retry at once and records the delay asked for. */
    private static class RecordingExecutor extends ScheduledThreadPoolExecutor {
        final List<Long> delays = new ArrayList<>();
        RecordingExecutor() { super(1); }
        @Override public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            delays.add(unit.toSeconds(delay));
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
        assertEquals(java.util.Arrays.asList(2L, 4L, 6L), run(3, 2, 2, false, attempts, last));
        assertEquals(4, attempts[0]);
        assertTrue(last[0] instanceof TimeoutError);
        assertEquals("down", last[0].getCause().getMessage());

        assertEquals(java.util.Arrays.asList(2L, 4L, 8L), run(3, 2, 0, true, new int[]{0}, last));
        assertEquals(java.util.Collections.emptyList(), run(0, 2, 2, false, new int[]{0}, last));
    }
}

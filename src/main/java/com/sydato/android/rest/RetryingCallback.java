/*
 * Passes responses through as they arrive and turns transport failures into delayed retries,
 * scheduling each attempt on a shared executor with a fresh clone of the original call. Each
 * attempt gets a new callback carrying retries plus one, so the count lives in the chain of
 * callbacks and not in shared state. Once the count reaches maxRetries, the caller gets a
 * TimeoutError wrapping the last failure.
 */
package com.sydato.android.rest;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCallback<T> implements Callback<T> {
    private final Call<T> call;
    private final Callback<T> callback;
    private final ScheduledExecutorService executor;
    private final int maxRetries;
    private final long initialDelay;
    private final double factor;
    private final boolean isExponentialBackoff;
    /**
     * Number of retries made before this callback's attempt; zero for the first attempt.
     */
    private int retries;

    public RetryingCallback(Call<T> call, Callback<T> callback,
                            ScheduledExecutorService executor, int maxRetries,
                            long initialDelay, double factor, boolean isExponentialBackoff) {
        this(call, callback, executor, maxRetries, initialDelay, factor, isExponentialBackoff, 0);
    }

    public RetryingCallback(Call<T> call, Callback<T> callback, ScheduledExecutorService executor,
                            int maxRetries, long initialDelay, double factor, boolean
                                isExponentialBackoff, int retries) {
        this.call = call;
        this.callback = callback;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.isExponentialBackoff = isExponentialBackoff;
        this.retries = retries;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Every HTTP response, including error status codes, reaches the caller without a retry;
        // only onFailure can start another attempt.
        callback.onResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // With maxRetries = 5 there are up to six attempts in total before the caller sees a
        // failure. A cancelled call is not retried and its failure is passed on as it is.
        if (this.call.isCanceled()) {
            callback.onFailure(call, throwable);
        } else if (retries < maxRetries) {
            retry();
        } else {
            callback.onFailure(call, new TimeoutError(throwable));
        }
    }

    private void retry() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // a call can only be enqueued once, so retry with a clone
                Call<T> newCall = call.clone();
                // Checks the original call, so a cancel made after scheduling makes the clone
                // fail, and the next callback passes that failure on unchanged.
                if (call.isCanceled()) {
                    newCall.cancel();
                }
                newCall.enqueue(
                    new RetryingCallback<T>(call, callback, executor, maxRetries, initialDelay,
                        factor, isExponentialBackoff, retries + 1)
                );
            }
        }, getNextDelay(), TimeUnit.SECONDS);
    }

    private long getNextDelay() {
        // The delay is in whole seconds and truncated. Exponential ignores factor, so delay 2
        // gives 2, 4 and 8 for retries 0, 1 and 2; linear with delay 2 and factor 1.5 gives 2,
        // then 3.5 truncated to 3, then 5.
        return isExponentialBackoff ? (long) Math.pow(initialDelay, retries + 1)
            : (long) (retries * factor + initialDelay);
    }
}

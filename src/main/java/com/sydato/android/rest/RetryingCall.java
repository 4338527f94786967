/*
 * Wraps a Retrofit Call so that enqueue goes through RetryingCallback. The other methods delegate
 * to the wrapped call, and clone keeps the retry settings.
 */
package com.sydato.android.rest;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCall<T> implements Call<T> {

    private final Call<T> call;
    private final ScheduledExecutorService executor;
    private final int maxRetries;
    private final long initialDelay;
    private final double factor;
    private final boolean isExponentialBackoff;

    public RetryingCall(Call<T> call, ScheduledExecutorService executor, int maxRetries, long
        initialDelay, double factor, boolean isExponentialBackoff) {
        this.call = call;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.isExponentialBackoff = isExponentialBackoff;
    }

    @Override
    public Response<T> execute() throws IOException {
        // Synchronous execution makes a single attempt; retries happen only on the enqueue path.
        return call.execute();
    }

    @Override
    public void enqueue(Callback<T> callback) {
        // Each enqueue starts a new RetryingCallback with its retry count at zero, and that
        // callback clones the wrapped call for later attempts and checks it for cancellation.
        call.enqueue(
            new RetryingCallback<T>(call, callback, executor, maxRetries, initialDelay, factor,
                isExponentialBackoff)
        );
    }

    @Override
    public void cancel() {
        // Cancelling the first call also makes pending retries fail as cancelled, because each
        // retry checks this call's cancelled state before it enqueues its clone.
        call.cancel();
    }

    @Override
    public Call<T> clone() {
        return new RetryingCall<T>(call.clone(), executor, maxRetries, initialDelay, factor,
            isExponentialBackoff);
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }
}

/*
 * Decides for each API method whether its async calls retry. It reads a Retry annotation once,
 * when the adapter is created, then wraps each adapted Call in RetryingCall; without the
 * annotation it hands the Call unchanged to the next adapter in Retrofit's chain.
 */
package com.sydato.android.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class RetryCallAdapterFactory extends CallAdapter.Factory {

    private final ScheduledExecutorService executor;

    public RetryCallAdapterFactory() {
        // One scheduler thread serves the delayed retries of every RetryingCall made through this
        // factory.
        this.executor = Executors.newScheduledThreadPool(1);
    }

    @Override
    public CallAdapter<?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        boolean shouldRetryCall = false;
        int retryCount = 0;
        long initialDelay = 0;
        double delayFactor = 0;
        boolean isExponentialBackOff = false;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                Retry retryAnnotation = (Retry) annotation;
                shouldRetryCall = true;
                retryCount = retryAnnotation.count();
                initialDelay = retryAnnotation.delay();
                delayFactor = retryAnnotation.factor();
                // Any backoff value other than EXPONENTIAL, including LINEAR, gives linear delays.
                isExponentialBackOff = retryAnnotation.backoff() == Retry.EXPONENTIAL;
            }
        }

        // Looks up the adapter that comes after this one, so the response type and the final
        // adaptation come from that adapter.
        final CallAdapter nextAdapter = retrofit.nextCallAdapter(this, type, annotations);
        final boolean finalShouldRetryCall = shouldRetryCall;
        final int finalRetryCount = retryCount;
        final long finalInitialDelay = initialDelay;
        final double finalDelayFactor = delayFactor;
        final boolean finalExponentialBackOff = isExponentialBackOff;

        return new CallAdapter() {
            @Override
            public Type responseType() {
                return nextAdapter.responseType();
            }

            @Override
            public Object adapt(Call call) {
                // The retry settings are fixed once per method; only the wrapped Call changes with
                // each invocation.
                return nextAdapter.adapt(finalShouldRetryCall ? new RetryingCall(call,
                    executor, finalRetryCount, finalInitialDelay, finalDelayFactor,
                    finalExponentialBackOff) : call);
            }
        };
    }
}

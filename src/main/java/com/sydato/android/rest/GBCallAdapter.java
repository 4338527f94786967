package com.sydato.android.rest;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Wraps another CallAdapter and records each adapted call's request key so GBInterceptor can
 * recognise it later.
 */
public class GBCallAdapter<T> implements CallAdapter<T> {

    private final CallAdapter<T> nextCallAdapter;
    private final Map<Integer, String> callHashes;
    private final String annotationName;

    public GBCallAdapter(CallAdapter<T> nextCallAdapter, Map<Integer, String> callHashes, String annotationName) {
        this.nextCallAdapter = nextCallAdapter;
        this.callHashes = callHashes;
        this.annotationName = annotationName;
    }

    @Override public Type responseType() {
        return nextCallAdapter.responseType();
    }

    @Override public <R> T adapt(Call<R> call) {
        registerCall(call);
        return nextCallAdapter.adapt(call);
    }

    /**
     * On the CallAdapter we can get the request with the full url and inspect annotations before execution
     * to know which calls should receive the GB interceptor
     */
    private void registerCall(Call call) {
        Request request = call.request();

        // Must match GBInterceptor.getRequestKey exactly, or the interceptor will not find the
        // entry; only the hash is stored, so two keys with equal hashes share one entry.
        String tag = request.url() + request.method();
        callHashes.put(tag.hashCode(), annotationName);
    }
}

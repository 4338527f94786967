/*
 * Retrofit asks this factory for a call adapter for each service method. A method carrying GBAPI
 * or GBAuthAPI gets the next adapter wrapped in GBCallAdapter, which stores the hash of each
 * adapted call's URL plus method in the shared map, tagged with the annotation's simple name. Any
 * other method gets the next adapter unchanged.
 */
package com.sydato.android.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class GBCallAdapterFactory extends CallAdapter.Factory {

    private final Map<Integer, String> callHashes;

    public GBCallAdapterFactory(Map<Integer, String> callHashes) {
        this.callHashes = callHashes;
    }

    @Override public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        boolean requestNeedsGBHeaders = false;
        boolean requestNeedsAuth = false;

        for (Annotation annotation : annotations) {
            // TODO this doesn't cover inheritance
            if (annotation instanceof GBAPI) {
                requestNeedsGBHeaders = true;
            } else if (annotation instanceof GBAuthAPI) {
                requestNeedsAuth = true;
                requestNeedsGBHeaders = true;
            }
        }

        // Passing this factory makes Retrofit skip it and return the adapter that follows it.
        CallAdapter<?> adapter = retrofit.nextCallAdapter(this, returnType, annotations);

        if (requestNeedsGBHeaders) {
            String annotationName;
            // GBAuthAPI wins when both annotations are present, because it also implies the GB
            // headers.
            if (requestNeedsAuth) {
                annotationName = GBAuthAPI.class.getSimpleName();
            } else {
                annotationName = GBAPI.class.getSimpleName();
            }
            adapter = new GBCallAdapter(adapter, callHashes, annotationName);
        }

        return adapter;
    }
}

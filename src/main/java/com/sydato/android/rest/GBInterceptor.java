/*
 * Adds app headers to requests that GBCallAdapter registered in the shared map, and also adds the
 * session JWT to those registered as GBAuthAPI. Registration happens when Retrofit adapts the
 * call, before it executes. The lookup here therefore finds the entry by hashing the request URL
 * followed by the method, the same key GBCallAdapter computes.
 */
package com.sydato.android.rest;

import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.network.ApiUtils;
import com.sydato.android.persistence.SessionState;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GBInterceptor implements Interceptor {

    /**
     * List of calls made against the app server that
     * require inclusions of GBHeaders.
     *
     * Because we only have the URL when intercepting it and we do not
     * know what annotations the request bore, we must keep a list of requests
     * that are of interest here.
     */
    private final Map<Integer, String> callHashes;

    public GBInterceptor(Map<Integer, String> callHashes) {
        this.callHashes = callHashes;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // The key must match GBCallAdapter's exactly: for a GET the string is the full URL
        // followed by "GET", and its hashCode is the map key.
        String tag = callHashes.get(getRequestKey(request));
        boolean addGBHeaders = tag != null && (tag.equals(GBAPI.class.getSimpleName()) || tag.equals(GBAuthAPI.class.getSimpleName()));

        if (addGBHeaders) {
            Request.Builder requestBuilder = request.newBuilder();
            // header() replaces any existing value. For registered calls, this overwrites the
            // x-gb-appid and GBVersionCode values that RestClient's ClientRequestInterceptor added
            // earlier.
            requestBuilder.header("Accept", "*/*");
            requestBuilder.header("Accept-Language", "en-us");
            requestBuilder.header("User-Agent", ApiUtils.makeUserAgent(GuidebookApplication.INSTANCE));
            requestBuilder.header("X-GB-UID", ApiUtils.getUUID(GuidebookApplication.INSTANCE));
            requestBuilder.header("X-GB-SUID", ApiUtils.getUUIDHash(GuidebookApplication.INSTANCE));
            requestBuilder.header("Connection", "close");
            requestBuilder.header("x-gb-appid", GuidebookApplication.RESOURCES.getString(R.string.app_id));
            requestBuilder.header("GBVersionCode", String.valueOf(GuidebookApplication.RESOURCES.getInteger(R.integer.gb_version)));
            requestBuilder.header("api-client", "GuidebookMobileApp");

            if (tag.equals(GBAuthAPI.class.getSimpleName())) {
                String jwt = SessionState.getInstance(GuidebookApplication.INSTANCE).getData();
                // When no session JWT is stored, the request still goes out with the GB headers
                // but without an Authorization header.
                if (!TextUtils.isEmpty(jwt)) {
                    requestBuilder.header("Authorization", jwt);
                }
            }

            request = requestBuilder.build();
        }

        return chain.proceed(request);
    }

    private int getRequestKey(Request request) {
        String tag = request.url() + request.method();
        return tag.hashCode();
    }
}

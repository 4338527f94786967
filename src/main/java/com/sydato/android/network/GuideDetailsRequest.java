/*
 * Fetches a guide's details with a Retrofit call that is created in the constructor. The call runs
 * synchronously on a worker through SupportRetrofit, and the outcome goes to a Callback on the
 * main thread. A RetrofitError is kept and passed to failure; otherwise success receives the
 * parsed response and a Response built from the request URL.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.parsing.GuideDetailsResponseDeserializer.GuideDetailsResponse;
import com.sydato.android.rest.GBAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import support_retrofit.Callback;
import support_retrofit.RetrofitError;
import support_retrofit.SupportRetrofit;
import support_retrofit.client.Response;

/**
 * Fetches a guide's description and venue coordinates in the background; the callback runs on the
 * main thread.
 */
public class GuideDetailsRequest extends Task<GuideDetailsResponse> {
    interface Api {
        @GBAPI
        @GET("guides/{id}/details/")
        Call<GuideDetailsResponse> details(@Path("id") long guideId);
    }

    private final Call<GuideDetailsResponse> call;
    private final Callback<GuideDetailsResponse> callback;
    private RetrofitError error;

    public GuideDetailsRequest(Context context, long guideId, Callback<GuideDetailsResponse> callback) {
        // The call is created here, so the API host is read when the request is constructed, not
        // when it runs.
        this.call = ApiUtil.newRetrofit2Api(context, Api.class).details(guideId);
        this.callback = callback;
    }

    @Override
    protected GuideDetailsResponse execute() {
        try {
            return SupportRetrofit.execute(call);
        } catch (RetrofitError e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute() {
        if (error != null) {
            callback.failure(error);
        } else {
            // The Response handed to success carries only the request URL.
            callback.success(getResult(), new Response(call.request().url().toString()));
        }
    }
}

/*
 * Browse request with no parameters: it calls the discovery browse endpoint, and its list is
 * posted through the BrowseRequest events.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;

import retrofit2.Call;

/**
 * The home screen's first request: its categories and filters.
 */
public class InitialRequest extends BrowseRequest {
    public InitialRequest(Context context) {
        super(context);
    }

    @Override
    protected Call<RecommendGuidesResponse> call(DiscoveryApi api) {
        return api.browse();
    }
}

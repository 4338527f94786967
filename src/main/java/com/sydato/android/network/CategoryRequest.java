package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;

import retrofit2.Call;

/**
 * The guides of a category, narrowed by its filters; all of them unless a limit is set.
 */
public class CategoryRequest extends BrowseRequest {
    private final int categoryId;
    private final String filters;
    /**
     * This stays null unless setLimit is called. It is read when the call is made on the worker,
     * so set it before queue().
     */
    private String limit;

    public CategoryRequest(Context context, int categoryId, String filters) {
        super(context);
        this.categoryId = categoryId;
        this.filters = filters;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    protected Call<RecommendGuidesResponse> call(DiscoveryApi api) {
        return api.category(categoryId, filters, limit);
    }
}

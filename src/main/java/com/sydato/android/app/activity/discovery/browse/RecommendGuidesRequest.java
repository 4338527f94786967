/*
 * Builds and runs one recommended-guides request for a category and/or a position and turns the
 * reply into a BrowseList. The constructor stores the category id and coordinates, and execute()
 * picks one of four API call shapes depending on which inputs are usable. When neither a category
 * nor a position is usable, it uses a category id read from app resources. A failed call or an
 * empty reply yields null rather than an exception.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer;
import com.sydato.android.ui.view.BrowseList;

import retrofit2.Call;

import support_retrofit.RetrofitError;
import support_retrofit.SupportRetrofit;

/**
 * Each instance holds one fixed query; the limit of 20 is passed to every API variant.
 */
public class RecommendGuidesRequest extends Task<BrowseList> {
    private final Context context;
    private final DiscoveryApi api;
    private final int categoryId;
    private final double latitude;
    private final double longitude;
    private final int limit = 20;

    /**
     * The parameters come in longitude-then-latitude order, unlike the field order, so callers
     * must pass them the same way. The application context is kept so that the task does not hold
     * on to an Activity.
     */
    public RecommendGuidesRequest(Context context, int categoryId, double longitude, double latitude) {
        this.context = context.getApplicationContext();
        this.api = ApiUtil.newRetrofit2Api(context.getApplicationContext(), DiscoveryApi.class);
        this.categoryId = categoryId;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected BrowseList execute() throws Cancelled {
        String latitude = null;
        String longitude = null;

        // Coordinates count as present only when both are non-zero, so a latitude of exactly 0
        // with any longitude is sent as if no location were known.
        if (this.longitude != 0 && this.latitude != 0) {
            try {
                longitude = String.valueOf(this.longitude);
                latitude = String.valueOf(this.latitude);
            } catch (NumberFormatException e) {
                // Treat the coordinates as absent.
                e.printStackTrace();
            }
        }

        Call<RecommendGuidesResponseDeserializer.RecommendGuidesResponse> retrofitCall;
        // A category id of 0 or more is usable. With a usable category and a position, all three
        // are sent; with only one of them, the matching shorter overload is used.
        if (categoryId >= 0 && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            retrofitCall = api.recommendedGuides(categoryId, limit, longitude, latitude);
        } else if (categoryId >= 0) {
            retrofitCall = api.recommendedGuides(categoryId, limit);
        } else if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            retrofitCall = api.recommendedGuides(limit, longitude, latitude);
        } else {
            // For example, categoryId -1 with no coordinates ends here and asks for the fallback
            // category, 1 if the resource is unset.
            retrofitCall = api.recommendedGuides(getFallbackCategoryId(), limit);
        }

        RecommendGuidesResponseDeserializer.RecommendGuidesResponse recommendGuidesResponse = null;
        try {
            recommendGuidesResponse = SupportRetrofit.execute(retrofitCall);
        } catch (RetrofitError retrofitError) {
            //TODO: handle exception
        }

        // Null is returned both when the call fails and when the reply is empty, so callers must
        // handle a null list.
        return recommendGuidesResponse != null ? recommendGuidesResponse.getBrowseList() : null;
    }

    /**
     * Reads R.integer.category_id and maps the "unset" value -1 to category 1, so this method
     * never returns -1.
     */
    private int getFallbackCategoryId() {
        int categoryID = context.getResources().getInteger(R.integer.category_id);

        if (categoryID == -1) {
            // Category id not set; use 1
            categoryID = 1;
        }

        return categoryID;
    }
}

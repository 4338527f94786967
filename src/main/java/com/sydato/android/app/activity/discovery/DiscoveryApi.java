package com.sydato.android.app.activity.discovery;

import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The guide directory on the API host: the home screen's categories, a category's guides,
 * recommended guides (nearest first when a location is given) and a search by name.
 */
public interface DiscoveryApi {
    /**
     * The three forms of recommendedGuides share one endpoint. Each sends only the parameters it
     * declares, and Retrofit omits any query parameter passed as null.
     */
    @GET("discovery/recommended/")
    Call<RecommendGuidesResponse> recommendedGuides(@Query("category") int categoryId, @Query("limit") int limit,
                                                    @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * This form sends no location.
     */
    @GET("discovery/recommended/")
    Call<RecommendGuidesResponse> recommendedGuides(@Query("category") int categoryId, @Query("limit") int limit);

    /**
     * This form sends no category.
     */
    @GET("discovery/recommended/")
    Call<RecommendGuidesResponse> recommendedGuides(@Query("limit") int limit,
                                                    @Query("longitude") String longitude, @Query("latitude") String latitude);

    @GET("discovery/browse/")
    Call<RecommendGuidesResponse> browse();

    /**
     * With filters, the guides tagged with one of them (comma-separated); without, the guides of
     * the category.
     */
    @GET("discovery/categories/{id}/")
    Call<RecommendGuidesResponse> category(@Path("id") int categoryId, @Query("filters") String filters,
                                           @Query("limit") String limit);

    /**
     * The guides whose name contains the query, ignoring case; all guides for an empty query.
     */
    @GET("discovery/search/")
    Call<List<Item>> search(@Query("q") String query);

    /**
     * A guide found by a search.
     */
    class Item implements GuideDetails {
        /**
         * The boxed ids are null when the answer has no value for them.
         */
        private Long id;
        private String productIdentifier;
        private String name;
        private Venue venue;
        private Date startDate;
        private Date endDate;
        /**
         * The icon is served through getImage.
         */
        private String icon;
        private Long ownerId;
        private boolean inviteOnly;
        private boolean loginRequired;
        private boolean isPreview;

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getProductIdentifier() {
            return productIdentifier;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Venue getVenue() {
            return venue;
        }

        @Override
        public Date getStartDate() {
            return startDate;
        }

        @Override
        public Date getEndDate() {
            return endDate;
        }

        @Override
        public String getImage() {
            return icon;
        }

        @Override
        public Long getOwnerId() {
            return ownerId;
        }

        @Override
        public boolean isInviteOnly() {
            return inviteOnly;
        }

        @Override
        public boolean isLoginRequired() {
            return loginRequired;
        }

        @Override
        public boolean isPreview() {
            return isPreview;
        }

        /**
         * SearchResultsView's ArrayAdapter shows this text, so each result row shows the guide's
         * name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}

/*
 * Retrofit interface for reading and changing a user's likes and for listing who liked an object;
 * most calls send both an Authorization header and the X-GB-UID header.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.GBAPI;
import com.sydato.android.rest.model.Like;
import com.sydato.android.rest.model.WhoLiked;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetLikesResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface LikeApi {

    /**
     * The endpoint annotations spell this prefix out instead of using the constant.
     */
    String PATH = "ua/v2/user-likes/";

    /**
     * No trailing slash after the id, unlike the other paths here.
     */
    @GBAPI
    @GET("ua/v2/user-likes/{id}")
    Call<Like> getLike(
        @Header("Authorization") String authorization,
        @Header("X-GB-UID") String userId,
        @Path("id") Long likeId
    );

    /**
     * The limit query is fixed in the path, so every call sends it.
     */
    @GBAPI
    @GET("ua/v2/user-likes/?limit=0")
    Call<GetLikesResponse> getLikes(
        @Header("Authorization") String authorization,
        @Header("X-GB-UID") String userId
    );

    @GBAPI
    @PATCH("ua/v2/user-likes/")
    Call<ResponseBody> like(
        @Header("Authorization") String authorization,
        @Header("X-GB-UID") String userId,
        @Body LikePayload payload
    );

    /**
     * Leading slash: this path resolves against the host root and drops any path on the base URL.
     */
    @GBAPI
    @GET("/api/who-liked-object/{product_identifier}/{content_type}/{object_id}/")
    Call<WhoLiked> getWhoLikedObject(
        @Header("Authorization") String authorization,
        @Path("product_identifier") String productIdentifier,
        @Path("content_type") String contentType,
        @Path("object_id") Integer objectId
    );
}

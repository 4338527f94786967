/*
 * Retrofit interface for feed, comment and post endpoints. Paths are relative to the base URL, and
 * comment targets are addressed by product identifier, content type and object id.
 */
package com.sydato.android.rest.api;

import com.sydato.android.feed.model.card.Comment;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.rest.GBAPI;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.rest.payload.PostingPayload;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.rest.response.GetFeedResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FeedApi {

    /**
     * No auth header: the feed is requested by product identifier alone.
     */
    @GBAPI
    @GET("api/feed/{product_identifier}/")
    Call<GetFeedResponse> getFeed(
        @Path("product_identifier") String productIdentifier
    );

    /**
     * id fills the path, so a null value makes Retrofit reject the call.
     */
    @GBAPI
    @GET("api/user/{id}/app-activity-feed/")
    Call<GetFeedActivityListResponse> getActivityList(
        @Header("Authorization") String authorization,
        @Path("id") Integer id
    );

    /**
     * objectId is a Long here while getComments takes an Integer; both are written into the path
     * with toString.
     */
    @GBAPI
    @GET("api/comment-discussions/{product_identifier}/{content_type}/{object_id}/")
    Call<GetFeedResponse> getCommentsWithTaggedObject(
        @Path("product_identifier") String productIdentifier,
        @Path("content_type") String contentType,
        @Path("object_id") Long objectId
    );

    @GBAPI
    @GET("api/sub-comments/{product_identifier}/{content_type}/{object_id}/")
    Call<GetCommentsResponse> getComments(
        @Path("product_identifier") String productIdentifier,
        @Path("content_type") String contentType,
        @Path("object_id") Integer objectId
    );

    /**
     * Same endpoint as createPost: the payload type decides the JSON that is sent, and the
     * declared return type decides how the reply is parsed.
     */
    @GBAPI
    @POST("api/comments/")
    Call<Comment> createComment(
        @Header("Authorization") String authorization,
        @Body PostingPayload payload
    );

    @GBAPI
    @POST("api/comments/")
    Call<Post> createPost(
        @Header("Authorization") String authorization,
        @Body PostPayload payload
    );

    /**
     * Posts are removed through the comments endpoint, by their comment id.
     */
    @GBAPI
    @DELETE("api/comments/{comment_id}/")
    Call<ResponseBody> deletePost(
        @Header("Authorization") String authorization,
        @Path("comment_id") Integer commentId
    );

    /**
     * Identifies the user with the X-GB-UID header instead of an Authorization token.
     */
    @GBAPI
    @POST("api/comments/{comment_id}/report/")
    Call<ResponseBody> reportComment(
        @Header("X-GB-UID") String uid,
        @Path("comment_id") Integer commentId,
        @Body ReportPayload payload
    );
}

/*
 * Retrofit interface for guide attendees, connection invitations and user connections. Every path
 * starts with a slash, so each resolves against the host root and ignores any path on the base
 * URL.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.GBAPI;
import com.sydato.android.rest.model.Connection;
import com.sydato.android.rest.model.Invitation;
import com.sydato.android.rest.payload.InvitationPayload;
import com.sydato.android.rest.response.GetAttendeesResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetworkingApi {

    /**
     * The only call here without an Authorization header.
     */
    @GBAPI
    @GET("/ua/v1/guide/{guide_id}/attendees/")
    Call<GetAttendeesResponse> getAttendees(
        @Path("guide_id") Long guideId
    );

    /**
     * Shares its endpoint with getInvitations; Retrofit omits a null query value, so a null
     * guideId sends the same request as that method.
     */
    @GBAPI
    @GET("/api/connection-invitations/")
    Call<List<Invitation>> getInvitationsForGuide(
        @Header("Authorization") String authorization,
        @Query("guide") Long guideId
    );

    @GBAPI
    @GET("/api/connection-invitations/")
    Call<List<Invitation>> getInvitations(
        @Header("Authorization") String authorization
    );

    @GBAPI
    @POST("/api/connection-invitations/")
    Call<Invitation> sendInvitation(
        @Header("Authorization") String authorization,
        @Body InvitationPayload payload
    );

    /**
     * Accepting is a POST with no body; the id fills the path.
     */
    @GBAPI
    @POST("/api/connection-invitations/{id}/accept/")
    Call<Connection> acceptInvitation(
        @Header("Authorization") String authorization,
        @Path("id") Long id
    );

    /**
     * Cancelling deletes the invitation by its id.
     */
    @GBAPI
    @DELETE("/api/connection-invitations/{id}/")
    Call<ResponseBody> cancelInvitation(
        @Header("Authorization") String authorization,
        @Path("id") Long id
    );

    /**
     * Filtered form of getConnections; a null guideId drops the query, which makes the request
     * match getConnections.
     */
    @GBAPI
    @GET("/api/user-connections/")
    Call<List<Connection>> getConnectionsForGuide(
        @Header("Authorization") String authorization,
        @Query("guide") Long guideId
    );

    @GBAPI
    @GET("/api/user-connections/")
    Call<List<Connection>> getConnections(
        @Header("Authorization") String authorization
    );

    @GBAPI
    @DELETE("/api/user-connections/{id}/")
    Call<ResponseBody> removeConnection(
        @Header("Authorization") String authorization,
        @Path("id") Long id
    );
}

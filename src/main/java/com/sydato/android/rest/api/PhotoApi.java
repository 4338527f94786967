/*
 * Retrofit interface for uploading, listing, deleting and reporting photos; uploads are multipart,
 * with the image passed as a prebuilt MultipartBody.Part.
 */
package com.sydato.android.rest.api;

import com.sydato.android.feed.model.card.Post;
import com.sydato.android.rest.GBAPI;
import com.sydato.android.rest.model.AlbumPhoto;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PhotoApi {

    String PATH = "service/v2/guides/{productIdentifier}/photos/";

    /**
     * Form field names for image parts; the part name is set inside the MultipartBody.Part itself
     * and not in the annotation.
     */
    String UPLOAD_PHOTO_IMAGE_FILE_PART_NAME = "imgFile";
    String UPLOAD_PHOTO_IMAGE_CARD_FILE_PART_NAME = "image";

    @GBAPI
    @DELETE("api/photos/{photoId}/")
    Call<ResponseBody> deletePhoto(
        @Header("Authorization") String authorization,
        @Path("photoId") Integer photoId
    );

    /**
     * album is an Integer, so it goes through the Gson converter as a JSON part, while uploadPhoto
     * sends it as a raw RequestBody.
     */
    @GBAPI
    @Multipart
    @POST("/api/photos/create-photo-for-feed/")
    Call<Post> uploadPhotoCard(
        @Header("Authorization") String authorization,
        @Part("product_identifier") RequestBody productIdentifier,
        @Part("album") Integer albumId,
        @Part MultipartBody.Part imageFile,
        @Part("caption") RequestBody caption,
        @Part("tags") RequestBody tags
    );

    @GBAPI
    @Multipart
    @POST(PATH + "upload/")
    Call<AlbumPhoto> uploadPhoto(
        @Header("Authorization") String authorization,
        @Path("productIdentifier") String productIdentifier,
        @Part("album") RequestBody albumId,
        @Part MultipartBody.Part imageFile,
        @Part("caption") RequestBody caption
    );

    /**
     * A null albumId omits the query parameter.
     */
    @GBAPI
    @GET(PATH)
    Call<List<AlbumPhoto>> getAlbum(
        @Path("productIdentifier") String productIdentifier,
        @Query("album") Integer albumId
    );

    /**
     * No Authorization header is sent for reports.
     */
    @GBAPI
    @POST(PATH + "report/{photoId}/")
    Call<ResponseBody> reportPhoto(
        @Path("productIdentifier") String productIdentifier,
        @Path("photoId") Integer photoId
    );
}

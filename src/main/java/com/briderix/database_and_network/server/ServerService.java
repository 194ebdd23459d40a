/*
 * Declares the Retrofit endpoints used by RealDataService, each returning a Call that runs only
 * when executed or enqueued. Paths are relative to the base URL, and methods that need a token
 * take the full Authorization header value.
 */
package com.briderix.database_and_network.server;

import com.briderix.database_and_network.data.RatingPopupResponse;
import com.briderix.database_and_network.data.RoomContact;
import com.briderix.database_and_network.data.RoomUser;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ServerService {
    /**
     * Rating
     */

    @GET("api/v1/ratingpopup")
    Call<RatingPopupResponse> getRatingPopupConfiguration(@Header("Authorization") String authorization);

    /**
     * Contacts operations
     */

    @GET("api/v1/user_numbers")
    Call<List<RoomContact>> serviceGetUserNumbers(@Header("Authorization") String authorization);

    /**
     * The path id is URL-encoded into the route, and the request carries no body.
     */
    @DELETE("api/v1/user_numbers/{id}")
    Call<Void> serviceDeleteNumber(@Header("Authorization") String authorization, @Path("id") String id);


    /**
     * USER
     */

    @FormUrlEncoded
    @PUT("api/v1/change_password")
    Call<Void> serviceChangePassword(@Field("password") String password, @Field("password_hash") String passwordHash);

    @FormUrlEncoded
    @POST("api/v1/login")
    Call<RoomUser> serviceLoginUser(@Field("session[email]") String mail, @Field("session[password]") String password, @Field("session[app_version]") int versionCode);

    @FormUrlEncoded
    @POST("api/v1/reset_password")
    Call<Void> serviceResetPassword(@Field("email") String mail, @Field("app_key") String appKey);

    /**
     * Combines a header with a form field, and the int is written as decimal text.
     */
    @FormUrlEncoded
    @PUT("api/v1/update_app_version")
    Call<RoomUser> updateAppVersion(@Header("Authorization") String authorization, @Field("user[app_version]") int versionCode);

}

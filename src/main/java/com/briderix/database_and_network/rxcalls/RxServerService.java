package com.briderix.database_and_network.rxcalls;

import com.briderix.database_and_network.data.AdminConfigurationResponse;
import com.briderix.database_and_network.data.AdviceResponse;
import com.briderix.database_and_network.data.CheckSurveyResponse;
import com.briderix.database_and_network.data.LocalPhoneNumber;
import com.briderix.database_and_network.data.Messages;
import com.briderix.database_and_network.data.PaymentItem;
import com.briderix.database_and_network.data.PaymentMethod;
import com.briderix.database_and_network.data.RoomContact;
import com.briderix.database_and_network.data.RoomInitialConfiguration;
import com.briderix.database_and_network.data.RoomTrackingData;
import com.briderix.database_and_network.data.RoomTransaction;
import com.briderix.database_and_network.data.RoomUser;
import com.briderix.database_and_network.data.WapLinkAndPassword;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The backend's endpoints as Observables; paths are relative, like ServerService's.
 */
public interface RxServerService {
    /**
     * auth goes into the header as given, so the caller adds the "Token token=" prefix itself.
     */
    @FormUrlEncoded
    @POST("api/v1/transactions")
    Observable<RoomTransaction> addTransaction(@Field("transaction[payment_item_id]") long id, @Header("Authorization") String auth, @Field("transaction[source]") String source, @Field("transaction[code]") String code, @Field("transaction[redirect_uri]") String redirectUri);

    /**
     * numberId is a RoomContact id.
     */
    @FormUrlEncoded
    @PUT("api/v1/user_numbers/add_trial")
    Observable<RoomContact> addTrialToUserNumber(@Header("Authorization") String authorization, @Field("user_number[id]") int numberId);

    /**
     * Like getInitialConfiguration and getMessages, this sends no Authorization header.
     */
    @GET("api/v1/check_survey")
    Observable<Response<CheckSurveyResponse>> checkSurvey(@Query("onboarding_state") int onboardingState, @Query("force") boolean force);

    @FormUrlEncoded
    @PUT("api/v1/user_numbers/delete_nickname")
    Observable<RoomContact> deleteNickname(@Header("Authorization") String authorization, @Field("user_number[id]") int id);

    @FormUrlEncoded
    @PUT("api/v1/user_numbers/update_nickname")
    Observable<RoomContact> updateNickname(@Header("Authorization") String authorization, @Field("user_number[id]") int id, @Field("user_number[nickname]") String nickname);

    /**
     * config_version is the configuration version the app already holds.
     */
    @GET("api/v1/initial_configuration")
    Observable<RoomInitialConfiguration> getInitialConfiguration(@Query("config_version") int currentConfigVersion);

    /**
     * app_version is the version code; an unknown token ends in onError with an HttpException 401.
     */
    @GET("api/v1/user_numbers")
    Observable<List<RoomContact>> getUserNumbers(@Header("Authorization") String auth, @Query("app_version") int versionCode);

    @GET("api/v1/messages")
    Observable<List<Messages>> getMessages(@Query("is_onboarding") boolean isOnboarding, @Query("config_version") int currentConfigVersion, @Query("language") String language);

    /**
     * The answer body is a single integer, not an object.
     */
    @GET("api/v1/onboarding")
    Observable<Integer> getOnboarding(@Header("Authorization") String auth, @Query("fk_user") int fkUser, @Query("language") String language);

    @GET("api/v1/advice")
    Observable<AdviceResponse> getAdviceForUser(@Header("Authorization") String auth, @Query("fk_user") int fkUser, @Query("language") String language);

    @GET("api/v1/admin_configuration")
    Observable<AdminConfigurationResponse> getAdminConfiguration(@Header("Authorization") String auth);

    @GET("api/v1/link_and_password")
    Observable<WapLinkAndPassword> getLinkAndPassword(@Header("Authorization") String authorization);

    /**
     * Returns Response, so an HTTP error status arrives as a value in onNext instead of in
     * onError.
     */
    @FormUrlEncoded
    @POST("api/v1/link_with_phone")
    Observable<Response<WapLinkAndPassword>> linkWithPhone(@Header("Authorization") String authorization, @Field("phone") String phone);

    /**
     * A POST with no body; the answer carries a new password, and getUserLinked is false
     * afterwards.
     */
    @POST("api/v1/reset_code_session")
    Observable<WapLinkAndPassword> resetCodeSession(@Header("Authorization") String authorization);

    /**
     * True after linkWithPhone, and false again after resetCodeSession.
     */
    @GET("api/v1/user_linked")
    Observable<Boolean> getUserLinked(@Header("Authorization") String auth);

    @GET("api/v1/payment_methods")
    Observable<List<PaymentMethod>> getPaymentMethods(@Query("config_version") int currentConfigVersion, @Header("Authorization") String auth);

    @GET("api/v1/payment_options")
    Observable<List<PaymentItem>> getPaymentOptions(@Header("Authorization") String authorization, @Query("country_id") int countryId);

    @FormUrlEncoded
    @PUT("api/v1/accept_terms")
    Observable<RoomUser> serviceAcceptTermsAndConditions(@Header("Authorization") String auth, @Field("user[terms_accepted]") boolean apply);

    /**
     * Returns Response, so a rejected sign-up is read from code() rather than thrown; passwordHash
     * is sent as given.
     */
    @FormUrlEncoded
    @POST("api/v1/users")
    Observable<Response<RoomUser>> serviceCreateUser(@Field("user[email]") String email, @Field("user[password]") String passwordHash, @Field("user[app_version_name]") String appVersion, @Field("user[app_version]") int versionCode);

    @DELETE("api/v1/users")
    Observable<Void> serviceDeleteAccount(@Header("Authorization") String auth, @Query("app_version") int appVersionCode);

    /**
     * Unlike the other calls, app_version is sent here as text.
     */
    @GET("api/v1/user_numbers/results")
    Observable<List<RoomTrackingData>> serviceGetUserNumbersResult(@Header("Authorization") String auth, @Query("old_user") String oldUser, @Query("app_version") String appVersion);

    @FormUrlEncoded
    @PUT("api/v1/push_token")
    Observable<RoomUser> serviceUpdateFireBasePushToken(@Header("Authorization") String auth, @Field("user[push_token]") String pushToken);

    /**
     * The second argument fills sorted_order; only auth goes into the Authorization header.
     */
    @FormUrlEncoded
    @PUT("api/v1/user_numbers/sorted_order")
    Observable<List<RoomContact>> serviceUpdateSortedOrder(@Header("Authorization") String auth, @Field("sorted_order") String authToken);

    @FormUrlEncoded
    @PUT("api/v1/time_zone")
    Observable<RoomUser> serviceUpdateTimeZone(@Header("Authorization") String auth, @Field("user[time_zone]") String timeZone);

    /**
     * Returns Response, so a rejected number, 422 in the test, is read from code() rather than
     * thrown; plain Observables put an HttpException in onError instead.
     */
    @FormUrlEncoded
    @POST("api/v1/user_numbers")
    Observable<Response<LocalPhoneNumber>> serviceValidateAndAddNumber(@Header("Authorization") String auth, @Field("user_number[phone_number]") String phoneNumber, @Field("old_user") String oldUser);
}

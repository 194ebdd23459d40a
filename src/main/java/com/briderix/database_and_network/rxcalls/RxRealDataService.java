/*
 * Exposes the backend as RxJava 1 Observables. The constructor builds one OkHttp client and one
 * Retrofit proxy of RxServerService, and every interface call is forwarded to that proxy. Most
 * wrappers that take a token rewrite it as "Token token=<value>" before forwarding. addTransaction
 * passes its auth unchanged, and calls without a token pass their arguments straight through.
 * Construction must finish before any call, since every method reads the service field the
 * constructor sets.
 */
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
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Implements the same interface it delegates to, so it can stand in for any other RxServerService.
 * Retrofit shapes the requests from the annotations on that interface when it builds the proxy,
 * not from the annotations repeated on these parameters.
 */
public final class RxRealDataService implements RxServerService {
    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;
    /**
     * Retrofit-generated proxy that performs the HTTP calls; all methods below forward to it.
     */
    private final RxServerService service;

    /**
     * Connect and read waits are each capped at 5 seconds, and retryOnConnectionFailure lets
     * OkHttp silently retry some connection-level failures. The base URL comes from the system
     * property "backend.url" when it is set. Retrofit rejects a base URL that does not end in "/",
     * so an override must keep the trailing slash.
     */
    public RxRealDataService() {
        // the connection pool keeps no idle connections
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5L, TimeUnit.SECONDS).retryOnConnectionFailure(true).readTimeout(5L, TimeUnit.SECONDS).connectionPool(new ConnectionPool(0, 5, TimeUnit.SECONDS)).build();
        this.okHttpClient = client;
        // The call adapter factory is what lets the proxy return Observable types. Without it, Retrofit
        // cannot build methods whose return type is Observable.
        Retrofit builtRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("backend.url", "https://backend.example/")).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        this.retrofit = builtRetrofit;
        // Retrofit parses method annotations when each method is first invoked, not here. An
        // invalid declaration in RxServerService therefore fails on its first call rather than at
        // construction.
        this.service = builtRetrofit.create(RxServerService.class);
    }

    /**
     * The returned Observables are cold: nothing is sent when a method below returns, only when it
     * is subscribed, and each subscription sends a fresh request. Here auth reaches the proxy
     * exactly as given, unlike the token-prefixing wrappers.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomTransaction> addTransaction(long id, String auth, String source, String code, String redirectUri) {
        return this.service.addTransaction(id, auth, source, code, redirectUri);
    }

    /**
     * The check throws before any request is built when authorization is null. Otherwise the value
     * is prefixed, so "abc" becomes "Token token=abc".
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomContact> addTrialToUserNumber(String authorization, int numberId) {
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        return this.service.addTrialToUserNumber("Token token=" + authorization, numberId);
    }

    /**
     * Because the result is wrapped in Response, a non-2xx status arrives through onNext as a
     * Response whose code the subscriber must inspect, instead of as onError.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<Response<CheckSurveyResponse>> checkSurvey(int onboardingState, boolean force) {
        return this.service.checkSurvey(onboardingState, force);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomContact> deleteNickname(@Header("Authorization") String authorization, @Field("user_number[id]") int id) {
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        return this.service.deleteNickname("Token token=" + authorization, id);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomContact> updateNickname(@Header("Authorization") String authorization, @Field("user_number[id]") int id, @Field("user_number[nickname]") String nickname) {
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        return this.service.updateNickname("Token token=" + authorization, id, nickname);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomInitialConfiguration> getInitialConfiguration(@Query("config_version") int currentConfigVersion) {
        return this.service.getInitialConfiguration(currentConfigVersion);
    }

    /**
     * No null check is made here, so a null auth is concatenated as text and the header becomes
     * "Token token=null" rather than failing locally. The same holds for every wrapper below that
     * lacks checkNotNullParameter.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<List<RoomContact>> getUserNumbers(String auth, @Query("app_version") int versionCode) {
        return this.service.getUserNumbers("Token token=" + auth, versionCode);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<List<Messages>> getMessages(boolean isOnboarding, int currentConfigVersion, String language) {
        Intrinsics.checkNotNullParameter(language, "language");
        return this.service.getMessages(isOnboarding, currentConfigVersion, language);
    }

    /**
     * Only language is checked: a null language throws before the request, while a null auth
     * becomes "Token token=null".
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<Integer> getOnboarding(String auth, int fkUser, String language) {
        Intrinsics.checkNotNullParameter(language, "language");
        return this.service.getOnboarding("Token token=" + auth, fkUser, language);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<AdviceResponse> getAdviceForUser(String auth, int fkUser, String language) {
        Intrinsics.checkNotNullParameter(language, "language");
        return this.service.getAdviceForUser("Token token=" + auth, fkUser, language);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<AdminConfigurationResponse> getAdminConfiguration(String auth) {
        return this.service.getAdminConfiguration("Token token=" + auth);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<WapLinkAndPassword> getLinkAndPassword(@Header("Authorization") String authorization) {
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        return this.service.getLinkAndPassword("Token token=" + authorization);
    }

    /**
     * Response-wrapped like checkSurvey, so an HTTP error status from linking still reaches onNext
     * and must be read from the response code.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<Response<WapLinkAndPassword>> linkWithPhone(String authorization, String phone) {
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        Intrinsics.checkNotNullParameter(phone, "phone");
        return this.service.linkWithPhone("Token token=" + authorization, phone);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<WapLinkAndPassword> resetCodeSession(String authorization) {
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        return this.service.resetCodeSession("Token token=" + authorization);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<Boolean> getUserLinked(@Header("Authorization") String auth) {
        return this.service.getUserLinked("Token token=" + auth);
    }

    /**
     * The argument order differs from the other token calls. The config version comes first and
     * the prefixed token second, matching the proxy's parameter order.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<List<PaymentMethod>> getPaymentMethods(@Query("config_version") int currentConfigVersion, String auth) {
        return this.service.getPaymentMethods(currentConfigVersion, "Token token=" + auth);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<List<PaymentItem>> getPaymentOptions(String authorization, int countryId) {
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        return this.service.getPaymentOptions("Token token=" + authorization, countryId);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomUser> serviceAcceptTermsAndConditions(String auth, boolean apply) {
        return this.service.serviceAcceptTermsAndConditions("Token token=" + auth, apply);
    }

    /**
     * Forwards all four arguments unchanged, with no Authorization prefix. The Response wrapper
     * lets the subscriber read the status of a rejected creation.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<Response<RoomUser>> serviceCreateUser(String email, String passwordHash, String appVersion, int versionCode) {
        return this.service.serviceCreateUser(email, passwordHash, appVersion, versionCode);
    }

    /**
     * With Void as the type, no body is converted, so subscribers learn the outcome from
     * completion or error.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<Void> serviceDeleteAccount(String auth, int appVersionCode) {
        return this.service.serviceDeleteAccount("Token token=" + auth, appVersionCode);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<List<RoomTrackingData>> serviceGetUserNumbersResult(String auth, String oldUser, String appVersion) {
        return this.service.serviceGetUserNumbersResult("Token token=" + auth, oldUser, appVersion);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomUser> serviceUpdateFireBasePushToken(String auth, String pushToken) {
        return this.service.serviceUpdateFireBasePushToken("Token token=" + auth, pushToken);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<List<RoomContact>> serviceUpdateSortedOrder(String auth, String authToken) {
        return this.service.serviceUpdateSortedOrder("Token token=" + auth, authToken);
    }

    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<RoomUser> serviceUpdateTimeZone(String auth, String timeZone) {
        return this.service.serviceUpdateTimeZone("Token token=" + auth, timeZone);
    }

    /**
     * Response-wrapped, so a validation failure reported with an error status is delivered through
     * onNext and must be read from the response code.
     */
    @Override // com.briderix.database_and_network.rxcalls.RxServerService
    public Observable<Response<LocalPhoneNumber>> serviceValidateAndAddNumber(String auth, String phoneNumber, String oldUser) {
        return this.service.serviceValidateAndAddNumber("Token token=" + auth, phoneNumber, oldUser);
    }
}

/*
 * Builds a Retrofit proxy of ServerService over a 3-second OkHttp client and turns each
 * DataServiceInterface operation into an asynchronous call. Every method follows one pattern: log
 * the operation name, wrap the caller's callback in a DataServiceCallbackImpl, and pass that and
 * the original callback to a RetrofitCallbackImpl. It then enqueues the Call with that callback
 * and returns the Call inside a RetrofitCallWrapper. The service field, set once in the
 * constructor, is the only state the methods share.
 */
package com.briderix.database_and_network.server;

import android.util.Log;

import com.briderix.database_and_network.data.RatingPopupResponse;
import com.briderix.database_and_network.data.RoomContact;
import com.briderix.database_and_network.data.RoomUser;
import com.briderix.database_and_network.dataservice.DataServiceCallback;
import com.briderix.database_and_network.dataservice.DataServiceInterface;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RealDataService implements DataServiceInterface {
    private static final String TAG = "RealDataService";
    private final ServerService service;

    /**
     * Connect and read each give up after 3 seconds, and OkHttp may retry some connection failures
     * on its own.
     */
    public RealDataService() {
        // the connection pool keeps no idle connections
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(3, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 3, TimeUnit.SECONDS))
                .build();

        // No call adapter is added, so only Call return types work, which is what ServerService
        // declares. The "backend.url" override must end in "/" or Retrofit rejects it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        service = retrofit.create(ServerService.class);
    }

    /**
     * Following ServerService's parameter order, mail is sent as form field "password" and
     * oldPassSha as "password_hash". enqueue returns at once, and on Android Retrofit delivers the
     * callback on the main thread.
     */
    @Override
    public RetrofitCallWrapper<?> changePassword(String mail, String oldPassSha, DataServiceCallback<Void> callback) {
        Log.d(TAG,"changePassword");

        final DataServiceCallbackImpl<Void> responseCallback = new DataServiceCallbackImpl<>(callback);

        RetrofitCallbackImpl<Void> retrofitCallback = new RetrofitCallbackImpl<>(responseCallback, callback);

        Call<Void> serviceResponse = service.serviceChangePassword(mail, oldPassSha);
        serviceResponse.enqueue(retrofitCallback);

        // The wrapped Call has already been enqueued. Retrofit allows a Call to run only once, so
        // a retry needs a clone rather than a second enqueue.
        return new RetrofitCallWrapper<>(serviceResponse);
    }

    /**
     * idServer fills the {id} path segment, URL-encoded by Retrofit, so "42" yields DELETE
     * api/v1/user_numbers/42 relative to the base URL.
     */
    @Override
    public RetrofitCallWrapper<?> deleteNumber(String authToken, String idServer, DataServiceCallback<Void> callback) {
        Log.d(TAG,"deleteNumber");

        DataServiceCallbackImpl<Void> responseCallback = new DataServiceCallbackImpl<>(callback);

        RetrofitCallbackImpl<Void> retrofitCallback = new RetrofitCallbackImpl<>(responseCallback, callback);

        Call<Void> serverResponse = service.serviceDeleteNumber("Token token=" + authToken, idServer);
        serverResponse.enqueue(retrofitCallback);

        return new RetrofitCallWrapper<>(serverResponse);
    }

    /**
     * The token is prefixed as "Token token=<value>". Nothing checks it, so a null token becomes
     * the text "Token token=null".
     */
    @Override
    public RetrofitCallWrapper<?> getPopupConfiguration(String authToken, DataServiceCallback<RatingPopupResponse> callback) {
        Log.d(TAG,"getPopupConfiguration");

        final DataServiceCallbackImpl<RatingPopupResponse> callbackImpl = new DataServiceCallbackImpl<>(callback);

        final RetrofitCallbackImpl<RatingPopupResponse> retrofitCallback = new RetrofitCallbackImpl<>(callbackImpl, callback);

        final Call<RatingPopupResponse> serviceResponse = service.getRatingPopupConfiguration("Token token=" + authToken);
        serviceResponse.enqueue(retrofitCallback);

        return new RetrofitCallWrapper<>(serviceResponse);
    }

    @Override
    public RetrofitCallWrapper<?> getUserNumbers(String authToken, DataServiceCallback<List<RoomContact>> callback) {
        Log.d(TAG,"getUserNumbers");

        DataServiceCallbackImpl<List<RoomContact>> responseCallback = new DataServiceCallbackImpl<>(callback);

        RetrofitCallbackImpl<List<RoomContact>> retrofitCallback = new RetrofitCallbackImpl<>(responseCallback, callback);

        Call<List<RoomContact>> serverResponse = service.serviceGetUserNumbers("Token token=" + authToken);
        serverResponse.enqueue(retrofitCallback);

        return new RetrofitCallWrapper<>(serverResponse);
    }

    /**
     * No Authorization header is sent; the credentials and the version code travel as form fields.
     */
    @Override
    public RetrofitCallWrapper<?> loginUser(String email, String password, int versionCode, DataServiceCallback<RoomUser> callback) {
        Log.d(TAG,"loginUser");
        final DataServiceCallbackImpl<RoomUser> callbackImpl = new DataServiceCallbackImpl<>(callback);

        final RetrofitCallbackImpl<RoomUser> retrofitCallback = new RetrofitCallbackImpl<>(callbackImpl, callback);

        final Call<RoomUser> serviceResponse = service.serviceLoginUser(email, password, versionCode);
        serviceResponse.enqueue(retrofitCallback);

        return new RetrofitCallWrapper<>(serviceResponse);
    }

    @Override
    public RetrofitCallWrapper<?> resetPassword(String email, String appKey, DataServiceCallback<Void> callback) {
        Log.d(TAG,"resetPassword");

        final DataServiceCallbackImpl<Void> callbackImpl = new DataServiceCallbackImpl<>(callback);

        final RetrofitCallbackImpl<Void> retrofitCallback = new RetrofitCallbackImpl<>(callbackImpl, callback);

        final Call<Void> serviceResponse = service.serviceResetPassword(email, appKey);
        serviceResponse.enqueue(retrofitCallback);

        return new RetrofitCallWrapper<>(serviceResponse);
    }

    /**
     * versionCode is sent as its decimal text in the form field user[app_version], alongside the
     * prefixed token header.
     */
    @Override
    public RetrofitCallWrapper<?> updateAppVersion(String authToken, int versionCode, DataServiceCallback<RoomUser> callback) {
        Log.d(TAG,"updateAppVersion");

        final DataServiceCallbackImpl<RoomUser> callbackImpl = new DataServiceCallbackImpl<>(callback);

        final RetrofitCallbackImpl<RoomUser> retrofitCallback = new RetrofitCallbackImpl<>(callbackImpl, callback);

        final Call<RoomUser> serviceResponse = service.updateAppVersion("Token token=" + authToken, versionCode);
        serviceResponse.enqueue(retrofitCallback);

        return new RetrofitCallWrapper<>(serviceResponse);
    }

}

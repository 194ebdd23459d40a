package com.briderix.database_and_network.server;

import com.briderix.database_and_network.dataservice.DataServiceCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands a successful answer's body to the response callback, and an HTTP error answer or a failed
 * request to the user's callback with its error type.
 */
public class RetrofitCallbackImpl<T> implements Callback<T> {
    private final DataServiceCallback<T> responseCallback;
    private final DataServiceCallback<T> userCallback;

    public RetrofitCallbackImpl(DataServiceCallback<T> responseCallback, DataServiceCallback<T> userCallback) {
        this.responseCallback = responseCallback;
        this.userCallback = userCallback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // body() may be null on success, as for a Void call or an empty answer; it is passed
            // on as is.
            responseCallback.onSuccess(response.body());
        } else {
            // Any status outside 200 to 299 lands here, such as 401 for a wrong password.
            userCallback.onFailure(new HttpException(response), DataServiceCallback.ERROR_TYPE_HTTP);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable error) {
        userCallback.onFailure(error, DataServiceCallback.ERROR_TYPE_REQUEST);
    }
}

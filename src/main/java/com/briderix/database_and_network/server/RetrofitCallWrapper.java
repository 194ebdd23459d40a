package com.briderix.database_and_network.server;

import retrofit2.Call;

/**
 * Holds an enqueued call so that its caller can cancel it.
 */
public class RetrofitCallWrapper<T> {
    private final Call<T> call;

    public RetrofitCallWrapper(Call<T> call) {
        this.call = call;
    }

    public void cancel() {
        // Retrofit then reports the call to onFailure, which maps to ERROR_TYPE_REQUEST.
        call.cancel();
    }
}

package com.briderix.database_and_network.server;

import com.briderix.database_and_network.dataservice.DataServiceCallback;

/**
 * Wraps the user's callback and passes each result on to it.
 */
public class DataServiceCallbackImpl<T> implements DataServiceCallback<T> {
    private final DataServiceCallback<T> callback;

    /**
     * A null callback is accepted here and throws only when the first result or failure arrives.
     */
    public DataServiceCallbackImpl(DataServiceCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(T result) {
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(Throwable error, int errorType) {
        callback.onFailure(error, errorType);
    }
}

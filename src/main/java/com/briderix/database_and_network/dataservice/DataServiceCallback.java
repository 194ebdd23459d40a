package com.briderix.database_and_network.dataservice;

public interface DataServiceCallback<T> {
    /**
     * The backend answered with an HTTP error status.
     */
    int ERROR_TYPE_HTTP = 1;
    /**
     * The request failed before an answer arrived: no connection, a timeout or a cancel.
     */
    int ERROR_TYPE_REQUEST = 2;

    void onSuccess(T result);

    /**
     * errorType is ERROR_TYPE_HTTP or ERROR_TYPE_REQUEST; for the first, error is an
     * HttpException.
     */
    void onFailure(Throwable error, int errorType);
}

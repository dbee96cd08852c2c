package com.navercorp.nid.network.response;

/** The outcome of a RequestManager request, on the main thread. */
public interface OnResponseListener<T> {
    /** HTTP 200 with its parsed body. */
    void onSuccess(T response);

    /** HTTP 400 with its parsed body. */
    void onFailure(T response);

    /** No parsed body: -100 exception, -101 I/O error, -102 other HTTP status. */
    void onError(int errorCode, String errorMessage);
}

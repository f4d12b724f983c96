/*
 * Receives one request's outcome: a result, a failure status, or a thrown error.
 */
package com.project.aimotech.basiclib.http.callback;

public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailed(int status);

    void onException(Throwable t);
}

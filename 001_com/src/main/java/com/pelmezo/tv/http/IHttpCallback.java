/*
 * Receives a call's parsed data, a transport error, or a server failure code with its message.
 */
package com.pelmezo.tv.http;

public interface IHttpCallback<T> {
    void onSuccess(T result);

    void onError(Throwable ex);
    void onFailed(int code,String msg);
}

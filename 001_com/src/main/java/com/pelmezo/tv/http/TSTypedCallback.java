/*
 * Adapter that xUtils calls with the reply parsed as HttpResult<T>, using the type its
 * TypeReference gives. Code 1 forwards the data to onSuccess, any other code goes to onFailed with
 * the server message, and transport errors go to onError. Exceptions thrown by the wrapped
 * callback are printed and swallowed. Cancellation and completion are ignored, so a cancelled
 * request reports nothing.
 */
package com.pelmezo.tv.http;

import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;

import org.xutils.common.Callback;

public class TSTypedCallback<T> implements Callback.TypedCallback<HttpResult<T>> {
    private IHttpCallback<T> mHttpCallback;
    private TypeReference<?> mTypeReference;

    public TSTypedCallback(IHttpCallback<T> httpCallback, TypeReference<?> typeReference) {
        mHttpCallback = httpCallback;
        mTypeReference = typeReference;
    }


    @Override
    //获取结果的type，由TypeReference<?>传递
    public Type getLoadType() {
        return mTypeReference.getType();
    }

    @Override
    public void onSuccess(HttpResult<T> result) {
        try {
            int retCode = result.getCode();
            if (retCode == 1) {
                mHttpCallback.onSuccess(result.getData());
            } else {
                mHttpCallback.onFailed(retCode, result.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        try {
            mHttpCallback.onError(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}

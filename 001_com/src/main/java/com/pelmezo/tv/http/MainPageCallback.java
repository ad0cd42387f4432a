/*
 * Same routing as TSTypedCallback, but for replies whose envelope is MainPageHttpResult. Code 1
 * hands the data to onSuccess, other codes go to onFailed with the message, and transport errors
 * go to onError. Exceptions thrown by the wrapped callback are printed rather than propagated, and
 * a cancelled request reports nothing to the caller.
 */
package com.pelmezo.tv.http;

import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;

import org.xutils.common.Callback;

public class MainPageCallback<T> implements Callback.TypedCallback<MainPageHttpResult<T>> {
    private IHttpCallback<T> mHttpCallback;
    private TypeReference<?> mTypeReference;

    public MainPageCallback(IHttpCallback<T> httpCallback, TypeReference<?> typeReference) {
        mHttpCallback = httpCallback;
        mTypeReference = typeReference;
    }


    @Override
    //获取结果的type，由TypeReference<?>传递
    public Type getLoadType() {
        return mTypeReference.getType();
    }

    @Override
    public void onSuccess(MainPageHttpResult<T> result) {
        try {
            int retCode = result.getCode();
            // Any other code, for example 0 or 2, is treated as a failure.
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

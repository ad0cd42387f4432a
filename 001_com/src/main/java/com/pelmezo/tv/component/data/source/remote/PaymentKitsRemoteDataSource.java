/*
 * A singleton remote source that fetches payment kits over HTTP with OkHttp. getKits performs a
 * blocking request on the calling thread, so it has to run off the Android main thread, for
 * example through the io executor. Failures reach the callback as error code -1. The three cache
 * methods do nothing and never invoke their callbacks.
 */
package com.pelmezo.tv.component.data.source.remote;

import com.pelmezo.tv.component.data.entity.PaymentKit;
import com.pelmezo.tv.component.data.entity.PaymentKitsRequest;
import com.pelmezo.tv.component.data.source.PaymentkitsDataSource;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PaymentKitsRemoteDataSource implements PaymentkitsDataSource {
    private static PaymentKitsRemoteDataSource INSTANCE = new PaymentKitsRemoteDataSource();

    public static PaymentkitsDataSource getInstance(){
        return INSTANCE;
    }

    private PaymentKitsRemoteDataSource(){}

    @Override
    public void getKits(PaymentKitsRequest paymentKitsRequest, PaymentKitsGetCallBack callBack) {
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // execute() blocks until the response arrives or an exception is thrown.
            Response response = okHttpClient.newCall(request).execute();
            int httpStatus = response.code();
            // string() reads the whole body into memory and closes it.
            String result = response.body().string();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from building the request through reading the body, lands here; the
            // message passed on may be null.
            if (callBack != null) {
                callBack.onPaymentKitErr(-1, e.getMessage(), e);
            }
        }
    }

    @Override
    public void checkCache(PaymentKitsRequest paymentKitsRequest, PaymentKitsCacheCheckCallBack callBack) {

    }

    @Override
    public void saveCache(List<PaymentKit> kits, PaymentKitsCacheSaveCallBack callBack) {

    }

    @Override
    public void refreshCache() {

    }
}

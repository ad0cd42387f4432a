/*
 * Declares the contract for the local and remote payment-kit sources: fetching kits, checking and
 * saving a cache, and refreshing it. Each operation reports its result through a callback
 * interface rather than a return value, so a result may arrive on another thread or not at all.
 */
package com.pelmezo.tv.component.data.source;

import com.pelmezo.tv.component.data.entity.PaymentKit;
import com.pelmezo.tv.component.data.entity.PaymentKitsRequest;

import java.util.List;

public interface PaymentkitsDataSource {
    /**
     * 查询回调类
     */
    interface PaymentKitsGetCallBack{
        /**
         * 回调，查询资费包列表成功
         * @param list 资费包列表信息
         */
        void onPaymentKitGetted(List<PaymentKit> list);

        /**
         * 回调，查询资费包列表失败
         * @param errCode 失败代码
         * @param message 失败信息
         * @param exception 异常
         */
        void onPaymentKitErr(int errCode, String message, Exception exception);
    }

    /**
     * Both implementations of getKits skip the callback when it is null.
     */
    void getKits(PaymentKitsRequest paymentKitsRequest, PaymentKitsGetCallBack callBack);

    interface PaymentKitsCacheCheckCallBack{
        /**
         * The local source passes a null list when isDirty is true, and the result of its cache
         * lookup otherwise.
         */
        void onCacheDirty(boolean isDirty, List<PaymentKit> list);
    }

    void checkCache(PaymentKitsRequest paymentKitsRequest, PaymentKitsCacheCheckCallBack callBack);

    interface PaymentKitsCacheSaveCallBack{
        void onSaveFinished(boolean success, String extra);
    }

    void saveCache(List<PaymentKit> kits, PaymentKitsCacheSaveCallBack callBack);

    void refreshCache();
}

/*
 * A singleton local source that answers every request synchronously, on the caller's thread,
 * before the method returns. getKits builds a fresh list of ten placeholder kits. checkCache
 * reports a clean cache, because dirty is fixed to false. saveCache reports success without
 * writing kits anywhere.
 */
package com.pelmezo.tv.component.data.source.local;

import com.pelmezo.tv.component.data.entity.PaymentKit;
import com.pelmezo.tv.component.data.entity.PaymentKitsRequest;
import com.pelmezo.tv.component.data.source.PaymentkitsDataSource;

import java.util.ArrayList;
import java.util.List;

public class PaymentKitsLocalDataSource implements PaymentkitsDataSource {

    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static PaymentKitsLocalDataSource INSTANCE = new PaymentKitsLocalDataSource();

    public static PaymentkitsDataSource getInstance(){
        return INSTANCE;
    }

    private PaymentKitsLocalDataSource(){}

    @Override
    public void getKits(PaymentKitsRequest paymentKitsRequest, PaymentKitsGetCallBack callBack) {
        //todo 获取本地数据
        List<PaymentKit> list = getLocalKits(paymentKitsRequest, callBack);
        // With a null callback the list is built and then dropped.
        if (callBack != null){
            callBack.onPaymentKitGetted(list);
        }
    }

    @Override
    public void checkCache(PaymentKitsRequest paymentKitsRequest, PaymentKitsCacheCheckCallBack callBack) {
        String cached = "";
        boolean dirty = false;      //todo 获取远程数据

        if (callBack != null){
            // A dirty cache is reported with a null list, and a clean one with the result of
            // getLocalKits(cached).
            if (dirty){
                callBack.onCacheDirty(dirty, null);
            }else{
                callBack.onCacheDirty(dirty, getLocalKits(cached));
            }
        }
    }

    /**
     * Returns null for any input, so a clean-cache callback receives a null list.
     */
    private List<PaymentKit> getLocalKits(String cached) {
        List<PaymentKit> list = null;
        return list;
    }

    /**
     * Ignores both arguments and sets only name on each kit; for example, the first kit is named
     * "资费包1" and the last "资费包10".
     */
    private List<PaymentKit> getLocalKits(PaymentKitsRequest paymentKitsRequest, PaymentKitsGetCallBack callBack) {
        List<PaymentKit> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            PaymentKit kit = new PaymentKit();
            kit.name = "资费包" + (i + 1);
            list.add(kit);
        }

        return list;
    }

    @Override
    public void saveCache(List<PaymentKit> kits, PaymentKitsCacheSaveCallBack callBack) {
        // Because success is fixed to true, the callback always receives (true, "").
        boolean success = true; //todo 执行保存文件
        if (callBack != null){
            callBack.onSaveFinished(success, "");
        }
    }

    @Override
    public void refreshCache() {

    }
}

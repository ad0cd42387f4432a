/*
 * Singleton repository that answers payment-kit requests from a local cache or a remote source,
 * both given on the first getInstance call. getKits asks the local source whether its cache is
 * dirty and returns the cached list if it is not. Otherwise, or once refreshCache has set the
 * dirty flag, it fetches from the remote source and passes the data or the error straight to the
 * caller. Remote results are not written back here; saveCache is a separate call. The public
 * methods are synchronized on the singleton.
 */
package com.pelmezo.tv.component.data.repository;

import com.pelmezo.tv.component.data.entity.PaymentKit;
import com.pelmezo.tv.component.data.entity.PaymentKitsRequest;
import com.pelmezo.tv.component.data.source.PaymentkitsDataSource;

import java.util.List;

public class PaymentKitsRepository implements PaymentkitsDataSource {
    private static PaymentKitsRepository INSTANCE = null;
    private PaymentkitsDataSource paymentkitsLocalDataSource;
    private PaymentkitsDataSource paymentkitsRemoteDataSource;
    /**
     * Once refreshCache sets it, nothing here clears it, so every later getKits call goes to the
     * remote source.
     */
    boolean mCacheIsDirty = false;


    /**
     * The arguments are used only on the first call; later calls ignore them and return the
     * existing instance.
     */
    public static synchronized PaymentKitsRepository getInstance(PaymentkitsDataSource paymentkitsLocalDataSource, PaymentkitsDataSource paymentkitsRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new PaymentKitsRepository(paymentkitsLocalDataSource, paymentkitsRemoteDataSource);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private PaymentKitsRepository(PaymentkitsDataSource paymentkitsLocalDataSource, PaymentkitsDataSource paymentkitsRemoteDataSource) {
        this.paymentkitsLocalDataSource = paymentkitsLocalDataSource;
        this.paymentkitsRemoteDataSource = paymentkitsRemoteDataSource;
    }

    @Override
    public synchronized void getKits(final PaymentKitsRequest request, final PaymentKitsGetCallBack callBack) {

        // When the flag is clear, the local source decides. For example, a clean cache with three
        // kits returns those three without a remote call.
        if (mCacheIsDirty) {
            getFreshKits(request, callBack);
        } else {
            checkCache(request, new PaymentKitsCacheCheckCallBack() {
                @Override
                public void onCacheDirty(boolean cacheIsDirty, List<PaymentKit> cacheData) {
                    if (cacheIsDirty) {
                        getFreshKits(request, callBack);
                    } else {
                        callBack.onPaymentKitGetted(cacheData);
                    }
                }
            });
        }

    }

    /**
     * Wraps the caller's callback and forwards the data, error code, message and exception
     * unchanged.
     */
    private void getFreshKits(PaymentKitsRequest request, final PaymentKitsGetCallBack callBack) {
        paymentkitsRemoteDataSource.getKits(request, new PaymentKitsGetCallBack() {
            @Override
            public void onPaymentKitGetted(List<PaymentKit> data) {
                callBack.onPaymentKitGetted(data);
            }

            @Override
            public void onPaymentKitErr(int errCode, String msg, Exception error) {
                callBack.onPaymentKitErr(errCode, msg, error);
            }
        });
    }


    @Override
    public synchronized void checkCache(PaymentKitsRequest request, final
    PaymentKitsCacheCheckCallBack callBack) {
        // Passes the local source's verdict and cached list through as they are.
        paymentkitsLocalDataSource.checkCache(request, new PaymentKitsCacheCheckCallBack() {
            @Override
            public void onCacheDirty(boolean cacheIsDirty, List<PaymentKit> cacheData) {
                callBack.onCacheDirty(cacheIsDirty, cacheData);
            }
        });
    }

    @Override
    public synchronized void saveCache(List<PaymentKit> data, PaymentKitsCacheSaveCallBack callBack) {
        paymentkitsLocalDataSource.saveCache(data, callBack);
    }

    @Override
    public synchronized void refreshCache() {
        mCacheIsDirty = true;
    }
}

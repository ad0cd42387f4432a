/*
 * Loads payment kits for the package list and passes them to the view. getKits can refresh the
 * repository cache first. It then queues a job on the ui executor that asks PaymentKitsRepository
 * for the kits, and the repository's callback forwards the list or the error to the view callback.
 * The constructor links presenter and view through setPresenter.
 */
package com.pelmezo.tv.component.presenters;

import android.content.Context;

import com.pelmezo.tv.component.data.entity.PaymentKit;
import com.pelmezo.tv.component.data.entity.PaymentKitsRequest;
import com.pelmezo.tv.component.data.repository.PaymentKitsRepository;
import com.pelmezo.tv.component.data.source.PaymentkitsDataSource;
import com.pelmezo.tv.component.executor.ExecutorProvider;
import com.pelmezo.tv.component.executor.work.WorkRunnable;

import java.util.List;

public class ExpensesPackageListPresenter extends ExpensesPackageListContract.Presenter{
    private Context context;
    private PaymentKitsRepository paymentKitsRepository;
    private ExpensesPackageListContract.ViewCallBack viewCallBack;

    public ExpensesPackageListPresenter(Context context, PaymentKitsRepository paymentKitsRepository, ExpensesPackageListContract.ViewCallBack viewCallBack) {
        this.context = context;
        this.paymentKitsRepository = paymentKitsRepository;
        this.viewCallBack = viewCallBack;
        // Registers this presenter with the view, so a null viewCallBack throws
        // NullPointerException here.
        this.viewCallBack.setPresenter(this);
    }

    @Override
    public void getKits(final PaymentKitsRequest request, boolean forceGet) {
        if(forceGet){
            // Runs synchronously before the job is queued, so the cache is already refreshed when
            // the repository call below starts.
            paymentKitsRepository.refreshCache();
        }

        // The repository call itself is scheduled on the ui executor, not on io.
        ExecutorProvider.provide().ui().execute(new WorkRunnable() {
            @Override
            public int work() {
                paymentKitsRepository.getKits(request, new PaymentkitsDataSource.PaymentKitsGetCallBack() {
                    @Override
                    public void onPaymentKitGetted(final List<PaymentKit> kits) {
                        // Kits that reach an inactive view are dropped, while the error path below
                        // delivers without this check.
                        if(viewCallBack.isActive()){
                            // When isCallBackOnUiThread() is true, delivery is posted through the
                            // ui executor. Otherwise the view is called directly on whatever
                            // thread runs the repository callback.
                            if(isCallBackOnUiThread()){
                                ExecutorProvider.provide().ui().execute(new WorkRunnable() {
                                    @Override
                                    public int work() {
                                        viewCallBack.onPaymentKitsGetted(kits);
                                        return 0;
                                    }
                                });
                            }else {
                                viewCallBack.onPaymentKitsGetted(kits);
                            }
                        }
                    }

                    @Override
                    public void onPaymentKitErr(final int code,final String msg,final Exception e) {
                        // Errors always go through the ui executor, whatever
                        // isCallBackOnUiThread() returns.
                        ExecutorProvider.provide().ui().execute(new WorkRunnable() {
                            @Override
                            public int work() {
                                viewCallBack.onPaymentKitsGetErr(code,msg,e);
                                return 0;
                            }
                        });
                    }
                });
                return 0;
            }
        });
    }
}

/*
 * Fits the payment-kit contract into the base pattern: the view adds BaseViewCallBack typed to
 * this Presenter, and the presenter is a BasePresenter implementing getKits.
 */
package com.pelmezo.tv.component.presenters;

import com.pelmezo.tv.component.base.BasePresenter;
import com.pelmezo.tv.component.base.BaseViewCallBack;
import com.pelmezo.tv.component.payment.paymentkit.PaymentKitContract;

public interface ExpensesPackageListContract {
    interface ViewCallBack extends BaseViewCallBack<Presenter>,PaymentKitContract.ViewCallBack {

    }

    abstract class Presenter extends BasePresenter implements PaymentKitContract.Presenter{

    }
}

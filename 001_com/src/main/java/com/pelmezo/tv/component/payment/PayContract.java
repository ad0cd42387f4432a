/*
 * Pairs a presenter that starts a payment for a Hook with a view told of its finish or its error
 * code, message and exception.
 */
package com.pelmezo.tv.component.payment;

import com.pelmezo.tv.component.data.hook.Hook;

public interface PayContract {
    interface ViewCallBack{
        <Bait,Fish> void onPayFinish(Hook<Bait,Fish> hook);
        void onPayErr(int errCode, String errMsg, Exception e);
    }

    interface Presenter{
        <Bait,Fish> void startPay(Hook<Bait,Fish> hook);
    }
}

/*
 * Pairs a presenter that fetches payment kits for a PaymentKitsRequest, with a forceGet flag, with
 * a view that receives either the kit list or an error code, message and exception.
 */
package com.pelmezo.tv.component.payment.paymentkit;

import com.pelmezo.tv.component.data.entity.PaymentKit;
import com.pelmezo.tv.component.data.entity.PaymentKitsRequest;

import java.util.List;

public interface PaymentKitContract{
    interface ViewCallBack{
        void onPaymentKitsGetted(List<PaymentKit> kits);
        void onPaymentKitsGetErr(int errCode, String errMsg, Exception e);
    }

    interface Presenter{
        void getKits(PaymentKitsRequest request, boolean forceGet);
    }
}

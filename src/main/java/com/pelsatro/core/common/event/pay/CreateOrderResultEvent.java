package com.pelsatro.core.common.event.pay;

import android.app.Activity;

import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.ResultInfo;

/**
 * The game server's answer to an order it was asked to create; its code is one of
 * CreateOrderResultCode's.
 */
public class CreateOrderResultEvent {
    private final Activity activity;
    private final PaymentInfo paymentInfo;
    private final ResultInfo res;

    public CreateOrderResultEvent(Activity activity, PaymentInfo paymentInfo, ResultInfo res) {
        this.activity = activity;
        this.paymentInfo = paymentInfo;
        this.res = res;
    }

    public Activity getActivity() {
        return activity;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public ResultInfo getRes() {
        return res;
    }
}

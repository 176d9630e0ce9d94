/*
 * Carries everything a pay channel needs in one PAY_REQ event, namely the target channel, the
 * activity, the role and the payment, and is filled in only through its Builder.
 */
package com.pelsatro.core.common.event.pay;

import android.app.Activity;

import com.pelsatro.core.common.constant.SdkEventType;
import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.RoleInfo;
import com.pelsatro.core.common.event.SdkEvent;

/**
 * Asks the pay channel named by the payment's channel id to pay.
 */
public class PayRequestEvent extends SdkEvent {
    private String platform;
    private Activity activity;
    private RoleInfo roleInfo;
    private PaymentInfo paymentInfo;

    /**
     * Private, so instances come only from the Builder, and each one is always tagged PAY_REQ.
     */
    private PayRequestEvent() {
        super(SdkEventType.PAY_REQ);
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * The Builder holds one event from the start, and build returns that same object. Setters
     * called after build therefore change the event already handed out, and fields never set stay
     * null.
     */
    public static class Builder {
        private final PayRequestEvent event = new PayRequestEvent();

        public Builder platform(String platform) {
            event.platform = platform;
            return this;
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder roleInfo(RoleInfo roleInfo) {
            event.roleInfo = roleInfo;
            return this;
        }

        public Builder paymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public PayRequestEvent build() {
            return event;
        }
    }
}

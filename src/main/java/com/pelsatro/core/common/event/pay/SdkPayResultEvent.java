/*
 * The pay outcome handed to the game as a PAY_RES event. It carries the same stage results as
 * PaymentResultEvent but lacks the store order id and the supplementary flag. It has getters only,
 * so the game reads what the Builder put in, unless the builder is used again after build.
 */
package com.pelsatro.core.common.event.pay;

import com.pelsatro.core.common.constant.SdkEventType;
import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.ResultInfo;
import com.pelsatro.core.common.event.SdkEvent;

/**
 * The outcome of a payment for the game: the result of each stage.
 */
public class SdkPayResultEvent extends SdkEvent {
    private ResultInfo createOrderResult;
    private ResultInfo paymentResult;
    private ResultInfo notifyServerResult;
    private PaymentInfo paymentInfo;
    private boolean isTestOrder;

    /**
     * Private, so only the Builder creates it, and always with the PAY_RES type.
     */
    private SdkPayResultEvent() {
        super(SdkEventType.PAY_RES);
    }

    public ResultInfo getCreateOrderResult() {
        return createOrderResult;
    }

    public ResultInfo getPaymentResult() {
        return paymentResult;
    }

    public ResultInfo getNotifyServerResult() {
        return notifyServerResult;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public boolean isTestOrder() {
        return isTestOrder;
    }

    /**
     * Each setter writes straight into the one held event, and build returns that event. Any stage
     * never passed stays null, and the test flag stays false.
     */
    public static class Builder {
        private final SdkPayResultEvent event = new SdkPayResultEvent();

        public Builder createOrderResult(ResultInfo createOrderResult) {
            event.createOrderResult = createOrderResult;
            return this;
        }

        public Builder paymentResult(ResultInfo paymentResult) {
            event.paymentResult = paymentResult;
            return this;
        }

        public Builder notifyServerResult(ResultInfo notifyServerResult) {
            event.notifyServerResult = notifyServerResult;
            return this;
        }

        public Builder paymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public Builder isTestOrder(boolean isTestOrder) {
            event.isTestOrder = isTestOrder;
            return this;
        }

        public SdkPayResultEvent build() {
            return event;
        }
    }
}

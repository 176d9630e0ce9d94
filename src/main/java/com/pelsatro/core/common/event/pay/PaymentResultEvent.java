/*
 * A mutable record of one payment's progress through the pay modules: the order, a result for each
 * stage (create order, pay, notify server), the store's order id and two flags. Each stage fills
 * its own field with a setter. Fields for stages that have not run stay null, and the flags stay
 * false.
 */
package com.pelsatro.core.common.event.pay;

import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.ResultInfo;

/**
 * A payment's stage results inside the pay modules; the notify-server step posts it with the
 * store order it verified.
 */
public class PaymentResultEvent {
    private PaymentInfo paymentInfo;
    /**
     * Null until the create-order stage sets it, so readers must allow for stages that never ran.
     */
    private ResultInfo createOrderResult;
    private ResultInfo paymentResult;
    private ResultInfo notifyServerResult;
    /**
     * Null until the notify-server step supplies the verified store order.
     */
    private String purchaseOrderId;
    /**
     * Both flags default to false, so an event posted without setting them reads as a normal,
     * non-test order.
     */
    private boolean supplementary;
    private boolean testOrder;

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public ResultInfo getCreateOrderResult() {
        return createOrderResult;
    }

    public void setCreateOrderResult(ResultInfo createOrderResult) {
        this.createOrderResult = createOrderResult;
    }

    public ResultInfo getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(ResultInfo paymentResult) {
        this.paymentResult = paymentResult;
    }

    public ResultInfo getNotifyServerResult() {
        return notifyServerResult;
    }

    public void setNotifyServerResult(ResultInfo notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public void setTestOrder(boolean testOrder) {
        this.testOrder = testOrder;
    }
}

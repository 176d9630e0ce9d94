/*
 * One server-verified order: the store order id, expiry time, whether the order is in effect, and
 * the product and goods ids. The fields are set only through Builder.
 */
package com.pelsatro.core.common.entity;

/**
 * An order the server has verified, posted to the game's modules as "List<VerifiedSubsOrder>".
 */
public class VerifiedSubsOrder {
    private String purchaseOrderId;
    /**
     * A long whose unit is not fixed in this class; 0 means it was never set.
     */
    private long expiryTime;
    /**
     * Has no setter outside the builder and stays false when the builder does not set it.
     */
    private boolean isEffect;
    private String productCode;
    private String goodsId;

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * build returns the same object that the setters filled, not a copy.
     */
    public static class Builder {
        private final VerifiedSubsOrder order = new VerifiedSubsOrder();

        public Builder purchaseOrderId(String purchaseOrderId) {
            order.purchaseOrderId = purchaseOrderId;
            return this;
        }

        public Builder expiryTime(long expiryTime) {
            order.expiryTime = expiryTime;
            return this;
        }

        public Builder isEffect(boolean isEffect) {
            order.isEffect = isEffect;
            return this;
        }

        public Builder productCode(String productCode) {
            order.productCode = productCode;
            return this;
        }

        public Builder goodsId(String goodsId) {
            order.goodsId = goodsId;
            return this;
        }

        public VerifiedSubsOrder build() {
            return order;
        }
    }
}

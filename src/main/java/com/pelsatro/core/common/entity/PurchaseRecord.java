package com.pelsatro.core.common.entity;

/**
 * A store purchase as the server takes it: the encoded purchase data and its signature.
 */
public class PurchaseRecord {
    private String purchaseData;
    private String purchaseSign;

    public static class Builder {
        private final PurchaseRecord record = new PurchaseRecord();

        public Builder purchaseData(String purchaseData) {
            record.purchaseData = purchaseData;
            return this;
        }

        public Builder purchaseSign(String purchaseSign) {
            record.purchaseSign = purchaseSign;
            return this;
        }

        public PurchaseRecord build() {
            return record;
        }
    }
}

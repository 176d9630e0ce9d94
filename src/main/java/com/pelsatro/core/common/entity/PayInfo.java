/*
 * The game's purchase request: it is filled only through Builder and read through getters, since
 * the class has no setters.
 */
package com.pelsatro.core.common.entity;

/**
 * What the game asks to buy.
 */
public class PayInfo {
    private String productCode;
    private String gameOrderId;
    private String gameExt;
    /**
     * The amount is kept as text, so no numeric parsing or rounding happens in this class.
     */
    private String amount;
    private String currency;

    public String getProductCode() {
        return productCode;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * build returns the same instance each time, not a copy, so a setter called after build
     * changes the object already built; use a new Builder for each purchase.
     */
    public static class Builder {
        private final PayInfo info = new PayInfo();

        public Builder productCode(String productCode) {
            info.productCode = productCode;
            return this;
        }

        public Builder gameOrderId(String gameOrderId) {
            info.gameOrderId = gameOrderId;
            return this;
        }

        public Builder gameExt(String gameExt) {
            info.gameExt = gameExt;
            return this;
        }

        public Builder amount(String amount) {
            info.amount = amount;
            return this;
        }

        public Builder currency(String currency) {
            info.currency = currency;
            return this;
        }

        public PayInfo build() {
            return info;
        }
    }
}

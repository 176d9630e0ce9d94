/*
 * One payment that joins the game's request with the role and the pay channel, built with Builder.
 * toDevPayload and loadFromDevPayload are the two halves of a JSON round trip through GsonUtil. A
 * field has to be set before toDevPayload runs to appear in the payload, and that includes goodsId
 * when it is set after build.
 */
package com.pelsatro.core.common.entity;

import com.pelsatro.core.common.util.http.GsonUtil;

/**
 * One payment as the pay channels handle it. It travels with the store order as the developer
 * payload, a JSON copy of every field.
 */
public class PaymentInfo {
    private String productCode;
    /**
     * goodsId is the only field with a setter, so it can be filled in after the object is built;
     * set it before toDevPayload, or the payload carries no value for it.
     */
    private String goodsId;
    private String gameOrderId;
    private String gameExt;
    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String amount;
    private String currency;
    /**
     * An int, so a channel that was never set reads as 0.
     */
    private int payChannelId;

    public String getProductCode() {
        return productCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public String toDevPayload() {
        return GsonUtil.getInstance().toJson(this);
    }

    /**
     * Pairs with toDevPayload: it parses the JSON that method writes back into a new PaymentInfo.
     */
    public static PaymentInfo loadFromDevPayload(String devPayload) {
        return GsonUtil.getInstance().fromJson(devPayload, PaymentInfo.class);
    }

    /**
     * Like the other builders here, build hands back the instance it has been filling, not a copy.
     */
    public static class Builder {
        private final PaymentInfo info = new PaymentInfo();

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

        public Builder platformUId(String platformUId) {
            info.platformUId = platformUId;
            return this;
        }

        public Builder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            info.roleName = roleName;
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

        public Builder payChannelId(int payChannelId) {
            info.payChannelId = payChannelId;
            return this;
        }

        public PaymentInfo build() {
            return info;
        }
    }
}

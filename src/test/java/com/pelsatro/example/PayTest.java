/*
 * Pays in the example game through sdk.pay on the googlepay channel, or posts the create-order and
 * server results itself, then checks the game's callback lines, the posted events and IabTool's
 * record of paid orders. That record holds an orderIds list plus, for each order, entries keyed by
 * the id with _purchase and _paymentInfo suffixes. Whether a store flow ends paid is set
 * beforehand with BillingClient.setNextFlowPaid, a static flag on a store that every client
 * shares.
 */
package com.pelsatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.pelsatro.core.common.constant.CreateOrderResultCode;
import com.pelsatro.core.common.constant.NotifyServerResultCode;
import com.pelsatro.core.common.constant.PayResultCode;
import com.pelsatro.core.common.entity.PaymentInfo;
import com.pelsatro.core.common.entity.ResultInfo;
import com.pelsatro.core.common.entity.RoleInfo;
import com.pelsatro.core.common.entity.VerifiedSubsOrder;
import com.pelsatro.core.common.event.DataEvent;
import com.pelsatro.core.common.event.UpdateRoleInfoEvent;
import com.pelsatro.core.common.event.pay.CreateOrderResultEvent;
import com.pelsatro.core.common.event.pay.PayRequestEvent;
import com.pelsatro.core.common.event.pay.PaymentResultEvent;
import com.pelsatro.googlepay.util.IabTool;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PayTest extends GameTestBase {

    private String lastHeard() {
        List<String> heard = gameHeard();
        return heard.get(heard.size() - 1);
    }

    /** Pays productCode paid through the store; answers the saved order's id. */
    private String payPaid(GameActivity game, String productCode, String gameExt) {
        // The next launched billing flow reads and clears the flag, so it covers exactly this one
        // payment.
        BillingClient.setNextFlowPaid(true);
        sdk.pay(game, payInfo(productCode, gameExt), "googlepay");
        // idle(0) runs the billing tasks already posted to the main looper, and those they post in
        // turn, without moving the clock.
        idle(0);
        assertEquals("onPaySuccess " + gameExt, lastHeard());
        // The last id in the record's orderIds list is taken as the order just paid; the billing
        // client numbers orders GPA.1, GPA.2 and so on from a static counter.
        List<String> orderIds = savedOrderIds();
        return orderIds.get(orderIds.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static List<String> savedOrderIds() {
        return (List<String>) IabTool.getInstance().getRecord().get("orderIds");
    }

    private static List<Purchase> owned(String skuType) {
        // A client built with a null context still sees the game's purchases, because owned
        // purchases live in static state shared by every client.
        return BillingClient.newBuilder(null).build().queryPurchases(skuType).getPurchasesList();
    }

    /**
     * Builds a PaymentResultEvent for gems_100 on channel 101, the channel these tests' pay
     * requests carry, with create-order success and the payment and notify codes the caller picks.
     */
    private static PaymentResultEvent notifyResult(String gameExt, String orderId, PayResultCode payment,
            NotifyServerResultCode notify, boolean supplementary) {
        PaymentResultEvent event = new PaymentResultEvent();
        event.setPaymentInfo(new PaymentInfo.Builder().productCode("gems_100").gameExt(gameExt).payChannelId(101).build());
        event.setCreateOrderResult(new ResultInfo(CreateOrderResultCode.SUCCESS.getCode(), "created"));
        event.setPaymentResult(new ResultInfo(payment.getCode(), payment.getDes()));
        event.setNotifyServerResult(new ResultInfo(notify.getCode(), notify.getDes()));
        event.setPurchaseOrderId(orderId);
        event.setSupplementary(supplementary);
        return event;
    }

    @Test
    public void paidInappPurchaseIsSavedConsumedAndReported() {
        installGoogleServices();
        GameActivity game = startGame();

        String orderId = payPaid(game, "gems_100", "order-1");

        PaymentInfo request = postedOf(PayRequestEvent.class).get(0).getPaymentInfo();
        assertEquals(101, request.getPayChannelId());
        assertEquals("gems_100", request.getGoodsId());
        Map<String, Object> record = IabTool.getInstance().getRecord();
        // Both the store purchase and the game's payment info are kept under keys made from the
        // order id, for example GPA.1_purchase and GPA.1_paymentInfo.
        assertEquals("gems_100", ((Purchase) record.get(orderId + "_purchase")).getSku());
        assertEquals("order-1", ((PaymentInfo) record.get(orderId + "_paymentInfo")).getGameExt());
        // A consumed in-app purchase is no longer owned, so no owned order id may match.
        for (Purchase purchase : owned(BillingClient.SkuType.INAPP)) {
            assertFalse(orderId.equals(purchase.getOrderId()));
        }
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndReported() {
        installGoogleServices();
        String orderId = payPaid(startGame(), "vip_monthly", "order-2");

        boolean acknowledged = false;
        // A subscription is acknowledged instead of consumed, so it stays owned with its
        // acknowledged flag set.
        for (Purchase purchase : owned(BillingClient.SkuType.SUBS)) {
            acknowledged |= orderId.equals(purchase.getOrderId()) && purchase.isAcknowledged();
        }
        assertTrue(acknowledged);
    }

    @Test
    public void unpaidOrUnknownProductReachesTheGameAsPayFail() {
        installGoogleServices();
        GameActivity game = startGame();
        String fail = " " + PayResultCode.FAIL.getCode() + " " + PayResultCode.FAIL.getDes();

        sdk.pay(game, payInfo("gems_100", "order-3"), "googlepay");
        idle(0);
        assertEquals("onPayFail order-3" + fail, lastHeard());

        BillingClient.setNextFlowPaid(true);
        sdk.pay(game, payInfo("gems_999", "order-4"), "googlepay");
        idle(0);
        assertEquals("onPayFail order-4" + fail, lastHeard());
        assertTrue(savedOrderIds().isEmpty());
        // The flag is static; it is cleared here because if this pay never reached a billing flow
        // the flag would still be true and would make a later test's first flow paid.
        BillingClient.setNextFlowPaid(false);
    }

    @Test
    public void withoutGoogleServicesPayFailsAsUnsupported500msLater() {
        GameActivity game = startGame();
        int heard = gameHeard().size();

        sdk.pay(game, payInfo("gems_100", "order-5"), "googlepay");
        // Without Google services the failure comes exactly 500 ms after pay: nothing at 499 ms,
        // UNSUPPORT at 500 ms.
        idle(499);
        assertEquals(heard, gameHeard().size());
        idle(1);
        assertEquals("onPayFail order-5 " + PayResultCode.UNSUPPORT.getCode() + " " + PayResultCode.UNSUPPORT.getDes(), lastHeard());
    }

    @Test
    public void roleIsPostedAndTheDestroyClearsIt() {
        installGoogleServices();
        GameActivity game = startGame();
        List<UpdateRoleInfoEvent> roles = postedOf(UpdateRoleInfoEvent.class);
        assertEquals("10001", roles.get(0).getRoleInfo().getRoleId());
        sdk.onLoginServerSuc(new RoleInfo.Builder().platformUId("u").serverId("2").roleId("20002").build());
        assertEquals("20002", postedOf(UpdateRoleInfoEvent.class).get(1).getRoleInfo().getRoleId());
        RoleInfo noRoleId = new RoleInfo.Builder().platformUId("u").serverId("2").roleId("").build();
        // An empty role id makes updateRoleInfo throw without posting, so the count stays at two.
        assertThrows(RuntimeException.class, () -> sdk.updateRoleInfo(noRoleId));
        assertEquals(2, postedOf(UpdateRoleInfoEvent.class).size());
        sdk.pay(game, payInfo("gems_100", "order-7"), "googlepay");
        idle(0);
        // The pay request's developer payload carries the latest role, 20002, as a JSON roleId
        // field.
        assertTrue(postedOf(PayRequestEvent.class).get(0).getPaymentInfo().toDevPayload().contains("\"roleId\":\"20002\""));

        // Closing destroys the activity, which posts a third role event holding a null RoleInfo;
        // the field is cleared so closeGame does not close it twice.
        controller.close();
        controller = null;
        assertNull(postedOf(UpdateRoleInfoEvent.class).get(2).getRoleInfo());
        int heard = gameHeard().size();
        sdk.pay(game, payInfo("gems_100", "order-6"), "googlepay");
        // Waits past the 500 ms delay seen for other failures to show no late callback either; the
        // pay is dropped and the SDK has logged that roleInfo is null.
        idle(1000);
        assertEquals(1, postedOf(PayRequestEvent.class).size());
        assertEquals(heard, gameHeard().size());
        assertTrue(sdkLogged("roleInfo is null"));
    }

    @Test
    public void savedOrderIsSentAgainOnTheNextStart() {
        installGoogleServices();
        String orderId = payPaid(startGame(), "gems_500", "order-7");
        // The server could not be told: the order stays saved.
        EventBus.getDefault().post(notifyResult("order-7", orderId, PayResultCode.SUCCESS, NotifyServerResultCode.FAIL, false));
        assertEquals("onPayFail order-7 " + NotifyServerResultCode.FAIL.getCode() + " " + NotifyServerResultCode.FAIL.getDes(), lastHeard());
        // Closing and starting a new activity in the same test stands for the next launch;
        // ShadowLog keeps the first activity's lines, so lastHeard reads the restart's newest one.
        controller.close();

        startGame();
        // At start the SDK logs the purchase history it fetched and reports the saved order again
        // as a success, while the order stays in the record because the server was still not told.
        assertEquals("onPaySuccess order-7", lastHeard());
        assertTrue(savedOrderIds().contains(orderId));
        assertTrue(sdkLogged("purchaseHistoryRecordList:"));
    }

    @Test
    public void createOrderResultStartsThePayOrFailsWithItsCode() {
        installGoogleServices();
        GameActivity game = startGame();
        PaymentInfo paymentInfo = new PaymentInfo.Builder().productCode("gems_100").gameExt("order-8").payChannelId(101).build();
        paymentInfo.setGoodsId("gems_100");

        // A create-order failure reaches the game at once, with no idle, carrying the event's own
        // code and message.
        EventBus.getDefault().post(new CreateOrderResultEvent(game, paymentInfo,
                new ResultInfo(CreateOrderResultCode.FAIL.getCode(), "order refused")));
        assertEquals("onPayFail order-8 " + CreateOrderResultCode.FAIL.getCode() + " order refused", lastHeard());

        BillingClient.setNextFlowPaid(true);
        EventBus.getDefault().post(new CreateOrderResultEvent(game, paymentInfo,
                new ResultInfo(CreateOrderResultCode.SUCCESS.getCode(), "created")));
        idle(0);
        assertEquals("onPaySuccess order-8", lastHeard());

        int heard = gameHeard().size();
        PaymentInfo otherChannel = new PaymentInfo.Builder().gameExt("order-9").payChannelId(103).build();
        EventBus.getDefault().post(new CreateOrderResultEvent(game, otherChannel,
                new ResultInfo(CreateOrderResultCode.FAIL.getCode(), "order refused")));
        assertEquals(heard, gameHeard().size());
    }

    @Test
    public void verifiedOrderIsPostedAndItsRecordRemoved() {
        installGoogleServices();
        String orderId = payPaid(startGame(), "gems_100", "order-10");

        // Server success makes the game hear onPaySuccess a second time, after the one from the
        // store purchase, and posts a DataEvent listing verified orders with this one last.
        EventBus.getDefault().post(notifyResult("order-10", orderId, PayResultCode.SUCCESS, NotifyServerResultCode.SUCCESS, false));
        assertEquals(2, Collections.frequency(gameHeard(), "onPaySuccess order-10"));
        DataEvent<?> data = postedOf(DataEvent.class).get(0);
        assertEquals("List<VerifiedSubsOrder>", data.getTypeName());
        List<?> orders = (List<?>) data.getData();
        VerifiedSubsOrder order = (VerifiedSubsOrder) orders.get(orders.size() - 1);
        assertEquals(orderId, order.getPurchaseOrderId());
        assertEquals("gems_100", order.getGoodsId());
        assertFalse(savedOrderIds().contains(orderId));

        int heard = gameHeard().size();
        // A supplementary result whose server notify failed is not reported to the game.
        EventBus.getDefault().post(notifyResult("order-10", "GPA.none", PayResultCode.SUCCESS, NotifyServerResultCode.FAIL, true));
        assertEquals(heard, gameHeard().size());
        EventBus.getDefault().post(notifyResult("order-11", "GPA.none", PayResultCode.FINISH, NotifyServerResultCode.NULL, false));
        assertEquals("onPaySuccess order-11", lastHeard());
    }
}

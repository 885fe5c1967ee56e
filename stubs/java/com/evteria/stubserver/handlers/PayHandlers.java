// Part of the stand-in server (see StubServer): purchases. An order is written by
// knights.pay.createOrder and stays unpaid ("paid": false), since the pay SDK stand-ins never
// complete a payment; only a paid order (e.g. one a test puts in "orders") makes checkDownloadPay
// answer isBuy and lists the game among the bought ones.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.PayProto;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONObject;

import java.util.List;

public final class PayHandlers {
    /** Hours after the order in which a refund may be asked for. */
    private static final int REFUND_HOURS = 2;

    private PayHandlers() {
    }

    /** knights.pay.checkDownloadPay: has req.uuid a paid order of the game with this package? */
    public static Message checkDownloadPay(PayProto.CheckDownloadPayReq req, Store store) {
        if (req.getUuid() <= 0 || req.getPackageName().isEmpty()) {
            return PayProto.CheckDownloadPayRsp.newBuilder().setRetCode(Ret.ERROR).setErrMsg("no user or package").build();
        }
        boolean bought = false;
        for (JSONObject order : store.where("orders", "uuid", req.getUuid())) {
            if (order.optBoolean("paid") && req.getPackageName().equals(order.optString("packageName"))) {
                bought = true;
            }
        }
        return PayProto.CheckDownloadPayRsp.newBuilder().setRetCode(Ret.OK).setIsBuy(bought).build();
    }

    /** knights.pay.createOrder: a new unpaid order of one game. */
    public static Message createOrder(PayProto.CreateOrderReq req, Store store) throws Exception {
        JSONObject game = store.find("games", "gameId", req.getGameId());
        if (req.getUuid() <= 0 || game == null) {
            return PayProto.CreateOrderRsp.newBuilder().setRetCode(Ret.ERROR).setErrMsg("no user or game").build();
        }
        JSONObject order = new JSONObject();
        synchronized (store) {
            long id = store.nextId("orders");
            order.put("id", id);
            order.put("orderId", "order" + id);
            order.put("uuid", req.getUuid());
            order.put("gameId", req.getGameId());
            order.put("packageName", game.optString("packageName"));
            order.put("gameName", game.optString("displayName"));
            order.put("icon", game.optString("icon"));
            order.put("productCode", req.getProductCode());
            order.put("price", game.optInt("priceFen"));
            order.put("actualPrice", req.getActualPrice());
            order.put("orderTs", System.currentTimeMillis());
            order.put("paid", false);
            store.insert("orders", order);
        }
        return PayProto.CreateOrderRsp.newBuilder().setRetCode(Ret.OK).setOrderId(order.getString("orderId")).build();
    }

    /** knights.pay.createRefund: refunds a paid order of req.uuid within its refund time. */
    public static Message createRefund(PayProto.CreateRefundReq req, Store store) throws Exception {
        JSONObject order = store.find("orders", "orderId", req.getOrderId());
        if (order == null || order.optLong("uuid") != req.getUuid() || !order.optBoolean("paid")
                || System.currentTimeMillis() > refundEndTs(order)) {
            return PayProto.CreateRefundRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        order.put("paid", false);
        order.put("refunded", true);
        order.put("refundReason", req.getReason());
        return PayProto.CreateRefundRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.pay.getBuyGameList: req.uuid's paid and refunded orders, one page. */
    public static Message getBuyGameList(PayProto.GetBuyGameListReq req, Store store) {
        PayProto.GetBuyGameListRsp.Builder rsp = PayProto.GetBuyGameListRsp.newBuilder().setRetCode(Ret.OK);
        List<JSONObject> orders = store.where("orders", "uuid", req.getUuid());
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int from = Math.max(0, req.getPage() - 1) * size;
        int index = 0;
        for (JSONObject order : orders) {
            if (!order.optBoolean("paid") && !order.optBoolean("refunded")) {
                continue;
            }
            if (index++ < from || rsp.getBuyGamesCount() >= size) {
                continue;
            }
            boolean canRefund = order.optBoolean("paid") && System.currentTimeMillis() <= refundEndTs(order);
            rsp.addBuyGames(PayProto.BuyGameInfo.newBuilder()
                    .setGameId(order.optLong("gameId"))
                    .setGameName(order.optString("gameName"))
                    .setIcon(order.optString("icon"))
                    .setOrderId(order.optString("orderId"))
                    .setPrice(order.optInt("price"))
                    .setActualPrice(order.optInt("actualPrice"))
                    .setOrderTs(order.optLong("orderTs"))
                    .setStatus(order.optBoolean("refunded") ? 2 : 1)
                    .setCanRefund(canRefund)
                    .setRefundHour(REFUND_HOURS)
                    .setRefundEndTs(refundEndTs(order)));
        }
        return rsp.build();
    }

    private static long refundEndTs(JSONObject order) {
        return order.optLong("orderTs") + REFUND_HOURS * 3600 * 1000L;
    }
}

// Part of the stand-in server (see StubServer): the in-app browser's pages and the commands of the
// browser, QR login, prize address, story vote and moderator screens.
// addresses rows {id, uuid, address}: address is the app's JSON text (receiving_people, phone_num,
// province, city, district, detail_address, qq_num, mi_id); qr_codes rows {code, expireTime,
// scannedBy, confirmedBy}; story_votes rows {actId, dataId, uuid}; manage_authorities rows {uuid,
// gameId, dataTypes [{dataType, operates [{type, name}]}]}; shield_reasons rows {reasonId, reason};
// manage_ops rows {uuid, dataId, operateType, reasonId} record what moderators did: the content
// itself (a viewpoints or replies row) gets status 2, so the lists leave it out.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.proto.LikeProto;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.knights.proto.ViewpointManageProto;
import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public final class WebMediaHandlers {
    /** The answer to a QR code past its expireTime. */
    public static final int QR_EXPIRED = 5012;

    private WebMediaHandlers() {
    }

    // ---- prize addresses: knights.user.getuseraddresslist / updateuseraddress ----

    public static Message addressList(UserProto.GetUserAddressListReq req, Store store) {
        UserProto.GetUserAddressListRsp.Builder b = UserProto.GetUserAddressListRsp.newBuilder();
        if (req.getUuid() <= 0) {
            return b.setRetCode(Ret.ERROR).build();
        }
        for (JSONObject row : store.where("addresses", "uuid", req.getUuid())) {
            b.addAddressList(UserInfoProto.NewAddressInfo.newBuilder()
                    .setAddressId(row.optInt("id")).setAddress(row.optString("address")));
        }
        return b.setRetCode(Ret.OK).build();
    }

    /** mod 1 adds the address, 3 replaces it, 2 deletes it; only the owner's rows change. */
    public static Message updateAddress(UserProto.UpdateUserAddressReq req, Store store) throws Exception {
        UserProto.SetUserAddressRsp.Builder b = UserProto.SetUserAddressRsp.newBuilder();
        if (req.getUuid() <= 0 || req.getAddressListCount() == 0) {
            return b.setRetCode(Ret.ERROR).build();
        }
        synchronized (store) {
            for (UserInfoProto.NewAddressInfo info : req.getAddressListList()) {
                if (req.getMod() == 1) {
                    new JSONObject(info.getAddress()); // the app sends JSON text
                    JSONObject row = new JSONObject();
                    row.put("uuid", req.getUuid());
                    row.put("address", info.getAddress());
                    store.insert("addresses", row);
                    continue;
                }
                JSONObject row = store.find("addresses", "id", info.getAddressId());
                if (row == null || row.optLong("uuid") != req.getUuid()) {
                    return b.setRetCode(Ret.ERROR).build();
                }
                if (req.getMod() == 3) {
                    new JSONObject(info.getAddress());
                    row.put("address", info.getAddress());
                } else if (req.getMod() == 2) {
                    store.remove("addresses", "id", row.optLong("id"));
                } else {
                    return b.setRetCode(Ret.ERROR).build();
                }
            }
        }
        return b.setRetCode(Ret.OK).build();
    }

    // ---- QR login: knights.account.scanqrcode / confirmqrcode ----

    public static Message scanQrCode(AccountProto.ScanQrCodeReq req, Store store) throws Exception {
        int ret;
        synchronized (store) {
            JSONObject code = store.find("qr_codes", "code", req.getQrCode());
            if (req.getUuid() <= 0 || code == null) {
                ret = Ret.ERROR;
            } else if (code.optLong("expireTime") < System.currentTimeMillis()) {
                ret = QR_EXPIRED;
            } else {
                code.put("scannedBy", req.getUuid());
                ret = Ret.OK;
            }
        }
        return AccountProto.ScanQrCodeRsp.newBuilder().setRetCode(ret).build();
    }

    /** Only the account that scanned the code may confirm the login it stands for. */
    public static Message confirmQrCode(AccountProto.ConfirmByQrCodeReq req, Store store) throws Exception {
        int ret;
        synchronized (store) {
            JSONObject code = store.find("qr_codes", "code", req.getQrCode());
            if (req.getUuid() <= 0 || code == null) {
                ret = Ret.ERROR;
            } else if (code.optLong("expireTime") < System.currentTimeMillis()) {
                ret = QR_EXPIRED;
            } else if (code.optLong("scannedBy") != req.getUuid()) {
                ret = Ret.ERROR;
            } else {
                code.put("confirmedBy", req.getUuid());
                ret = Ret.OK;
            }
        }
        return AccountProto.ConfirmByQrCodeRsp.newBuilder().setRetCode(ret).build();
    }

    // ---- story vote from an event page: knights.like.vote ----

    /** One vote per user and story; the story's vote_cnt counts them. */
    public static Message vote(LikeProto.VoteReq req, Store store) throws Exception {
        LikeProto.VoteRsp.Builder b = LikeProto.VoteRsp.newBuilder();
        if (req.getUuid() <= 0 || req.getActId() == 0 || req.getDataId().isEmpty()) {
            return b.setRetCode(Ret.ERROR).setErrMsg("bad request").build();
        }
        synchronized (store) {
            for (JSONObject v : store.where("story_votes", "dataId", req.getDataId())) {
                if (v.optLong("uuid") == req.getUuid()) {
                    return b.setRetCode(Ret.ERROR).setErrMsg("already voted").build();
                }
            }
            JSONObject row = new JSONObject();
            row.put("actId", req.getActId());
            row.put("dataId", req.getDataId());
            row.put("uuid", req.getUuid());
            store.insert("story_votes", row);
            JSONObject story = store.find("viewpoints", "viewpoint_id", req.getDataId());
            if (story != null) {
                story.put("vote_cnt", story.optInt("vote_cnt") + 1);
            }
        }
        return b.setRetCode(Ret.OK).build();
    }

    // ---- moderators: knights.viewpoint.getUserAuthorityReq / manageContentReq ----

    public static Message userAuthority(ViewpointManageProto.GetUserAuthorityReq req, Store store) {
        ViewpointManageProto.GetUserAuthorityRsp.Builder b = ViewpointManageProto.GetUserAuthorityRsp.newBuilder();
        for (JSONObject row : store.where("manage_authorities", "uuid", req.getUuid())) {
            b.addGameManageAuthoriity(authority(row));
        }
        if (b.getGameManageAuthoriityCount() > 0) {
            for (JSONObject r : store.all("shield_reasons")) {
                b.addShieldReason(ViewpointManageProto.ShieldReason.newBuilder()
                        .setReasonId(r.optInt("reasonId")).setReason(r.optString("reason")));
            }
        }
        return b.setRetCode(Ret.OK).build();
    }

    /**
     * A moderator of the content's game (or of every game, gameId 0) shields a viewpoint or reply:
     * its row gets status 2. The id may carry a "_type" tail.
     */
    public static Message manageContent(ViewpointManageProto.ManageContentReq req, Store store) throws Exception {
        ViewpointManageProto.ManageContentRsp.Builder b = ViewpointManageProto.ManageContentRsp.newBuilder();
        synchronized (store) {
            JSONObject content = content(store, req.getViewpointId());
            if (content == null) {
                content = content(store, req.getParentViewpointId());
            }
            long gameId = content == null ? 0 : content.optLong("game_id");
            if (content != null && content.has("replyId")) {
                JSONObject vp = store.find("viewpoints", "viewpoint_id", content.optString("dataId"));
                gameId = vp == null ? 0 : vp.optLong("game_id");
            }
            if (content == null || !mayManage(store, req.getUuid(), gameId)) {
                return b.setRetCode(Ret.ERROR).build();
            }
            content.put("status", 2);
            JSONObject op = new JSONObject();
            op.put("uuid", req.getUuid());
            op.put("dataId", req.getViewpointId());
            op.put("operateType", req.getOperateType());
            op.put("reasonId", req.getReasonId());
            store.insert("manage_ops", op);
        }
        return b.setRetCode(Ret.OK).build();
    }

    private static ViewpointManageProto.GameManageAuthority authority(JSONObject row) {
        ViewpointManageProto.GameManageAuthority.Builder a = ViewpointManageProto.GameManageAuthority.newBuilder()
                .setGameId(row.optLong("gameId"));
        JSONArray types = row.optJSONArray("dataTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject t = types.optJSONObject(i);
            ViewpointManageProto.DataTypeContent.Builder d = ViewpointManageProto.DataTypeContent.newBuilder()
                    .setDataType(t.optInt("dataType"));
            JSONArray ops = t.optJSONArray("operates");
            for (int j = 0; ops != null && j < ops.length(); j++) {
                d.addOperateContent(ViewpointManageProto.OperateContent.newBuilder()
                        .setOperateType(ops.optJSONObject(j).optInt("type"))
                        .setOperateName(ops.optJSONObject(j).optString("name")));
            }
            a.addDataTypeContent(d);
        }
        return a.build();
    }

    private static boolean mayManage(Store store, long uuid, long gameId) {
        for (JSONObject row : store.where("manage_authorities", "uuid", uuid)) {
            if (row.optLong("gameId") == 0 || row.optLong("gameId") == gameId) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject content(Store store, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        JSONObject row = store.find("viewpoints", "viewpoint_id", id);
        if (row == null) {
            row = store.find("replies", "replyId", id);
        }
        if (row == null && id.lastIndexOf('_') > 0) {
            return content(store, id.substring(0, id.lastIndexOf('_')));
        }
        return row;
    }

    // ---- the in-app browser's event pages: /grocery/... on the code's hosts ----

    /**
     * A plain event page: the event named by actId (else the first), with buttons that speak to
     * the app through the JS bridge the app injects (saveAddress, native_request vote, share).
     */
    public static Object page(HttpCall call, Store store) {
        JSONObject act = null;
        String actId = call.param("actId");
        if (actId != null) {
            try {
                act = store.find("activities", "actId", Integer.parseInt(actId));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (act == null && !store.all("activities").isEmpty()) {
            act = store.all("activities").get(0);
        }
        String name = act == null ? "Knights" : act.optString("name");
        int id = act == null ? 0 : act.optInt("actId");
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(name))
                .append("</title></head><body><h1>").append(escape(name)).append("</h1>");
        if (act != null) {
            html.append("<p>").append(escape(act.optString("battlefieldContent"))).append("</p>");
        }
        html.append("<button onclick=\"JsBridge.call('saveAddress',{actId:").append(id).append("})\">Address</button>")
                .append("<button onclick=\"JsBridge.call('get_session_data',{},function(p){document.title=p.env.uuid})\">Me</button>")
                .append("<button onclick=\"JsBridge.call('web_go_back',{})\">Back</button>")
                .append("</body></html>");
        return new HttpCall.Reply(HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Part of the stand-in server (see StubServer): friend invites (knights.recruit.*). invites rows
// {inviterUuid, uuid, time} say who invited whom; treasure_boxes rows the chests an inviter opens
// after limitCnt invites; box_claims rows {uuid, treasureId, addressId, goodsId[]} the opened
// ones; recruit_banners the page's banners; new_user_tasks the task list an invited user gets for
// "days" days after the invite; game_downloads rows {uuid, gameId} the downloads reported.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.BannerInfoProto;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.proto.GoodsInfoProto;
import com.evteria.knights.proto.NewUserTaskInfoProto;
import com.evteria.knights.proto.TreasureBoxInfoProto;
import com.evteria.knights.proto.TreasureItemInfoProto;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public final class FriendInviteHandlers {
    private static final long DAY = 24L * 3600 * 1000;

    private FriendInviteHandlers() {
    }

    /** The user's invite code: the uuid in base 36. */
    static String inviteCode(long uuid) {
        return Long.toString(uuid, 36).toUpperCase();
    }

    /** The uuid an invite code names (0 for none or a malformed code). */
    static long inviter(String code) {
        try {
            return Long.parseLong(code, 36);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** knights.recruit.getRecruitInfo: chests (opened or not), banners, the last invited users. */
    public static Message recruitInfo(FriendInviteProto.GetRecruitInfoReq req, Store store) throws Exception {
        if (store.find("users", "uuid", req.getUuid()) == null) {
            return FriendInviteProto.GetRecruitInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        List<JSONObject> invited = store.where("invites", "inviterUuid", req.getUuid());
        FriendInviteProto.GetRecruitInfoRsp.Builder b = FriendInviteProto.GetRecruitInfoRsp.newBuilder()
                .setRetCode(Ret.OK).setCount(invited.size()).setInviteCode(inviteCode(req.getUuid()));
        for (JSONObject box : store.all("treasure_boxes")) {
            b.addTreasureBoxInfo(box(store, box, req.getUuid()));
        }
        for (JSONObject banner : store.all("recruit_banners")) {
            b.addBannerInfo(BannerInfoProto.BannerInfo.newBuilder().setBannerId(banner.optInt("bannerId"))
                    .setIcon(banner.optString("icon")).setActionUrl(banner.optString("actionUrl"))
                    .setStatus(banner.optInt("status")));
        }
        for (int i = invited.size() - 1; i >= 0 && i >= invited.size() - 3; i--) {
            b.addUserInfo(TavernHandlers.user(store, invited.get(i).optLong("uuid")));
        }
        return b.build();
    }

    /** knights.recruit.getInvitedUserList: everyone the user invited, a page at a time. */
    public static Message invitedUserList(FriendInviteProto.GetInvitedUserListReq req, Store store) {
        List<JSONObject> invited = store.where("invites", "inviterUuid", req.getUuid());
        int size = req.getPageSize() > 0 ? req.getPageSize() : 15;
        int from = Math.max(0, (Math.max(1, req.getPage()) - 1) * size);
        FriendInviteProto.GetInvitedUserListRsp.Builder b = FriendInviteProto.GetInvitedUserListRsp.newBuilder()
                .setRetCode(Ret.OK).setInvitedCount(invited.size()).setHasMore(from + size < invited.size());
        for (int i = from; i < Math.min(invited.size(), from + size); i++) {
            b.addUserInfo(TavernHandlers.user(store, invited.get(i).optLong("uuid")));
        }
        return b.build();
    }

    /** knights.recruit.receiveTreasureBox: opens a chest once the user invited enough friends. */
    public static Message receiveBox(FriendInviteProto.ReceiveTreasureBoxReq req, Store store) throws Exception {
        JSONObject box = store.find("treasure_boxes", "treasureId", req.getTreasureId());
        int invited = store.where("invites", "inviterUuid", req.getUuid()).size();
        synchronized (store) {
            if (box == null || invited < box.optInt("limitCnt") || claim(store, req.getUuid(), req.getTreasureId()) != null) {
                return FriendInviteProto.ReceiveTreasureBoxRsp.newBuilder().setRetCode(Ret.ERROR).build();
            }
            store.insert("box_claims", new JSONObject().put("uuid", req.getUuid()).put("treasureId", req.getTreasureId())
                    .put("addressId", req.getAddressId()).put("goodsId", new JSONArray(req.getGoodsIdList())));
        }
        return FriendInviteProto.ReceiveTreasureBoxRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.recruit.reportNewUserDownGame: an invited user downloaded a game. */
    public static Message reportDownload(FriendInviteProto.ReportNewUserDownGameReq req, Store store) throws Exception {
        if (store.find("invites", "uuid", req.getUuid()) == null) {
            return FriendInviteProto.ReportNewUserDownGameRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        store.insert("game_downloads", new JSONObject().put("uuid", req.getUuid()).put("gameId", req.getGameId()));
        return FriendInviteProto.ReportNewUserDownGameRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.recruit.getNewUserTaskInfo: the task list of an invited user, open until its end. */
    public static Message newUserTask(FriendInviteProto.GetNewUserTaskReq req, Store store) throws Exception {
        JSONObject invite = store.find("invites", "uuid", req.getUuid());
        List<JSONObject> defs = store.all("new_user_tasks");
        if (invite == null || defs.isEmpty()) {
            return FriendInviteProto.GetNewUserTaskRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        JSONObject t = defs.get(0);
        long end = invite.optLong("time") + t.optInt("days") * DAY;
        FriendInviteProto.GetNewUserTaskRsp.Builder b = FriendInviteProto.GetNewUserTaskRsp.newBuilder()
                .setRetCode(Ret.OK).setTitle(t.optString("title")).setDesc(t.optString("desc"))
                .setIcon(t.optString("icon")).setRule(t.optString("rule")).setActionUrl(t.optString("actionUrl"))
                .setEndTime(end).setStatus(end > System.currentTimeMillis() ? 1 : 0);
        JSONArray tasks = t.optJSONArray("tasks");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            JSONObject one = tasks.getJSONObject(i);
            b.addTaskInfo(NewUserTaskInfoProto.NewUserTaskInfo.newBuilder().setTaskId(one.optInt("taskId"))
                    .setAuthority(one.optInt("authority")).setDesc(one.optString("desc"))
                    .setActionUrl(one.optString("actionUrl")).setButtonText(one.optString("buttonText")));
        }
        return b.build();
    }

    private static TreasureBoxInfoProto.TreasureBoxInfo box(Store store, JSONObject box, long uuid) throws Exception {
        JSONObject claim = claim(store, uuid, box.optInt("treasureId"));
        TreasureBoxInfoProto.TreasureBoxInfo.Builder b = TreasureBoxInfoProto.TreasureBoxInfo.newBuilder()
                .setTreasureId(box.optInt("treasureId")).setName(box.optString("name"))
                .setLimitCnt(box.optInt("limitCnt")).setIcon(box.optString("icon"))
                .setDescript(box.optString("descript")).setStatus(claim != null ? 1 : 0);
        JSONArray items = box.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            TreasureItemInfoProto.TreasureItemInfo.Builder ib = TreasureItemInfoProto.TreasureItemInfo.newBuilder()
                    .setItemId(item.optInt("itemId")).setTitle(item.optString("title")).setChoiceCnt(item.optInt("choiceCnt"));
            JSONArray goods = item.optJSONArray("goods");
            for (int g = 0; goods != null && g < goods.length(); g++) {
                JSONObject one = goods.getJSONObject(g);
                boolean received = false;
                JSONArray got = claim != null ? claim.optJSONArray("goodsId") : null;
                for (int k = 0; got != null && k < got.length(); k++) {
                    received |= got.optInt(k) == one.optInt("goodsId");
                }
                ib.addGoodsInfo(GoodsInfoProto.GoodsInfo.newBuilder().setGoodsId(one.optInt("goodsId"))
                        .setName(one.optString("name")).setImageUrl(one.optString("imageUrl"))
                        .setDetailUrl(one.optString("detailUrl")).setIsDefault(one.optBoolean("isDefault"))
                        .setStatus(received ? 1 : 0));
            }
            b.addItemInfo(ib);
        }
        return b.build();
    }

    private static JSONObject claim(Store store, long uuid, int treasureId) {
        for (JSONObject c : store.where("box_claims", "uuid", uuid)) {
            if (c.optInt("treasureId") == treasureId) {
                return c;
            }
        }
        return null;
    }
}

// Part of the stand-in server (see StubServer): honours (knights.honor.wearHonor, honorInfo,
// userHonorList). honors rows are the honours (HonorInfo's fields, type 1 epic, 2 certificate);
// user_honors rows {uuid, honorId, gainTime, activated, worn} who owns which.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.HonorInfoProto;
import com.evteria.knights.proto.HonorProto;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONObject;

import java.util.List;

public final class HonorHandlers {
    /** Owners listed per page of knights.honor.honorInfo. */
    static final int OWNERS_PER_PAGE = 20;

    private HonorHandlers() {
    }

    /** knights.honor.wearHonor: the user wears one activated honour they own, and no other. */
    public static Message wear(HonorProto.WearHonorReq req, Store store) throws Exception {
        synchronized (store) {
            List<JSONObject> own = store.where("user_honors", "uuid", req.getUuid());
            JSONObject target = null;
            for (JSONObject h : own) {
                if (h.optInt("honorId") == req.getHonorId()) {
                    target = h;
                }
            }
            if (target == null || !target.optBoolean("activated")) {
                return HonorProto.WearHonorRsp.newBuilder().setRetCode(Ret.ERROR).setErrMsg("honor not owned").build();
            }
            for (JSONObject h : own) {
                h.put("worn", h == target);
            }
        }
        return HonorProto.WearHonorRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.honor.honorInfo: one honour and a page of its owners. */
    public static Message honorInfo(HonorProto.HonorInfoReq req, Store store) {
        JSONObject honor = store.find("honors", "id", req.getHonorId());
        if (honor == null) {
            return HonorProto.HonorInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        List<JSONObject> owners = store.where("user_honors", "honorId", req.getHonorId());
        int from = (Math.max(1, req.getPage()) - 1) * OWNERS_PER_PAGE;
        HonorProto.HonorInfoRsp.Builder b = HonorProto.HonorInfoRsp.newBuilder().setRetCode(Ret.OK)
                .setHonorInfo(info(honor, owners.size()))
                .setHasNextPage(from + OWNERS_PER_PAGE < owners.size());
        for (int i = from; i < Math.min(owners.size(), from + OWNERS_PER_PAGE); i++) {
            b.addOwnerList(TavernHandlers.user(store, owners.get(i).optLong("uuid")));
        }
        return b.build();
    }

    /** knights.honor.userHonorList: the user's honours by kind; those gained since lastReqTime are new. */
    public static Message userHonorList(HonorProto.UserHonorListReq req, Store store) {
        HonorProto.UserHonorList.Builder list = HonorProto.UserHonorList.newBuilder();
        HonorProto.UserHonorListRsp.Builder b = HonorProto.UserHonorListRsp.newBuilder().setRetCode(Ret.OK);
        for (JSONObject h : store.where("user_honors", "uuid", req.getUuid())) {
            JSONObject honor = store.find("honors", "id", h.optInt("honorId"));
            if (honor == null) {
                continue;
            }
            HonorProto.UserHonor one = HonorProto.UserHonor.newBuilder()
                    .setHonorInfo(info(honor, store.where("user_honors", "honorId", h.optInt("honorId")).size()))
                    .setGainTime(h.optLong("gainTime")).setHonorActivited(h.optBoolean("activated"))
                    .setIsWeared(h.optBoolean("worn")).build();
            if (honor.optInt("type") == 2) {
                list.addCertificateList(one);
            } else {
                list.addEpicList(one);
            }
            if (req.getLastReqTime() > 0 && h.optLong("gainTime") > req.getLastReqTime()) {
                b.addNewActivity(one);
            }
        }
        return b.setHonorList(list).build();
    }

    static HonorInfoProto.HonorInfo info(JSONObject honor, int owners) {
        return HonorInfoProto.HonorInfo.newBuilder().setId(honor.optInt("id")).setType(honor.optInt("type"))
                .setName(honor.optString("name")).setDescrption(honor.optString("descrption"))
                .setBigPicUrl(honor.optString("bigPicUrl")).setSmallPicUrl(honor.optString("smallPicUrl"))
                .setNoActivePicUrl(honor.optString("noActivePicUrl")).setRule(honor.optString("rule"))
                .setCanActive(honor.optBoolean("canActive")).setOwnerCnt(owners).build();
    }
}

package com.evteria.knights.push.data;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.TextFormatter;

import java.util.Map;

/**
 * Built from a push extra map by create; there is no proto payload, so parseProto yields "".
 */
public class FollowedMePushData extends PushMsg {
    @Override
    public String parseProto(ByteString extraData) {
        return "";
    }

    @Override
    public String parseJson(String originData) {
        return originData;
    }

    /**
     * Returns null unless there is a msgId, a non-empty extra map, a logged-in account, a positive
     * fromUuid and a nickname. Absent or non-digit numbers stay 0. A digits-only value too big for
     * long makes parseLong throw.
     */
    public static FollowedMePushData create(String msgId, Map<String, String> extra) {
        if (TextUtils.isEmpty(msgId) || extra == null || extra.isEmpty()) {
            return null;
        }

        long curUuid = AccountManager2.getInstance().getUuid();
        if (curUuid <= 0) {
            LogSettings.infoTagged("KnightsPushPacketHandler mipush", " uuid == 0");
            return null;
        }

        FollowedMePushData data = new FollowedMePushData();
        String fromUuidStr = extra.get("fromUuid");
        if (!TextUtils.isEmpty(fromUuidStr) && TextUtils.isDigitsOnly(fromUuidStr)) {
            data.fromUuid = Long.parseLong(fromUuidStr);
        }
        data.fromNickname = extra.get("fromUuidNickname");
        String fromHeadImgTsStr = extra.get("fromUuidHeadImgTs");
        if (!TextUtils.isEmpty(fromHeadImgTsStr) && TextUtils.isDigitsOnly(fromHeadImgTsStr)) {
            data.fromHeadImgTs = Long.parseLong(fromHeadImgTsStr);
        }
        String genderStr = extra.get("fromUuidGender");
        if (!TextUtils.isEmpty(genderStr) && TextUtils.isDigitsOnly(genderStr)) {
            data.fromGender = Integer.parseInt(genderStr);
        }

        data.uuid = curUuid;
        // message type of a "followed me" notification
        data.msgType = 101;
        String createTsStr = extra.get("createTs");
        if (!TextUtils.isEmpty(createTsStr) && TextUtils.isDigitsOnly(createTsStr)) {
            data.createTs = Long.parseLong(createTsStr);
        }
        // createTime is the local receipt time; createTs comes from extra and may stay 0.
        data.createTime = System.currentTimeMillis();
        data.msgId = msgId;
        data.msgText = TextFormatter.formatResString(R.string.followed_me, data.fromNickname);
        data.read = false;
        data.extra = "";
        data.status = 1;

        if (data.fromUuid > 0 && !TextUtils.isEmpty(data.fromNickname)) {
            return data;
        }
        return null;
    }

}

// Part of the stand-in server (see StubServer): the MiLink commands of the profile, login-profile,
// phone binding, relation, search, subscription and favourite screens (the personal-search part).
// Answers are computed from the store's users, relations, playtimes, games, developers,
// subscriptions, collects and sms_codes rows; setuserinfo (and the invites row of an invite code),
// follow, unfollow, subscribe.make, pushCollect and getsmscode write rows that later answers show.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.proto.CollectProto;
import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.proto.SubscribeProto;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class PersonalHandlers {
    private static final Random RANDOM = new Random();
    /** The nickname is taken (the app shows nick_name_repeat for it). */
    private static final int NICKNAME_REPEAT = 5405;

    private PersonalHandlers() {
    }

    /**
     * knights.user.setuserinfo: writes the set fields of req.user_info into the users row. An invite
     * code that names a user (the inviter's uuid in base 36) records the invite and answers with the
     * inviter; otherwise the answer has no user.
     */
    public static Message setUserInfo(UserProto.SetUserInfoReq req, Store store) throws Exception {
        JSONObject user = store.find("users", "uuid", req.getUuid());
        if (user == null) {
            return UserProto.SetUserInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        UserInfoProto.UserInfo in = req.getUserInfo();
        if (in.hasNickname()) {
            for (JSONObject other : store.all("users")) {
                if (other != user && in.getNickname().equals(other.optString("nickname"))) {
                    // 昵称重复
                    return UserProto.SetUserInfoRsp.newBuilder().setRetCode(NICKNAME_REPEAT).build();
                }
            }
            if (user.optString("nickname").isEmpty()) {
                // the first name (first profile) leaves one rename
                user.put("nickNameCount", user.optInt("nickNameCount", 1));
            } else if (!in.getNickname().equals(user.optString("nickname"))) {
                // nickNameCount: renames left
                if (user.optInt("nickNameCount") <= 0) {
                    return UserProto.SetUserInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
                }
                user.put("nickNameCount", user.optInt("nickNameCount") - 1);
            }
            user.put("nickname", in.getNickname());
        }
        if (in.hasSex()) {
            user.put("sex", in.getSex());
        }
        if (in.hasSignature()) {
            user.put("signature", in.getSignature());
        }
        if (in.hasCoverPhoto()) {
            user.put("coverPhoto", in.getCoverPhoto());
        }
        if (in.hasHeadImgTs()) {
            user.put("headImgTs", in.getHeadImgTs());
        }
        UserProto.SetUserInfoRsp.Builder rsp = UserProto.SetUserInfoRsp.newBuilder().setRetCode(Ret.OK);
        JSONObject inviter = store.find("users", "uuid", FriendInviteHandlers.inviter(req.getInviteCode()));
        if (inviter != null) {
            store.insert("invites", new JSONObject().put("inviterUuid", inviter.optLong("uuid"))
                    .put("uuid", req.getUuid()).put("time", System.currentTimeMillis()));
            rsp.setUserInfo(UserHandlers.userInfo(inviter));
        }
        return rsp.build();
    }

    /** knights.account.getsmscode: keeps a fresh 6-digit code for the phone number. */
    public static Message getSmsCode(AccountProto.GetSmsCodeReq req, Store store) throws Exception {
        if (req.getPhoneNum().isEmpty()) {
            return AccountProto.GetSmsCodeRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        store.remove("sms_codes", "phoneNum", req.getPhoneNum());
        JSONObject row = new JSONObject();
        row.put("uuid", req.getUuid());
        row.put("phoneNum", req.getPhoneNum());
        row.put("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        store.insert("sms_codes", row);
        return AccountProto.GetSmsCodeRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.account.bindphone: binds the phone when the code is the one last sent to it. */
    public static Message bindPhone(AccountProto.BindPhoneReq req, Store store) throws Exception {
        JSONObject sent = store.find("sms_codes", "phoneNum", req.getPhoneNum());
        JSONObject user = store.find("users", "uuid", req.getUuid());
        if (sent == null || user == null || !sent.optString("code").equals(req.getSmsCode())) {
            return AccountProto.BindPhoneRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        store.remove("sms_codes", "phoneNum", req.getPhoneNum());
        user.put("phone", req.getPhoneNum());
        return AccountProto.BindPhoneRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.relation.getfollowerlist: the users following req.uuid. */
    public static Message followerList(RelationProto.GetFollowerListReq req, Store store) throws Exception {
        List<JSONObject> rows = store.where("relations", "targetUuid", req.getUuid());
        RelationProto.GetFollowerListRsp.Builder b = RelationProto.GetFollowerListRsp.newBuilder();
        int end = Math.min(rows.size(), req.getOffset() + req.getLimit());
        for (int i = req.getOffset(); i < end; i++) {
            b.addInfos(relationUser(store, req.getUuid(), rows.get(i).getLong("uuid")));
        }
        return b.setHasMore(end < rows.size()).build();
    }

    /** knights.relation.getfollowinglist: the users req.uuid follows. */
    public static Message followingList(RelationProto.GetFollowingListReq req, Store store) throws Exception {
        List<JSONObject> rows = store.where("relations", "uuid", req.getUuid());
        RelationProto.GetFollowingListRsp.Builder b = RelationProto.GetFollowingListRsp.newBuilder();
        int end = Math.min(rows.size(), req.getOffset() + req.getLimit());
        for (int i = req.getOffset(); i < end; i++) {
            b.addInfos(relationUser(store, req.getUuid(), rows.get(i).getLong("targetUuid")));
        }
        return b.setHasMore(end < rows.size()).build();
    }

    /** knights.relation.follow: req.uuid follows req.target_id. */
    public static Message follow(RelationProto.FollowReq req, Store store) throws Exception {
        if (store.find("users", "uuid", req.getTargetId()) == null || req.getUuid() == req.getTargetId()) {
            return RelationProto.FollowRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        if (!follows(store, req.getUuid(), req.getTargetId())) {
            JSONObject row = new JSONObject();
            row.put("id", store.nextId("relations"));
            row.put("uuid", req.getUuid());
            row.put("targetUuid", req.getTargetId());
            row.put("time", System.currentTimeMillis());
            store.insert("relations", row);
        }
        return RelationProto.FollowRsp.newBuilder().setRetCode(Ret.OK)
                .setIsBothway(follows(store, req.getTargetId(), req.getUuid())).build();
    }

    /** knights.relation.unfollow: removes req.uuid's follow of req.target_id. */
    public static Message unfollow(RelationProto.UnFollowReq req, Store store) {
        for (JSONObject row : store.where("relations", "uuid", req.getUuid())) {
            if (row.optLong("targetUuid") == req.getTargetId()) {
                store.remove("relations", "id", row.opt("id"));
            }
        }
        return RelationProto.UnFollowRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.game.getPlayGames: req.uuid's played games, longest play time first. */
    public static Message playGames(GameStatProto.GetPlayGamesReq req, Store store) throws Exception {
        List<JSONObject> rows = new ArrayList<>(store.where("playtimes", "uuid", req.getUuid()));
        rows.sort((a, c) -> Long.compare(c.optLong("duration"), a.optLong("duration")));
        GameStatProto.LatestPlayGame.Builder latest = GameStatProto.LatestPlayGame.newBuilder();
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int start = Math.max(0, req.getPage() - 1) * size;
        for (int i = start; i < Math.min(rows.size(), start + size); i++) {
            JSONObject game = store.find("games", "gameId", rows.get(i).getLong("gameId"));
            if (game != null) {
                latest.addPlayGames(GameStatProto.PlayGame.newBuilder().setGameInfo(CommentHandlers.game(game))
                        .setPlayDuration(rows.get(i).optLong("duration")));
            }
        }
        return GameStatProto.GetPlayGamesRsp.newBuilder().setLatestPlayGame(latest).setTotalRecordCnt(rows.size()).build();
    }

    /** knights.search.game: games whose name contains the keywords. */
    public static Message searchGame(SearchProto.SearchGameReq req, Store store) throws Exception {
        SearchProto.SearchGameRsp.Builder b = SearchProto.SearchGameRsp.newBuilder();
        for (JSONObject game : page(match(store.all("games"), "displayName", req.getKeyWords()), req.getOffset(), req.getCount())) {
            b.addSearchGameInfos(SearchProto.SearchGameInfo.newBuilder().setGameId(game.getLong("gameId"))
                    .setGameInfo(CommentHandlers.game(game)));
        }
        return b.build();
    }

    /** knights.search.user: users whose nickname contains the keywords. */
    public static Message searchUser(SearchProto.SearchUserReq req, Store store) {
        SearchProto.SearchUserRsp.Builder b = SearchProto.SearchUserRsp.newBuilder();
        for (JSONObject user : page(match(store.all("users"), "nickname", req.getKeyWords()), req.getOffset(), req.getCount())) {
            long uuid = user.optLong("uuid");
            b.addSearchUserInfos(SearchProto.SearchUserInfo.newBuilder().setUuid(uuid)
                    .setNickname(user.optString("nickname")).setSignature(user.optString("signature"))
                    .setAvatar(user.optLong("headImgTs")).setFollowers(store.where("relations", "targetUuid", uuid).size()));
        }
        return b.build();
    }

    /** knights.search.developer: developers whose title contains the keywords. */
    public static Message searchDeveloper(SearchProto.SearchDeveloperReq req, Store store) {
        SearchProto.SearchDeveloperRsp.Builder b = SearchProto.SearchDeveloperRsp.newBuilder();
        for (JSONObject dev : page(match(store.all("developers"), "title", req.getKeyWords()), req.getOffset(), req.getCount())) {
            b.addInfos(SearchProto.DeveloperInfo.newBuilder().setDeveloperId(dev.optLong("developerId"))
                    .setName(dev.optString("title")).setIcon(dev.optString("logo")));
        }
        return b.build();
    }

    /** knights.search.recommendgame: game names containing the keywords. */
    public static Message recommendGame(SearchProto.SearchRecommendGameReq req, Store store) {
        SearchProto.SearchRecommendGameRsp.Builder b = SearchProto.SearchRecommendGameRsp.newBuilder();
        for (JSONObject game : page(match(store.all("games"), "displayName", req.getKeyWords()), 0, req.getCount())) {
            b.addGameNames(game.optString("displayName"));
        }
        return b.build();
    }

    /** knights.search.recommenduser: nicknames containing the keywords. */
    public static Message recommendUser(SearchProto.SearchRecommendUserReq req, Store store) {
        SearchProto.SearchRecommendUserRsp.Builder b = SearchProto.SearchRecommendUserRsp.newBuilder();
        for (JSONObject user : page(match(store.all("users"), "nickname", req.getKeyWords()), 0, req.getCount())) {
            b.addNicknames(user.optString("nickname"));
        }
        return b.build();
    }

    /** knights.search.recommenddeveloper: developer names containing the keywords. */
    public static Message recommendDeveloper(SearchProto.SearchRecommendDeveloperReq req, Store store) {
        SearchProto.SearchRecommendDeveloperRsp.Builder b = SearchProto.SearchRecommendDeveloperRsp.newBuilder();
        for (JSONObject dev : page(match(store.all("developers"), "title", req.getKeyWords()), 0, req.getCount())) {
            b.addDevNames(dev.optString("title"));
        }
        return b.build();
    }

    /** knights.subscribe.getMyGames: the games req.uuid subscribed, newest first. */
    public static Message myGames(SubscribeProto.GetMySubscribeGamesReq req, Store store) throws Exception {
        List<JSONObject> rows = new ArrayList<>(store.where("subscriptions", "uuid", req.getUuid()));
        rows.sort((a, c) -> Long.compare(c.optLong("ts"), a.optLong("ts")));
        SubscribeProto.SubscribeGames.Builder games = SubscribeProto.SubscribeGames.newBuilder();
        for (JSONObject row : rows) {
            JSONObject game = store.find("games", "gameId", row.getLong("gameId"));
            if (game != null) {
                games.addGameInfo(SubscribeProto.SubscribeGameInfo.newBuilder().setGameId(row.getLong("gameId"))
                        .setTs(row.optLong("ts")).setGame(CommentHandlers.game(game)));
            }
        }
        return SubscribeProto.GetMySubscribeGamesRsp.newBuilder().setGames(games).build();
    }

    /** knights.subscribe.make: req.uuid subscribes the game req.data_id. */
    public static Message makeSubscribe(SubscribeProto.MakeSubscribeReq req, Store store) throws Exception {
        long gameId = parseLong(req.getDataId());
        if (store.find("games", "gameId", gameId) == null) {
            return SubscribeProto.MakeSubscribeRsp.newBuilder().setRetCode(Ret.ERROR).setErrMsg("no such game").build();
        }
        boolean had = false;
        for (JSONObject row : store.where("subscriptions", "uuid", req.getUuid())) {
            had |= row.optLong("gameId") == gameId;
        }
        if (!had) {
            JSONObject row = new JSONObject();
            row.put("id", store.nextId("subscriptions"));
            row.put("uuid", req.getUuid());
            row.put("gameId", gameId);
            row.put("ts", System.currentTimeMillis());
            store.insert("subscriptions", row);
        }
        return SubscribeProto.MakeSubscribeRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.collect.getCollectList: req.uuid's favourites of req.data_type, newest first. */
    public static Message collectList(CollectProto.GetCollectListReq req, Store store) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.where("collects", "uuid", req.getUuid())) {
            if (!req.hasDataType() || row.optInt("dataType") == req.getDataType()) {
                rows.add(row);
            }
        }
        rows.sort((a, c) -> Long.compare(c.optLong("time"), a.optLong("time")));
        CollectProto.GetCollectListRsp.Builder b = CollectProto.GetCollectListRsp.newBuilder().setRetCode(Ret.OK)
                .setTotalRecordCnt(rows.size());
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int start = Math.max(0, req.getPage() - 1) * size;
        for (int i = start; i < Math.min(rows.size(), start + size); i++) {
            JSONObject game = store.find("games", "gameId", parseLong(rows.get(i).optString("dataId")));
            if (game != null) {
                GameInfoProto.GameInfo info = CommentHandlers.game(game);
                b.addCollect(CollectProto.Collect.newBuilder().setDataType(rows.get(i).optInt("dataType"))
                        .setCollectTime(rows.get(i).optLong("time")).setCollectData(info.toByteString()));
            }
        }
        return b.build();
    }

    /** knights.collect.pushCollect: action 1 adds req.data_id to req.uuid's favourites, 2 removes it. */
    public static Message pushCollect(CollectProto.PushCollectReq req, Store store) throws Exception {
        for (JSONObject row : store.where("collects", "uuid", req.getUuid())) {
            if (row.optString("dataId").equals(req.getDataId()) && row.optInt("dataType") == req.getDataType()) {
                store.remove("collects", "id", row.opt("id"));
            }
        }
        if (req.getActionType() != 2) {
            JSONObject row = new JSONObject();
            row.put("id", store.nextId("collects"));
            row.put("uuid", req.getUuid());
            row.put("dataId", req.getDataId());
            row.put("dataType", req.getDataType());
            row.put("time", System.currentTimeMillis());
            store.insert("collects", row);
        }
        return CollectProto.PushCollectRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    static boolean follows(Store store, long uuid, long target) {
        for (JSONObject row : store.where("relations", "uuid", uuid)) {
            if (row.optLong("targetUuid") == target) {
                return true;
            }
        }
        return false;
    }

    /** The user as seen from the list owner's side: whether the owner follows them and back. */
    private static RelationProto.RelationUserInfo relationUser(Store store, long owner, long uuid) throws Exception {
        JSONObject user = store.find("users", "uuid", uuid);
        RelationProto.RelationUserInfo.Builder b = RelationProto.RelationUserInfo.newBuilder().setUuid(uuid);
        if (user != null) {
            b.setNickname(user.optString("nickname")).setSex(user.optInt("sex"))
                    .setSignature(user.optString("signature")).setHeadImgTs(user.optLong("headImgTs"));
        }
        boolean following = follows(store, owner, uuid);
        b.setIsFollowing(following).setIsBothFollowing(following && follows(store, uuid, owner));
        List<JSONObject> played = store.where("playtimes", "uuid", uuid);
        if (!played.isEmpty()) {
            JSONObject game = store.find("games", "gameId", played.get(0).getLong("gameId"));
            if (game != null) {
                b.addGameInfos(CommentHandlers.game(game));
            }
        }
        return b.build();
    }

    private static List<JSONObject> match(List<JSONObject> rows, String field, String keywords) {
        List<JSONObject> out = new ArrayList<>();
        String key = keywords == null ? "" : keywords.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return out;
        }
        for (JSONObject row : rows) {
            if (row.optString(field).toLowerCase(Locale.ROOT).contains(key)) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<JSONObject> page(List<JSONObject> rows, int offset, int count) {
        int n = count > 0 ? count : 10;
        return rows.subList(Math.min(rows.size(), Math.max(0, offset)), Math.min(rows.size(), Math.max(0, offset) + n));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

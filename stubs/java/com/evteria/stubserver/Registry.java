// Part of the stand-in server (see StubServer): every handler, one registration line each.
//
// MiLink command (the request proto is parsed for you; return the answer proto, built from the
// store; its retCode becomes the packet's busiCode):
//     cmd("knights.viewpoint.getViewpointList", ViewpointProto.GetViewpointListReq.parser(), ViewpointHandlers::list);
//     static Message list(ViewpointProto.GetViewpointListReq req, Store store) { ... }
// HTTP content API (exact path; a path ending in "/" matches every path under it; host is ignored,
// call.host has it):
//     http("/contentapi/knights/page/homepage/v4", HomeHttp::homepage);
//     static Object homepage(HttpCall call, Store store)  // JSONObject, JSONArray, String, byte[],
//                                                           // File, HttpCall.Reply; null = 404
// Put a part's handlers in its own class in com.evteria.stubserver.handlers and its lines in its
// own block below (the wildcard imports cover protos and handlers).
// Server pushes: StubServer.push("knights.msg.likemsg", msg).
package com.evteria.stubserver;

import com.evteria.knights.proto.*;
import com.evteria.stubserver.handlers.*;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Registry {
    private static final Map<String, Command<?>> commands = new ConcurrentHashMap<>();
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();

    private Registry() {
    }

    static void init() {
        // core: account and user
        cmd("knights.account.missologin", AccountProto.MiSsoLoginReq.parser(), AccountHandlers::miSsoLogin);
        cmd("knights.account.login", AccountProto.LoginReq.parser(), AccountHandlers::login);
        cmd("knights.user.getuserinfo", UserProto.GetUserInfoReq.parser(), UserHandlers::getUserInfo);
        cmd("knights.user.getusersetting", UserProto.GetUserSettingReq.parser(), UserHandlers::getUserSetting);

        // files: apks, images and video clips from stubs/data, uploads kept by the store
        http("/apk/", FileHttp::dataFile);
        http("/img/", FileHttp::dataFile);
        http("/video/", FileHttp::dataFile);
        http("/thumbnail/", FileHttp::thumbnail);
        http("/files/", FileHttp::upload);

        // content API: one game
        http("/contentapi/game", ContentHttp::game);

        // home screen and explore: feed, discovery, ranks, game lists, categories, circle ad
        http("/contentapi/knights/page/homepage/v4", HomeExploreHttp::homepage);
        http("/recommend/discoverygate/v2", HomeExploreHttp::discovery);
        http("/app/contentapi/gameilst", HomeExploreHttp::rank);
        http("/contentapi/gameilst", HomeExploreHttp::gameList);
        http("/store/recommend/category/all", HomeExploreHttp::categoryAll);
        http("/store/recommend/category/search", HomeExploreHttp::categorySearch);
        http("/contentapi/knights/page/daygames", HomeExploreHttp::dayGames);
        http("/contentapi/page/json/data/4991", HomeExploreHttp::gameFilters);
        http("/contentapi/knights/page/circle", HomeExploreHttp::circle);
        http("/contentapi/knights/config", HomeExploreHttp::config);
        http("/knights/selfupdate", HomeExploreHttp::selfUpdate);
        http("/duration", HomeExploreHttp::duration);
        cmd("knights.viewpoint.getRecommendVpList", ViewpointProto.GetRecommendVpListReq.parser(), HomeFeedHandlers::recommendVpList);
        cmd("knights.viewpoint.getChannelList", ChannelProto.GetChannelListReq.parser(), HomeFeedHandlers::channelList);
        cmd("knights.viewpoint.getSubChannelList", ChannelProto.GetSubChannelListReq.parser(), HomeFeedHandlers::subChannelList);
        cmd("knights.feeds.getFeedsList", FeedsProto.GetFeedsListReq.parser(), HomeFeedHandlers::feedsList);

        // comments: comment and video detail, replies, likes, viewpoint lists, topic or game picker
        cmd("knights.viewpoint.getViewpointInfo", ViewpointProto.GetViewpointInfoReq.parser(), CommentHandlers::viewpointInfo);
        cmd("knights.viewpoint.getGameIntroInfo", ViewpointProto.GetGameIntroInfoReq.parser(), CommentHandlers::gameIntroInfo);
        cmd("knights.viewpoint.getViewpointList", ViewpointProto.GetViewpointListReq.parser(), CommentHandlers::viewpointList);
        cmd("knights.viewpoint.getGameTopUpViewpointInfo", ViewpointProto.GetTopViewpointInfoReq.parser(), CommentHandlers::topViewpoints);
        cmd("knights.viewpoint.getScoreCountV2", ViewpointProto.GetScoreCountV2Req.parser(), CommentHandlers::scoreCount);
        cmd("knights.viewpoint.publishViewpoint", ViewpointProto.PublishViewpointReq.parser(), CommentHandlers::publishViewpoint);
        cmd("knights.viewpoint.addViewCount", ViewpointProto.AddViewCountReq.parser(), CommentHandlers::addViewCount);
        cmd("knights.reply.getReplyInfo", ReplyProto.GetReplyInfoReq.parser(), CommentHandlers::replyInfo);
        cmd("knights.reply.getReplyList", ReplyProto.GetReplyListReq.parser(), CommentHandlers::replyList);
        cmd("knights.reply.publishReply", ReplyProto.PublishReplyReq.parser(), CommentHandlers::publishReply);
        cmd("knights.like.add", LikeProto.CommentLikeReq.parser(), CommentHandlers::like);
        cmd("knights.topic.getTopicList", TopicProto.GetTopicListC2SByNameReq.parser(), CommentHandlers::topicList);
        cmd("knights.topic.getTopicGameListc2s", TopicProto.GetTopicGameListC2SReq.parser(), CommentHandlers::topicGameList);
        cmd("knights.game.getInstalledGames", GameStatProto.GetInstalledGamesReq.parser(), CommentHandlers::installedGames);

        // game page: feed counts, gifts, sidebar, play-time rank, topic info, developer page
        cmd("knights.viewpoint.multiGetFeedsCnt", ViewpointProto.MultiGetFeedsCntReq.parser(), GameInfoHandlers::feedsCount);
        cmd("knights.gifts.getGiftsInfoList", GiftsProto.GetGiftsInfoListReq.parser(), GameInfoHandlers::giftsList);
        cmd("knights.gifts.receiveGift", GiftsProto.ReceiveGiftReq.parser(), GameInfoHandlers::receiveGift);
        cmd("knights.viewpoint.getGameColligateInfo", ViewpointProto.GetGameColligateInfoReq.parser(), GameInfoHandlers::colligateInfo);
        cmd("knights.game.getDurationRank", GameStatProto.GetGameDurationRankReq.parser(), GameInfoHandlers::durationRank);
        cmd("knights.topic.getTopicInfo", TopicProto.GetTopicInfoC2SReq.parser(), GameInfoHandlers::topicInfo);
        http("/contentapi/knights/developer/for_game", GameInfoHandlers::developerForGame);

        // tavern: events, sign-ups, players, works, prize claims
        cmd("knights.winehouse.getHistoryActivityList", WineHouseProto.GetHistoryActivityListReq.parser(), TavernHandlers::historyList);
        cmd("knights.winehouse.getActivityInfo", WineHouseProto.GetActivityInfoReq.parser(), TavernHandlers::activityInfo);
        cmd("knights.winehouse.getJoinUserList", WineHouseProto.GetJoinUserListReq.parser(), TavernHandlers::joinUserList);
        cmd("knights.winehouse.getWorksList", WineHouseProto.GetWorksListReq.parser(), TavernHandlers::worksList);
        cmd("knights.winehouse.joinActivity", WineHouseProto.JoinActivityReq.parser(), TavernHandlers::join);
        cmd("knights.winehouse.acceptAward", WineHouseProto.AcceptAwardReq.parser(), TavernHandlers::acceptAward);
        cmd("knights.winehouse.userSpAddress", WineHouseProto.UserSpAddressReq.parser(), TavernHandlers::userSpAddress);

        // honours and friend invites
        cmd("knights.honor.wearHonor", HonorProto.WearHonorReq.parser(), HonorHandlers::wear);
        cmd("knights.honor.honorInfo", HonorProto.HonorInfoReq.parser(), HonorHandlers::honorInfo);
        cmd("knights.honor.userHonorList", HonorProto.UserHonorListReq.parser(), HonorHandlers::userHonorList);
        cmd("knights.recruit.getRecruitInfo", FriendInviteProto.GetRecruitInfoReq.parser(), FriendInviteHandlers::recruitInfo);
        cmd("knights.recruit.getInvitedUserList", FriendInviteProto.GetInvitedUserListReq.parser(), FriendInviteHandlers::invitedUserList);
        cmd("knights.recruit.receiveTreasureBox", FriendInviteProto.ReceiveTreasureBoxReq.parser(), FriendInviteHandlers::receiveBox);
        cmd("knights.recruit.reportNewUserDownGame", FriendInviteProto.ReportNewUserDownGameReq.parser(), FriendInviteHandlers::reportDownload);
        cmd("knights.recruit.getNewUserTaskInfo", FriendInviteProto.GetNewUserTaskReq.parser(), FriendInviteHandlers::newUserTask);

        // downloads: installed-app updates
        cmd("knights.game.getMyGames", GameStatProto.GetMyGamesReq.parser(), DownloadHandlers::getMyGames);
        http("/store/contentapi/batchgetgames", DownloadHandlers::batchGetGames);

        // core B: purchases, message centre, reply-notify setting, feedback, statistics
        cmd("knights.pay.checkDownloadPay", PayProto.CheckDownloadPayReq.parser(), PayHandlers::checkDownloadPay);
        cmd("knights.pay.createOrder", PayProto.CreateOrderReq.parser(), PayHandlers::createOrder);
        cmd("knights.pay.createRefund", PayProto.CreateRefundReq.parser(), PayHandlers::createRefund);
        cmd("knights.pay.getBuyGameList", PayProto.GetBuyGameListReq.parser(), PayHandlers::getBuyGameList);
        cmd("knights.msg.getnotifymsglist", PushProto.GetNotifyMsgListReq.parser(), MsgHandlers::notifyMsgList);
        cmd("knights.msg.getunreadmsgcounter", PushProto.GetUnreadMsgCounterReq.parser(), MsgHandlers::unreadCounter);
        cmd("knights.msg.getpubservermsg", PushProto.GetPubServerMsgReq.parser(), MsgHandlers::pubServerMsg);
        cmd("knights.user.setusersetting", UserProto.SetUserSettingReq.parser(), MsgHandlers::setUserSetting);
        cmd("knights.feedback.getIssueList", FeedbackProto.GetFeedbackIssueListReq.parser(), FeedbackHandlers::issueList);
        cmd("knights.feedback.report", FeedbackProto.ReportFeedbackReq.parser(), FeedbackHandlers::report);
        http("/report", ReportHttp::report);

        // holy cups
        cmd("knights.honor.getHolyCupCounter", HonorProto.GetHolyCupCounterReq.parser(), HolyCupHandlers::counter);
        cmd("knights.honor.getGameHolyCupList", HonorProto.GetGameHolyCupListReq.parser(), HolyCupHandlers::gameCupList);
        cmd("knights.honor.getHolyCupGainRecord", HonorProto.GetHolyCupGainRecordReq.parser(), HolyCupHandlers::gainRecord);
        cmd("knights.honor.getHolyCupUserList", HonorProto.GetHolyCupUserListReq.parser(), HolyCupHandlers::cupUserList);
        cmd("knights.honor.getUserHolyCupList", HonorProto.GetUserHolyCupListReq.parser(), HolyCupHandlers::userCupList);
        cmd("knights.honor.activeHolyCupGame", HonorProto.ActiveHolyCupGameReq.parser(), HolyCupHandlers::activate);
        cmd("knights.honor.gainHolyCup", HonorProto.GainHolyCupReq.parser(), HolyCupHandlers::gain);
        http("/contentapi/knights/holycup/gamelist", HolyCupHandlers::gameList);
        http("/knights/contentapi/game", ContentHttp::game);

        // personal-search: profile editing, phone binding, relations, played games, search,
        // subscriptions, favourites
        cmd("knights.user.setuserinfo", UserProto.SetUserInfoReq.parser(), PersonalHandlers::setUserInfo);
        cmd("knights.account.getsmscode", AccountProto.GetSmsCodeReq.parser(), PersonalHandlers::getSmsCode);
        cmd("knights.account.bindphone", AccountProto.BindPhoneReq.parser(), PersonalHandlers::bindPhone);
        cmd("knights.relation.getfollowerlist", RelationProto.GetFollowerListReq.parser(), PersonalHandlers::followerList);
        cmd("knights.relation.getfollowinglist", RelationProto.GetFollowingListReq.parser(), PersonalHandlers::followingList);
        cmd("knights.relation.follow", RelationProto.FollowReq.parser(), PersonalHandlers::follow);
        cmd("knights.relation.unfollow", RelationProto.UnFollowReq.parser(), PersonalHandlers::unfollow);
        cmd("knights.game.getPlayGames", GameStatProto.GetPlayGamesReq.parser(), PersonalHandlers::playGames);
        cmd("knights.search.game", SearchProto.SearchGameReq.parser(), PersonalHandlers::searchGame);
        cmd("knights.search.user", SearchProto.SearchUserReq.parser(), PersonalHandlers::searchUser);
        cmd("knights.search.developer", SearchProto.SearchDeveloperReq.parser(), PersonalHandlers::searchDeveloper);
        cmd("knights.search.recommendgame", SearchProto.SearchRecommendGameReq.parser(), PersonalHandlers::recommendGame);
        cmd("knights.search.recommenduser", SearchProto.SearchRecommendUserReq.parser(), PersonalHandlers::recommendUser);
        cmd("knights.search.recommenddeveloper", SearchProto.SearchRecommendDeveloperReq.parser(), PersonalHandlers::recommendDeveloper);
        cmd("knights.subscribe.getMyGames", SubscribeProto.GetMySubscribeGamesReq.parser(), PersonalHandlers::myGames);
        cmd("knights.subscribe.make", SubscribeProto.MakeSubscribeReq.parser(), PersonalHandlers::makeSubscribe);
        cmd("knights.collect.getCollectList", CollectProto.GetCollectListReq.parser(), PersonalHandlers::collectList);
        cmd("knights.collect.pushCollect", CollectProto.PushCollectReq.parser(), PersonalHandlers::pushCollect);
        http("/contentapi/knights/developer/index", PersonalHttp::developerIndex);
        http("/contentapi/knights/rank/search_download", PersonalHttp::rankSearch);
        http("/contentapi/knights/tag/search", PersonalHttp::tagSearch);
        http("/contentapi/knights/page/basecamp2", PersonalHttp::baseCamp);

        // web-media: in-app browser pages, prize addresses, QR login, story votes, moderators
        http("/grocery/", WebMediaHandlers::page);
        cmd("knights.user.getuseraddresslist", UserProto.GetUserAddressListReq.parser(), WebMediaHandlers::addressList);
        cmd("knights.user.updateuseraddress", UserProto.UpdateUserAddressReq.parser(), WebMediaHandlers::updateAddress);
        cmd("knights.account.scanqrcode", AccountProto.ScanQrCodeReq.parser(), WebMediaHandlers::scanQrCode);
        cmd("knights.account.confirmqrcode", AccountProto.ConfirmByQrCodeReq.parser(), WebMediaHandlers::confirmQrCode);
        cmd("knights.like.vote", LikeProto.VoteReq.parser(), WebMediaHandlers::vote);
        cmd("knights.viewpoint.getUserAuthorityReq", ViewpointManageProto.GetUserAuthorityReq.parser(), WebMediaHandlers::userAuthority);
        cmd("knights.viewpoint.manageContentReq", ViewpointManageProto.ManageContentReq.parser(), WebMediaHandlers::manageContent);
    }

    public interface CommandHandler<Q extends Message> {
        Message handle(Q request, Store store) throws Exception;
    }

    public interface HttpHandler {
        Object handle(HttpCall call, Store store) throws Exception;
    }

    public static <Q extends Message> void cmd(String command, Parser<Q> parser, CommandHandler<Q> handler) {
        commands.put(command, new Command<>(parser, handler));
    }

    public static void http(String path, HttpHandler handler) {
        routes.put(path, new Route(path, handler));
    }

    static Command<?> command(String command) {
        return command == null ? null : commands.get(command);
    }

    /** The exact path's route, else the longest prefix route ("/x/") it falls under. */
    static Route route(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        for (Route p : routes.values()) {
            if (p.path.endsWith("/") && path.startsWith(p.path) && (r == null || p.path.length() > r.path.length())) {
                r = p;
            }
        }
        return r;
    }

    static final class Command<Q extends Message> {
        final Parser<Q> parser;
        final CommandHandler<Q> handler;

        Command(Parser<Q> parser, CommandHandler<Q> handler) {
            this.parser = parser;
            this.handler = handler;
        }

        Message handle(byte[] data) throws Exception {
            return handler.handle(parser.parseFrom(data), Store.get());
        }
    }

    static final class Route {
        final String path;
        final HttpHandler handler;

        Route(String path, HttpHandler handler) {
            this.path = path;
            this.handler = handler;
        }
    }
}

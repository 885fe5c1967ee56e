/*
 * Follows or unfollows a target user off the main thread: actionType 1 follows and 2 unfollows.
 * onPreExecute builds the matching protobuf request and sends a client report, but only when
 * logged in. doInBackground sends the request through PacketSender with a 10 second timeout and
 * decodes the reply into a FollowResult. onPostExecute, back on the main thread, adjusts the
 * cached following count on success and reports to the callback. If no request is built or no
 * reply is parsed, the callback, when set, receives onCode(-1).
 */
package com.evteria.knights.ui.personal.request;

import android.os.AsyncTask;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.personal.model.FollowResult;

/**
 * 关注，取关关系task
 */
public class RelationFollowTask extends AsyncTask<Void, Void, FollowResult> {

    /**
     * Id of the user to follow or unfollow; it is also sent as the report's target user id.
     */
    private long targetId;
    /**
     * 1 follows and 2 unfollows. Any other value builds no request, which ends in onCode(-1).
     */
    private int actionType;
    /**
     * Written in onPreExecute and read in doInBackground, which AsyncTask runs after onPreExecute.
     */
    private Message.Builder request;
    private ResultListener<FollowResult> callback;
    /**
     * Optional. When present, its client value replaces the default report client.
     */
    private ShareInfo targetUser;

    public RelationFollowTask(int actionType, long targetId, ResultListener<FollowResult> callback, ShareInfo targetUser) {
        this.actionType = actionType;
        this.targetId = targetId;
        this.callback = callback;
        this.targetUser = targetUser;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When not logged in, request stays null and onPostExecute calls onCode(-1).
        if (AccountManager2.getInstance().isLoggedIn()) {
            XmClientReport.XmClientReportBuilder builder = new XmClientReport.XmClientReportBuilder();
            // Default client tag for the report, overwritten below when a target user is supplied.
            builder.setClient("relation");
            if (targetUser != null) {
                builder.setClient(targetUser.client);
            }
            // Concatenating with an empty string turns the long id into its decimal text.
            builder.setTargetUserId(targetId + "");
            if (actionType == 1) {
                RelationProto.FollowReq.Builder followReq = RelationProto.FollowReq.newBuilder();
                followReq.setUuid(AccountManager2.getInstance().getUuid());
                followReq.setTargetId(targetId);
                request = followReq;
                //上报
                builder.setDetail("follow");
            } else if (actionType == 2) {
                RelationProto.UnFollowReq.Builder unFollowReq = RelationProto.UnFollowReq.newBuilder();
                unFollowReq.setUuid(AccountManager2.getInstance().getUuid());
                unFollowReq.setTargetId(targetId);
                request = unFollowReq;
                //上报
                builder.setDetail("unfollow");
            }
            // The report is sent before the network call runs, so it goes out whether or not the
            // follow later succeeds.
            XmClientReport xmClientReport = builder.build();
            xmClientReport.send();
        }
    }

    @Override
    protected FollowResult doInBackground(Void... voids) {
        // With no request, nothing is sent and onPostExecute reports -1 on the main thread.
        if (request == null) {
            return null;
        }
        // Blocks this background thread until a reply arrives or the 10 second timeout passes.
        Message rsp = sendRequest(request);
        FollowResult result = null;
        // A null reply covers a timeout, missing packet data or a parse failure inside
        // sendRequest.
        if (rsp == null) {
            return null;
        }
        // The casts hold because sendRequest parses the bytes using the same actionType.
        if (actionType == 1) {
            int errCode = ((RelationProto.FollowRsp) rsp).getRetCode();
            boolean mutualFollow = ((RelationProto.FollowRsp) rsp).getIsBothway();
            // The mutual-follow flag comes straight from the server's reply.
            result = new FollowResult(errCode, mutualFollow);
        } else if (actionType == 2) {
            int errCode = ((RelationProto.UnFollowRsp) rsp).getRetCode();
            // An unfollow never yields a mutual relation, so the flag is always false here.
            result = new FollowResult(errCode, false);
        }
        return result;
    }

    @Override
    protected void onPostExecute(FollowResult result) {
        super.onPostExecute(result);
        // Reached when not logged in, when the action type is unknown, or when no reply was
        // parsed.
        if (result == null) {
            if (callback != null) {
                callback.onCode(-1);
            }
            return;
        }
        if (callback != null) {
            // Only a zero result code changes the cached count. For example, a following count of
            // 5 becomes 6 after a follow or 4 after an unfollow. The else branch is reached only
            // for unfollow, since other action types never produce a result.
            if (actionType == 1) {
                if (result.getResultCode() == 0) {
                    User user = MyUserInfoManager.getInstance().getUser();
                    user.setFollowingCount(user.getFollowingCount() + 1);
                    MyUserInfoManager.getInstance().updateUser(user);
                }
            } else {
                if (result.getResultCode() == 0) {
                    User user = MyUserInfoManager.getInstance().getUser();
                    user.setFollowingCount(user.getFollowingCount() - 1);
                    MyUserInfoManager.getInstance().updateUser(user);
                }
            }
            callback.onResult(result);
        }
    }

    /**
     * Picks the command for the action, sends the request bytes synchronously with a 10 second
     * timeout, and parses the reply into the response type for that action. Returns null when
     * nothing comes back or parsing fails.
     */
    private Message sendRequest(Message.Builder request) {
        if (request == null) {
            return null;
        }
        PacketData packetData = new PacketData();
        if (actionType == 2) {
            packetData.setCommand("knights.relation.unfollow");
        } else if (actionType == 1) {
            packetData.setCommand("knights.relation.follow");
        }
        packetData.setData(request.build().toByteArray());
        LogFacade.error("relationTask request : " + "\n" + request.build().toString());
        long start = System.currentTimeMillis();
        // The timeout is given in milliseconds: 10 * 1000 = 10 seconds.
        PacketData rspData = PacketSender.getInstance().sendData(packetData, 10 * 1000);
        // Logs the round-trip time as the difference between the two clock readings.
        LogFacade.error("start=" + start + "end=" + System.currentTimeMillis()
                + "serverTime = end - start ="
                + (System.currentTimeMillis() - start));

        LogFacade.error("relationTask rspData =" + rspData);
        if (rspData == null) {
            return null;
        }

        // A parse failure is printed and the method falls through to return null.
        try {
            Message protoRsp = null;
            if (actionType == 1) {
                protoRsp = RelationProto.FollowRsp.parseFrom(rspData.getData());
            } else if (actionType == 2) {
                protoRsp = RelationProto.UnFollowRsp.parseFrom(rspData.getData());
            }
            if (protoRsp != null) {
                LogFacade.error("relationTask response : " + "\n" + protoRsp.toString());
            }
            return protoRsp;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }
}

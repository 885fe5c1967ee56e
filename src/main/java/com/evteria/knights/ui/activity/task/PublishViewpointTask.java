/*
 * Publishes a viewpoint with a title, content and mentioned user ids for an activity, then reports
 * the server's answer to a ResultListener. onPreExecute builds the request on the UI thread,
 * doPublish sends and parses it on the worker thread, and deliverResult converts the reply into a
 * PublishViewpointResult on the UI thread. A missing or unparseable reply is reported as code -1.
 */
package com.evteria.knights.ui.activity.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.subscribe.ResultListener;

import java.util.List;

public class PublishViewpointTask extends AsyncTask<Void, Void, ViewpointProto.PublishViewpointRsp> {

    private long uuid;
    private int actId;
    private String title;
    private String content;
    private List<Long> atUuids = null; //观点内嵌UUID
    private ResultListener<PublishViewpointResult> callback;
    /**
     * Built in onPreExecute; sendRequest sends nothing while it is null, as when doPublish runs
     * without onPreExecute having run first.
     */
    private ViewpointProto.PublishViewpointReq publishReq;

    /**
     * The callback parameter is a raw ResultListener, so the compiler does not check that it
     * accepts PublishViewpointResult.
     */
    public PublishViewpointTask(long uuid, int actId, String title, String content, ResultListener callback, List<Long> atUuids) {
        super();
        this.uuid = uuid;
        this.actId = actId;
        this.title = title;
        this.content = content;
        this.callback = callback;
        this.atUuids = atUuids;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ViewpointProto.PublishViewpointReq.Builder builder = ViewpointProto.PublishViewpointReq.newBuilder();
        // 1 << 3 puts the value 8 in the data type field.
        builder.setDataType(1 << 3);
        builder.setUuid(uuid);
        builder.setActId(actId);
        // Content, title and mentioned ids are each added only when non-empty, so an empty input
        // leaves that field unset in the request.
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (atUuids != null && atUuids.size() > 0) {
            builder.addAllAtUuid(atUuids);
        }
        publishReq = builder.build();
    }

    @Override
    protected ViewpointProto.PublishViewpointRsp doInBackground(Void... voids) {
        return doPublish();
    }

    protected ViewpointProto.PublishViewpointRsp doPublish() {
        ViewpointProto.PublishViewpointRsp rsp = sendRequest();
        if (rsp != null) {
            LogFacade.error("PublishStory response : \n" + rsp.toString());
        }
        return rsp;
    }

    @Override
    protected void onPostExecute(ViewpointProto.PublishViewpointRsp rsp) {
        deliverResult(rsp);
    }

    /**
     * actId is copied from the task, not the reply, so the result carries the activity this task
     * was created for. A reply with any retCode goes to onResult; only a null reply gives
     * onCode(-1).
     */
    protected void deliverResult(ViewpointProto.PublishViewpointRsp rsp) {
        super.onPostExecute(rsp);
        if (rsp == null) {
            if (callback != null) {
                callback.onCode(-1);
            }
        } else {
            PublishViewpointResult result = new PublishViewpointResult();
            result.retCode = rsp.getRetCode();
            result.errMsg = rsp.getErrMsg();
            result.viewpointId = rsp.getViewpointId();
            result.actId = actId;
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    private ViewpointProto.PublishViewpointRsp sendRequest() {
        ViewpointProto.PublishViewpointRsp rsp = null;
        if (publishReq != null) {
            PacketData data = new PacketData();
            data.setCommand("knights.viewpoint.publishViewpoint");
            data.setData(publishReq.toByteArray());
            LogFacade.error("PublishStory request : \n" + publishReq.toString());
            long start = System.currentTimeMillis();// 开始时间
            // Blocks the worker thread until a reply arrives or the 10 * 1000 timeout passes; a
            // null reply or a parse failure leaves rsp null.
            PacketData rspData = PacketSender.getInstance().sendData(data, 10 * 1000); //请求服务器
            LogFacade.error("start=" + start + "end=" + System.currentTimeMillis()
                    + "serverTime = end - start =" + (System.currentTimeMillis() - start));
            LogFacade.error("relationTask rspData =" + rspData);
            if (rspData != null) {
                try {
                    rsp = ViewpointProto.PublishViewpointRsp.parseFrom(rspData.getData());
                } catch (InvalidProtocolBufferException e) {
                    LogFacade.error("", "", e);
                }
            }
        }
        return rsp;
    }

    /**
     * Only retCode has a getter; the other fields are package-private and can be read only from
     * inside this package.
     */
    public static class PublishViewpointResult {
        int retCode;
        String errMsg;
        String viewpointId;
        int actId;

        public int getRetCode() {
            return retCode;
        }
    }
}

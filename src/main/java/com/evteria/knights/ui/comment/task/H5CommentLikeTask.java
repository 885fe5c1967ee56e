/*
 * Sends a like or unlike for a comment item on behalf of a web page and answers the page through
 * its JS bridge. The constructor reads dataId, dataType and likeType from the page's JSON params,
 * along with the current user id. doInBackground validates them and makes a blocking
 * CommentLikeRequest off the main thread. onPostExecute wraps the resulting JSON under the page's
 * callback id and posts it back to the WebView. The WebView is held weakly, so the answer is
 * dropped if the view is gone.
 */
package com.evteria.knights.ui.comment.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.LikeProto;
import com.evteria.knights.ui.comment.request.CommentLikeRequest;
import com.evteria.knights.ui.webkit.WebUrlUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CommentLikeTask extends AsyncTask<Void, Void, String> {
    protected WeakReference<WebView> webRef = null;
    protected String callbackId;
    protected String dataId;
    protected int dataType;
    protected int likeType;
    protected long uid;

    @Override
    protected String doInBackground(Void... params) {
        return requestLike(params);
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        sendCallback(jsonStr);
    }

    public H5CommentLikeTask(WebView view, String callbackId, JSONObject params) {
        webRef = new WeakReference<>(view);
        this.callbackId = callbackId;
        // A missing key leaves dataId null and the ints at 0. A JSONException stops parsing at the
        // bad key but keeps the values read before it.
        if (params == null || TextUtils.isEmpty(params.toString())) {
            LogSettings.infoTagged("Comment:H5CommentLikeAsyncTask", "params == null");
        } else {
            try {
                if (params.has("dataId")) {
                    dataId = params.getString("dataId");
                }
                if (params.has("dataType")) {
                    dataType = params.getInt("dataType");
                }
                if (params.has("likeType")) {
                    likeType = params.getInt("likeType");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogSettings.infoTagged("Comment:H5CommentLikeAsyncTask", e.getMessage());
                LogSettings.infoTagged("Comment:H5CommentLikeAsyncTask", params.toString());
            }
        }
        // Read once here, so a login after construction is not seen by the request.
        uid = AccountManager2.getInstance().getUuid();
    }

    /**
     * Checks run in order, and the first failure decides the answer. An empty callbackId yields a
     * plain string rather than JSON, since sendCallback sends nothing without one. No login (uid 0
     * or less) or an empty dataId gives retCode -1. A null server response leaves the result null.
     */
    protected String requestLike(Void... voids) {
        String jsonStr = null;
        if (TextUtils.isEmpty(callbackId)) {
            jsonStr = "callbackId == null";
        } else if (uid <= 0) {
            jsonStr = buildResponse(-1, "need login");
        } else if (TextUtils.isEmpty(dataId)) {
            jsonStr = buildResponse(-1, "paramError dataId:" + dataId + " dataType:" + dataType + " likeType:" + likeType);
        } else {
            CommentLikeRequest request = new CommentLikeRequest(uid, dataId, dataType, likeType);
            LikeProto.CommentLikeRsp rsp = request.getResult();
            if (rsp == null) {
                LogSettings.infoTagged("Comment:H5CommentLikeAsyncTask", "rsp == null");
            } else {
                jsonStr = buildResponse(rsp.getRetCode(), rsp.getErrMsg());
            }
        }
        return jsonStr;
    }

    // Delivers the result to the page through the JS bridge
    protected void sendCallback(String jsonStr) {
        super.onPostExecute(jsonStr);
        if (webRef.get() != null) {
            if (TextUtils.isEmpty(callbackId)) {
                LogSettings.infoTagged("Comment:H5CommentLikeAsyncTask", "callbackId == null");
            } else {
                // jsonStr goes in as a string rather than a nested object. When it is null,
                // JSONObject.put leaves __params out.
                JSONObject object = new JSONObject();
                try {
                    object.put("__msg_type", "callback");
                    object.put("__callback_id", callbackId);
                    object.put("__params", jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogSettings.logObjectTagged("Comment:H5CommentLikeAsyncTask", e.getMessage());
                }
                WebUrlUtils.callJsBridge(webRef.get(), object.toString());
            }
        }
        LogSettings.logObjectTagged("Comment:H5CommentLikeAsyncTask", "webRf:" + webRef.get() + " jsonStr:" + jsonStr);
    }

    /**
     * Builds the retCode and errMsg object that the page reads from __params.
     */
    protected String buildResponse(int retCode, String errMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("retCode", retCode);
            object.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

/*
 * Receives MiPush callbacks, relays each one to a milink SDK receiver, and, when a notification is
 * tapped, decides which screen to open. The click handler switches on the message category: @ and
 * reply messages get fixed message-page URLs. Relation and server messages carry a protobuf
 * payload in their content, which is parsed, handed to PushMsgManager, and used to pick a URL. Any
 * other category gets no URL. openTarget then builds an intent based on whether one of the app's
 * tasks is running, and attaches an OriginModel that marks origin "push" together with the message
 * id.
 */
package com.evteria.knights.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.mipush.receiver.MiPushMessageReceiver;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.SystemNotifyProto;
import com.evteria.knights.push.data.FollowedMePushData;
import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.push.data.SystemNotifyPushData;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.util.LaunchUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class KnightsPushMessageReceiver extends PushMessageReceiver {
    /**
     * Every callback below is relayed to this delegate after the superclass has handled it.
     */
    private com.mi.milink.sdk.mipush.receiver.MiPushMessageReceiver miPushReceiver = new com.mi.milink.sdk.mipush.receiver.MiPushMessageReceiver();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Order is superclass, log, delegate; the content read below is only logged.
        super.onReceivePassThroughMessage(context, message);
        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "onReceivePassThroughMessage");
        if (miPushReceiver != null) {
            miPushReceiver.onReceivePassThroughMessage(context, message);
        }
        if (message != null) {
            String content = message.getContent();
            LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "onReceivePassThroughMessage " + content);
            if (!TextUtils.isEmpty(content)) {

            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "onNotificationMessageClicked " + message);
        // A failure while reporting the click is logged and does not stop the relay or the
        // navigation that follow.
        try {
            MiPushClient.reportMessageClicked(context, message);
        } catch (Exception e) {
            LogSettings.logThrowable(e);
        }
        if (miPushReceiver != null) {
            miPushReceiver.onNotificationMessageClicked(context, message);
        }
        // A null message or a missing category ends here, after the click has been reported and
        // relayed, and no page is opened.
        if (message == null || message.getCategory() == null) {
            return;
        }
        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "getCategory:" + message.getCategory());
        switch (message.getCategory()) {
            case "knights_msg_atmsg":
                // Each fixed case picks its message page by the index passed to buildPageUrl: 2
                // here, 0 for replies, 4 as the fallback for relation messages.
                String url = PushMessageActivity.buildPageUrl(2);
                openTarget(context, url, message.getMessageId());
                break;
            case "knights_msg_relationmsg":
                byte[] bytes = null;
                try {
                    // getBytes uses the platform default charset; a null content throws here, and
                    // the catch leaves bytes null.
                    bytes = message.getContent().getBytes();
                } catch (Exception e) {
                    LogSettings.infoTagged("KnightsPushPacketHandler mipush", message.getCategory() + " " + e.getMessage());
                }

                // Missing or empty content skips both the PushMsgManager handoff and navigation;
                // only a log line results.
                if (bytes != null && bytes.length != 0) {
                    SystemNotifyProto.Payload payload = null;
                    try {
                        // When parsing fails, payload stays null; the push data is still built
                        // with a null message id, and the fallback page opens.
                        payload = SystemNotifyProto.Payload.parseFrom(bytes);
                        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", message.getCategory() + " after parse: " + payload);
                    } catch (InvalidProtocolBufferException e) {
                        LogSettings.infoTagged("KnightsPushPacketHandler mipush", message.getCategory() + " InvalidProtocolBufferException");
                    }

                    FollowedMePushData pushData = FollowedMePushData.create(payload != null ? payload.getMsgId() : null, message.getExtra());
                    PushMsgManager.getInstance().onPushMsg(pushData);
                    // The payload's own action URL wins; when it is empty, or there is no payload,
                    // the page built with index 4 opens instead.
                    url = payload != null ? payload.getActionUrl() : null;
                    if (!TextUtils.isEmpty(url)) {
                        openTarget(context, url, message.getMessageId());
                    } else {
                        url = PushMessageActivity.buildPageUrl(4);
                        openTarget(context, url, message.getMessageId());
                    }
                    break;
                } else {
                    LogSettings.infoTagged("KnightsPushPacketHandler mipush", message.getCategory() + " bytes 0 " + bytes);
                }
                break;
            case "knights_msg_servermsg":
                bytes = null;
                try {
                    bytes = message.getContent().getBytes();
                } catch (Exception e) {
                    LogSettings.infoTagged("KnightsPushPacketHandler mipush", message.getCategory() + " " + e.getMessage());
                }

                if (bytes != null && bytes.length != 0) {
                    SystemNotifyProto.Payload payload = null;
                    try {
                        payload = SystemNotifyProto.Payload.parseFrom(bytes);
                        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", message.getCategory() + " after parse: " + payload);
                    } catch (InvalidProtocolBufferException e) {
                        LogSettings.infoTagged("KnightsPushPacketHandler mipush", message.getCategory() + " InvalidProtocolBufferException");
                    }

                    // Here the URL comes from the push data made from the payload and has no
                    // fallback, so an empty URL reaches openTarget, which then opens the home
                    // activity.
                    SystemNotifyPushData pushData = (SystemNotifyPushData) PushMsg.fromSystemPayload(payload);
                    PushMsgManager.getInstance().onPushMsg(pushData);
                    url = pushData != null ? pushData.getActionUrl() : null;
                    openTarget(context, url, message.getMessageId());
                    break;
                } else {
                    LogSettings.infoTagged("KnightsPushPacketHandler mipush", message.getCategory() + " bytes 0 " + bytes);
                }
                break;
            case "knights_msg_replymsg":
                url = PushMessageActivity.buildPageUrl(0);
                openTarget(context, url, message.getMessageId());
                break;
            default:
                // Unknown categories still open the app, with no URL, and openTarget sends that
                // case to the home activity.
                openTarget(context, null, message.getMessageId());
                break;
        }
    }

    /**
     * A task counts only when both its top and base activities belong to com.evteria.knights, and at
     * most 100 tasks are checked. On newer Android, getRunningTasks returns only the caller's own
     * tasks.
     */
    private boolean isAppAlive() {
        ActivityManager activityManager = (ActivityManager) KnightsApp.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        // The first qualifying task returns true; an empty list gives false.
        for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
            ComponentName cn = rti.topActivity;
            if (cn.getPackageName().equals("com.evteria.knights")) {
                // 判断栈底activity
                cn = rti.baseActivity;
                if (cn.getPackageName().equals("com.evteria.knights")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openTarget(Context context, String actionUrl, String originDetail) {
        boolean isAppAlive = isAppAlive();

        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "isAppAlive() == " + isAppAlive + " actionUrl == " + actionUrl);
        OriginModel originModel = new OriginModel();
        originModel.origin = "push";
        // The message id is recorded as the origin detail, so the screen that opens can credit the
        // visit to this push.
        originModel.originDetail = originDetail;

        Bundle passThroughBundle = new Bundle();
        passThroughBundle.putParcelable("report_origin", originModel);
        // Four paths: app running with a URL sends an ACTION_VIEW with the URL as data; app
        // running without one relaunches home as the launcher would. Otherwise home is started
        // directly, with any URL passed in the extra_action_url extra.
        if (isAppAlive) {
            if (!TextUtils.isEmpty(actionUrl)) {
                Intent data = new Intent(Intent.ACTION_VIEW);
                data.setData(Uri.parse(actionUrl));
                data.putExtra("bundle_key_pass_through", passThroughBundle);
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                // Activity.
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LaunchUtils.startActivity(context, data);
            } else {
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "launchMainAct:com.evteria.knights  " + KnightsHomeActivity.class.getCanonicalName());
                ComponentName cn = new ComponentName("com.evteria.knights", KnightsHomeActivity.class.getCanonicalName());
                launchIntent.setComponent(cn);
                // The launcher action and category together with RESET_TASK_IF_NEEDED bring the
                // existing task forward the same way tapping the app icon would.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.putExtra("bundle_key_pass_through", passThroughBundle);
                LaunchUtils.startActivity(context, launchIntent);
            }
        } else {
            if (!TextUtils.isEmpty(actionUrl)) {
                // The URL goes in as an extra rather than intent data, so the explicit home
                // activity is what receives it.
                Intent data = new Intent(context, KnightsHomeActivity.class);
                data.putExtra("extra_action_url", actionUrl);
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data.putExtra("bundle_key_pass_through", passThroughBundle);
                LaunchUtils.startActivity(context, data);
            } else {
                Intent intent = new Intent(context, KnightsHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("bundle_key_pass_through", passThroughBundle);
                LaunchUtils.startActivity(context, intent);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival and plain message callbacks are only logged and relayed; no screen opens.
        super.onNotificationMessageArrived(context, message);
        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "onNotificationMessageArrived");
        if (miPushReceiver != null) {
            miPushReceiver.onNotificationMessageArrived(context, message);
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "onReceiveMessage");
        if (miPushReceiver != null) {
            miPushReceiver.onReceiveMessage(context, message);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage command) {
        super.onReceiveRegisterResult(context, command);
        // The current registration id is logged next to the relay; registration and command
        // results are otherwise handled only by the superclass and the delegate.
        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "onReceiveRegisterResult " + MiPushClient.getRegId(context));
        if (miPushReceiver != null) {
            miPushReceiver.onReceiveRegisterResult(context, command);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        LogSettings.logObjectTagged("KnightsPushPacketHandler mipush", "onCommandResult " + MiPushClient.getRegId(context));
        if (miPushReceiver != null) {
            miPushReceiver.onCommandResult(context, message);
        }
    }
}

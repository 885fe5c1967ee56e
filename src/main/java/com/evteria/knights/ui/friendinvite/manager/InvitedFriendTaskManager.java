/*
 * Keeps the signed-in user's new-user task in memory and announces changes over EventBus. All
 * loading runs on one background HandlerThread: a DB message reads the stored task, and a NET
 * message fetches it from the server at most once per 30 minutes per uuid. Both post a
 * NewUserTaskHolder. When an enabled task exists and a follow user was saved as JSON in
 * preferences, they consume that JSON into followUser and post a Caption with the auto-follow
 * dialog URL. A disabled task from the server sets the per-uuid new-user flag to false, after
 * which both message cases skip their work. getInstance creates the thread and handler and
 * registers for events.
 */
package com.evteria.knights.ui.friendinvite.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.entity.Caption;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteAutoFollowDialogActivity;
import com.evteria.knights.ui.friendinvite.store.NewUserTaskStore;
import com.evteria.knights.ui.friendinvite.holder.NewUserTaskHolder;
import com.evteria.knights.ui.friendinvite.data.NewUserTask;
import com.evteria.knights.ui.friendinvite.request.GetNewUserTaskRequest;
import com.evteria.knights.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InvitedFriendTaskManager {
    /**
     * Created lazily in synchronized getInstance, which is also the only place handlerThread and
     * handler are set.
     */
    private static InvitedFriendTaskManager instance = null;

    /**
     * Message codes also serve as dedupe keys in requestSync and requestLocalLoad.
     */
    private static final int MSG_GET_NEW_USER_TASK_NET = 1000;
    private static final int MSG_GET_NEW_USER_TASK_DB = 1001;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Null until a load finds a task; reset to null when the server disables the task, when a
     * stored load finds nothing, or on a Filler event.
     */
    private NewUserTask task = null;

    /**
     * Assigned only from a parsed non-null follow-user JSON; nothing shown here resets it to null.
     */
    private User followUser;

    public synchronized static InvitedFriendTaskManager getInstance() {
        if (instance == null) {
            instance = new InvitedFriendTaskManager();

            instance.handlerThread = new HandlerThread("InvitedFriendTaskManager");
            instance.handlerThread.start();
            instance.handler = new Handler(instance.handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Read once per message at handling time, so it reflects whether the user is
                    // loaded and the per-uuid flag as of that moment.
                    boolean isNewUser = isNewUser();
                    switch (msg.what) {
                        case MSG_GET_NEW_USER_TASK_NET:
                            if (isNewUser) {
                                long uuid = AccountManager2.getInstance().getUuid();
                                long curTime = System.currentTimeMillis();
                                //半个小时拉取一次接口
                                if (Math.abs(curTime - PreferenceUtil.getLong(String.format("sp_sync_interval_%d", uuid), 0)) >= 30 * 60 * 1000) {
                                    // Blocking call on the handler thread. A null result skips
                                    // everything, including the timestamp, so the next requestSync
                                    // tries again.
                                    FriendInviteProto.GetNewUserTaskRsp result = (FriendInviteProto.GetNewUserTaskRsp) new GetNewUserTaskRequest(uuid).getResult();
                                    if (result != null) {
                                        LogSettings.logObjectTagged(TAG, "MSG_GET_NEW_USER_TASK_NET rsp.getRetCode():" + result.getRetCode());
                                        if (result.getRetCode() == 0) {
                                            // The timestamp is written only for retCode 0, so a
                                            // nonzero code lets the next request retry without
                                            // waiting 30 minutes.
                                            PreferenceUtil.putLong(String.format("sp_sync_interval_%d", uuid), System.currentTimeMillis());
                                            NewUserTask newTask = NewUserTask.fromProto(uuid, result);
                                            instance.task = newTask;
                                            // Saved before the enabled check, so a disabled task
                                            // is stored here and then deleted just below.
                                            NewUserTaskStore.saveTask(newTask);
                                            if (newTask != null) {
                                                if (!newTask.isEnabled()) {
                                                    // Clearing the flag makes isNewUser false for this
                                                    // uuid, so later NET and DB messages do nothing but
                                                    // log.
                                                    PreferenceUtil.putBoolean(String.format("sp_key_is_new_%d", uuid), false);
                                                    NewUserTaskStore.deleteTask(uuid);
                                                    LogSettings.logObjectTagged(TAG, "MSG_GET_NEW_USER_TASK_NET FINISHED");
                                                    instance.task = null;
                                                } else {
                                                    // JSON written by saveFollowUser. It is removed once
                                                    // it parses, so the dialog Caption is posted once
                                                    // per saved user; the empty default makes fromJson
                                                    // return null.
                                                    String userJson = PreferenceUtil.getString(String.format("sp_key_user_json_%d", uuid), "");
                                                    User user = instance.fromJson(userJson);
                                                    if (user != null) {
                                                        PreferenceUtil.removePreference(String.format("sp_key_user_json_%d", uuid));
                                                        instance.followUser = user;
                                                        EventBus.getDefault().post(new Caption(FriendInviteAutoFollowDialogActivity.getDialogUrl()));
                                                        LogSettings.logObjectTagged(TAG, "MSG_GET_NEW_USER_TASK_NET post Scheme");
                                                    }
                                                }
                                            }

                                            // Posted for every retCode-0 response, even when the
                                            // task was disabled; in that case the holder carries
                                            // the disabled task while instance.task is already
                                            // null.
                                            EventBus.getDefault().post(new NewUserTaskHolder(newTask));
                                        }
                                    }
                                }
                            }
                            break;
                        case MSG_GET_NEW_USER_TASK_DB:
                            if (isNewUser) {
                                long uuid = AccountManager2.getInstance().getUuid();
                                // Replaces the in-memory task with the stored one, which may be
                                // null; the holder is posted either way so listeners see the empty
                                // state.
                                instance.task = NewUserTaskStore.loadTask(uuid);
                                EventBus.getDefault().post(new NewUserTaskHolder(instance.task));

                                if (instance.task != null && instance.task.isEnabled()) {
                                    String userJson = PreferenceUtil.getString(String.format("sp_key_user_json_%d", uuid), "");
                                    User user = instance.fromJson(userJson);
                                    if (user != null) {
                                        PreferenceUtil.removePreference(String.format("sp_key_user_json_%d", uuid));
                                        instance.followUser = user;
                                        EventBus.getDefault().post(new Caption(FriendInviteAutoFollowDialogActivity.getDialogUrl()));
                                        LogSettings.logObjectTagged(TAG, "MSG_GET_NEW_USER_TASK_DB post Scheme");
                                    }
                                }
                            }
                            // Sits outside the isNewUser check, so it logs for every DB message.
                            LogSettings.logObjectTagged(TAG, "MSG_GET_NEW_USER_TASK_DB mData:" + (instance.task != null ? instance.task.toJson().toString() : null));
                            break;
                    }
                }
            };
            // The check keeps the singleton from being registered twice with the default EventBus.
            if (!EventBus.getDefault().isRegistered(instance)) {
                EventBus.getDefault().register(instance);
            }
        }
        return instance;
    }

    private static final String TAG = "InvitedFriendTaskManager";

    /**
     * Both messages go to the same Looper, so the stored task is read and posted before the
     * network fetch runs. Nothing is queued until the user is loaded.
     */
    public void refresh() {
        if (MyUserInfoManager.getInstance().isUserLoaded()) {
            requestLocalLoad();
            requestSync();
        }
    }

    /**
     * False unless the user is loaded and uuid > 0; a uuid with no stored flag counts as new
     * because the default is true. It is static so the handler built in getInstance can call it.
     */
    private static boolean isNewUser() {
        boolean isNewUser = false;
        if (MyUserInfoManager.getInstance().isUserLoaded()) {
            long uuid = AccountManager2.getInstance().getUuid();
            if (uuid > 0) {
                isNewUser = PreferenceUtil.getBoolean(String.format("sp_key_is_new_%d", uuid), true);
            }
        }
        return isNewUser;
    }

    public NewUserTask getTask() {
        return task;
    }


    public void updateVisibility(View v) {
        // Shown only when the user is loaded and the task is enabled and not expired; every other
        // case, including a null task, hides the view.
        if (MyUserInfoManager.getInstance().isUserLoaded() && task != null && task.isEnabled() && !task.isExpired()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public void requestSync() {
        // hasMessages counts only queued messages, so a call made while a NET message is being
        // handled still queues another one behind it.
        if (!handler.hasMessages(MSG_GET_NEW_USER_TASK_NET)) {
            handler.sendEmptyMessage(MSG_GET_NEW_USER_TASK_NET);
        }
    }

    public void requestLocalLoad() {
        if (!handler.hasMessages(MSG_GET_NEW_USER_TASK_DB)) {
            handler.sendEmptyMessage(MSG_GET_NEW_USER_TASK_DB);
        }
    }

    /**
     * Writes only uuid, avatar and name, the same three keys fromJson reads back. Returns null for
     * a null user or if building the JSON throws.
     */
    private String toJson(User user) {
        if (user != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uuid", user.getUuid());
                jsonObject.put("avatar", user.getAvatar());
                jsonObject.put("name", user.getName());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for empty input, malformed JSON, or a uuid that is missing or not positive
     * (optLong defaults to 0). Example: {"name":"a"} gives uuid 0 and therefore null.
     */
    private User fromJson(String userJson) {
        if (!TextUtils.isEmpty(userJson)) {
            User user = new User();
            try {
                JSONObject json = new JSONObject(userJson);
                user.setUuid(json.optLong("uuid"));
                user.setAvatar(json.optLong("avatar"));
                user.setName(json.optString("name"));
                if (user.getUuid() > 0) {
                    return user;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void saveFollowUser(final long uuid, final User user) {
        LogSettings.logObjectTagged(TAG, "setFollowUser uuid:" + uuid + " autoFollowUser:" + toJson(user));
        // Does nothing if uuid is not positive or user is null.
        if (uuid > 0 && user != null) {
            // The write and refresh run on the handler thread, so the messages refresh queues land
            // after this write and the DB load finds the JSON in place.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.putString(String.format("sp_key_user_json_%d", uuid), toJson(user));
                    refresh();
                }
            });
        }
    }

    public User getFollowUser() {
        return followUser;
    }

    /**
     * Refreshes only when flag.getEnabled() is false; a null event or one with enabled true is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Flag flag) {
        LogSettings.logObjectTagged(TAG, "onEventMainThread MiLinkEvent.StatusLogined");
        if (flag != null) {
            if (!flag.getEnabled()) {
                refresh();
            }
        }
    }

    /**
     * Clears the task and posts an empty holder on the main thread at once. It then reloads from
     * the store, which posts again if the user is still new.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Filler filler) {
        LogSettings.logObjectTagged(TAG, "onEventMainThread MiLinkEvent.StatusDisConnected");
        task = null;
        EventBus.getDefault().post(new NewUserTaskHolder(task));
        requestLocalLoad();
    }
}

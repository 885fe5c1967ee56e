/*
 * Gates a moderation menu for content behind per-user authority that is fetched from a server and
 * mirrored in a local table, then sends shield or type-change requests. init reads the account id
 * and starts AuthorityFetchTask, which fills the in-memory permission and reason lists, writes one
 * row per game, and clears needsLoad. showShieldMenu stores the target, content key and tag on the
 * singleton, parses their trailing numbers, and opens the bottom window only if showShieldPopup
 * finds a matching permission. A pick then leads through a confirm dialog to ShieldTask, whose
 * result is routed to the stored ShieldCallback. All this state lives on the one shared instance,
 * so each showShieldMenu call replaces what later callbacks and tasks read.
 */
package com.evteria.knights.ui.userpermission;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserManagePermission;
import com.evteria.knights.dao.UserManagePermissionDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.dialog.ShieldConfirmDialog;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.ViewpointManageProto;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户权限管理器。
 */
public class UserPermissionManager {

    private static final String TAG = UserPermissionManager.class.getSimpleName();

    /**
     * Account id that the cached permissions belong to; set by init and compared with the live
     * account id before any menu is shown.
     */
    private long userId;
    /**
     * Written by shieldSelectListener and then passed into ShieldTask, which also hands it to
     * onTypeChanged.
     */
    private int actionType; // 性质变更选中的index
    /**
     * Holds either exactly one entry with game id 0, which applies to every target, or one entry
     * per game id; it is null after release until init runs again.
     */
    private List<OperateConfig> permissions;
    private BottomItemSelectWindow shieldPopup;
    private UserManagePermissionDao permissionDao;
    /**
     * 屏蔽原因
     */
    private List<ShieldReason> reasons = new ArrayList<>();

    /**
     * 内容类型，取自 contentKey 末尾的数字
     */
    private int contentType;

    /**
     * 子类型，取自 contentTag 末尾的数字
     */
    private int subType;

    /**
     * 目标ID，与权限中的游戏ID比对
     */
    private long targetId = 0;

    /**
     * 内容 key
     */
    private String contentKey;

    /**
     * 内容 tag
     */
    private String contentTag;

    /**
     * 权限数据未就绪或无权限
     */
    private volatile boolean needsLoad = true;

    /**
     * Read when a ShieldTask finishes, not when it starts, so a later showShieldMenu call changes
     * which callback an earlier task fires.
     */
    private int callbackType; // 事件回调类型：0 none; 1 type changed; 2 content shielded; 3 content unshielded.

    /**
     * Held weakly so the singleton does not keep the caller alive; dialogs get null once it is
     * collected, and the failure toast then falls back to the app context.
     */
    private WeakReference<Context> contextRef;

    private ShieldCallback listener;

    private UserPermissionManager() {
    }

    /**
     * Lazy holder idiom: the instance is built on the first getInstance call, and class
     * initialization makes that construction happen once across threads.
     */
    private static class SingletonHolder {
        private static final UserPermissionManager INSTANCE = new UserPermissionManager();
    }

    public static UserPermissionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化，并在已登录时获取权限数据。
     */
    public void init() {
        // Objects are created only when missing, so a repeated init keeps the existing lists,
        // while after release both are null and get rebuilt here.
        if (permissionDao == null || permissions == null) {
            permissionDao = DaoManager.getInstance().getUserManagePermissionDao();
            permissions = new ArrayList<>();
        }
        userId = AccountManager2.getInstance().getUuid();

        // A uuid of 0 or less means no account, so no fetch starts and showShieldMenu later does
        // nothing.
        if (userId > 0) {
            fetchAuthority();
        }
    }

    /**
     * 释放：清除缓存的权限数据。
     */
    public void release() {
        // Goes through DaoManager directly, so the table is cleared even when permissionDao is
        // already null.
        DaoManager.getInstance().getUserManagePermissionDao().deleteAll();

        permissionDao = null;
        permissions = null;
    }

    /**
     * Receives the chosen menu entry: key 1 opens the circle-shield confirmation, any other key
     * opens the reason dialog, titled for replies when contentType is 2 and for comments
     * otherwise. It returns true for every key.
     */
    private IndexMatcher shieldSelectListener = new IndexMatcher() {
        @Override
        public boolean matches(int key, int secondLevelKey) {
            actionType = key;

            if (key == 1) {
                confirmCircleShield();
            } else {
                if (contentType == 2) {
                    showShieldDialog(false, TextFormatter.getAppString(R.string.reply_shield), reasons);
                } else {
                    showShieldDialog(false, TextFormatter.getAppString(R.string.comment_shield), reasons);
                }
            }

            return true;
        }
    };

    /**
     * Decides whether the menu may be shown and builds shieldPopup as a side effect. It returns
     * true only when the account matches userId, needsLoad is false, a permission covers targetId,
     * and that permission lists at least one operation for contentType.
     */
    private boolean showShieldPopup() {
        boolean ret = false;

        if (AccountManager2.getInstance().isLoggedIn()) {
            long currentUserId = AccountManager2.getInstance().getUuid(); // 直接获取当前的用户ID
            // 判断当前的userId和缓存的userId是否一致，不一致则判断是无权限
            if (currentUserId > 0 && userId == currentUserId) {
                if (needsLoad) {// 权限数据未就绪或无权限时，禁止弹出
                    ret = false;
                } else {
                    // 1、读取数据库，再进行判断
                    if (AppUtils.isListEmpty(permissions) || AppUtils.isListEmpty(reasons)) {
                        List<UserManagePermission> pms = permissionDao.queryBuilder().list();
                        if (AppUtils.isListEmpty(pms)) {
                            fetchAuthority();
                            return false;
                        }
                        long uid = pms.get(0).getPermissionFlags();
                        if (uid != userId) {
                            fetchAuthority();
                            return false;
                        }

                        loadAuthorityFromDb();
                    }

                    OperateConfig permit = null;
                    // A lone entry with game id 0 grants every target. Otherwise targetId must
                    // equal some entry's game id, e.g. targetId 57 matches only the config with
                    // game id 57, and targetId 0 matches nothing.
                    if (permissions.size() == 1 && permissions.get(0).getGameId() == 0) {
                        permit = permissions.get(0);
                    } else {
                        if (targetId == 0) {
                            ret = false; // 目标ID为0时无权限
                        } else {
                            for (OperateConfig config : permissions) {
                                if (targetId == config.getGameId()) {
                                    permit = config;
                                    break;
                                }
                            }
                        }
                    }

                    if (permit == null) {
                        ret = false;
                    } else {
                        // The content key's type must be an allowed data type with at least one
                        // operation.
                        if (!permit.hasDataType(contentType) || AppUtils.isListEmpty(permit.getOperateItems(contentType))) {
                            ret = false;
                        } else {
                            // A new window is built on every successful check, so its items always
                            // reflect the current permit and contentType.
                            shieldPopup = new BottomItemSelectWindow(KnightsApp.getAppContext(), shieldSelectListener);
                            shieldPopup.setItems(permit.getOperateItems(contentType), -1);
                            ret = true;
                        }
                    }
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * 展示操作弹窗。
     *
     * @param context      the context
     * @param span         the anchor view
     * @param targetId     the target id, compared with the game id of the permissions
     * @param contentKey   the content key
     * @param contentTag   the content tag
     * @param callbackType the callback type
     * @param listener     call-back listener
     */
    public void showShieldMenu(Context context, View span, long targetId, String contentKey,
            String contentTag, int callbackType, ShieldCallback listener) {

        // Nothing happens until init has stored a positive account id, and nothing happens when
        // either the key or the tag is empty.
        if (userId > 0) {

            LogFacade.info(TAG, contentKey + " | " + contentTag + " | " + targetId);

            if (!TextUtils.isEmpty(contentKey) && !TextUtils.isEmpty(contentTag)) {
                this.callbackType = callbackType;
                this.listener = listener;
                contextRef = new WeakReference<>(context);

                this.targetId = targetId;
                this.contentKey = contentKey;
                this.contentTag = contentTag;
                // Both types are the last underscore-separated number, e.g. key "comment_2" gives
                // contentType 2, which selects the reply title in shieldSelectListener.
                contentType = parseTrailingId(this.contentKey);
                subType = parseTrailingId(this.contentTag);

                // showShieldPopup is the only place that assigns shieldPopup, and it does so just
                // before returning true.
                if (showShieldPopup()) {
                    shieldPopup.show(span);
                }
            }
        }
    }

    /**
     * Asks for confirmation before the circle shield; only the first button sends a ShieldTask,
     * with shield type 0 since no reason is chosen on this path.
     */
    private void confirmCircleShield() {
        DialogHelper.showIntentDialogRes(contextRef.get(), R.string.knights_circle_shield, R.string.knights_circle_shield_tip, null, new BaseDialog.DialogClickListener() {
            @Override
            public void onFirst() {
                // The account id is reread at click time, so the request goes out for whoever is
                // logged in then; an id of 0 or less sends nothing.
                long currentUserId = AccountManager2.getInstance().getUuid(); // 直接获取当前的用户ID
                if (currentUserId > 0) {
                    ShieldTask task = new ShieldTask(currentUserId, targetId, contentKey, contentTag, actionType, 0);
                    TaskExecutors.executeLevel2(task, new Void[0]);
                }
            }

            @Override
            public void onSecond() {
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Shows the reason picker; the chosen reason id becomes the ShieldTask shield type, and the
     * request uses the target, key, tag and actionType stored at that moment.
     */
    private void showShieldDialog(boolean showSortCheckBox, String title, List<ShieldReason> reasons) {
        DialogHelper.showShieldConfirmDialog(contextRef.get(), showSortCheckBox, title, reasons, new ShieldConfirmDialog.ShieldListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(int reason, boolean isAddSort) {
                long currentUserId = AccountManager2.getInstance().getUuid(); // 直接获取当前的用户ID
                if (currentUserId > 0) {
                    ShieldTask task = new ShieldTask(currentUserId, targetId, contentKey, contentTag, actionType, reason);
                    TaskExecutors.executeLevel2(task, new Void[0]);
                }
            }
        });
    }

    // 解析以下划线分隔的末尾数字，异常时返回0
    private int parseTrailingId(String tag) {
        int result = 0;

        try {
            if (!TextUtils.isEmpty(tag)) {
                // Examples: "post_12" gives 12; "_" splits to an empty array and keeps 0; "abc"
                // fails in Integer.valueOf and the catch keeps 0.
                String[] pkes = tag.split("_");
                if (pkes.length > 0) {
                    String id = pkes[pkes.length - 1];
                    result = Integer.valueOf(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the current userId field and runs on the TaskExecutors level-2 executor; the lists are
     * replaced only when the task succeeds.
     */
    private void fetchAuthority() {
        AuthorityFetchTask task = new AuthorityFetchTask(userId);
        TaskExecutors.executeLevel2(task, new Void[0]);
    }

    /**
     * 从数据库加载权限和屏蔽原因。
     */
    private void loadAuthorityFromDb() {
        // Rebuilds both lists from the table. Each row maps back to OperateConfig as owner id from
        // permissionFlags, game id from id and data-type JSON from roleName, mirroring how
        // AuthorityFetchTask wrote it.
        List<UserManagePermission> pms = permissionDao.queryBuilder().list();
        if (!AppUtils.isListEmpty(pms)) {
            permissions = new ArrayList<>();
            reasons = new ArrayList<>();

            for (UserManagePermission permission : pms) {
                // A row with game id 0 discards entries read before it and ends the loop, so rows
                // for games 5, 0 and 9 yield only the game 0 entry.
                if (permission.getId() == 0) {
                    permissions.clear(); // 全局权限时，仅仅保留此条。
                }
                permissions.add(new OperateConfig(permission.getPermissionFlags(), permission.getId(), permission.getRoleName()));

                if (permission.getId() == 0) {
                    break; // 全局权限时，仅仅保留此条。
                }
            }

            try {
                // Every row carries the same reason JSON, so the first row's scope is enough; a
                // malformed array leaves reasons empty or only partly filled.
                JSONArray scope = new JSONArray(pms.get(0).getScope());
                for (int i = 0; i < scope.length(); i++) {
                    reasons.add(new ShieldReason(scope.getJSONObject(i).optInt("reasonId"), scope.getJSONObject(i).optString("reason")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            permissionDao.deleteAll();
        }
    }

    /**
     * 异步获取用户权限任务。
     */
    private class AuthorityFetchTask extends AsyncTask<Void, Void, Boolean> {
        private long userId;

        public AuthorityFetchTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean authorized = null;

            //首先删除历史
            permissionDao.deleteAll();

            ViewpointManageProto.GetUserAuthorityRsp rsp = null;
            // Up to five requests are made, and the thread sleeps one second after each null
            // response, so a server that never answers costs about five seconds plus request time.
            for (int i = 0; i < 5; i++) {
                rsp = (ViewpointManageProto.GetUserAuthorityRsp) new UserAuthorityRequest(userId).getResult();
                if (rsp != null) {
                    break;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // When every attempt fails, needsLoad becomes false while the table stays empty and
            // the old in-memory lists remain; if those lists are empty, the next showShieldPopup
            // finds no rows and fetches again.
            if (rsp != null) {
                LogFacade.info(TAG, "GetUserAuthorityRsp rsp retCode = " + rsp.getRetCode());
                // A nonzero retCode changes neither the lists nor needsLoad.
                if (rsp.getRetCode() == 0) {
                    // Both the authority list and the reason list must be non-empty; otherwise
                    // needsLoad is set and the menu stays blocked.
                    if (!AppUtils.isListEmpty(rsp.getGameManageAuthoriityList()) && !AppUtils.isListEmpty(rsp.getShieldReasonList())) {

                        List<ShieldReason> newReasons = new ArrayList<>();
                        List<OperateConfig> newPermissions = new ArrayList<>();
                        for (ViewpointManageProto.ShieldReason reason : rsp.getShieldReasonList()) {
                            newReasons.add(new ShieldReason(reason.getReasonId(), reason.getReason()));
                        }

                        String reasonJson = buildReasonJson(rsp.getShieldReasonList());
                        LogFacade.info(TAG, "reasonJson = " + reasonJson);
                        for (ViewpointManageProto.GameManageAuthority authority : rsp.getGameManageAuthoriityList()) {
                            // A global authority with game id 0 drops configs and rows written
                            // earlier in this loop and ends the loop once stored, which is the
                            // same shape loadAuthorityFromDb rebuilds.
                            if (authority.getGameId() == 0) {
                                newPermissions.clear(); // 全局权限时，仅仅保留此条。
                                permissionDao.deleteAll();
                            }
                            newPermissions.add(new OperateConfig(userId, authority.getGameId(), authority.getDataTypeContentList()));

                            // Row layout: id holds the game id, permissionFlags the account id,
                            // roleName the data-type JSON and scope the shared reason JSON.
                            UserManagePermission pms = new UserManagePermission();
                            pms.setId(authority.getGameId());
                            pms.setPermissionFlags(userId);
                            String dataJson = buildDataTypeJson(authority.getDataTypeContentList());
                            LogFacade.info(TAG, "data = " + dataJson);
                            pms.setRoleName(dataJson);
                            pms.setScope(reasonJson);
                            permissionDao.insert(pms);

                            if (authority.getGameId() == 0) {
                                break; // 全局权限时，仅仅保留此条。
                            }
                        }
                        // The lists are swapped in only after they are complete, and needsLoad is
                        // cleared last.
                        reasons = newReasons;
                        permissions = newPermissions;
                        needsLoad = false;
                    } else {
                        needsLoad = true;
                        authorized = false;
                    }

                }
            } else {
                needsLoad = false;
                LogFacade.info(TAG, "GetUserAuthorityRsp rsp is null");
            }
            return authorized;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        /**
         * Produces an array of objects with dataType and operateList, where operateList holds the
         * operation array as a JSON string rather than a nested array, so reading it back needs a
         * second parse. A data type whose JSON fails is left out.
         */
        private String buildDataTypeJson(List<ViewpointManageProto.DataTypeContent> dataTypeContentList) {
            JSONArray data = new JSONArray();

            for (ViewpointManageProto.DataTypeContent dataTypeContent : dataTypeContentList) {
                try {
                    JSONArray operateArray = new JSONArray();
                    for (ViewpointManageProto.OperateContent operate : dataTypeContent.getOperateContentList()) {
                        JSONObject operateJson = new JSONObject();
                        operateJson.put("operateType", operate.getOperateType());
                        operateJson.put("operateName", operate.getOperateName());
                        operateArray.put(operateJson);
                    }

                    JSONObject dataTypeJson = new JSONObject();
                    dataTypeJson.put("dataType", dataTypeContent.getDataType());
                    dataTypeJson.put("operateList", operateArray.toString());
                    data.put(dataTypeJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return data.toString();
        }

        /**
         * Produces an array of objects with reasonId and reason, the same keys loadAuthorityFromDb
         * reads back with optInt and optString.
         */
        private String buildReasonJson(List<ViewpointManageProto.ShieldReason> reasons) {
            JSONArray data = new JSONArray();

            for (ViewpointManageProto.ShieldReason reason : reasons) {
                try {
                    JSONObject reasonJson = new JSONObject();
                    reasonJson.put("reasonId", reason.getReasonId());
                    reasonJson.put("reason", reason.getReason());
                    data.put(reasonJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return data.toString();
        }
    }

    /**
     * 屏蔽或者取消屏蔽的异步任务。
     */
    private class ShieldTask extends AsyncTask<Void, Void, Integer> {
        private long userId;
        private long targetId;
        private String contentKey;
        private String contentTag;
        private int actionType;
        /**
         * Reason id chosen in the dialog, or 0 from the circle-shield confirmation.
         */
        private int shieldType;

        public ShieldTask(long userId, long targetId, String contentKey, String contentTag, int actionType, int shieldType) {
            this.userId = userId;
            this.targetId = targetId;
            this.contentKey = contentKey;
            this.contentTag = contentTag;
            this.actionType = actionType;
            this.shieldType = shieldType;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The -1 default marks a missing response, so such a task ends in the failure toast
            // branch.
            Integer rspCode = -1;
            ManageContentRequest request = new ManageContentRequest(userId, targetId, contentKey, contentTag, actionType, shieldType);
            ViewpointManageProto.ManageContentRsp rsp = (ViewpointManageProto.ManageContentRsp) request.getResult();
            if (rsp != null) {
                LogFacade.info(TAG, "ManageContent rsp retCode = " + rsp.getRetCode());
                rspCode = rsp.getRetCode();
            } else {
                LogFacade.info(TAG, "ManageContent rsp is null");
            }

            return rspCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result == 0) {
                if (listener != null) {
                    // A callbackType of 0, or any value other than 1 to 3, notifies nothing.
                    switch (callbackType) {
                        case 1:
                            listener.onTypeChanged(actionType);
                            break;
                        case 2:
                            listener.onContentShielded(contentKey);
                            break;
                        case 3:
                            listener.onContentUnshielded(contentKey);
                            break;
                        default:

                            break;
                    }
                }
            } else if (result == 20016) {
                // Code 20016 notifies the listener and then refetches, so needsLoad and the lists
                // are replaced by the new answer.
                if (listener != null) {
                    listener.onAuthorityRevoked();
                }

                // 权限已变更
                fetchAuthority();
            } else {
                // 失败提示
                Context ctx = contextRef.get();
                // Uses the app context when the caller's context has been collected.
                Toast.makeText(ctx != null ? ctx : KnightsApp.getAppContext(), R.string.shield_failure, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 屏蔽原因
     */
    public static class ShieldReason {
        /**
         * Public fields, filled both from the server reply in AuthorityFetchTask and from the
         * stored JSON in loadAuthorityFromDb.
         */
        public int reasonId;
        public String reason;

        public ShieldReason(int reasonId, String reason) {
            this.reasonId = reasonId;
            this.reason = reason;
        }
    }

    /**
     * Implemented by the caller of showShieldMenu; which of the first three methods runs depends
     * on the callbackType passed there, and onAuthorityRevoked runs for result code 20016.
     */
    public interface ShieldCallback {
        void onTypeChanged(int type);

        void onContentShielded(String contentKey);

        void onContentUnshielded(String contentKey);

        void onAuthorityRevoked();
    }

}

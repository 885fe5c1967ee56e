/*
 * Keeps a tree of red-dot badge nodes whose shown flag is stored per key in preferences and whose
 * state rolls up from children to parents. Each RedPoint recomputes its own flag and count from
 * its dependencies in refresh, and changes travel upward through refreshUpFrom or setShow. dispose
 * posts a node on the EventBus so views can rebind. RedPointManager owns a key-to-node map and a
 * main-looper Handler; show, attach, remove and update requests are queued there as messages, so
 * they run on the main thread in order. The default tree is built by a runnable posted from
 * getInstance, so nodes appear in the map only after the main looper has run it.
 */
package com.evteria.knights.redpoint;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.download.installed.InstalledAppManager;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPointManager {

    /**
     * A node whose showRed is persisted under spKey; a node with children derives its flag and
     * count from them in refresh, while a leaf keeps what setShow and setCount give it.
     */
    public static class RedPoint {

        /**
         * NUM and NUM_DOT counts are summed into the parent and need a positive count to show; DOT
         * shows on its flag alone and its count is never summed.
         */
        public enum HType {
            NUM_DOT,
            NUM,
            DOT,
        }

        /**
         * How a showing child affects its parent in refresh: FORCE turns the parent on, NORMAL
         * counts and keeps the parent from hiding without changing its flag, and WEAK is skipped
         * entirely. A showing FORCE child also blocks clearing its parent in setShow.
         */
        public enum AType {
            FORCE,
            NORMAL,
            WEAK,
        }

        // 保存本地SP的Key
        private String spKey;
        // 提示显示方式
        private HType hType;
        // 级联关联方式
        private AType aType;
        // 是否显示标记
        private boolean showRed;
        // 提示数字
        private int count;
        // 依赖节点
        private List<RedPoint> dependencies;
        // 父节点
        private RedPoint parent;
        // 显示状态是否发生变化
        private boolean needNotify = false;
        // 待挂接的父节点key
        private String pendingKey;

        public RedPoint(String spKey, HType hType, AType aType, boolean showRed) {
            this.spKey = spKey;
            this.hType = hType;
            this.aType = aType;
            // The constructor argument is only passed to PreferenceUtil.getBoolean, and the field
            // takes whatever that returns.
            this.showRed = PreferenceUtil.getBoolean(this.spKey, showRed);
        }

        /**
         * Example: a NUM node with showRed true and count 0 is not showing, but a DOT node with
         * the same values is.
         */
        private boolean isShowing() {
            return showRed && (hType == HType.DOT || count > 0);
        }

        public String getSpKey() {
            return spKey;
        }

        private int getCount() {
            return this.count;
        }

        /**
         * A leaf returns false untouched. For a parent, count becomes the sum over showing
         * non-WEAK NUM and NUM_DOT children, and the flag starts from its current value, is set
         * true by any showing FORCE child and set false when no non-WEAK child shows. Example: a
         * showing FORCE DOT child plus a showing NORMAL NUM child with count 3 gives shown true
         * and count 3. It returns whether the flag or the count changed, and stores the flag only
         * then.
         */
        public boolean refresh() {
            needNotify = false;
            if (dependencies == null) {
                return needNotify;
            }
            List<RedPoint> tmpList = new ArrayList<>(dependencies);
            int count = 0;
            boolean shown = showRed;
            boolean hidden = true;
            for (RedPoint rp : tmpList) {
                if (rp.isShowing()) {
                    switch (rp.aType) {
                        case FORCE:
                            shown = true;
                            break;
                        case NORMAL:
                            break;
                        case WEAK:
                            continue;
                    }
                    switch (rp.hType) {
                        case NUM:
                        case NUM_DOT:
                            count += rp.getCount();
                            break;
                        case DOT:
                            break;
                        default:
                            break;
                    }
                    // 弱关联的子节点不计入
                    hidden = false;
                }
            }
            // No non-WEAK child is showing, so the parent hides even if its own flag was set.
            if (hidden) {
                shown = false;
            }
            needNotify = shown != showRed || count != this.count;
            showRed = shown;
            this.count = count;
            if (needNotify) {
                PreferenceUtil.putBoolean(this.spKey, this.showRed);
            }
            return needNotify;
        }

        public RedPoint setCount(int cnt) {
            count = cnt;
            return this;
        }

        /**
         * Example: a count of 150 displays as 99.
         */
        public int getDisplayCount() {
            return this.count <= 99 ? this.count : 99;
        }

        // 向上递归刷新: refreshes redPoint and then its ancestors, up to the first that reports no change.
        private static void refreshUpFrom(RedPoint redPoint) {
            while (redPoint != null) {
                if (!redPoint.refresh()) {
                    break;
                }
                redPoint = redPoint.parent;
            }
        }

        /**
         * Adds a child once (by equals), makes this node its parent and refreshes this node and
         * its ancestors, so the child's state is rolled up at once; a null child is ignored.
         */
        public RedPoint addDependency(RedPoint rp) {
            if (rp == null) {
                return this;
            }
            if (dependencies == null) {
                dependencies = new ArrayList<>();
            }
            if (!dependencies.contains(rp)) {
                rp.parent = this;
                dependencies.add(rp);
                refreshUpFrom(this);
            }
            return this;
        }

        /**
         * rp.parent is left set. The MSG_REMOVE and MSG_SET_UPDATE handlers rely on it after
         * the node is detached.
         */
        public RedPoint removeDependency(RedPoint rp) {
            if (rp == null) {
                return this;
            }
            if (dependencies == null) {
                return this;
            }
            // Only a child that was actually in the list triggers the upward refresh.
            if (!dependencies.isEmpty()) {
                if (dependencies.contains(rp)) {
                    dependencies.remove(rp);
                    refreshUpFrom(this);
                }
            }
            return this;
        }

        /**
         * Clearing an already clear node returns at once, but setting always runs, so a repeated
         * set still propagates upward.
         */
        public void setShow(boolean show) {
            if (showRed == show && !show) {
                return;
            }
            if (!show) {
                // 清空操作，存在显示中的必显型子节点时不处理
                boolean cleared = true;
                if (dependencies != null && !dependencies.isEmpty()) {
                    List<RedPoint> tmpList = new ArrayList<>(dependencies);
                    for (RedPoint rp : tmpList) {
                        if (rp.isShowing() && rp.aType == AType.FORCE) {
                            // 必显型子未被处理，完成状态不可变，自身不处理
                            cleared = false;
                            break;
                        }
                    }
                }
                if (!cleared) {
                    return;
                }
                // Refreshing starts at the parent, so this node's flag stays cleared rather than
                // being recomputed from its children.
                showRed = show;
                PreferenceUtil.putBoolean(this.spKey, this.showRed);
                refreshUpFrom(this.parent);
                needNotify = true;
            } else {
                // 生效操作，向上传递显示状态
                boolean orig = this.showRed;
                this.showRed = true;
                PreferenceUtil.putBoolean(this.spKey, this.showRed);
                // A FORCE node turns its parent on directly, recursing up through FORCE ancestors.
                // A non-FORCE node only makes its ancestors recompute. A root recomputes itself,
                // which turns the flag back off when it has dependencies and none of them shows.
                if (this.parent != null && this.aType == AType.FORCE) {
                    this.parent.setShow(true);
                } else if (this.parent != null) {
                    refreshUpFrom(this.parent);
                } else {
                    refresh();
                }
                // needNotify reports only a real flip from cleared to set.
                needNotify = orig != this.showRed;
            }
            PreferenceUtil.putBoolean(this.spKey, this.showRed);
        }

        /**
         * Posts this node on the default EventBus so subscribers can rebind its views, and clears
         * needNotify; with recursive set, every ancestor up to the root is posted the same way.
         */
        public RedPoint dispose(boolean recursive, boolean attach) {
            EventBus.getDefault().post(this);
            this.needNotify = false;
            if (recursive && this.parent != null) {
                this.parent.dispose(true, false);
            }
            return this;
        }

        /**
         * Maps spKey to this node, replacing any node already under that key; a null map is
         * ignored.
         */
        public RedPoint register(Map<String, RedPoint> points) {
            if (points != null) {
                points.put(spKey, this);
            }
            return this;
        }

        /**
         * Removes this node's key and every descendant's key, posting each descendant on the
         * EventBus; the node itself is not posted here and its dependency list stays intact.
         */
        public RedPoint unregister(Map<String, RedPoint> points) {
            if (points != null) {
                points.remove(spKey);
                // 递归删除子节点
                if (dependencies == null) {
                    return this;
                }
                if (!dependencies.isEmpty()) {
                    for (RedPoint rp : dependencies) {
                        rp.unregister(points);
                        rp.dispose(false, false);
                    }
                }
            }
            return this;
        }

        @Override
        public String toString() {
            return "RedPoint{" +
                    "mSpKey='" + spKey + '\'' +
                    ", mHType=" + hType +
                    ", mAType=" + aType +
                    ", mShowRed=" + showRed +
                    ", mCntHint=" + count +
                    ", mDependencies=" + (dependencies != null ? dependencies.size() : 0) +
                    ", mParent=" + (parent != null ? parent.spKey : null) +
                    ", mNeedNotify=" + needNotify +
                    '}';
        }
    }

    private static RedPointManager instance;
    /**
     * MSG_HIDE clears a node with setShow(false), and MSG_SHOW sets it with
     * setShow(true). Every message carries its RedPoint in obj.
     */
    private static final int MSG_HIDE = 1001;
    private static final int MSG_SHOW = 1002;
    /**
     * Hooks obj under the node registered at obj's pendingKey.
     */
    private static final int MSG_SET_ATTACH = 1003;
    /**
     * Detaches obj from its parent and unregisters its subtree.
     */
    private static final int MSG_REMOVE = 1004;
    /**
     * Refreshes obj and every ancestor, then posts them.
     */
    private static final int MSG_SET_UPDATE = 1005;

    /**
     * Bound to the main looper, so queued tree changes run on the main thread one at a time.
     */
    private Handler handler;
    /**
     * Key-to-node lookup used by every public method; nodes enter through register and leave
     * through unregister.
     */
    private Map<String, RedPoint> points;

    public static synchronized RedPointManager getInstance() {
        if (instance == null) {
            instance = new RedPointManager();
            instance.points = new HashMap<>();
            instance.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A message without a node is dropped.
                    if (msg.obj == null) {
                        return;
                    }
                    final RedPoint rp = (RedPoint) msg.obj;
                    switch (msg.what) {
                        case MSG_HIDE: {
                            rp.setShow(false);
                            break;
                        }
                        case MSG_SHOW: {
                            rp.setShow(true);
                            break;
                        }
                        case MSG_SET_ATTACH: {
                            // The parent is looked up when the message runs, so a pendingKey
                            // missing from the map makes the attach do nothing; a node whose own
                            // key is already registered is also skipped, so a duplicate attach is
                            // a no-op.
                            RedPoint parent = instance.points.get(rp.pendingKey);
                            if (parent != null) {
                                if (instance.points.get(rp.spKey) == null) {
                                    rp.register(instance.points);
                                    parent.addDependency(rp);
                                    // Posts the new node and then its whole parent chain so bound
                                    // views rebind.
                                    rp.dispose(false, false);
                                    rp.parent.dispose(true, true);
                                }
                            }
                            break;
                        }
                        case MSG_REMOVE: {
                            // A node without a parent, such as the root, is not removed.
                            if (rp.parent != null) {
                                rp.parent.removeDependency(rp);
                                rp.unregister(instance.points);
                                rp.dispose(false, false);
                                rp.parent.dispose(true, true);
                            }
                            break;
                        }
                        case MSG_SET_UPDATE: {
                            // 强制向上递归
                            RedPoint refresh = rp;
                            // Unlike refreshUpFrom, this loop continues past nodes that report no
                            // change, so every ancestor recomputes; for example, after the usage
                            // node is removed, the avatar root recounts without it.
                            while (refresh != null) {
                                refresh.refresh();
                                refresh = refresh.parent;
                            }
                            rp.dispose(true, false);
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

            // Subscribes this instance to the Flag and Filler events handled below; the check
            // avoids a second registration.
            if (!EventBus.getDefault().isRegistered(instance)) {
                EventBus.getDefault().register(instance);
            }

            // Posted rather than run inline, so the tree is built on the main thread, and messages
            // queued later on the same looper run after it.
            instance.handler.post(new Runnable() {
                @Override
                public void run() {
                    instance.buildTree();
                }
            });
        }
        return instance;
    }

    /**
     * Builds avatar as the root, with msg and download (which holds download_second) as FORCE
     * children, plus usage with usage_second when canShow holds. Children are built and registered
     * before being added, and each addDependency refreshes up to the root. Example: 3 unread
     * messages give msg count 3; if msg's stored flag is true it shows, and the root then shows
     * with count 3.
     */
    private void buildTree() {
        RedPoint root = new RedPoint("red_point_avatar", RedPoint.HType.NUM_DOT, RedPoint.AType.NORMAL, false);
        root
                .addDependency(new RedPoint("red_point_msg", RedPoint.HType.NUM, RedPoint.AType.FORCE, false)
                        .setCount(PushMsgManager.getInstance().getUnreadTotal())
                        .dispose(false, false)
                        .register(points))
                .addDependency(new RedPoint("red_point_download", RedPoint.HType.DOT, RedPoint.AType.FORCE, false)
                        .setCount(InstalledAppManager.getInstance().getUpdateCount())
                        .addDependency(new RedPoint("red_point_download_second", RedPoint.HType.DOT, RedPoint.AType.FORCE, false)
                                .setCount(InstalledAppManager.getInstance().getUpdateCount())
                                .dispose(false, false)
                                .register(points))
                        .dispose(false, false)
                        .register(points));
        // The usage nodes fall back to shown when no flag is stored, and are added only when there
        // is no usage-stats permission and the account is logged in.
        if (canShow()) {
            root.addDependency(new RedPoint("red_point_usage", RedPoint.HType.DOT, RedPoint.AType.FORCE, true)
                    .addDependency(new RedPoint("red_point_usage_second", RedPoint.HType.DOT, RedPoint.AType.NORMAL, true)
                            .dispose(false, false)
                            .register(points))
                    .dispose(false, false)
                    .register(points));
        }
        // The root is registered last, once its subtree is complete.
        root.dispose(false, false)
                .register(points);
    }

    /**
     * Pending show and clear messages for the node are removed first, so only the latest request
     * runs. With hide true the node is cleared; with hide false it is set.
     */
    public void postShowState(String spKey, boolean hide) {
        RedPoint rp = this.points.get(spKey);
        // Keys not in the map are ignored.
        if (rp != null) {
            this.handler.removeMessages(MSG_HIDE, rp);
            this.handler.removeMessages(MSG_SHOW, rp);
            if (hide) {
                Message msg = this.handler.obtainMessage(MSG_HIDE);
                msg.obj = rp;
                this.handler.sendMessage(msg);
            } else {
                Message msg = this.handler.obtainMessage(MSG_SHOW);
                msg.obj = rp;
                this.handler.sendMessage(msg);
            }
        }
    }

    /**
     * The count is written at once on the caller's thread; only with notify is a set request
     * queued, which rolls the count up to the ancestors.
     */
    public void setCountAndNotify(String spKey, int cnt, boolean notify) {
        RedPoint rp = points.get(spKey);
        if (rp != null) {
            rp.setCount(cnt);
            if (notify) {
                postShowState(spKey, false);
            }
        }
    }

    /**
     * Changes only this node's count; parents and views keep their values until something
     * refreshes or rebinds them.
     */
    public void setCount(String spKey, int cnt) {
        RedPoint rp = points.get(spKey);
        if (rp != null) {
            rp.setCount(cnt);
        }
    }

    /**
     * The node need not be registered yet; a pending attach for the same node is replaced, and
     * pendingKey as it stands when the message runs is used.
     */
    public void attach(String pendingKey, RedPoint what) {
        if (TextUtils.isEmpty(pendingKey) || what == null) {
            return;
        }
        handler.removeMessages(MSG_SET_ATTACH, what);
        what.pendingKey = pendingKey;
        Message msg = handler.obtainMessage(MSG_SET_ATTACH);
        msg.obj = what;
        handler.sendMessage(msg);
    }

    /**
     * An earlier pending remove for the same node is dropped, so it runs once.
     */
    public void postRemove(String spKey) {
        RedPoint rp = points.get(spKey);
        if (rp != null) {
            handler.removeMessages(MSG_REMOVE, rp);
            Message msg = handler.obtainMessage(MSG_REMOVE);
            msg.obj = rp;
            handler.sendMessage(msg);
        }
    }

    /**
     * Repeated calls before the message runs collapse into one forced upward refresh.
     */
    public void postUpdate(String spKey) {
        RedPoint rp = points.get(spKey);
        if (rp != null) {
            handler.removeMessages(MSG_SET_UPDATE, rp);
            Message msg = handler.obtainMessage(MSG_SET_UPDATE);
            msg.obj = rp;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reads the node's current state without refreshing it. A missing or cleared node hides both
     * views. Otherwise a positive display count goes to the badge and hides the dot, and the dot
     * shows when the count is zero or there is no badge. Example: count 150 shows the badge as 99.
     */
    public void bindView(String spKey, TextView countBadge, View redDot) {
        RedPoint rp = points.get(spKey);
        if (rp == null || !rp.showRed) {
            if (countBadge != null) {
                countBadge.setVisibility(View.GONE);
            }
            if (redDot != null) {
                redDot.setVisibility(View.GONE);
            }
            return;
        }
        if (countBadge != null && rp.getDisplayCount() > 0) {
            countBadge.setVisibility(View.VISIBLE);
            countBadge.setText(String.valueOf(rp.getDisplayCount()));
            if (redDot != null) {
                redDot.setVisibility(View.GONE);
            }
        } else if (redDot != null) {
            if (countBadge != null) {
                countBadge.setVisibility(View.GONE);
            }
            redDot.setVisibility(View.VISIBLE);
        } else {
            if (countBadge != null) {
                countBadge.setVisibility(View.GONE);
            }
        }
    }

    public boolean contains(String spKey) {
        // An empty or null key gives false without touching the map.
        return TextUtils.isEmpty(spKey) ? false : points.get(spKey) != null;
    }

    /**
     * Decides whether the usage nodes belong in the tree.
     */
    private boolean canShow() {
        return !PermissionHelper.hasUsageStatsPermission(KnightsApp.getAppContext())
                && AccountManager2.getInstance().isLoggedIn();
    }

    /**
     * download_second is a DOT node, whose count is never summed upward, so its count is read here
     * directly.
     */
    public boolean isDownloadRed() {
        RedPoint downloadSecond = points.get("red_point_download_second");
        return downloadSecond != null && downloadSecond.showRed && downloadSecond.getDisplayCount() > 0;
    }

    /**
     * Applies the same 99 cap as getDisplayCount to a count kept outside any node; zero or
     * negative hides the view.
     */
    public static void showCount(TextView countView, int cnt) {
        if (countView == null) {
            // 控件为空，什么都不做
        } else if (cnt > 0) {
            cnt = cnt > 99 ? 99 : cnt;
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(cnt));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Flag event) {
        // Only logs the current canShow result.
        boolean canShow = canShow();
        LogSettings.logObjectTagged("RedpointManager->", "MiLinkEvent.StatusLogined canShow:" + canShow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Filler event) {
        boolean canShow = canShow();
        LogSettings.logObjectTagged("RedpointManager->", "MiLinkEvent.StatusLogined canShow:" + canShow);
        // Both keys are looked up now, before the queued remove unregisters the node, so the
        // update still finds it and runs after the remove. If the node is already gone, both calls
        // do nothing.
        if (!canShow) {
            RedPointManager.getInstance().postRemove("red_point_usage"); // 移除节点
            RedPointManager.getInstance().postUpdate("red_point_usage");  // 向上强刷
        }
    }
}

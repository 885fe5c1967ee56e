/*
 * Counts game, module and comment views on one background thread and reports them in batches. Each
 * submit method queues a copy of the item with a fixed action. handleMessage runs on the handler's
 * own thread and adds the copy to a set. At ten pending items, or on flush, it posts a submit-all
 * message. Submit-all builds a ViewReport per item, calls ReportManager2.reportNow and empties the
 * set. The set is read and changed only inside handleMessage, so one thread alone touches it.
 */
package com.evteria.knights.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;

/**
 * 游戏/模块/评论的view计数统计
 */
public class ViewCounterHandler extends Handler {
    /**
     * Message codes, dispatched in handleMessage.
     */
    private static final int MSG_SUBMIT_ITEM = 1;
    private static final int MSG_SUBMIT_ALL = 2;
    private static final int MSG_FLUSH_ALL = 3;
    private static final int MAX_PENDING_SIZE = 10;  // 超过阈值后上报一次
    public static volatile ViewCounterHandler instance;

    /**
     * Duplicates collapse only as far as ReportItem's equals and hashCode treat two items as
     * equal.
     */
    private HashSet<ReportItem> pendingItems = new HashSet<>();  // 待提交任务, hashset去重

    public static ViewCounterHandler getInstance() {
        if (instance == null) {
            synchronized (ViewCounterHandler.class) {
                if (instance == null) {
                    // The thread must be started before its looper is passed to the constructor.
                    HandlerThread handlerThread = new HandlerThread("viewcountertask");
                    handlerThread.start();
                    instance = new ViewCounterHandler(handlerThread);
                }
            }
        }
        return instance;
    }

    private ViewCounterHandler(HandlerThread handlerThread) {
        super(handlerThread.getLooper());
    }

    /**
     * A null item is ignored. A fresh ReportItem with action "game" is queued, so the caller can
     * go on using its own object; category, origin and value are assigned over as they are.
     */
    public void submitGame(ReportItem item) {
        if (item != null) {
            // 克隆后存储
            ReportItem ri = new ReportItem();
            ri.category = item.category;
            ri.action = "game";
            ri.origin = item.origin;
            ri.value = item.value;

            Message message = Message.obtain();
            message.what = MSG_SUBMIT_ITEM;
            message.obj = ri;
            this.sendMessage(message);
        }
    }

    public void submitModule(ReportItem item) {
        if (item != null) {
            // 克隆后存储
            ReportItem ri = new ReportItem();
            ri.category = item.category;
            ri.action = "module";
            ri.origin = item.origin;
            ri.value = item.value;

            Message message = Message.obtain();
            message.what = MSG_SUBMIT_ITEM;
            message.obj = ri;
            this.sendMessage(message);
        }
    }

    public void submitComment(ReportItem item) {
        if (item != null) {
            // 克隆后存储
            ReportItem ri = new ReportItem();
            ri.category = item.category;
            ri.action = "comment";
            ri.origin = item.origin;
            ri.value = item.value;

            Message message = Message.obtain();
            message.what = MSG_SUBMIT_ITEM;
            message.obj = ri;
            this.sendMessage(message);
        }
    }

    /**
     * 立即提交报数入口
     */
    public void flush() {
        Message message = Message.obtain();
        message.what = MSG_FLUSH_ALL;
        this.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case MSG_SUBMIT_ITEM:
                // 添加到待提交缓存
                if (msg.obj != null && msg.obj instanceof ReportItem) {
                    this.pendingItems.add((ReportItem) msg.obj);
                    // Example: the tenth distinct item makes the size 10 and posts MSG_SUBMIT_ALL.
                    // Items already queued ahead of that message are added first and go out in the
                    // same batch.
                    if (this.pendingItems.size() >= MAX_PENDING_SIZE) { // 超过阈值，触发一次提交所有的报数请求
                        Message submitAllMessage = Message.obtain();
                        submitAllMessage.what = MSG_SUBMIT_ALL;
                        this.sendMessage(submitAllMessage);
                    }
                }
                break;

            case MSG_SUBMIT_ALL:
                // Each item is mapped as category to curPageId, action to curPage, origin to
                // origin and value to trace.
                if (pendingItems != null && pendingItems.size() != 0) {
                    for (ReportItem item : pendingItems) {
                        ViewReport vr = new ViewReport.ViewReportBuilder()
                                .curPageId(item.category)
                                .curPage(item.action)
                                .origin(item.origin)
                                .trace(item.value)
                                .build();
                        vr.cancel();
                    }

                    // The set is cleared only after reportNow returns, so an exception thrown
                    // while building leaves the items pending.
                    ReportManager2.getInstance().reportNow();  // 立即上报

                    pendingItems.clear();  // 清空待提交项
                }
                break;

            // The flush is posted to the end of the queue rather than run directly, so submissions
            // queued before flush() are included.
            case MSG_FLUSH_ALL:  // 触发一次提交的消息
                Message submitAllMessage = Message.obtain();
                submitAllMessage.what = MSG_SUBMIT_ALL;
                this.sendMessage(submitAllMessage);
                break;

            default:
                break;
        }
    }
}

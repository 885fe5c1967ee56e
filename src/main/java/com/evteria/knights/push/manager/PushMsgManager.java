package com.evteria.knights.push.manager;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.proto.PushProto;
import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.push.request.GetPubServerMsgRequest;
import com.evteria.knights.push.request.GetUnreadMsgCounterRequest;
import com.evteria.knights.push.store.PushMsgStore;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.util.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Unread counts of the message centre by type (101 follow, 102 like, 103 reply, 104
 * notification, 105 @) plus the public notifications fetched from the server, which are stored
 * here and counted with type 104. Counts are kept in KeyValueStore; every change updates the
 * "red_point_msg" badge.
 */
public class PushMsgManager {
    private static final String TAG = "PushMsgManager";
    private static final int FIRST_TYPE = 101;
    private static final int LAST_TYPE = 105;
    private static final PushMsgManager INSTANCE = new PushMsgManager();

    private final int[] unread = new int[LAST_TYPE - FIRST_TYPE + 1];
    private int pubUnread;
    private long pubTs;
    private boolean loaded = false;

    private PushMsgManager() {
    }

    public static PushMsgManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the stored counts.
     */
    public synchronized void init() {
        if (loaded) {
            return;
        }
        KeyValueStore store = KeyValueStore.getInstance();
        for (int type = FIRST_TYPE; type <= LAST_TYPE; type++) {
            unread[type - FIRST_TYPE] = parseInt(store.getString("push_unread_" + type));
        }
        pubUnread = parseInt(store.getString("push_unread_pub"));
        String ts = store.getString("push_pub_ts");
        pubTs = ts != null && ts.matches("\\d+") ? Long.parseLong(ts) : 0;
        loaded = true;
    }

    /**
     * Main process: reads the stored counts and asks the server for new ones.
     */
    public void start() {
        init();
        refreshAll();
    }

    private static int parseInt(String value) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : 0;
    }

    private synchronized void save() {
        KeyValueStore store = KeyValueStore.getInstance();
        for (int type = FIRST_TYPE; type <= LAST_TYPE; type++) {
            store.putString("push_unread_" + type, String.valueOf(unread[type - FIRST_TYPE]));
        }
        store.putString("push_unread_pub", String.valueOf(pubUnread));
        store.putString("push_pub_ts", String.valueOf(pubTs));
        store.saveAsync();
    }

    /**
     * A new message: counted as unread, kept when it is a notification, and handed to the
     * message lists. A null message is ignored.
     */
    public void onPushMsg(PushMsg msg) {
        if (msg == null) {
            return;
        }
        int type = msg.getMsgType();
        synchronized (this) {
            init();
            if (type >= FIRST_TYPE && type <= LAST_TYPE) {
                unread[type - FIRST_TYPE]++;
            }
        }
        if (type == 104) {
            PushMsgStore.save(msg);
        }
        save();
        List<PushMsg> list = new ArrayList<>();
        list.add(msg);
        EventBus.getDefault().post(list);
        updateRedPoint();
    }

    private void updateRedPoint() {
        RedPointManager.getInstance().setCountAndNotify("red_point_msg", getUnreadTotal(), true);
        // as the app's other badges do: the update event is what the shown views rebind on
        RedPointManager.getInstance().postUpdate("red_point_msg");
    }

    public void clearUnread(int msgType) {
        if (msgType < FIRST_TYPE || msgType > LAST_TYPE) {
            return;
        }
        synchronized (this) {
            unread[msgType - FIRST_TYPE] = 0;
            if (msgType == 104) {
                pubUnread = 0;
            }
        }
        save();
        updateRedPoint();
    }

    private synchronized int countOf(int msgType) {
        return unread[msgType - FIRST_TYPE];
    }

    public int getUnreadCount101() {
        return countOf(101);
    }

    public int getUnreadCount102() {
        return countOf(102);
    }

    public int getUnreadCount103() {
        return countOf(103);
    }

    public int getUnreadCount105() {
        return countOf(105);
    }

    /**
     * Notifications: those counted by the server plus the public ones fetched here.
     */
    public synchronized int getPubUnreadTotal() {
        return countOf(104) + pubUnread;
    }

    public synchronized int getUnreadTotal() {
        return countOf(101) + countOf(102) + countOf(103) + countOf(105) + getPubUnreadTotal();
    }

    /**
     * In the background, when logged in: takes the server's unread counts and fetches the public
     * notifications newer than the last one fetched.
     */
    public void refreshAll() {
        TaskExecutors.executeLevel2(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                refreshInBackground();
                return null;
            }
        }, new Void[0]);
    }

    private void refreshInBackground() {
        init();
        long uuid = AccountManager2.getInstance().getUuid();
        if (uuid <= 0) {
            return;
        }
        PushProto.GetUnreadMsgCounterRsp counterRsp = new GetUnreadMsgCounterRequest(uuid).getResult();
        if (counterRsp != null && counterRsp.getRetCode() == 0) {
            synchronized (this) {
                for (PushProto.UnreadMsgCounter counter : counterRsp.getCountersList()) {
                    int type = counter.getMsgType();
                    if (type >= FIRST_TYPE && type <= LAST_TYPE) {
                        unread[type - FIRST_TYPE] = counter.getCount();
                    }
                }
            }
        }
        PushProto.GetPubServerMsgRsp pubRsp = new GetPubServerMsgRequest(pubTs).getResult();
        if (pubRsp != null && pubRsp.getRetCode() == 0) {
            for (PushKnightsMsgProto.PushKnightsMsg proto : pubRsp.getPushMsgsList()) {
                PushMsg msg = PushMsg.fromProto(proto);
                if (msg != null) {
                    PushMsgStore.save(msg);
                    synchronized (this) {
                        pubUnread++;
                        pubTs = Math.max(pubTs, proto.getTs());
                    }
                }
            }
        }
        LogSettings.logObjectTagged(TAG, "refreshAll total:" + getUnreadTotal());
        save();
        updateRedPoint();
    }
}

package com.evteria.knights.push.store;

import android.text.TextUtils;

import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.store.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the messages that only reach this device (public notifications) in KeyValueStore, one
 * JSON array a type, newest first and at most MAX_COUNT.
 */
public class PushMsgStore {
    private static final int MAX_COUNT = 30;

    private static String keyOf(int msgType) {
        return "push_msg_" + msgType;
    }

    /**
     * Never returns null.
     */
    public static synchronized List<PushMsg> loadByType(int msgType) {
        List<PushMsg> list = new ArrayList<>();
        String stored = KeyValueStore.getInstance().getString(keyOf(msgType));
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    PushMsg msg = PushMsg.fromRecord(array.optJSONObject(i));
                    if (msg != null) {
                        list.add(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Puts the message first; a stored one with the same msgId is replaced.
     */
    public static synchronized void save(PushMsg msg) {
        if (msg == null) {
            return;
        }
        List<PushMsg> list = loadByType(msg.getMsgType());
        JSONArray array = new JSONArray();
        array.put(msg.toRecord());
        for (PushMsg stored : list) {
            if (array.length() >= MAX_COUNT) {
                break;
            }
            if (!TextUtils.equals(stored.getMsgId(), msg.getMsgId())) {
                array.put(stored.toRecord());
            }
        }
        KeyValueStore.getInstance().putString(keyOf(msg.getMsgType()), array.toString());
        KeyValueStore.getInstance().saveAsync();
    }
}

/*
 * Keeps a process-wide record of which game ids are subscribed and tells per-id listeners when
 * that changes. Ids are held as decimal strings in a set. Listeners are held per id as weak
 * references in a static map, so registering does not keep a listener alive. subscribe and
 * addSubscriptions add ids and send a subscribed notice, and clearSubscriptions sends an
 * unsubscribed notice for each id as it empties the set. Every notice is posted through
 * MainHandler rather than called directly.
 */
package com.evteria.knights.ui.subscribe;

import android.text.TextUtils;

import com.evteria.knights.MainHandler;
import com.evteria.knights.ui.subscribe.model.SubscribeGame;
import com.evteria.knights.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SubscribeManager {

    /**
     * The field is volatile, so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile SubscribeManager INSTANCE = null;

    private SubscribeManager() {
        subscribedIds = new HashSet<>();
    }

    public static SubscribeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SubscribeManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (INSTANCE == null) {
                    INSTANCE = new SubscribeManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Ids are stored as strings, for example 42 as "42", so isSubscribed must be given the same
     * decimal form.
     */
    private HashSet<String> subscribedIds;                  // subscribed game ids

    /**
     * The map is keyed by id string, and each value holds weak references to that id's listeners.
     */
    private static final ConcurrentHashMap<String, CopyOnWriteArraySet<WeakReference<SubscribeCallback>>>
            listenersByKey = new ConcurrentHashMap<>();

    public void clearListeners() {
        listenersByKey.clear();
    }

    public void clearSubscriptions() {
        // The iterator's own remove lets each id be notified as unsubscribed and dropped during a
        // single pass.
        Iterator<String> iterator = subscribedIds.iterator();
        while (iterator.hasNext()) {
            notifyListeners(iterator.next(), false);
            iterator.remove();
        }
    }

    public void addSubscriptions(List<SubscribeGame> games) {
        if (AppUtils.isListEmpty(games)) {
            return;
        }
        for (SubscribeGame game : games) {
            // Null games, empty games and games not marked subscribed are skipped.
            if (game != null && !game.isEmpty() && game.isSubscribed()) {
                subscribedIds.add("" + game.getGameInfo().getGameId());
                notifyListeners("" + game.getGameInfo().getGameId(), true);
            }
        }
    }

    public boolean isSubscribed(String id) {
        return subscribedIds.contains(id);
    }

    public void subscribe(long id) {
        // An id of zero or below is ignored, with no notice sent.
        if (id <= 0) {
            return;
        }
        subscribedIds.add("" + id);
        notifyListeners("" + id, true);
    }

    private void notifyListeners(final String id, final boolean subscribed) {
        // An empty id, or an id with no registered listeners, produces no callbacks.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CopyOnWriteArraySet<WeakReference<SubscribeCallback>> listeners = listenersByKey.get(id);
        if (listeners == null) {
            return;
        }
        for (WeakReference<SubscribeCallback> listenerRef : listeners) {
            final SubscribeCallback listener = listenerRef.get();
            if (listener != null) {
                // Each live listener gets its own posted Runnable. The Runnable holds a strong
                // reference to the listener until it runs.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (subscribed) {
                            listener.onSubscribed(id);
                        } else {
                            listener.onUnsubscribed(id);
                        }
                    }
                });
            }
        }
    }

    public void registerListener(String id, SubscribeCallback listener) {
        if (TextUtils.isEmpty(id) || listener == null) {
            return;
        }
        CopyOnWriteArraySet<WeakReference<SubscribeCallback>> listeners;
        WeakReference<SubscribeCallback> listenerRef;

        // Register listener under its key
        synchronized (listenersByKey) {
            // Locking on the map makes the lookup, the insert and the duplicate check atomic with
            // respect to unregisterListener.
            listeners = listenersByKey.get(id);
            if (listeners == null) {
                listeners = new CopyOnWriteArraySet<>();
                listenersByKey.put(id, listeners);
            }
            listenerRef = new WeakReference<>(listener);
            addListener(listeners, listener);
        }
    }

    private void addListener(CopyOnWriteArraySet<WeakReference<SubscribeCallback>> listeners, SubscribeCallback listener) {
        if (listeners == null || listener == null) {
            return;
        }

        // skip listeners that are already registered
        for (WeakReference<SubscribeCallback> currentRef : listeners) {
            // The comparison is by identity of the referent, so registering the same listener
            // object twice changes nothing.
            if (listener == currentRef.get()) {
                return;
            }
        }

        listeners.add(new WeakReference<>(listener));
    }

    public void unregisterListener(String id, SubscribeCallback listener) {
        if (TextUtils.isEmpty(id) || listener == null) {
            return;
        }
        CopyOnWriteArraySet<WeakReference<SubscribeCallback>> listeners;

        // Unregister listener under its key
        synchronized (listenersByKey) {
            listeners = listenersByKey.get(id);
            if (listeners == null) {
                return;
            }
            removeListener(listeners, listener);
            // An id is dropped from the map once its last listener is removed.
            if (listeners.isEmpty()) {
                listenersByKey.remove(id);
            }
        }
    }

    private void removeListener(CopyOnWriteArraySet<WeakReference<SubscribeCallback>> listeners, SubscribeCallback listener) {
        if (listeners == null || listener == null) {
            return;
        }

        boolean found = false;
        WeakReference<SubscribeCallback> listenerToRemove = null;
        for (WeakReference<SubscribeCallback> currentRef : listeners) {
            // Only the first reference whose referent is this exact object is removed.
            if (listener == currentRef.get()) {
                found = true;
                listenerToRemove = currentRef;
                break;
            }
        }

        if (found) {
            listeners.remove(listenerToRemove);
        }
    }

    public interface SubscribeCallback {
        void onSubscribed(String id);

        void onUnsubscribed(String id);
    }

}

/*
 * Listens for two broadcasts about SIM state and activation status, refreshes the cached
 * activation bundle for the affected slot, and then tells registered listeners. onReceive turns
 * the intent into an event and a slot index, notifyAsync reloads the slot's info from
 * ActivateManager on a background thread, and deliverEvent adds the broadcast's extras to the
 * cached bundle on the main thread before calling each listener. The cache and listener list are
 * static and shared by all receiver instances.
 */
package com.xiaomi.accountsdk.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ActivateStatusReceiver extends BroadcastReceiver {

    /**
     * One bundle per slot, indices 0 and 1; refreshActivateInfo replaces slots rather than leaving
     * them null, and deliverEvent edits them in place.
     */
    private static final AtomicReferenceArray<Bundle> cachedBundles = new AtomicReferenceArray<Bundle>(
            new Bundle[]{new Bundle(), new Bundle()});

    private static ArrayList<ActivateStatusListener> listeners = new ArrayList<ActivateStatusListener>();
    private static ActivateStatusReceiver instance = null;

    public enum ActivateEvent {
        EVENT_NONE, EVENT_INSERTED, EVENT_REMOVED, EVENT_UNACTIVATED, EVENT_ACTIVATING, EVENT_ACTIVATED
    }

    ;

    public interface ActivateStatusListener {
        /**
         * callback when card status changed
         */
        public void onActivateStatusChanged(int simIndex, ActivateEvent event, Bundle statusBundle);
    }

    private static void notifyAsync(final Context context, final int simIndex, final ActivateEvent event,
                                    final int featureIndices, final int method, final int errCode, final long notifyTime) {
        // The blocking fetch runs in doInBackground because ActivateTask refuses to wait on the
        // main thread; listeners are called from onPostExecute, after the cache has been
        // refreshed.
        new AsyncTask<Void, Void, Bundle[]>() {
            @Override
            public Bundle[] doInBackground(Void... params) {
                Bundle[] bundles = new Bundle[2];
                // An index of -1 stands for both slots, 0 and 1, each refreshed and later notified
                // in turn.
                if (simIndex != -1) {
                    refreshActivateInfo(context, simIndex);
                } else {
                    refreshActivateInfo(context, 0);
                    refreshActivateInfo(context, 1);
                }
                return bundles;
            }

            @Override
            public void onPostExecute(Bundle[] bundles) {
                if (simIndex != -1) {
                    deliverEvent(simIndex, event, featureIndices, method, errCode, notifyTime);
                } else {
                    deliverEvent(0, event, featureIndices, method, errCode, notifyTime);
                    deliverEvent(1, event, featureIndices, method, errCode, notifyTime);
                }
            }
        }.execute();
    }

    /**
     * Fills the cached bundle in place: feature indices only for the three activation events, the
     * error code only for EVENT_UNACTIVATED, notify time and method for every event. The same
     * bundle object is passed to every listener.
     */
    private static void deliverEvent(int simIndex, ActivateEvent event, int featureIndices,
                                     int method, int errCode, long notifyTime) {
        Bundle bundle = cachedBundles.get(simIndex);
        if (bundle != null) {
            switch (event) {
                case EVENT_UNACTIVATED:
                case EVENT_ACTIVATING:
                case EVENT_ACTIVATED:
                    bundle.putInt("extra_activate_feature_indices", featureIndices);
                    break;
                default:
                    break;
            }
            ;
            if (event == ActivateEvent.EVENT_UNACTIVATED) {
                bundle.putInt("extra_activate_err_code", errCode);
            }
            bundle.putLong("extra_activate_notify_time", notifyTime);
            bundle.putInt("extra_activate_method", method);

            for (ActivateStatusListener listener : listeners) {
                listener.onActivateStatusChanged(simIndex, event, bundle);
            }
        }
    }

    private static void refreshActivateInfo(Context context, int simIndex) {
        Bundle newBundle = ActivateManager.create(context.getApplicationContext())
                .blockingGetActivateInfo(simIndex);
        // A failed fetch returns null, so the slot gets an empty bundle instead; deliverEvent
        // still proceeds and listeners see only the broadcast's extras.
        if (newBundle == null) {
            Log.w("ActivateStatusReceiver", "Updating activate info with empty value");
            cachedBundles.set(simIndex, new Bundle());
        } else {
            Log.v("ActivateStatusReceiver", "Updating activate info for sim " + simIndex + " inserted="
                    + newBundle.getBoolean("sim_inserted") + " status="
                    + newBundle.getInt("activate_status", -1));
            cachedBundles.set(simIndex, newBundle);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ActivateEvent event = ActivateEvent.EVENT_NONE;
        // -1 means no slot; it stays so for an unknown action or a missing slot extra, and then
        // nothing is refreshed or notified.
        int simIndex = -1;
        int serviceIndices = 0;
        int method = 0;
        long notifyTime = -1;
        int errCode = -1;
        if ("com.xiaomi.action.MICLOUD_SIM_STATE_CHANGED".equals(action)) {
            simIndex = intent.getIntExtra("extra_sim_index", -1);
            if (intent.getBooleanExtra("extra_sim_inserted", false)) {
                event = ActivateEvent.EVENT_INSERTED;
            } else {
                event = ActivateEvent.EVENT_REMOVED;
            }
        } else if ("com.xiaomi.action.ACTIVATE_STATUS_CHANGED".equals(action)) {
            simIndex = intent.getIntExtra("extra_sim_index", -1);
            // Status 1, 2 and 3 map to unactivated, activating and activated; any other value,
            // including the -1 default, leaves EVENT_NONE, which still triggers a refresh and
            // notification. For example status 2 yields EVENT_ACTIVATING, so the bundle gets the
            // feature indices but no error code.
            int activateStatus = intent.getIntExtra("extra_sim_inserted", -1);
            serviceIndices = intent.getIntExtra("extra_activate_feature_indices", 0);
            errCode = intent.getIntExtra("extra_activate_err_code", -1);
            notifyTime = intent.getLongExtra("extra_activate_notify_time", -1);
            method = intent.getIntExtra("extra_activate_method", 0);
            switch (activateStatus) {
                case 1:
                    event = ActivateEvent.EVENT_UNACTIVATED;
                    break;
                case 2:
                    event = ActivateEvent.EVENT_ACTIVATING;
                    break;
                case 3:
                    event = ActivateEvent.EVENT_ACTIVATED;
                    break;
                default:
                    break;
            }
        } else {
            Log.e("ActivateStatusReceiver", "Unknown action " + action);
        }

        if (simIndex != -1) {
            notifyAsync(context, simIndex, event, serviceIndices, method, errCode, notifyTime);
        }
    }
}

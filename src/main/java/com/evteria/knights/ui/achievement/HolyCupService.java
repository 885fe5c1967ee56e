/*
 * Bound service that exposes HolyCupHandle to other apps and passes each call to one shared
 * HolyCupManager. The caller is identified by the package name the system reports for the calling
 * Binder uid, not by anything in the arguments. The isUpload flag chooses between save-and-send
 * and save-only.
 */
package com.evteria.knights.ui.achievement;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.evteria.knights.ui.achievement.view.EmptyCallback;

public class HolyCupService extends Service {
    public HolyCupService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder, and with it the manager's database and account setup, is created on the
        // first bind and reused for every later bind.
        if(binder == null){
            binder = new HolyCupBinder(HolyCupService.this);
        }
        return binder;
    }

    class HolyCupBinder extends HolyCupHandle.HolyCupHandleStub{
        private HolyCupManager manager;
        public HolyCupBinder(Context context){
            manager = new HolyCupManager(context);
        }

        @Override
        public long getNewHolyCup(Bundle bundle, boolean isUpload) {
            long result = -1;
            // This must run inside the incoming call, because getCallingUid reports the caller
            // only while that transaction is being handled.
            String packageName = getPackageManager().getNameForUid(Binder.getCallingUid());
            if(isUpload){
                result = manager.getNewHolyCup(bundle, packageName);
            }else {
                // When isUpload is false the cup is only stored and the insert's row id, or -3, is
                // returned.
                result = manager.saveHolyCup(bundle, packageName);
            }
            return result;
        }

        @Override
        public void registerCallback(final ActiveCupCallback callback) {
            final String packageName = getPackageManager().getNameForUid(Binder.getCallingUid());
            // The remote callback fires only when the uploader reports done; a RemoteException,
            // such as one from a caller whose process has died, is only printed.
            manager.upload(packageName, new EmptyCallback() {

                @Override
                public void onDone() {
                    try {
                        callback.onCupActivated();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void uploadHolyCup() {
            manager.uploadHolyCup();
        }
    }

    private HolyCupBinder binder;

}

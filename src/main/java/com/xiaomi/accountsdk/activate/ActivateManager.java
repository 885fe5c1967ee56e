/*
 * Fetches activation info for a SIM slot by binding to a separate activation service and waiting
 * on a future for its reply. newActivateInfoTask builds an ActivateTask, which resolves the
 * service package, starts and binds the service, and on connection asks it for the slot's info
 * through a callback. The callback or a disconnect completes the future with a bundle or an
 * exception, and either outcome unbinds the service. Callers block in await(), which maps failures
 * to ActivateException, IOException or ActivateInterruptedException; blockingGetActivateInfo turns
 * all three into a null result.
 */
package com.xiaomi.accountsdk.activate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivateManager {

    /**
     * Package the bind intent targets first; resolveActivatePackage rejects null here with
     * IllegalStateException.
     */
    public static String activateServicePackage = "com.xiaomi.simactivate.service";

    public static ActivateManager create(Context context) {
        return new ActivateManager(context);
    }

    private Context appContext;

    private ActivateManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null!");
        }
        appContext = context.getApplicationContext();
    }

    /**
     * Binding starts immediately, before the result is returned; a negative slot index is rejected
     * before any binding.
     */
    public BlockingActivateResult<Bundle> newActivateInfoTask(final int simIndex) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }

        return new ActivateTask() {
            @Override
            protected void requestActivateInfo() throws RemoteException {
                getService().getActivateInfo(simIndex, getCallback());
            }
        }.bindAndReturn();
    }

    /**
     * Blocks until the service answers; an IllegalStateException from a main-thread call is not
     * caught here and still reaches the caller.
     */
    public Bundle blockingGetActivateInfo(int simIndex) {
        Bundle bundle = null;
        BlockingActivateResult<Bundle> result = newActivateInfoTask(simIndex);
        try {
            bundle = result.await();
        } catch (IOException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
        } catch (ActivateException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
        } catch (ActivateInterruptedException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
        }
        return bundle;
    }

    public static interface BlockingActivateResult<V> {
        public V await() throws ActivateException, ActivateInterruptedException, IOException;
    }

    private static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private enum ServiceType {
        ACTIVITY,     // Activity or Activity alias
        SERVICE     // Service
    }

    /**
     * Targets the configured package and checks, as an activity or as a service depending on
     * serviceType, whether anything there answers the intent; if nothing does, it switches the
     * intent to the alternate package shown.
     */
    private static void resolveActivatePackage(Intent intent, Context context, ServiceType serviceType) {
        if (activateServicePackage == null) {
            throw new IllegalStateException("ActivateManager.sActivateServiceHostPackage == null.");
        }
        intent.setPackage(activateServicePackage);
        PackageManager pm = context.getPackageManager();
        boolean fallback = false;
        if (ServiceType.ACTIVITY == serviceType) {
            if (pm.resolveActivity(intent, 0) == null) fallback = true;
        } else {
            if (pm.resolveService(intent, 0) == null) fallback = true;
        }
        if (fallback) {
            Log.w("ActivateManager", "fallabck to com.xiaomi.xmsf," + intent.toString());
            intent.setPackage("com.xiaomi.xmsf");
        }
    }

    /**
     * Future whose value is set only from service callbacks, never by running it, while the same
     * object serves as the service connection and as the blocking result handed to callers.
     */
    abstract class ActivateTask extends FutureTask<Bundle> implements ServiceConnection,
            BlockingActivateResult<Bundle> {
        /**
         * bindStarted makes binding happen once per task; unbound makes the unbind happen once
         * even when both a result and an error path try to release the connection.
         */
        private final AtomicBoolean bindStarted = new AtomicBoolean(false);
        private final AtomicBoolean unbound = new AtomicBoolean(false);
        private ActivateService service;
        private ActivateServiceCallback callback = new ActivateCallback();

        protected ActivateTask() {
            // The callable is a placeholder, as the task is never run; completion comes only
            // through set and setException.
            super(new Callable<Bundle>() {
                @Override
                public Bundle call() {
                    throw new IllegalStateException("this should never be called");
                }
            });
        }

        protected ActivateServiceCallback getCallback() {
            return callback;
        }

        protected ActivateService getService() {
            return service;
        }

        /**
         * Binds to the ActivateService and returns this task.
         */
        public final BlockingActivateResult<Bundle> bindAndReturn() {
            bindService();
            return this;
        }

        protected void bindService() {
            if (!bindStarted.compareAndSet(false, true)) {
                // Ensure when the task was created, it was never bound to the
                // ActivateService.
                throw new IllegalStateException("Could only bind() once");
            }
            if (!startBinding()) {
                // Fail the task since the service cannot be bound
                setException(new ActivateException("fail to bind ActivateService"));
            }
        }

        protected void unbindService() {
            if (unbound.compareAndSet(false, true)) {
                appContext.unbindService(this);
                Log.d("ActivateManager", "service unbinded");
            }
        }

        protected boolean startBinding() {
            Intent intent = new Intent(ActivateConstants.ACTIVATE_SERVICE_ACTION);
            resolveActivatePackage(intent, appContext, ServiceType.SERVICE);
            // The service is started as well as bound, and bindService reports whether the binding
            // was accepted; a false result fails the task at once.
            appContext.startService(intent);
            return appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }

        public Bundle await() throws ActivateException, ActivateInterruptedException, IOException {
            return internalGetResult(null, null);
        }

        private Bundle internalGetResult(
                Long timeoutValue, TimeUnit timeoutUnit
        ) throws ActivateException, ActivateInterruptedException, IOException {
            // The main-thread check is skipped when the result is already available, since get()
            // then returns without blocking.
            if (!isDone()) {
                checkNotMainThread();
            }
            try {
                if (timeoutValue == null) {
                    return get();
                } else {
                    return get(timeoutValue, timeoutUnit);
                }
            } catch (InterruptedException e) {
                Log.w("ActivateManager", "internalGetResult caught Exception and will re-throw", e);
            } catch (TimeoutException e) {
                Log.w("ActivateManager", "internalGetResult caught Exception and will re-throw", e);
            } catch (CancellationException e) {
                Log.w("ActivateManager", "internalGetResult caught Exception and will re-throw",
                        e);
            } catch (ExecutionException e) {
                Log.w("ActivateManager", "internalGetResult caught Exception and will re-throw",
                        e);
                // The cause decides what is thrown: IOException, ActivateException and Error pass
                // through unchanged, UnsupportedActivateException becomes ActivateException with
                // code 7, and anything else is wrapped in ActivateException. For example a service
                // failure code 6 arrives here as an IOException and is rethrown as one.
                Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof ActivateException) {
                    throw (ActivateException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else if (cause instanceof UnsupportedActivateException) {
                    throw new ActivateException(cause, 7);
                } else {
                    throw new ActivateException(cause);
                }
            } finally {
                // Runs on every exit; for a task that is still pending, such as after an interrupt
                // or timeout, it moves the future to cancelled so later callbacks cannot set a
                // value.
                cancel(true /* interrupt if running */);
            }
            // Reached only when get() was interrupted, timed out or found the task cancelled, as
            // those catches log without rethrowing.
            throw new ActivateInterruptedException();
        }

        /**
         * Goes to FutureTask.set directly; calling this class's set here would loop back into this
         * method.
         */
        protected void onBundleReady(Bundle bundle) {
            super.set(bundle);
            unbindService();
        }

        @Override
        protected void setException(Throwable t) {
            super.setException(t);
            unbindService();
        }

        /**
         * Routes any set call through onBundleReady so a result always releases the service
         * connection.
         */
        @Override
        protected void set(Bundle v) {
            onBundleReady(v);
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // The request goes out only on devices that report the telephony feature.
            if (hasTelephony(appContext)) {
                Log.d("ActivateManager", "onServiceConnected, component:" + name);
                this.service = ActivateService.Stub.asInterface(service);
                try {
                    requestActivateInfo();
                } catch (RemoteException e) {
                    setException(e);
                }
            }
        }

        protected abstract void requestActivateInfo() throws RemoteException;

        public void onServiceDisconnected(ComponentName name) {
            // A disconnect before a result fails the task; after completion it only clears the
            // service reference.
            if (!isDone()) {
                Log.w("ActivateManager", "cloud service disconnected, but task is not completed");
                setException(new ActivateException("active service exits unexpectedly"));
            }
            this.service = null;
        }

        class ActivateCallback extends ActivateServiceCallback.Stub {
            public void onSuccess(Bundle result) {
                onBundleReady(result);
            }

            public void onFailure(int code, String message) {
                setException(toException(code));
            }
        }

        /**
         * Maps a failure code from the service to the exception the future fails with: listed
         * codes keep their number in an ActivateException, 6 becomes IOException, 7 becomes
         * UnsupportedActivateException, and others become an ActivateException whose message names
         * the code.
         */
        private Exception toException(int code) {
            switch (code) {
                case 1:
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                    return new ActivateException(null, code);
                case 6:
                    return new IOException();
                case 7:
                    return new UnsupportedActivateException();
                default:
                    return new ActivateException("Unknown activation failure " + code);
            }
        }

        private void checkNotMainThread() {
            Looper looper = Looper.myLooper();
            // Throws only when the current thread's looper is the application's main looper;
            // threads without a looper pass.
            if (looper != null && looper == appContext.getMainLooper()) {
                IllegalStateException exception = new IllegalStateException(
                        "calling this from your main thread can lead to deadlock");
                Log.w("ActivateManager", "calling this from your main thread can lead to deadlock and/or ANRs", exception);
                throw exception;
            }
        }
    }

    private static class UnsupportedActivateException extends Exception {
    }
}

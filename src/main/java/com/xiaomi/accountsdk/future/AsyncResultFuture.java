/*
 * Future that is completed from outside, by complete or fail, rather than by running it,
 * converting the incoming server data to the client type first. When it finishes, done() posts the
 * optional callback to the main looper, passing the future itself so the callback can call get()
 * for the value or the error.
 */
package com.xiaomi.accountsdk.future;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class AsyncResultFuture<ServerDataType, ClientDataType>
        extends FutureTask<ClientDataType> {

    private final ResultCallback<ClientDataType> callback;

    protected AsyncResultFuture(ResultCallback<ClientDataType> callback) {
        super(new Callable<ClientDataType>() {
            public ClientDataType call() {
                throw new IllegalStateException("this should never be called");
            }
        });
        this.callback = callback;
    }

    @Override
    protected void done() {
        super.done();
        notifyCallback();
    }

    protected abstract ClientDataType convert(ServerDataType data);

    /**
     * An exception thrown by convert fails the future instead of reaching the caller of complete.
     */
    public final void complete(ServerDataType data) {
        try {
            set(convert(data));
        } catch (Throwable throwable) {
            setException(throwable);
        }
    }

    public final void fail(Throwable throwable) {
        setException(throwable);
    }

    private void notifyCallback() {
        // Cancelled futures and a null callback get no notification.
        if (!isCancelled() && callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(AsyncResultFuture.this);
                }
            });
        }
    }

    /**
     * Callback once this task is done, either successfully or an exception
     * thrown.
     *
     * @param <ClientSideDataType> type of data returned to client side once the task is done
     */
    public interface ResultCallback<ClientSideDataType> {
        void onResult(AsyncResultFuture<?, ClientSideDataType> asyncResultFuture);
    }
}

/*
 * Both get overloads throw IllegalStateException on the main thread, as waiting there could block
 * it; no callback is passed, so completion posts nothing to the main looper and results are read
 * only through get.
 */
package com.xiaomi.accountsdk.future;

import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Simple implementation of an {@link AsyncResultFuture} that returns the
 * completed data unchanged.
 *
 * @param <DataType> Type of data returned upon completion
 */
public class SimpleClientFuture<DataType> extends AsyncResultFuture<DataType, DataType> {

    public SimpleClientFuture() {
        super(null);
    }

    @Override
    protected DataType convert(DataType data) {
        return data;
    }

    @Override
    public DataType get() throws InterruptedException, ExecutionException {
        // Compares loopers, so a background thread without a looper (null) is allowed through; the
        // timed overload below applies the same check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "SimpleClientFuture#get() should NOT be called on main thread!");
        }
        return super.get();
    }

    @Override
    public DataType get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "SimpleClientFuture#get(long, TimeUnit) should NOT be called on main thread!");
        }
        return super.get(timeout, unit);
    }
}

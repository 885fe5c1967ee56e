/*
 * Defines a two-method callback that the license check uses to report back across processes over
 * Android Binder. On the receiving side, Stub turns incoming transactions into onSuccess or
 * onError calls. On the calling side, Proxy packs those same calls into Parcels and sends them to
 * the remote binder. Both sides must use the same descriptor string and transaction codes, 1 for
 * success and 2 for error.
 */
package com.evteria.knights.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LicenseCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    public static abstract class Stub extends Binder implements LicenseCallback {
        public Stub() {
        }

        /**
         * Returns the local object directly when the binder lives in this process and is
         * registered under the descriptor; otherwise it wraps the binder in a Proxy. A null binder
         * yields a null callback.
         */
        public static LicenseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.evteria.knights.payment.ILicenseCallback");
            if (iin != null && (iin instanceof LicenseCallback)) {
                return (LicenseCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction codes match the Proxy below. Any other code falls through to Binder's
            // default handling.
            switch (code) {
                case 1: {
                    // Checks that the caller wrote the same interface token first, so a parcel
                    // meant for another interface is rejected before it is read.
                    data.enforceInterface("com.evteria.knights.payment.ILicenseCallback");
                    onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.evteria.knights.payment.ILicenseCallback");
                    // The error code is read right after the token, in the order that
                    // Proxy.onError writes it.
                    onError(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.evteria.knights.payment.ILicenseCallback");
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements LicenseCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evteria.knights.payment.ILicenseCallback");
                    // Flags 0 make this a blocking two-way call, so a reply is waited for and then
                    // checked.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception that the remote onTransact recorded in the reply
                    // instead of writeNoException.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evteria.knights.payment.ILicenseCallback");
                    _data.writeInt(errorCode);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

/*
 * Server side of a three-call Binder interface through which another process hands over a cup
 * Bundle, registers an activation callback, or asks for stored cups to be sent. The abstract stub
 * attaches itself under its descriptor. On each call, onTransact checks the token, reads the
 * arguments in the order the caller wrote them, and invokes the matching method that a subclass
 * provides. It then writes a no-exception marker and any return value into the reply.
 */
package com.evteria.knights.ui.achievement;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HolyCupHandle extends IInterface{

    long getNewHolyCup(Bundle bundle, boolean isOnLine);

    void registerCallback(ActiveCupCallback callback);

    void uploadHolyCup();

    public static abstract class HolyCupHandleStub extends Binder implements HolyCupHandle
    {
        /**
         * Must match the token the calling side writes, or enforceInterface rejects every call.
         */
        private static final String DESCRIPTOR = "com.evteria.knights.ui.achievement.IHolyCupHandle";

        /**
         * The three codes are consecutive offsets from FIRST_CALL_TRANSACTION; a caller must use
         * the same numbering for each method.
         */
        static final int TRANSACTION_getNewHolyCup = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_uploadHolyCup = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public HolyCupHandleStub()
        {
            // Registering under the descriptor makes queryLocalInterface on this binder return
            // this instance when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getNewHolyCup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // An int flag precedes the Bundle: 0 means the caller sent null, and any other
                    // value means a Bundle follows in the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The boolean travels as an int, and any non-zero value reads as true.
                    boolean _arg1 = (0 != data.readInt());
                    long _result = this.getNewHolyCup(_arg0, _arg1);
                    reply.writeNoException();
                    // The long result is written after the no-exception marker, which is the order
                    // a reader must consume them in.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ActiveCupCallback _arg0;
                    // The received binder becomes a callback: the local object if it lives in this
                    // process, a proxy otherwise, and null if no binder was sent.
                    _arg0 = ActiveCupCallback.ActiveCupCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uploadHolyCup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.uploadHolyCup();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}

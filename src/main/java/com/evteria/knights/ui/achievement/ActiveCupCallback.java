/*
 * Defines a one-method Binder callback that tells another process a cup was activated. The nested
 * stub turns an incoming transaction into a local onCupActivated() call. The private proxy does
 * the reverse: it writes the interface token into a Parcel, sends the fixed transaction code
 * through the remote IBinder, and rethrows any exception the other side wrote into the reply.
 * asInterface chooses between the local object and a new proxy for a given binder.
 */
package com.evteria.knights.ui.achievement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActiveCupCallback extends IInterface{

    void onCupActivated() throws RemoteException;

    public static abstract class ActiveCupCallbackStub extends Binder implements ActiveCupCallback{

        /**
         * Both ends must use this same string: the proxy writes it as the interface token and
         * enforceInterface on the receiving side rejects a call whose token differs.
         */
        private static final String DESCRIPTOR = "com.evteria.knights.ui.achievement.IActiveCupCallback";

        private static final int TRANSACTION_onCupActived = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Cast an IBinder object into an com.evteria.knights.ui.achievement.IActiveCupCallback interface,
         * generating a proxy if needed.
         */
        public static com.evteria.knights.ui.achievement.ActiveCupCallback asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process that
            // registered this descriptor; in every other case the binder is wrapped in a proxy, so
            // calls cross the process boundary.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evteria.knights.ui.achievement.ActiveCupCallback))) {
                return ((com.evteria.knights.ui.achievement.ActiveCupCallback) iin);
            }
            return new ActiveCupCallbackProxy(obj);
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
                case TRANSACTION_onCupActived:
                {
                    // The token check comes before the call, so a parcel written for another
                    // interface never reaches onCupActivated.
                    data.enforceInterface(DESCRIPTOR);
                    this.onCupActivated();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ActiveCupCallbackProxy implements ActiveCupCallback
        {
            private IBinder mRemote;
            ActiveCupCallbackProxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCupActivated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking call that waits for the reply, which is what
                    // lets readException rethrow a failure raised on the other side.
                    mRemote.transact(TRANSACTION_onCupActived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

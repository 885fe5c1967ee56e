/*
 * Receives the cross-process license check request: a caller sends a package name and a
 * LicenseCallback binder, and gets an int result back. Only the receiving Stub is provided;
 * subclasses supply checkLicense.
 */
package com.evteria.knights.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LicenseInterface extends IInterface {
    int checkLicense(String packageName, LicenseCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements LicenseInterface {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly for callers in the same process.
            this.attachInterface(this, "com.evteria.knights.payment.ILicenseInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface("com.evteria.knights.payment.ILicenseInterface");
                    // Reads the package name, then the callback binder, in the order the sender
                    // wrote them. A null binder becomes a null callback through asInterface.
                    int result = checkLicense(data.readString(), LicenseCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.evteria.knights.payment.ILicenseInterface");
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}

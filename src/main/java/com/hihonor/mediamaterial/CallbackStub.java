package com.hihonor.mediamaterial;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The receiving side of the binder callbacks the material service calls: it answers the
 * descriptor query, checks each call's interface token, hands the call to the callback by its
 * index (0 for the first method) and writes the no-exception reply.
 */
abstract class CallbackStub extends Binder implements IInterface {
    private final String descriptor;

    CallbackStub(String descriptor) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Reads the arguments of the call with this index and makes it; false for an index the
     * callback does not have.
     */
    abstract boolean onCall(int index, Parcel data) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(descriptor);
            if (onCall(code - FIRST_CALL_TRANSACTION, data)) {
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}

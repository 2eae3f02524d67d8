package com.hihonor.mediamaterial;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for the material query over several categories: the result as a JSON string.
 */
public interface IMaterialMultiCategoryQueryCallback extends IInterface {
    void onResult(String materials) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given.
     */
    abstract class Stub extends Binder implements IMaterialMultiCategoryQueryCallback {
        private static final String DESCRIPTOR = "com.hihonor.mediamaterial.IMaterialMultiCategoryQueryCallback";

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    String materials = data.readString();
                    this.onResult(materials);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

package com.hihonor.mediamaterial;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback for the oldest material query: the code, the wrapped materials and the remaining size.
 */
public interface IMaterialQueryCallback extends IInterface {
    void onResult(int resultCode, List<MaterialWrapper> wrapperList, int remainSize) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given.
     */
    abstract class Stub extends Binder implements IMaterialQueryCallback {
        private static final String DESCRIPTOR = "com.hihonor.mediamaterial.IMaterialQueryCallback";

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
                    int resultCode = data.readInt();
                    List<MaterialWrapper> wrapperList = data.createTypedArrayList(MaterialWrapper.CREATOR);
                    int remainSize = data.readInt();
                    this.onResult(resultCode, wrapperList, remainSize);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

package com.hihonor.mediamaterial;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback for the older category query: the code and the categories of one type.
 */
public interface ICategoryQueryCallback extends IInterface {
    void onResult(int responseCode, List<CategoryInfo> categoryInfos) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given.
     */
    abstract class Stub extends Binder implements ICategoryQueryCallback {
        private static final String DESCRIPTOR = "com.hihonor.mediamaterial.ICategoryQueryCallback";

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
                    int responseCode = data.readInt();
                    List<CategoryInfo> categoryInfos = data.createTypedArrayList(CategoryInfo.CREATOR);
                    this.onResult(responseCode, categoryInfos);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

package com.hihonor.mediamaterial;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder listener for the service's events about material lists.
 */
public interface IMaterialEventListener extends IInterface {
    void onMaterialListUpdate(int materialType) throws RemoteException;

    void onMaterialListCompleted(int materialType) throws RemoteException;

    void onMaterialRegionChanged() throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given.
     */
    abstract class Stub extends Binder implements IMaterialEventListener {
        private static final String DESCRIPTOR = "com.hihonor.mediamaterial.IMaterialEventListener";

        static final int TRANSACTION_onMaterialListUpdate = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onMaterialListCompleted = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onMaterialRegionChanged = IBinder.FIRST_CALL_TRANSACTION + 2;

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
                case TRANSACTION_onMaterialListUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMaterialListUpdate(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMaterialListCompleted:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMaterialListCompleted(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMaterialRegionChanged:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMaterialRegionChanged();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

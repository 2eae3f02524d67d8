package com.hihonor.mediamaterial;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for the material query over several categories: the result as a JSON string.
 */
public interface IMaterialMultiCategoryQueryCallback extends IInterface {
    void onResult(String materials) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements IMaterialMultiCategoryQueryCallback {
        public Stub() {
            super("com.hihonor.mediamaterial.IMaterialMultiCategoryQueryCallback");
        }

        @Override
        boolean onCall(int index, Parcel data) throws RemoteException {
            if (index != 0) {
                return false;
            }
            onResult(data.readString());
            return true;
        }
    }
}

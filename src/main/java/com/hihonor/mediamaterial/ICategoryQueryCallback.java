package com.hihonor.mediamaterial;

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
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements ICategoryQueryCallback {
        public Stub() {
            super("com.hihonor.mediamaterial.ICategoryQueryCallback");
        }

        @Override
        boolean onCall(int index, Parcel data) throws RemoteException {
            if (index != 0) {
                return false;
            }
            int responseCode = data.readInt();
            onResult(responseCode, data.createTypedArrayList(CategoryInfo.CREATOR));
            return true;
        }
    }
}

package com.hihonor.mediamaterial;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback for the category query: the code and the categories with order, extend and scene.
 */
public interface IMultiCategoryQueryCallback extends IInterface {
    void onResult(int responseCode, List<MultiCategoryInfo> categoryInfos) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements IMultiCategoryQueryCallback {
        public Stub() {
            super("com.hihonor.mediamaterial.IMultiCategoryQueryCallback");
        }

        @Override
        boolean onCall(int index, Parcel data) throws RemoteException {
            if (index != 0) {
                return false;
            }
            int responseCode = data.readInt();
            onResult(responseCode, data.createTypedArrayList(MultiCategoryInfo.CREATOR));
            return true;
        }
    }
}

package com.hihonor.mediamaterial;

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
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements IMaterialQueryCallback {
        public Stub() {
            super("com.hihonor.mediamaterial.IMaterialQueryCallback");
        }

        @Override
        boolean onCall(int index, Parcel data) throws RemoteException {
            if (index != 0) {
                return false;
            }
            int resultCode = data.readInt();
            List<MaterialWrapper> wrapperList = data.createTypedArrayList(MaterialWrapper.CREATOR);
            onResult(resultCode, wrapperList, data.readInt());
            return true;
        }
    }
}

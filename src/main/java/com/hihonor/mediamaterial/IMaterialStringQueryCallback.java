package com.hihonor.mediamaterial;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that answers with one JSON string (material queries, personal material operations).
 */
public interface IMaterialStringQueryCallback extends IInterface {
    void onResult(String result) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements IMaterialStringQueryCallback {
        public Stub() {
            super("com.hihonor.mediamaterial.IMaterialStringQueryCallback");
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

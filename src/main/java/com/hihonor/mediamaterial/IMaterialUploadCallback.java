package com.hihonor.mediamaterial;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for an upload: progress, then the JSON response.
 */
public interface IMaterialUploadCallback extends IInterface {
    void onProcess(int percent) throws RemoteException;

    void onResult(String responseString) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements IMaterialUploadCallback {
        public Stub() {
            super("com.hihonor.mediamaterial.IMaterialUploadCallback");
        }

        @Override
        boolean onCall(int index, Parcel data) throws RemoteException {
            switch (index) {
                case 0:
                    onProcess(data.readInt());
                    return true;
                case 1:
                    onResult(data.readString());
                    return true;
                default:
                    return false;
            }
        }
    }
}

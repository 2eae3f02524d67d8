package com.hihonor.mediamaterial;

import android.net.Uri;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for a download: progress, then the code, the material id and the file's uri.
 */
public interface IMaterialDownloadCallback extends IInterface {
    void onProcess(int percent) throws RemoteException;

    void onResult(int code, String materialId, Uri uri) throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements IMaterialDownloadCallback {
        public Stub() {
            super("com.hihonor.mediamaterial.IMaterialDownloadCallback");
        }

        @Override
        boolean onCall(int index, Parcel data) throws RemoteException {
            switch (index) {
                case 0:
                    onProcess(data.readInt());
                    return true;
                case 1:
                    int resultCode = data.readInt();
                    String materialId = data.readString();
                    // A uri is preceded by 1, a null uri is written as 0.
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    onResult(resultCode, materialId, uri);
                    return true;
                default:
                    return false;
            }
        }
    }
}

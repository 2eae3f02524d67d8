package com.hihonor.mediamaterial;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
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
     * Binder stub: the service calls these methods through the binder it is given.
     */
    abstract class Stub extends Binder implements IMaterialDownloadCallback {
        private static final String DESCRIPTOR = "com.hihonor.mediamaterial.IMaterialDownloadCallback";

        static final int TRANSACTION_onProcess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 1;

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
                case TRANSACTION_onProcess:
                    data.enforceInterface(DESCRIPTOR);
                    this.onProcess(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    String materialId = data.readString();
                    // A uri is preceded by 1, a null uri is written as 0.
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    this.onResult(resultCode, materialId, uri);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

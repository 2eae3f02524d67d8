// Stand-in for the gallery app's binder interface com.hihonor.gallery.app.ICameraInteractService:
// this device has no such gallery, so a binder only answers when it holds a local implementation.

package com.hihonor.gallery.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICameraInteractService extends IInterface {
    String DESCRIPTOR = "com.hihonor.gallery.app.ICameraInteractService";

    boolean deleteFile(long id, int fileType, Bundle extras) throws RemoteException;

    /**
     * Local implementation base, as a binder interface provides it.
     */
    abstract class Stub extends Binder implements ICameraInteractService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local implementation the binder holds, or null.
         */
        public static ICameraInteractService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof ICameraInteractService) ? (ICameraInteractService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

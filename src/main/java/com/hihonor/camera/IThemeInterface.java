/*
 * Declares a Binder service with a single call that returns camera characteristics as a Bundle;
 * the Stub dispatches transaction code 1 to getHwCameraCharacteristics and writes the result into
 * the reply.
 */
package com.hihonor.camera;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IThemeInterface extends IInterface {
    Bundle getHwCameraCharacteristics();

    public abstract class Stub extends Binder implements IThemeInterface {

        public Stub() {
            attachInterface(this, "com.hihonor.camera.IThemeInterface");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.hihonor.camera.IThemeInterface");
                Bundle hwCameraCharacteristics = getHwCameraCharacteristics();
                reply.writeNoException();
                // The 1 marks a non-null Bundle ahead of its contents, which is the layout a
                // client reads back; the flag passed to writeToParcel marks it as a return value.
                reply.writeInt(1);
                hwCameraCharacteristics.writeToParcel(reply, 1);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.camera.IThemeInterface");
                return true;
            }
        }
    }
}

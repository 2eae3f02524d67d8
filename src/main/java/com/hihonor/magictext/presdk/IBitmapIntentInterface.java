/*
 * Binder interface through which another process can request a Bitmap. The abstract stub registers
 * itself under the interface descriptor. For transaction code 1, onTransact calls getIntentBitmap
 * and writes a presence flag followed by the parceled bitmap. It answers the descriptor query and
 * passes any other code to Binder.
 */
package com.hihonor.magictext.presdk;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBitmapIntentInterface extends IInterface {
    Bitmap getIntentBitmap();

    public static abstract class BitmapIntentStub extends Binder implements IBitmapIntentInterface {
        public BitmapIntentStub() {
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            attachInterface(this, "com.hihonor.magictext.presdk.IBitmapIntentInterface");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Throws SecurityException when the caller wrote a different descriptor.
                data.enforceInterface("com.hihonor.magictext.presdk.IBitmapIntentInterface");
                Bitmap intentBitmap = getIntentBitmap();
                reply.writeNoException();
                // The reader must read this int first: 1 means a parceled bitmap follows, 0 means
                // null and nothing follows.
                if (intentBitmap != null) {
                    reply.writeInt(1);
                    intentBitmap.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                reply.writeString("com.hihonor.magictext.presdk.IBitmapIntentInterface");
                return true;
            }
        }
    }
}

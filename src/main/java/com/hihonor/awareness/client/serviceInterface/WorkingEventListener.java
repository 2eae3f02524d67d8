/*
 * Defines a one-method Binder callback that carries a WorkingEvent across processes, with Stub as
 * the receiving side and Proxy2 as the sending side. Proxy2.onResult writes the descriptor token,
 * a presence flag and the event into a Parcel, then sends it as transaction code 1.
 * Stub.onTransact checks the token, rebuilds the event from the same flag and calls the subclass's
 * onResult. Both sides must keep this exact layout and descriptor string.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WorkingEventListener extends IInterface {
    void onResult(WorkingEvent workingEvent) throws RemoteException;

    public abstract class Stub extends Binder implements WorkingEventListener {
        public static final int APP_ENV_TEST = 0;

        public Stub() {
            attachInterface(this, "com.hihonor.awareness.client.serviceInterface.WorkingEventListener");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.hihonor.awareness.client.serviceInterface.WorkingEventListener");
                // A leading int of 0 means the caller passed null, so onResult receives null; any
                // other value means a serialized WorkingEvent follows.
                onResult(data.readInt() != 0 ? WorkingEvent.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.awareness.client.serviceInterface.WorkingEventListener");
                return true;
            }
        }

        static final class Proxy2 implements WorkingEventListener {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onResult(WorkingEvent workingEvent) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.awareness.client.serviceInterface.WorkingEventListener");
                    // The 1/0 flag has to come before the event so the Stub can tell a null event
                    // from a serialized one.
                    if (workingEvent != null) {
                        obtain.writeInt(1);
                        workingEvent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int unused = Stub.APP_ENV_TEST;
                    }
                    // Rethrows on this thread any exception that the remote side recorded in the
                    // reply.
                    obtain2.readException();
                } finally {
                    // Both pooled parcels are recycled here even when transact or readException
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}

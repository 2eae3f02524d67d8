/*
 * Client side of the awareness service binder interface, whose single call submits an
 * AwarenessRequest and returns whether it was accepted. asInterface returns the local object when
 * the service runs in this process; otherwise it wraps the binder in Proxy2, which marshals the
 * request and reads back the boolean reply.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAwarenessService extends IInterface {

    boolean accept(AwarenessRequest request) throws RemoteException;

    abstract class Stub extends Binder implements IAwarenessService {

        public static IAwarenessService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface localIInterface = binder
                    .queryLocalInterface("com.hihonor.awareness.client.serviceInterface.IAwarenessService");
            // queryLocalInterface returns non-null only inside the service's own process.
            if ((localIInterface != null) && ((localIInterface instanceof IAwarenessService))) {
                return (IAwarenessService)localIInterface;
            }
            return new Proxy2(binder);
        }

        private static final class Proxy2 implements IAwarenessService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public boolean accept(AwarenessRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.awareness.client.serviceInterface.IAwarenessService");
                    // Writes a presence flag first, 1 followed by the request or 0 for null;
                    // FenceEventListener.Stub reads its event in the same layout.
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Transaction code 1 with flags 0 is a blocking call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);

                    // Rethrows any exception the service reported before the result is read; any
                    // nonzero int counts as true.
                    reply.readException();
                    return reply.readInt() != 0;

                } finally {
                    // Both parcels go back to the pool whether or not the call threw.
                    reply.recycle();
                    data.recycle();
                }

            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}

/*
 * Binder callback through which fence events reach the client. Stub registers itself as the local
 * implementation of the interface descriptor and answers descriptor queries. On transaction code 1
 * it unpacks an optional FenceEvent and passes it to onEvent.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FenceEventListener extends IInterface {
    void onEvent(FenceEvent event);

    abstract class Stub extends Binder implements FenceEventListener {
        public Stub() {
            // Makes queryLocalInterface on this binder return the Stub itself for callers in the
            // same process.
            this.attachInterface(this, "com.hihonor.awareness.client.serviceInterface.FenceEventListener");
        }

        public IBinder asBinder() {
            return this;
        }


        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.awareness.client.serviceInterface.FenceEventListener");
                    return true;
                case 1:
                    data.enforceInterface("com.hihonor.awareness.client.serviceInterface.FenceEventListener");
                    FenceEvent event;
                    // A leading 0 marks a null event; any other value means a FenceEvent follows.
                    if (0 != data.readInt()) {
                        event = FenceEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }

                    this.onEvent(event);
                    // Tells the caller the call succeeded before the transaction returns.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}

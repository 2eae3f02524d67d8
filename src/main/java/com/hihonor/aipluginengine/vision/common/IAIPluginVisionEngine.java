/*
 * Defines a Binder IPC contract for a remote vision engine, with Stub extending Binder as the base
 * for an implementation and Proxy as the client side, which turns each call into a synchronous
 * transaction on a remote IBinder. Every Proxy method writes the interface descriptor, then its
 * arguments, and sends them under a fixed code: prepare 1, process 2, release 3, getAbility 4,
 * setConfiguration 5, setClientBinder 6. The receiving side must use the same codes and read the
 * arguments in the same order. Replies begin with an exception header, and then carry any result.
 */
package com.hihonor.aipluginengine.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIPluginVisionEngine extends IInterface {

    public static abstract class Stub extends Binder implements IAIPluginVisionEngine {
        /**
         * Zero; each Proxy method only copies it into an unused local when transact returns false,
         * then goes on to read the reply parcel as usual.
         */
        public static final int defaultResult = 0;

        /**
         * Every method obtains a data parcel and a reply parcel, transacts with flags 0 so the
         * call blocks until the reply arrives, and recycles both in finally, so they return to the
         * pool even when the remote throws.
         */
        static final class Proxy implements IAIPluginVisionEngine {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            /**
             * The reply holds an int flag after the exception header: a nonzero flag means a
             * Bundle follows, and zero makes the result null.
             */
            @Override
            public final Bundle getAbility() throws RemoteException {
                Bundle createFromParcel;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine");
                    if (!remote.transact(4, obtain, obtain2, 0)) {
                        int i = Stub.defaultResult;
                    }
                    // Must come before any result is read, because it consumes the exception
                    // header and rethrows any exception the remote reported.
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        createFromParcel = Bundle.CREATOR.createFromParcel(obtain2);
                    } else {
                        createFromParcel = null;
                    }
                    return createFromParcel;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Sent under code 1 with no arguments; the int result is read straight from the reply.
             */
            @Override
            public final int prepare() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine");
                    if (!remote.transact(1, obtain, obtain2, 0)) {
                        int i = Stub.defaultResult;
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * A Bundle is sent as a marker int 1 followed by its contents, or as 0 alone when
             * null; the callback goes as its binder, or null, so the remote side can call back
             * into this process.
             */
            @Override
            public final void process(Bundle bundle, IAIPluginVisionCallback iAIPluginVisionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine");
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongBinder(iAIPluginVisionCallback != null ? iAIPluginVisionCallback.asBinder() : null);
                    if (!remote.transact(2, obtain, obtain2, 0)) {
                        int i = Stub.defaultResult;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Sent under code 3 with no arguments; it returns the int read from the reply.
             */
            @Override
            public final int release() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine");
                    if (!remote.transact(3, obtain, obtain2, 0)) {
                        int i = Stub.defaultResult;
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Passes the given binder as a strong reference under code 6; no result is read beyond
             * the exception header.
             */
            @Override
            public final void setClientBinder(IBinder iBinder) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine");
                    obtain.writeStrongBinder(iBinder);
                    if (!remote.transact(6, obtain, obtain2, 0)) {
                        int i = Stub.defaultResult;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Uses the same null-marker layout for the Bundle as process, under code 5.
             */
            @Override
            public final void setConfiguration(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine");
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(5, obtain, obtain2, 0)) {
                        int i = Stub.defaultResult;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Each declaration below maps to a fixed transaction code in Proxy; renumbering breaks
     * compatibility with an already deployed receiving side.
     */
    Bundle getAbility() throws RemoteException;

    int prepare() throws RemoteException;

    void process(Bundle bundle, IAIPluginVisionCallback iAIPluginVisionCallback) throws RemoteException;

    int release() throws RemoteException;

    void setClientBinder(IBinder iBinder) throws RemoteException;

    void setConfiguration(Bundle bundle) throws RemoteException;
}

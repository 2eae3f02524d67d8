/*
 * Client side of the health service's Binder interface. Stub.Proxy wraps the remote IBinder and
 * turns each method into one synchronous transaction: it writes the token and arguments, sends
 * them, then reads the exception header and any result. getInterface returns a further IBinder
 * that the service looks up by the given name.
 */
package com.hihonor.healthservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IHealthService
 *
 */
public interface IHealthService extends IInterface {
    /**
     * getInterface
     *
     * @param serverInterface serverInterface
     * @return IBinder
     * @throws RemoteException RemoteException
     */
    IBinder getInterface(String serverInterface) throws RemoteException;

    /**
     * getVersion
     *
     * @return int
     * @throws RemoteException RemoteException
     */
    int getVersion() throws RemoteException;

    /**
     * setAccountInfo
     *
     * @param jsonStr jsonStr
     * @throws RemoteException RemoteException
     */
    void setAccountInfo(String jsonStr) throws RemoteException;

    /**
     * setUserSetting
     *
     * @param bundle bundle
     * @throws RemoteException RemoteException
     */
    void setUserSetting(Bundle bundle) throws RemoteException;

    /**
     * Stub
     */
    public abstract class Stub extends Binder implements IHealthService {
        /**
         * 0 is both the transact flags, meaning a two-way call that waits for the reply, and the
         * marker written for a null Bundle.
         */
        public static final int defaultCode = 0;

        /**
         * Proxy
         */
        public static final class Proxy implements IHealthService {
            /**
             * The binder is kept as given. If the service has died, transact throws
             * DeadObjectException, a RemoteException.
             */
            private IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            /**
             * getInterface
             *
             * @param serverInterface serverInterface
             * @return IBinder
             * @throws RemoteException RemoteException
             */
            @Override
            public final IBinder getInterface(String serverInterface) throws RemoteException {
                // The finally block returns both pooled parcels even when transact or
                // readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IHealthService");
                    parcel.writeString(serverInterface);
                    // Codes here: 1 getVersion, 2 getInterface, 3 setAccountInfo, 4
                    // setUserSetting. Each must match the service's numbering.
                    if (!remote.transact(2, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    // readException rethrows a failure the service wrote. The return value comes
                    // only after this header.
                    reply.readException();
                    // Null if the service wrote no binder for that name.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * getVersion
             *
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int getVersion() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IHealthService");
                    if (!remote.transact(1, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    // Returns whatever int the service writes; no range is checked here.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * setAccountInfo
             *
             * @param jsonStr jsonStr
             * @throws RemoteException RemoteException
             */
            @Override
            public final void setAccountInfo(String jsonStr) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IHealthService");
                    // writeString accepts null, so a null string arrives as null.
                    parcel.writeString(jsonStr);
                    if (!remote.transact(3, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    // A void call has no result, but reading the header still surfaces a failure
                    // the service reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * setUserSetting
             *
             * @param userSettingData userSettingData
             * @throws RemoteException RemoteException
             */
            @Override
            public final void setUserSetting(Bundle userSettingData) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IHealthService");
                    // A leading 1 precedes the Bundle's contents, while a null Bundle sends only
                    // 0. For example, a null argument yields token then 0.
                    if (userSettingData != null) {
                        parcel.writeInt(1);
                        userSettingData.writeToParcel(parcel, defaultCode);
                    } else {
                        parcel.writeInt(defaultCode);
                    }
                    if (!remote.transact(4, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

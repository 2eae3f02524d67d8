/*
 * Declares a Binder service with three calls, and a client-side Proxy that marshals each call over
 * a remote IBinder. Every Proxy method obtains two parcels and writes the interface token, then
 * its arguments in a fixed order. It sends a blocking transaction, rethrows any exception the
 * service wrote back via readException, and recycles both parcels in a finally block. Callbacks
 * are sent as Binder objects, so results for getHealthData and getTodayData come back later
 * through HealthDataTodayCallback rather than in the reply. Only getHealthDataVersion reads a
 * value from the reply.
 */
package com.health.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * health data interface
 */
public interface IHealthDataService extends IInterface {
    /**
     * health data callback
     *
     * @param obj  input obj
     * @param cb   callback obj
     * @throws RemoteException
     */
    void getHealthData(HealthDataTypeRequest obj, HealthDataTodayCallback cb) throws RemoteException;

    /**
     * get health data version
     *
     * @return data version
     * @throws RemoteException
     */
    String getHealthDataVersion() throws RemoteException;

    /**
     * get today's data
     *
     * @param types requested data types
     * @param cb    callback obj
     * @throws RemoteException
     */
    void getTodayData(int[] types, HealthDataTodayCallback cb) throws RemoteException;

    /**
     * stub
     */
    abstract class Stub extends Binder implements IHealthDataService {
        /**
         * read when the remote side did not handle a transaction
         */
        public static final int TRANSACT_FALLBACK = 0;
        /**
         * Token written ahead of every request; the service side checks it against its own
         * descriptor before reading arguments.
         */
        private static final String DESCRIPTOR = "com.health.provider.IHealthDataService";
        /**
         * Codes follow this numbering rather than the method declaration order, and the service
         * must map them identically; for example, getHealthDataVersion is FIRST_CALL_TRANSACTION +
         * 2.
         */
        static final int TRANSACTION_getTodayData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getHealthData = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getHealthDataVersion = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {

        }

        public static final class Proxy implements IHealthDataService {
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * get health data
             *
             * @param obj  param obj
             * @param cb   call back obj
             * @throws RemoteException
             */
            @Override
            public void getHealthData(HealthDataTypeRequest obj, HealthDataTodayCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes 1 followed by the request's contents, or a lone 0 for null, matching
                    // the presence-flag layout the receiving stub reads.
                    if (obj != null) {
                        data.writeInt(1);
                        obj.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The callback travels as a binder reference, or as a null binder when cb is
                    // null, so the service can call it back across processes.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flags of 0 make this a synchronous call that blocks until the service has
                    // written its reply.
                    boolean resultFlag = this.remote.transact(Stub.TRANSACTION_getHealthData, data, reply, 0);
                    if (!resultFlag) {
                        int fallback = Stub.TRANSACT_FALLBACK;
                    }
                    // Must come before reading any result: it consumes the reply header and
                    // rethrows an exception the service reported.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * get health data version
             *
             * @return health version string
             * @throws RemoteException
             */
            @Override
            public String getHealthDataVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean resultFlag = this.remote.transact(Stub.TRANSACTION_getHealthDataVersion, data, reply, 0);
                    if (!resultFlag) {
                        int fallback = Stub.TRANSACT_FALLBACK;
                    }
                    reply.readException();
                    // The version string follows the exception header in the reply, which is why
                    // it is read only after readException succeeds.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getTodayData(int[] types, HealthDataTodayCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeIntArray stores the length and then each element; a null array is
                    // written as length -1.
                    data.writeIntArray(types);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    boolean resultFlag = this.remote.transact(Stub.TRANSACTION_getTodayData, data, reply, 0);
                    if (!resultFlag) {
                        int fallback = Stub.TRANSACT_FALLBACK;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Client-side proxy for the material service's seven typed binder calls. asInterface turns the
 * service binder into either the object living in this process or a Proxy. Each Proxy method
 * writes the interface token, then its arguments in a fixed order, then sends a synchronous
 * transaction and reads the reply. Both parcels are recycled afterwards. Callbacks and listeners
 * cross as binders, and the service later calls them through the Stub classes of the callback
 * interfaces.
 */
package com.hihonor.mediamaterial;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

/**
 * The material service's binder interface, as the client calls it. The service runs in its own
 * app; HnMaterialManager sends its newer calls (codes 8 to 17) as raw transactions on the same
 * binder, so the typed calls here keep codes 1 to 7.
 */
public interface IMediaMaterialService extends IInterface {
    int queryCategories(int type, ICategoryQueryCallback callback) throws RemoteException;

    int queryMaterials(MaterialRequestInfo requestInfo, IMaterialQueryCallback callback) throws RemoteException;

    int downMaterialResource(int type, String materialId, String key, IMaterialDownloadCallback callback)
            throws RemoteException;

    int downloadMaterialResourceToCustomPath(String materialId, String key, ParcelFileDescriptor fd,
            IMaterialDownloadCallback callback) throws RemoteException;

    List<String> getUrisPermission(List<String> contentUris) throws RemoteException;

    void registerMaterialEventListener(IMaterialEventListener listener, String packageName) throws RemoteException;

    void unregisterMaterialEventListener(IMaterialEventListener listener) throws RemoteException;

    /**
     * Client side of the interface: asInterface wraps the service's binder in a proxy.
     */
    abstract class Stub extends Binder implements IMediaMaterialService {
        /**
         * Written first in every request by writeInterfaceToken and used as the lookup key in
         * queryLocalInterface. It must equal the descriptor the service checks.
         */
        private static final String DESCRIPTOR = "com.hihonor.mediamaterial.IMediaMaterialService";

        /**
         * The codes must equal those the service dispatches on, so they must not be renumbered.
         * For example, queryMaterials is FIRST_CALL_TRANSACTION + 1, which is 2.
         */
        static final int TRANSACTION_queryCategories = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_queryMaterials = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_downMaterialResource = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_downloadMaterialResourceToCustomPath = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getUrisPermission = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerMaterialEventListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterMaterialEventListener = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * The local object in the same process, otherwise a proxy over the binder.
         */
        public static IMediaMaterialService asInterface(IBinder obj) {
            // A null binder, such as one from a service that is not connected, gives null rather
            // than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only when the
            // binder lives in this process. Calls then go straight to that object without
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaMaterialService) {
                return (IMediaMaterialService) iin;
            }
            // For a remote binder, every call goes through Proxy as a transaction.
            return new Proxy(obj);
        }

        private static class Proxy implements IMediaMaterialService {
            /**
             * Binder of the service that every request of this proxy is sent to.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int queryCategories(int type, ICategoryQueryCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                // A null callback is written as a null binder, so the service receives no callback
                // object.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return transactForInt(TRANSACTION_queryCategories, data);
            }

            @Override
            public int queryMaterials(MaterialRequestInfo requestInfo, IMaterialQueryCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // Nullable parcelable convention: a leading 1 says a MaterialRequestInfo follows,
                // and 0 says it is null and nothing follows. The reader must take the flag before
                // the object.
                if (requestInfo != null) {
                    data.writeInt(1);
                    requestInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return transactForInt(TRANSACTION_queryMaterials, data);
            }

            @Override
            public int downMaterialResource(int type, String materialId, String key,
                    IMaterialDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // On the wire the order is type, materialId, key, then the callback binder. The
                // service must read them in this same order.
                data.writeInt(type);
                data.writeString(materialId);
                data.writeString(key);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return transactForInt(TRANSACTION_downMaterialResource, data);
            }

            @Override
            public int downloadMaterialResourceToCustomPath(String materialId, String key, ParcelFileDescriptor fd,
                    IMaterialDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(materialId);
                data.writeString(key);
                // Uses the same 1/0 presence flag as queryMaterials.
                // ParcelFileDescriptor.writeToParcel passes the open file descriptor itself across
                // the binder.
                if (fd != null) {
                    data.writeInt(1);
                    fd.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return transactForInt(TRANSACTION_downloadMaterialResourceToCustomPath, data);
            }

            @Override
            public List<String> getUrisPermission(List<String> contentUris) throws RemoteException {
                // Unlike the int-returning calls, this call handles its own reply because it reads
                // a string list.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes a null list as length -1, and createStringArrayList
                    // reads that back as null.
                    data.writeStringList(contentUris);
                    mRemote.transact(TRANSACTION_getUrisPermission, data, reply, 0);
                    // If the service reported an exception, readException rethrows it before the
                    // list is read. The finally block still recycles both parcels.
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerMaterialEventListener(IMaterialEventListener listener, String packageName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The listener travels as its binder, followed by packageName.
                // unregisterMaterialEventListener sends the listener's binder the same way.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeString(packageName);
                transact(TRANSACTION_registerMaterialEventListener, data);
            }

            @Override
            public void unregisterMaterialEventListener(IMaterialEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                transact(TRANSACTION_unregisterMaterialEventListener, data);
            }

            /**
             * Sends the call, waits for the reply and reads the int that follows the exception
             * marker. Both parcels are recycled.
             */
            private int transactForInt(int code, Parcel data) throws RemoteException {
                // Takes ownership of the already filled data parcel and recycles it, so the caller
                // must not touch data after this call.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Used by the void calls. It still waits for the reply, so an exception the service
             * raised is rethrown here through readException. data is recycled here as well.
             */
            private void transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

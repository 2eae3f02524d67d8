/*
 * Client proxy for the device manager Binder interface. Stub.Proxy holds a remote IBinder and
 * turns each call into one blocking transaction whose payload is the interface token followed by
 * the arguments in declaration order. Callbacks and listeners travel as their binders so the
 * service can call back into this process, and Parcelable requests are preceded by a presence
 * flag. Each call reads the service's exception header before its result and recycles both parcels
 * in a finally block.
 */
package com.hihonor.healthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * IDeviceManagerLite
 *
 */
public interface IDeviceManagerLite extends IInterface {

    /**
     * Stub
     */
    public abstract class Stub extends Binder implements IDeviceManagerLite {
        /**
         * 0 serves both as the transact flags, meaning a two-way call that blocks until the reply
         * arrives, and as the marker written for a null Parcelable argument.
         */
        public static final int defaultCode = 0;

        /**
         * Proxy
         */
        public static final class Proxy implements IDeviceManagerLite {
            /**
             * Every method transacts on this binder. If the service process has died, transact
             * throws DeadObjectException, a RemoteException, to the caller.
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
             * cancelFileRequest
             *
             * @param deviceId deviceId
             * @param requestId requestId
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int cancelFileRequest(String deviceId, int requestId) throws RemoteException {
                // Both parcels come from the platform pool and must be returned with recycle. Send
                // order is token, deviceId, requestId.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The service checks this token with enforceInterface, so it must match the
                    // service's descriptor exactly.
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(deviceId);
                    parcel.writeInt(requestId);
                    // Transaction codes used by this proxy: 1 unregisterDeviceNotifyListener, 2
                    // registerDeviceNotifyListener, 3 sendDeviceCmd, 4 postDeviceCmd, 5
                    // uploadFile, 6 downloadFile, 7 cancelFileRequest, 8 uploadWatchFaceTask. Each
                    // must stay aligned with the service's numbering.
                    if (!remote.transact(7, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    // The reply starts with an exception header, so readException must run before
                    // the result is read. It rethrows an exception the service reported, and
                    // reading the int first would misread that header.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // The finally block recycles both parcels on every path, including when
                    // transact or readException throws. A parcel must not be touched after
                    // recycle.
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * downloadFile
             *
             * @param deviceId deviceId
             * @param requestId requestId
             * @param fileRequest fileRequest
             * @param callback callback
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int downloadFile(String deviceId, int requestId, FileRequest fileRequest,
                IFileRequestCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(deviceId);
                    parcel.writeInt(requestId);
                    // A leading 1 tells the service that a FileRequest follows, while a null
                    // request writes only 0. For example, with a request the payload is token,
                    // deviceId, requestId, 1, fileName, descriptor, fileParam, then the callback
                    // binder.
                    if (fileRequest != null) {
                        parcel.writeInt(1);
                        // Flags 0 omit PARCELABLE_WRITE_RETURN_VALUE, so the ParcelFileDescriptor
                        // is not closed by writing it and stays open in this process.
                        fileRequest.writeToParcel(parcel, defaultCode);
                    } else {
                        parcel.writeInt(defaultCode);
                    }
                    // Only the callback's binder is sent, or null when there is no callback. The
                    // service later calls back through that binder into this process.
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!remote.transact(6, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * postDeviceCmd
             *
             * @param deviceId deviceId
             * @param requsetId requsetId
             * @param cmd cmd
             * @param cmdCallback cmdCallback
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int postDeviceCmd(String deviceId, int requsetId, String cmd,
                IDeviceResponseCallback cmdCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(deviceId);
                    parcel.writeInt(requsetId);
                    parcel.writeString(cmd);
                    parcel.writeStrongBinder(cmdCallback != null ? cmdCallback.asBinder() : null);
                    // Unlike sendDeviceCmd, which returns the service's string reply directly,
                    // this call returns an int and hands the callback's binder to the service.
                    if (!remote.transact(4, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * registerDeviceNotifyListener
             *
             * @param packageName packageName
             * @param deviceId deviceId
             * @param notifyListener notifyListener
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int registerDeviceNotifyListener(String packageName, String deviceId,
                IDeviceNotifyListener notifyListener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(packageName);
                    parcel.writeString(deviceId);
                    // An IDeviceNotifyListener.Stub returns itself from asBinder. The service's
                    // later notifications therefore arrive in that Stub's onTransact as
                    // transaction 1.
                    parcel.writeStrongBinder(notifyListener != null ? notifyListener.asBinder() : null);
                    if (!remote.transact(2, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * sendDeviceCmd
             *
             * @param deviceId deviceId
             * @param requsetId requsetId
             * @param cmd cmd
             * @return String
             * @throws RemoteException RemoteException
             */
            @Override
            public final String sendDeviceCmd(String deviceId, int requsetId, String cmd) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(deviceId);
                    parcel.writeInt(requsetId);
                    parcel.writeString(cmd);
                    if (!remote.transact(3, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    // The reply's payload is a string, which is null if the service wrote null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * unregisterDeviceNotifyListener
             *
             * @param packageName packageName
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int unregisterDeviceNotifyListener(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(packageName);
                    // Only the package name is sent. The device id and listener given at
                    // registration are not part of this call.
                    if (!remote.transact(1, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * uploadFile
             *
             * @param deviceId deviceId
             * @param requestId requestId
             * @param fileRequests fileRequests
             * @param path path
             * @param callback callback
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int uploadFile(String deviceId, int requestId, List<FileRequest> fileRequests, String path,
                IFileRequestCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(deviceId);
                    parcel.writeInt(requestId);
                    // writeTypedList writes the count and then, for each element, 1 plus its
                    // fields or 0 for a null element. A null list writes -1. For example, two
                    // requests give 2, 1, three fields, 1, three fields.
                    parcel.writeTypedList(fileRequests);
                    // The path comes after the list. The service reads positionally, so it cannot
                    // move without the same change on the service side.
                    parcel.writeString(path);
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!remote.transact(5, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * uploadWatchFaceTask
             *
             * @param deviceId deviceId
             * @param watchFaceRequest watchFaceRequest
             * @param callback callback
             * @return int
             * @throws RemoteException RemoteException
             */
            @Override
            public final int uploadWatchFaceTask(String deviceId, UploadWatchFaceRequest watchFaceRequest,
                IUploadWatchFaceCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.hihonor.healthservice.IDeviceManagerLite");
                    parcel.writeString(deviceId);
                    // Same presence flag as downloadFile. After the 1, UploadWatchFaceRequest
                    // writes its file list, two indexes, the flag byte and the source.
                    if (watchFaceRequest != null) {
                        parcel.writeInt(1);
                        watchFaceRequest.writeToParcel(parcel, defaultCode);
                    } else {
                        parcel.writeInt(defaultCode);
                    }
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!remote.transact(8, parcel, reply, defaultCode)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    int cancelFileRequest(String deviceId, int requestId) throws RemoteException;

    int downloadFile(String deviceId, int requestId, FileRequest fileRequest, IFileRequestCallback callback)
        throws RemoteException;

    int postDeviceCmd(String deviceId, int requsetId, String cmd, IDeviceResponseCallback cmdCallback)
        throws RemoteException;

    int registerDeviceNotifyListener(String packageName, String deviceId, IDeviceNotifyListener notifyListener)
        throws RemoteException;

    /**
     * sendDeviceCmd is the only method here whose result is a String. The others return an int
     * code.
     */
    String sendDeviceCmd(String deviceId, int requsetId, String cmd) throws RemoteException;

    int unregisterDeviceNotifyListener(String packageName) throws RemoteException;

    int uploadFile(String deviceId, int requestId, List<FileRequest> fileRequests, String path,
        IFileRequestCallback callback) throws RemoteException;

    /**
     * The proxy's uploadWatchFaceTask accepts a null request and a null callback, encoding them as
     * a 0 flag and a null binder.
     */
    int uploadWatchFaceTask(String deviceId, UploadWatchFaceRequest watchFaceRequest,
        IUploadWatchFaceCallback callback) throws RemoteException;
}

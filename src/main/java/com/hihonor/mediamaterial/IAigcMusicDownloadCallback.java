/*
 * Defines a Binder callback for music downloads: progress reports, a final result with error code,
 * file path and extension text, and music info for a model id and local path. Stub runs on the
 * receiving side: onTransact checks the interface token, reads the arguments and calls the local
 * method. Proxy runs on the calling side, writes the same arguments in the same order and calls
 * transact. asInterface chooses between the local object and a new Proxy, and one process-wide
 * default implementation can be set once for Proxy to fall back on when transact returns false.
 */
package com.hihonor.mediamaterial;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 音乐下载回调
 *
 */
public interface IAigcMusicDownloadCallback extends IInterface
{
    /**
     * 下载进度回调
     * @param progress 进度
     * @throws RemoteException
     */
    void onProcess(int progress) throws RemoteException;

    /**
     * 最终下载结果
     * @param errorCode 错误码
     * @param musicUrl 音乐文件路径
     * @param extend 扩展字段
     * @throws RemoteException
     */
    void onResult(int errorCode, String musicUrl, String extend) throws RemoteException;

    /**
     *  获取音乐信息
     * @param modelId 模型id
     * @param localPath 文件路径
     * @throws RemoteException
     */
    void onGetMusicInfo(String modelId, String localPath) throws RemoteException;

    /**
     * 默认空实现
     */
    class Default implements IAigcMusicDownloadCallback {
        /**
         * Default ignores every callback.
         */
        @Override
        public void onProcess(int progress) {
        }

        @Override
        public void onResult(int errorCode, String musicUrl, String extend) {
        }

        @Override
        public void onGetMusicInfo(String modelId, String localPath) {
        }

        @Override
        public IBinder asBinder() {
            // Returns null because Default has no Binder behind it.
            return null;
        }
    }

    /**
     * Binder 存根
     */
    abstract class Stub extends Binder implements IAigcMusicDownloadCallback {
        /**
         * Proxy writes this as the interface token and Stub enforces it, so both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.hihonor.mediamaterial.IAigcMusicDownloadCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: music info 0, result 1, progress 2.
         * Changing one offset on a single side sends calls to the wrong method.
         */
        static final int TRANSACTION_onGetMusicInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onProcess = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // return it directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAigcMusicDownloadCallback interface,
         * generating a proxy if needed.
         * @param obj IBinder
         * @return IAigcMusicDownloadCallback 回调
         */
        public static IAigcMusicDownloadCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            // In the same process the object itself is returned and no parceling happens; for a
            // Binder from another process queryLocalInterface gives null and a Proxy wraps it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAigcMusicDownloadCallback))) {
                return (IAigcMusicDownloadCallback) iin;
            }
            return new IAigcMusicDownloadCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query with the descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetMusicInfo:
                    // Fails when the token written by writeInterfaceToken doesn't match; the reads
                    // then follow Proxy's write order, model id before path.
                    data.enforceInterface(DESCRIPTOR);
                    String modelId = data.readString();
                    String path = data.readString();
                    this.onGetMusicInfo(modelId, path);
                    // Lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String musicUrl = data.readString();
                    String extend = data.readString();
                    this.onResult(errorCode, musicUrl, extend);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProcess:
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    this.onProcess(progress);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed above fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAigcMusicDownloadCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void  onGetMusicInfo(String modelId, String localPath) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, whether the call
                // returns or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(modelId);
                    data.writeString(localPath);
                    // Flag 0 makes this a two-way call that blocks until the remote side returns.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onGetMusicInfo, data, reply, 0);
                    // A false result means the remote didn't handle the code; the default
                    // implementation, if one is set, gets the call locally and readException is
                    // skipped.
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onGetMusicInfo(modelId, localPath);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onResult(int errorCode, String musicUrl, String extend) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Write order error code, URL, extension text must match Stub's read order.
                    data.writeInt(errorCode);
                    data.writeString(musicUrl);
                    data.writeString(extend);
                    boolean status = mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onResult(errorCode, musicUrl, extend);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcess(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(progress);
                    // Same fallback as the other methods when transact returns false.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onProcess, data, reply, 0);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onProcess(progress);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by every Proxy; set only through setDefaultImpl.
             */
            public static IAigcMusicDownloadCallback sDefaultImpl;
        }

        /**
         * Can be set once: a second call while a default exists throws IllegalStateException,
         * while a null argument returns false and leaves the slot empty so a later call can still
         * succeed.
         */
        public static boolean setDefaultImpl(IAigcMusicDownloadCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAigcMusicDownloadCallback getDefaultImpl() {
            // Null until setDefaultImpl succeeds.
            return Stub.Proxy.sDefaultImpl;
        }

    }
}

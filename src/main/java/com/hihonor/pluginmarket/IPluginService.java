/*
 * Both sides of the plugin binder interface. Stub decodes each request by its code and calls the
 * implementing method, and Proxy encodes each call into a transaction. Requests carry the
 * interface token followed by string arguments. Replies carry an exception marker, then either a
 * string or an int 1 or 0 for a boolean. Proxy and Stub must agree on the codes and on the order
 * of the arguments.
 */
package com.hihonor.pluginmarket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Plugin information the camera serves to the plugin market: titles, texts, version and support of
 * each plugin mode.
 */
public interface IPluginService extends IInterface {
    /**
     * Attached to the Stub in its constructor, checked by enforceInterface on every request, and
     * returned for INTERFACE_TRANSACTION.
     */
    String DESCRIPTOR = "com.hihonor.pluginmarket.IPluginService";

    String getPluginTitle(String pluginModeFile) throws RemoteException;

    String getPluginBrief(String pluginModeFile) throws RemoteException;

    String getPluginDescription(String pluginModeFile) throws RemoteException;

    String getPluginDeveloper() throws RemoteException;

    String getPluginVersion(String pluginModeFileName, String pluginModeFile) throws RemoteException;

    boolean isPluginSupported(String pluginModeFile) throws RemoteException;

    boolean isDmSupport() throws RemoteException;

    boolean isPluginModeVisible(String pluginModeFile) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IPluginService {
        /**
         * Codes 1 to 8 form one unbroken range. onTransact relies on this to pass any other code
         * to Binder and to handle the last code, 8, as the default case.
         */
        static final int TRANSACTION_GET_TITLE = 1;
        static final int TRANSACTION_GET_BRIEF = 2;
        static final int TRANSACTION_GET_DESCRIPTION = 3;
        static final int TRANSACTION_GET_DEVELOPER = 4;
        static final int TRANSACTION_GET_VERSION = 5;
        static final int TRANSACTION_IS_SUPPORTED = 6;
        static final int TRANSACTION_IS_DM_SUPPORT = 7;
        static final int TRANSACTION_IS_VISIBLE = 8;

        /**
         * attachInterface registers this object under DESCRIPTOR, so asInterface in the same
         * process finds it and skips the proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself when in the same process, else a proxy that calls it through the binder.
         */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // For example, a binder from another process returns null from queryLocalInterface, so
            // a Proxy wraps it.
            return local instanceof IPluginService ? (IPluginService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before enforceInterface, because this system request carries no interface
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any code outside 1 to 8, such as other system transactions, gets Binder's default
            // handling.
            if (code < TRANSACTION_GET_TITLE || code > TRANSACTION_IS_VISIBLE) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token the Proxy writes first. The arguments after it are then read in the
            // order the Proxy wrote them.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_GET_TITLE:
                    String pluginTitle = getPluginTitle(data.readString());
                    // The exception marker must come before the result, because the Proxy's
                    // readException consumes it before readString.
                    reply.writeNoException();
                    reply.writeString(pluginTitle);
                    return true;
                case TRANSACTION_GET_BRIEF:
                    String pluginBrief = getPluginBrief(data.readString());
                    reply.writeNoException();
                    reply.writeString(pluginBrief);
                    return true;
                case TRANSACTION_GET_DESCRIPTION:
                    String pluginDescription = getPluginDescription(data.readString());
                    reply.writeNoException();
                    reply.writeString(pluginDescription);
                    return true;
                case TRANSACTION_GET_DEVELOPER:
                    String pluginDeveloper = getPluginDeveloper();
                    reply.writeNoException();
                    reply.writeString(pluginDeveloper);
                    return true;
                case TRANSACTION_GET_VERSION:
                    // fileName is read first because the Proxy writes pluginModeFileName before
                    // pluginModeFile.
                    String fileName = data.readString();
                    String version = getPluginVersion(fileName, data.readString());
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                case TRANSACTION_IS_SUPPORTED:
                    boolean supported = isPluginSupported(data.readString());
                    reply.writeNoException();
                    // Booleans go over the binder as ints, and the Proxy's readBoolean treats any
                    // nonzero value as true.
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case TRANSACTION_IS_DM_SUPPORT:
                    boolean dmSupport = isDmSupport();
                    reply.writeNoException();
                    reply.writeInt(dmSupport ? 1 : 0);
                    return true;
                // Only code 8 reaches this case, since the range check lets through 1 to 8 and the
                // cases above cover 1 to 7.
                default:
                    boolean visible = isPluginModeVisible(data.readString());
                    reply.writeNoException();
                    reply.writeInt(visible ? 1 : 0);
                    return true;
            }
        }

        /**
         * Proxy
         */
        static class Proxy implements IPluginService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token and then each string argument in order, sends a synchronous
             * transaction, and returns the reply with its exception marker already read. The
             * caller owns the returned reply and must recycle it. With no arguments, only the
             * token is sent.
             */
            private Parcel call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads the string the Stub wrote after the marker, then recycles the reply.
             */
            private String readString(int code, String... args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Like readString, but reads an int and returns true for any nonzero value.
             */
            private boolean readBoolean(int code, String... args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getPluginTitle(String pluginModeFile) throws RemoteException {
                return readString(TRANSACTION_GET_TITLE, pluginModeFile);
            }

            @Override
            public String getPluginBrief(String pluginModeFile) throws RemoteException {
                return readString(TRANSACTION_GET_BRIEF, pluginModeFile);
            }

            @Override
            public String getPluginDescription(String pluginModeFile) throws RemoteException {
                return readString(TRANSACTION_GET_DESCRIPTION, pluginModeFile);
            }

            @Override
            public String getPluginDeveloper() throws RemoteException {
                return readString(TRANSACTION_GET_DEVELOPER);
            }

            @Override
            public String getPluginVersion(String pluginModeFileName, String pluginModeFile) throws RemoteException {
                // The file name goes first and the file second, matching the order in which the
                // Stub reads them.
                return readString(TRANSACTION_GET_VERSION, pluginModeFileName, pluginModeFile);
            }

            @Override
            public boolean isPluginSupported(String pluginModeFile) throws RemoteException {
                return readBoolean(TRANSACTION_IS_SUPPORTED, pluginModeFile);
            }

            @Override
            public boolean isDmSupport() throws RemoteException {
                return readBoolean(TRANSACTION_IS_DM_SUPPORT);
            }

            @Override
            public boolean isPluginModeVisible(String pluginModeFile) throws RemoteException {
                return readBoolean(TRANSACTION_IS_VISIBLE, pluginModeFile);
            }
        }
    }
}

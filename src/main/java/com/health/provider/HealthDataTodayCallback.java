/*
 * Defines a two-method Binder callback that reports either a result Bundle or an error code with a
 * message, plus a Stub that the receiving side subclasses. Each incoming transaction has its
 * interface token checked, its arguments unpacked from the parcel in the order the sender wrote
 * them, and is dispatched to onSuccess or onFail. After the dispatch, an empty no-exception reply
 * is written.
 */
package com.health.provider;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * callback for data
 */
public interface HealthDataTodayCallback extends IInterface {
    /**
     * success call back
     *
     * @param bundle callback result
     */
    void onSuccess(Bundle bundle);

    /**
     * fail call back
     *
     * @param errorCode code
     * @param msg       msg info
     */
    void onFail(int errorCode, String msg);

    /**
     * remote call back data
     */
    abstract class Stub extends Binder implements HealthDataTodayCallback {
        /**
         * Interface token that callers must write first; enforceInterface throws SecurityException
         * when the token in the parcel differs.
         */
        private static final java.lang.String DESCRIPTOR = "com.health.provider.HealthDataTodayCallback";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, and the sending side must use
         * the same numbers for each method.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without calling either callback method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    // A leading int acts as a presence flag: non-zero means a Bundle follows,
                    // while zero means the sender passed null and nothing follows.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onSuccess(bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    java.lang.String msg = data.readString();
                    this.onFail(errorCode, msg);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than the three handled here fall back to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}

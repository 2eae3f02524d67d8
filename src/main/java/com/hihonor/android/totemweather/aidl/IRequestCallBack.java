/*
 * Declares the binder callback that delivers a request result, made of a flag string and an
 * optional RequestData, plus the receiving stub that unmarshals incoming calls. onTransact reads
 * the parcel in the order the caller writes it: the interface token, the string, a presence int,
 * and then the RequestData fields through CREATOR. It then calls onRequestResult and writes back a
 * no-exception header, followed by the possibly changed RequestData with the same presence marker.
 * Subclasses implement only onRequestResult.
 */
package com.hihonor.android.totemweather.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * IRequestCallBack.
 *
 */
public interface IRequestCallBack extends IInterface {
    /**
     * IRequestCallBack.
     *
     * @param requestFlag flag
     * @param requestData cal data
     */
    void onRequestResult(String requestFlag, RequestData requestData);

    /**
     * RequestCallBackStub.
     *
     */
    public abstract class RequestCallBackStub extends Binder implements IRequestCallBack {
        /**
         * Interface token; enforceInterface rejects a call whose parcel carries a different token.
         */
        private static final String DESCRIPTOR = "com.hihonor.android.totemweather.aidl.IRequestCallBack";

        /**
         * Code of the only method, equal to FIRST_CALL_TRANSACTION (1).
         */
        static final int TRANSACTION_onRequestResult = IBinder.FIRST_CALL_TRANSACTION;

        public RequestCallBackStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query, answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRequestResult: {
                    data.enforceInterface(DESCRIPTOR);
                    String requestFlag = data.readString();
                    RequestData requestData;
                    // Presence marker: a nonzero value means a RequestData follows in the parcel,
                    // and 0 yields null.
                    if (data.readInt() != 0) {
                        requestData = RequestData.CREATOR.createFromParcel(data);
                    } else {
                        requestData = null;
                    }

                    onRequestResult(requestFlag, requestData);
                    reply.writeNoException();
                    // Writing the object back after the call gives in-out behaviour: a change made
                    // in onRequestResult, for example through setCoordinates, reaches the caller.
                    if (requestData != null) {
                        reply.writeInt(1);
                        requestData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

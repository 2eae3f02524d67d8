/*
 * Defines the Binder contract for a remote speech recognizer and the client side that calls it.
 * asInterface hands back the local object when the binder lives in this process, and otherwise
 * wraps the binder in a proxy. Each proxy method writes the interface token and its arguments into
 * a pooled Parcel, sends one transaction, rethrows any exception the remote side recorded in the
 * reply, and then recycles both parcels.
 */
package com.hihonor.aipluginengine.voice.remote.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ISpeechRecognizer extends IInterface {
    void init(Map<String, String> params, ISpeechRecognizerListener listener) throws RemoteException;

    void startRecognize(Map<String, String> params) throws RemoteException;

    void stopRecognize() throws RemoteException;

    void cancelRecognize() throws RemoteException;

    void destroy() throws RemoteException;

    void writeAudio(byte[] data, int offset, int length) throws RemoteException;

    abstract class SpeechRecognizerStub extends Binder implements ISpeechRecognizer {
        /**
         * Passed as the transact flags; zero means the call is not one-way, so each proxy method
         * blocks until the remote side replies.
         */
        public static final int DEFAULT_CODE = 0;
        /**
         * Written first in every request; the receiving side checks it against its own descriptor,
         * so the two strings must stay identical.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.asr"
                + ".ISpeechRecognizer";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match the receiving side exactly;
         * writeAudio uses +3 while cancel and destroy use +4 and +5, so the numbering does not
         * follow the declaration order.
         */
        private static final int TRANSACTION_INIT = IBinder.FIRST_CALL_TRANSACTION;

        private static final int TRANSACTION_START_RECOGNIZE =
                IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_STOP_RECOGNIZE = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static final int TRANSACTION_CANCEL_RECOGNIZE =
                IBinder.FIRST_CALL_TRANSACTION + 4;

        private static final int TRANSACTION_DESTROY = IBinder.FIRST_CALL_TRANSACTION + 5;

        private static final int TRANSACTION_WRITE_AUDIO = IBinder.FIRST_CALL_TRANSACTION + 3;


        /**
         * Returns null for a null binder. When queryLocalInterface finds an ISpeechRecognizer
         * registered under this descriptor, the call is in-process and that object is used
         * directly with no marshalling; otherwise a proxy forwards every call across the binder.
         */
        public static ISpeechRecognizer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof ISpeechRecognizer) {
                return (ISpeechRecognizer) iin;
            }
            return new SpeechRecognizerProxy(binder);
        }

        private static final class SpeechRecognizerProxy implements ISpeechRecognizer {
            private IBinder remote;

            SpeechRecognizerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void init(Map<String, String> params, ISpeechRecognizerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null map is sent as a count of -1, so the reader can tell it apart from an
                    // empty map, which is sent as 0. Otherwise the count is followed by
                    // alternating key and value strings in the map's iteration order; for example,
                    // {lang=zh} is written as 1, "lang", "zh".
                    if (params == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(params.size());
                        params.forEach((k, v) -> {
                            data.writeString(k);
                            data.writeString(v);
                        });
                    }
                    // The listener travels as its binder so the remote side can call back into
                    // this process; a null listener becomes a null binder.
                    data.writeStrongBinder((listener != null ? listener.asBinder() : null));

                    boolean status = this.remote.transact(TRANSACTION_INIT, data,
                            reply, DEFAULT_CODE);
                    // Rethrows an exception that the remote side wrote into the reply, so remote
                    // failures surface here as exceptions.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startRecognize(Map<String, String> params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same map encoding as init: -1 for null, otherwise the count
                    // followed by key and value pairs.
                    if (params == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(params.size());
                        params.forEach((k, v) -> {
                            data.writeString(k);
                            data.writeString(v);
                        });
                    }

                    boolean status = this.remote.transact(TRANSACTION_START_RECOGNIZE, data,
                            reply, DEFAULT_CODE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopRecognize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean status = this.remote.transact(TRANSACTION_STOP_RECOGNIZE, data,
                            reply, DEFAULT_CODE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelRecognize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = this.remote.transact(TRANSACTION_CANCEL_RECOGNIZE, data,
                            reply, DEFAULT_CODE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = this.remote.transact(TRANSACTION_DESTROY, data,
                            reply, DEFAULT_CODE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void writeAudio(byte[] audio, int offset, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray sends the whole array rather than just the slice, followed by
                    // offset and length as plain ints. The receiver has to apply them itself, and
                    // a large buffer with a small length still copies every byte. A null array is
                    // written as length -1.
                    data.writeByteArray(audio);
                    data.writeInt(offset);
                    data.writeInt(length);

                    boolean status = this.remote.transact(TRANSACTION_WRITE_AUDIO, data,
                            reply, DEFAULT_CODE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

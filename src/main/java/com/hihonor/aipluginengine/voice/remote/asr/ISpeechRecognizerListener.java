/*
 * Defines the callbacks a remote speech recognizer sends back, plus a receiving stub that turns
 * incoming Binder transactions into calls on those methods. A subclass implements the seven
 * callbacks, and the stub's constructor registers it under its descriptor. onTransact then checks
 * the token and reads each call's arguments in the order the sender wrote them. It invokes the
 * matching method and writes an empty success reply.
 */
package com.hihonor.aipluginengine.voice.remote.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpeechRecognizerListener extends IInterface {
    void onInited();

    void onSpeechStart();

    void onRmsChanged(SpeechRecognizerResult result);

    void onSpeechEnd();

    void onPartialResult(SpeechRecognizerResult result);

    void onResult(SpeechRecognizerResult result);

    void onError(int code, String message);

    abstract class SpeechRecognizerListenerStub extends Binder implements ISpeechRecognizerListener {
        private static final String
                DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizerListener";
        /**
         * Codes count from FIRST_CALL_TRANSACTION: inited 0, start 1, rms 2, end 3, partial 4,
         * result 5, error 6; the sender must use the same numbers.
         */
        private static final int TRANSACTION_ON_INITED = IBinder.FIRST_CALL_TRANSACTION;

        private static final int TRANSACTION_ON_SPEECH_START =
                IBinder.FIRST_CALL_TRANSACTION + 1;

        private static final int TRANSACTION_ON_SPEECH_END =
                IBinder.FIRST_CALL_TRANSACTION + 3;

        private static final int TRANSACTION_ON_RESULT =
                IBinder.FIRST_CALL_TRANSACTION + 5;

        private static final int TRANSACTION_ON_ERROR =
                IBinder.FIRST_CALL_TRANSACTION + 6;

        private static final int TRANSACTION_ON_RMS_CHANGED =
                IBinder.FIRST_CALL_TRANSACTION + 2;


        private static final int TRANSACTION_ON_PARTIAL_RESULT =
                IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Attaching itself under the descriptor lets queryLocalInterface on this binder return the
         * object directly when caller and listener share a process.
         */
        public SpeechRecognizerListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements; answering with
            // the descriptor lets the caller check it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_ON_INITED:
                    // enforceInterface reads the token the sender wrote first and throws if it
                    // differs from DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onInited();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_SPEECH_START:
                    data.enforceInterface(DESCRIPTOR);
                    onSpeechStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_RMS_CHANGED:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks presence: 0 yields a null result, and any other value
                    // means a SpeechRecognizerResult follows and is built by its CREATOR.
                    SpeechRecognizerResult result0 = (0 != data.readInt()) ?
                            SpeechRecognizerResult.CREATOR.createFromParcel(data) : null;
                    onRmsChanged(result0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_SPEECH_END:
                    data.enforceInterface(DESCRIPTOR);
                    onSpeechEnd();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_PARTIAL_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    SpeechRecognizerResult result1 = (0 != data.readInt()) ?
                            SpeechRecognizerResult.CREATOR.createFromParcel(data) : null;
                    onPartialResult(result1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    SpeechRecognizerResult result2 = (0 != data.readInt()) ?
                            SpeechRecognizerResult.CREATOR.createFromParcel(data) : null;
                    onResult(result2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_ERROR:
                    data.enforceInterface(DESCRIPTOR);
                    // The code is read before the message, matching the order the sender must
                    // write them.
                    int error = data.readInt();
                    String errorMessage = data.readString();
                    onError(error, errorMessage);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

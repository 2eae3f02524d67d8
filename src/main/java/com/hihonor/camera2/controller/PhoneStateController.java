/*
 * Tracks the phone's call state through the telephony service and forwards each change to
 * registered listeners. startListening subscribes this object to call-state callbacks, and
 * onCallStateChanged maps each state to onCallHook, onCallRing or onHangup. A private in-call flag
 * makes sure a hangup is reported only after an off-hook or ringing state was seen. The telephony
 * manager is looked up once in the constructor, and reset drops it and clears the listeners, so
 * start and stop listening need a manager that was found and has not yet been reset.
 */
package com.hihonor.camera2.controller;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The type Phone state controller.
 */
public final class PhoneStateController extends PhoneStateListener {
    private static final String TAG = "PhoneStateController";

    /**
     * Copy-on-write list, so listeners may be added or removed while a callback is iterating
     * without a ConcurrentModificationException; each element is cast to
     * OnPhoneStateChangedListener when it is notified.
     */
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    /**
     * Set by the off-hook and ringing states and cleared by the idle state; it gates the hangup
     * notification.
     */
    private boolean mIsInCall = false;

    private TelephonyManager mTelephonyManager;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public PhoneStateController(@NonNull Activity activity) {
        // The manager stays null if the service lookup returns something other than a
        // TelephonyManager.
        Object tmp = activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tmp instanceof TelephonyManager) {
            mTelephonyManager = (TelephonyManager) tmp;
        }
    }

    /**
     * addListener.
     *
     * @param listener the listener
     */
    public final void addListener(OnPhoneStateChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Reset.
     */
    public final void reset() {
        mTelephonyManager = null;
        listeners.clear();
    }

    /**
     * stopListening.
     */
    public final void stopListening() {
        // Passing LISTEN_NONE unregisters this object, and startListening registers it for
        // call-state events only; both use the manager found in the constructor.
        mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * startListening.
     */
    public final void startListening() {
        mTelephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Remove listener.
     *
     * @param listener the listener
     */
    public final void removeListener(OnPhoneStateChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * incomingNumber is not used; only the state chooses which notification is sent.
     */
    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                try {
                    mIsInCall = true;
                    // An exception from any listener is caught below and logged, and it stops the
                    // remaining listeners from being notified of this event.
                    for (Object listener : listeners) {
                        ((OnPhoneStateChangedListener) listener).onCallHook();
                    }
                } catch (SecurityException e) {
                    Logger.e(TAG,
                        "get throw SecurityException: " + CameraUtil.getExceptionMessage(e));
                } catch (Exception e) {
                    Logger.e(TAG, "get throw exception: " + CameraUtil.getExceptionMessage(e));
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                try {
                    // An idle state that follows no off-hook or ringing state sends no onHangup,
                    // so listeners only hear of a hangup that ends a call they could have seen.
                    if (mIsInCall) {
                        for (Object listener : listeners) {
                            ((OnPhoneStateChangedListener) listener).onHangup();
                        }
                    }
                    mIsInCall = false;
                } catch (SecurityException e) {
                    Logger.e(TAG,
                        "get throw SecurityException: " + CameraUtil.getExceptionMessage(e));
                } catch (Exception e) {
                    Logger.e(TAG, "get throw exception: " + CameraUtil.getExceptionMessage(e));
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                try {
                    // Ringing also counts as being in a call, so a call that goes straight from
                    // ringing to idle, such as a missed call, still produces onHangup.
                    mIsInCall = true;
                    for (Object listener : listeners) {
                        ((OnPhoneStateChangedListener) listener).onCallRing();
                    }
                } catch (SecurityException e) {
                    Logger.e(TAG,
                        "get throw SecurityException: " + CameraUtil.getExceptionMessage(e));
                } catch (Exception e) {
                    Logger.e(TAG, "get throw exception: " + CameraUtil.getExceptionMessage(e));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The interface On phone state changed listener.
     */
    public interface OnPhoneStateChangedListener {
        /**
         * On hangup.
         */
        void onHangup();

        /**
         * On call ring.
         */
        void onCallRing();

        /**
         * On call hook.
         */
        void onCallHook();
    }
}

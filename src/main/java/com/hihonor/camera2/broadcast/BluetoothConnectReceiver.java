/*
 * Turns Bluetooth system broadcasts into callbacks on a single optional listener. onReceive wraps
 * the intent in SafeIntent and dispatches on the action to a handler for adapter state, ACL
 * connect, ACL disconnect or bond change. Each handler reads its extra and calls the listener only
 * when one is set. A null action, an unhandled state or a missing device is dropped silently. The
 * receiver has to be registered elsewhere for these actions.
 */
package com.hihonor.camera2.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.secure.android.common.intent.SafeIntent;

public final class BluetoothConnectReceiver extends BroadcastReceiver {

    private static final String TAG = BluetoothConnectReceiver.class.getSimpleName();

    /**
     * Replaced by setListener; while null, all events are ignored.
     */
    private OnBleConnectListener listener;

    public final void setListener(OnBleConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(@NonNull Context context, @NonNull Intent intent) {

        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        // Switching on a null String throws NullPointerException, so a null action must return
        // here.
        if (action == null) {
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                handleStateChanged(safeIntent);
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                handleDeviceConnected(safeIntent);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                handleDeviceDisconnected(safeIntent);
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                handleDeviceBounded(safeIntent);
                break;
            default:
                break;
        }
    }

    private void handleStateChanged(SafeIntent safeIntent) {
        // A missing extra yields ERROR and falls to default, like the transitional TURNING_ON and
        // TURNING_OFF states; only fully on or off reaches the listener.
        switch (safeIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            case BluetoothAdapter.STATE_ON:
                if (listener == null) {
                    break;
                }
                listener.onBluetoothOn();
                break;
            case BluetoothAdapter.STATE_OFF:
                if (listener == null) {
                    break;
                }
                listener.onBluetoothOff();
                break;
            default:
                break;
        }
    }

    private void handleDeviceConnected(SafeIntent safeIntent) {
        Logger.d(TAG,"handleDeviceConnected");
        // Without EXTRA_DEVICE the broadcast is ignored, and so is the listener.
        BluetoothDevice device = safeIntent.getParcelableExtra(
                BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }

        if (listener == null) {
            return;
        }
        // The listener gets getName() as is, which Android may return as null.
        listener.onDeviceConnected(device.getName());
    }

    private void handleDeviceDisconnected(SafeIntent safeIntent) {
        Logger.d(TAG,"handleDeviceDisconnected");
        BluetoothDevice device = safeIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        listener.onDeviceDisconnected(device.getName());
    }

    /**
     * Reads the bond state from the device rather than from an intent extra; only BOND_BONDED
     * notifies the listener, and BOND_NONE and BOND_BONDING do nothing.
     */
    private void handleDeviceBounded(SafeIntent safeIntent) {
        BluetoothDevice device = safeIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }

        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                break;

            case BluetoothDevice.BOND_BONDING:
                break;

            case BluetoothDevice.BOND_BONDED:
                if (listener == null) {
                    break;
                }
                listener.onDeviceBounded();
                break;

            default:
                break;
        }
    }

    /**
     * Callbacks run on whatever thread delivers onReceive.
     */
    public interface OnBleConnectListener {

        void onBluetoothOn();

        void onBluetoothOff();

        void onDeviceConnected(String name);

        void onDeviceDisconnected(String name);

        void onDeviceBounded();
    }
}

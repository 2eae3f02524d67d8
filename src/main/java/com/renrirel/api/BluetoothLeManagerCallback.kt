package com.renrirel.api

import android.bluetooth.BluetoothDevice

/**
 * A set of callback functions that can be used to receive events from the associated [BluetoothLeManager].
 */
interface BluetoothLeManagerCallback {
    /**
     * Called when a device is found during scanning.
     *
     * @param device device that was found
     * @param connectable true if the device is connectable
     * @param rssi RSSI value of device
     * @param advertisingType advertising type of device
     * @param name advertised name of device or null if no name is advertised
     */
    fun onScanResult(
        device: BluetoothDevice, connectable: Boolean, rssi: Int, advertisingType: Int, name: String?
    )

    /**
     * Called when an error occurs.
     *
     * @param error type of error that occurred
     */
    fun onError(error: BluetoothLeManagerError)

    /**
     * Callers test onScanResult's advertisingType against FLAG_OTA_MODE to spot a device in OTA
     * mode; being const in the companion, it is read without any callback instance.
     */
    companion object {
        /**
         * Value that is set in [onScanResult]'s `advertisingType` parameter if the device is in OTA mode.
         */
        const val FLAG_OTA_MODE: Int = 1
    }
}

package com.renrirel.api

/** Tells what kind of error [BluetoothLeManagerCallback.onError] is called with. */
enum class BluetoothLeManagerError {
    /** Bluetooth low energy is not supported */
    BLE_NOT_SUPPORTED,

    /** App has no permission to use bluetooth */
    NO_PERMISSION,

    /** Bluetooth subsystem is disabled */
    BLE_DISABLED,

    /** Scanning for devices could not be started due to internal error */
    START_SCAN_FAILED,

    /** Scanning for devices failed */
    ON_SCAN_FAILED,

    /** Bluetooth subsystem could not be enabled */
    BLE_ENABLE_FAILED
}

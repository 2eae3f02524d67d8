package com.hihonor.camera2.function.externalflash

import android.bluetooth.BluetoothDevice

private const val RENRIREL_NAME_PREFIX = "Renrirel"

/**
 * A bonded device is the flash when its advertised name is the flash maker's.
 */
internal fun BluetoothDevice.isRenrirelDevice(): Boolean =
    name?.startsWith(RENRIREL_NAME_PREFIX, ignoreCase = true) == true

/*
 * Resolves the triple-shot GATT characteristics from a BLE connection and sets each one to write
 * without response. The first three are looked up at construction, so if any is missing the
 * constructor throws UnsupportedOperationException. charPdc5 is looked up only on first access, so
 * its absence shows up then instead.
 */
package com.renrirel.tripleshot

import android.bluetooth.BluetoothGattCharacteristic
import core.BleConnectionBase
import java.util.UUID

class TripleShotCharacteristicsProvider(private val connection: BleConnectionBase) {
    val firstCharacteristic: BluetoothGattCharacteristic = findCharacteristic("7a76e9d9-29d9-4204-918a-db5a4377bdfd")
    val secondCharacteristic: BluetoothGattCharacteristic =
        findCharacteristic("16c1673a-d44f-46db-904a-c3a3e702cabb")
    val thirdCharacteristic: BluetoothGattCharacteristic = findCharacteristic("8c402dfd-bed4-4198-8c53-e18ecd06eb4c")

    val charPdc5: BluetoothGattCharacteristic by lazy {
        lookupLazyCharacteristic()
    }

    private fun lookupLazyCharacteristic(): BluetoothGattCharacteristic {
        return findCharacteristic("0c86e7da-3b48-4914-9065-e7251c67ebf0")
    }

    private fun findCharacteristic(uuid: String): BluetoothGattCharacteristic {
        val characteristic = connection.getCharacteristic(UUID.fromString(uuid)) ?: throw UnsupportedOperationException("$uuid Not Found")
        // With this write type, writes to these characteristics get no acknowledgement from the
        // device.
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        return characteristic
    }
}

/*
 * Sends and receives Pup message bytes over a BLE connection through two fixed GATT
 * characteristics: send writes to one, and subscribe forwards notifications from the other to a
 * handler inside coroutineScope. Both characteristics are looked up once at construction, so
 * isAvailable reports whether they existed then. When the read characteristic is missing,
 * subscribe throws IOException rather than returning false.
 */
package com.renrirel.pup

import android.bluetooth.BluetoothGattCharacteristic
import core.BleConnectionBase
import com.renrirel.bluetooth.BluetoothLeConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.UUID

class PupTransport(
    private val coroutineScope: CoroutineScope,
    private val connection: BleConnectionBase
) :
    MessageTransport {

    private val writeCharacteristic: BluetoothGattCharacteristic? =
        connection.getCharacteristic(UUID.fromString("64ecef4f-4408-4565-b017-f254e64462db"))
    private val readCharacteristic: BluetoothGattCharacteristic? =
        connection.getCharacteristic(UUID.fromString("049e2ea9-516a-420b-99f9-b28619f965aa"))

    override fun isAvailable(): Boolean {
        // Both are required: send needs the write characteristic and subscribe needs the read one.
        return writeCharacteristic != null && readCharacteristic != null
    }

    /**
     * Returns false without writing when the write characteristic is missing; isAvailable reports
     * this up front.
     */
    override suspend fun send(bytes: ByteArray): Boolean {
        return connection.writeCharacteristic(
            writeCharacteristic ?: return false,
            bytes
        )
    }

    override fun subscribe(handler: (value: ByteArray) -> Unit) {
        connection.enableNotifications(
            readCharacteristic ?: throw IOException("Pup read characteristic is null"),
            object : BluetoothLeConnection.NotificationCallback {
                override fun onCharacteristicChanged(bytes: ByteArray) {
                    // Launching a coroutine per notification lets the notification callback return
                    // without waiting for handler.
                    coroutineScope.launch {
                        handler(bytes)
                    }
                }
            }
        )
    }
}

package core

import android.bluetooth.BluetoothGattCharacteristic
import com.renrirel.bluetooth.BluetoothLeConnection
import java.util.UUID

/**
 * A connection to one BLE device: connecting and disconnecting, and the characteristics of its
 * services once they are discovered.
 */
abstract class BleConnectionBase {
    abstract fun connect()

    /**
     * The connection reports Disconnected waitAfterMs after the link is dropped.
     */
    abstract fun disconnect(waitAfterMs: Long)

    /**
     * Null while not connected or when no service of the device has the characteristic.
     */
    abstract fun getCharacteristic(uuid: UUID): BluetoothGattCharacteristic?

    abstract fun enableNotifications(
        characteristic: BluetoothGattCharacteristic,
        callback: BluetoothLeConnection.NotificationCallback
    )

    /**
     * True once the device has confirmed the write.
     */
    abstract suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, data: ByteArray): Boolean
}

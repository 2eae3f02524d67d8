package profotosdk

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.hihonor.camera2.function.externalflash.FlashLogger
import com.hihonor.camera2.function.externalflash.RenrirelFlashKt
import com.renrirel.api.TripleShotModule
import com.renrirel.bluetooth.RenrirelBleConnectionImpl
import com.renrirel.pup.PupHandlerImpl
import com.renrirel.tripleshot.TripleShotModuleImpl
import core.BleConnectionBase
import core.BleEvent
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import messaging.MessageHandlerBase

/**
 * Builds the parts of a session with a bonded flash: its BLE connection, the message handler on
 * that connection and the triple-shot module that keeps the flash in step with the camera.
 */
class RenrirelBluetoothSdkFactory(private val context: Context, private val adapter: BluetoothAdapter?) {
    /**
     * The connection reports each of its states to onStateChange; null without a Bluetooth adapter.
     */
    fun createConnection(
        deviceAddress: String,
        onStateChange: (BleConnectionBase, BleEvent) -> Unit
    ): BleConnectionBase? {
        val bleAdapter = adapter ?: return null
        return RenrirelBleConnectionImpl(context, bleAdapter, deviceAddress, onStateChange)
    }

    /**
     * Throws UnsupportedOperationException when the device lacks the triple-shot characteristics.
     */
    fun createTripleShotModule(scope: CoroutineScope, connection: BleConnectionBase): TripleShotModule =
        TripleShotModuleImpl(scope, connection)

    @OptIn(ExperimentalTime::class, ObsoleteCoroutinesApi::class, ExperimentalUnsignedTypes::class)
    fun createPupHandler(
        connection: BleConnectionBase,
        scope: RenrirelFlashKt,
        logger: FlashLogger
    ): MessageHandlerBase = PupHandlerImpl(connection, scope, logger)
}

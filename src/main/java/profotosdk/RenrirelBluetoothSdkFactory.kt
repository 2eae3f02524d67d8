package profotosdk

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.hihonor.camera2.function.externalflash.FlashLogger
import com.hihonor.camera2.function.externalflash.RenrirelFlashKt
import com.renrirel.api.TripleShotModule
import com.renrirel.bluetooth.RenrirelBleConnectionImpl
import com.renrirel.pup.PupHandlerImpl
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
     * The clock synchronisation with the flash has no implementation in this build, so no flash
     * ever counts as in step.
     */
    fun createTripleShotModule(scope: CoroutineScope, connection: BleConnectionBase): TripleShotModule {
        throw UnsupportedOperationException("Triple shot module is not available")
    }

    @OptIn(ExperimentalTime::class, ObsoleteCoroutinesApi::class, ExperimentalUnsignedTypes::class)
    fun createPupHandler(
        connection: BleConnectionBase,
        scope: RenrirelFlashKt,
        logger: FlashLogger
    ): MessageHandlerBase = PupHandlerImpl(connection, scope, logger)
}

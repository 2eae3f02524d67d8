/*
 * Drives one BLE link to a device address through Idle, Connecting, Connected, Disconnecting and
 * Disconnected states. connect() creates a BluetoothLeConnection and enters Connecting. The
 * connection's callbacks hop onto the main looper through executor, move the state to Connected
 * once services are discovered, and start a timed disconnect on loss or error. Every state
 * assignment passes through StateObservable, so each transition reports the new state's event to
 * onStateChange. Characteristic lookup, notifications and writes only act while the state is
 * Connected.
 */
package com.renrirel.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.util.Log
import androidx.annotation.MainThread
import com.renrirel.bluetooth.ConnectionState.ConnectedState
import com.renrirel.bluetooth.ConnectionState.ConnectingState
import com.renrirel.bluetooth.ConnectionState.DisconnectedState
import com.renrirel.bluetooth.ConnectionState.DisconnectingState
import com.renrirel.bluetooth.ConnectionState.IdleState
import kotlin.coroutines.resume
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID
import java.util.concurrent.Executor
import core.BleConnectionBase
import core.BleEvent

@MainThread
internal class RenrirelBleConnectionImpl(
    private val context: Context,
    private val bleAdapter: BluetoothAdapter,
    private val deviceAddress: String,
    onStateChange : (BleConnectionBase, BleEvent) -> Unit
) : BleConnectionBase() {
    companion object {
        private const val LOG_TAG = "RenrirelBleConnection"

        /**
         * Runs as a main-looper task and moves Connecting to Connected only when the reporting
         * connection is the same object the state holds, so callbacks from an older attempt are
         * ignored.
         */
        fun notifyConnected(connection: BluetoothLeConnection, impl: RenrirelBleConnectionImpl) {
            impl.executor.execute {
                val state = impl.currentState
                when {
                    state is ConnectionState.ConnectingState -> {
                        if (state.connection === connection)
                            impl.state = ConnectionState.ConnectedState(connection)
                        else
                            Log.w(LOG_TAG, "skipping onConnected() called with another connection instance")
                    }
                    else ->
                        Log.w(LOG_TAG, "skipping onConnected() called with current state ${impl.currentState}")
                }
            }
        }

        /**
         * Accepts a loss report only while Connecting or Connected, and only from the connection
         * that state holds. It then takes the same path as disconnect(), with a fixed 1000 ms wait
         * before Disconnected.
         */
        fun notifyDisconnected(connection: BluetoothLeConnection, impl: RenrirelBleConnectionImpl) {
            impl.executor.execute {
                val state = impl.currentState
                val bleConnection = when {
                    state is ConnectionState.ConnectingState -> state.connection
                    state is ConnectionState.ConnectedState -> state.connection
                    else -> {
                        Log.w(LOG_TAG, "skipping onDisconnected() called with current state ${impl.currentState}")
                        return@execute
                    }
                }
                if (bleConnection === connection) {
                    impl.scheduleDisconnect(connection, 1000)
                } else {
                    Log.w(LOG_TAG, "skipping onDisconnected() called on another connection instance")
                }
            }
        }


        /**
         * Same checks and teardown as notifyDisconnected, started when a characteristic write
         * reports an error.
         */
        private fun notifyDisconnectedOnError(connection: BluetoothLeConnection, impl: RenrirelBleConnectionImpl) {
            impl.executor.execute {
                val state = impl.currentState
                val bleConnection = when {
                    state is ConnectionState.ConnectingState -> state.connection
                    state is ConnectionState.ConnectedState -> state.connection
                    else -> {
                        Log.w(LOG_TAG, "skipping onDisconnected() called with current state ${impl.currentState}")
                        return@execute
                    }
                }
                if (bleConnection === connection) {
                    impl.scheduleDisconnect(connection, 1000)
                } else {
                    Log.w(LOG_TAG, "skipping onDisconnected() called on another connection instance")
                }
            }
        }

    }

    private val handler = Handler(context.mainLooper)
    private val executor = Executor { task -> handler.post(task) }

    /**
     * afterChange fires on every assignment, even when the new value equals the old, so repeating
     * an assignment repeats the event.
     */
    private class StateObservable(
        private val initialState: ConnectionState,
        initialValue: ConnectionState,
        private val owner: RenrirelBleConnectionImpl,
        private val onEvent: (BleConnectionBase, BleEvent) -> Unit
    ) : ObservableProperty<ConnectionState>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: ConnectionState, newValue: ConnectionState) {
            onEvent(owner, newValue.event)
        }
    }

    /**
     * Starts Idle without firing an event, since the delegate only reacts to later assignments.
     */
    private val stateDelegate = StateObservable(IdleState, IdleState, this, onStateChange)

    private var state by stateDelegate

    private val currentState get() = state

    /**
     * Each attempt gets a fresh connection object that its callbacks capture, which lets the
     * identity checks reject events from earlier attempts. The state becomes Connecting only after
     * connect(retry) has been called.
     */
    private fun startConnection(retry: Boolean) {
        val connection = BluetoothLeConnection(
            bleAdapter, context, deviceAddress
        )
        connection.setConnectionCallback(object : BluetoothLeConnection.ConnectionCallback {
            // The link counts as connected once its services are known, since users look up
            // characteristics right away; any error drops the link.
            override fun onConnected() {}

            override fun onServicesDiscovered() = notifyConnected(connection, this@RenrirelBleConnectionImpl)

            override fun onDisconnected() = notifyDisconnected(connection, this@RenrirelBleConnectionImpl)

            override fun onConnectionError(error: BluetoothLeConnection.ConnectionError) {
                Log.w(LOG_TAG, "connection error $error")
                // Errors are treated like a lost link and take the same disconnect path.
                notifyDisconnected(connection, this@RenrirelBleConnectionImpl)
            }
        })
        connection.connect(retry)
        state = ConnectingState(connection)
    }

    /**
     * A first attempt from Idle connects without retry, and a reconnect from Disconnected passes
     * retry = true. Calls made while Connecting, Connected or Disconnecting are ignored.
     */
    override fun connect() {
        val retry = when {
            currentState is IdleState -> false
            currentState is DisconnectedState -> true
            else -> {
                Log.w(LOG_TAG, "Skip connect, current state is $currentState")
                return
            }
        }
        startConnection(retry)
    }

    /**
     * Only a Connecting or Connected link can be torn down. waitAfterMs sets how long the state
     * stays Disconnecting before it becomes Disconnected.
     */
    override fun disconnect(waitAfterMs: Long) {
        val connection: BluetoothLeConnection = when {
            currentState is ConnectingState -> (currentState as ConnectingState).connection
            currentState is ConnectedState -> (currentState as ConnectedState).connection
            else -> {
                Log.w(LOG_TAG, "Skip disconnect, current state is $currentState")
                return
            }
        }
        scheduleDisconnect(connection, waitAfterMs)
    }

    private fun scheduleDisconnect(connection: BluetoothLeConnection, waitAfterMs: Long) {
        connection.discoverServices()
        connection.disconnect()
        state = DisconnectingState
        // The delayed step completes only if the state is still Disconnecting when it runs. If two
        // disconnects are scheduled, the first to fire sets Disconnected and the later ones do
        // nothing.
        handler.postDelayed({
            if (currentState == DisconnectingState) {
                state = DisconnectedState
            }
        }, waitAfterMs)
    }

    /**
     * Returns null unless Connected, even while Connecting with a connection object present.
     */
    override fun getCharacteristic(uuid: UUID): BluetoothGattCharacteristic? {
        val state = currentState as? ConnectedState
        return state?.connection?.getCharacteristic(uuid)
    }

    /**
     * Does nothing unless Connected.
     */
    override fun enableNotifications(
        characteristic: BluetoothGattCharacteristic,
        callback: BluetoothLeConnection.NotificationCallback
    ) {
        (currentState as? ConnectedState)?.connection?.setNotificationCallback(characteristic, callback)
    }

    /**
     * Suspends until the write callback answers. It returns true on success, and false on error,
     * when there is no Connected link, or after 500 ms with no answer, since the timeout yields
     * null and that maps to false.
     */
    override suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, data: ByteArray): Boolean {
        return withTimeoutOrNull(500L) {
            suspendCancellableCoroutine { cont ->
                val connection = (currentState as? ConnectedState)?.connection
                if (connection != null) {
                    connection.writeCharacteristic(characteristic, object : BluetoothLeConnection.WriteCallback {
                        override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic) {
                            // The isActive guard skips resuming once the timeout has cancelled the
                            // coroutine.
                            if (cont.isActive) {
                                cont.resume(true)
                            }
                        }

                        override fun onError(characteristic: BluetoothGattCharacteristic) {
                            if (cont.isActive) {
                                cont.resume(false)
                            }
                            // A failed write also tears the link down; the caller is resumed with
                            // false first, and the teardown runs later as a posted task.
                            notifyDisconnectedOnError(connection, this@RenrirelBleConnectionImpl)
                        }
                    }, data)
                } else {
                    if (cont.isActive) {
                        cont.resume(false)
                    }
                }
            }
        } ?: false
    }
}

package com.renrirel.bluetooth

import core.BleEvent

/**
 * The states of a RenrirelBleConnectionImpl, each with the event its owner hears on entering it.
 */
sealed class ConnectionState(val event: BleEvent) {
    object IdleState : ConnectionState(BleEvent.Idle)

    class ConnectingState(val connection: BluetoothLeConnection) : ConnectionState(BleEvent.Connecting)

    class ConnectedState(val connection: BluetoothLeConnection) : ConnectionState(BleEvent.Connected)

    object DisconnectingState : ConnectionState(BleEvent.Disconnecting)

    object DisconnectedState : ConnectionState(BleEvent.Disconnected)
}

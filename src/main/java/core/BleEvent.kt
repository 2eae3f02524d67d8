package core

/**
 * What a BLE connection reports to its owner each time its state is set.
 */
sealed class BleEvent {
    object Idle : BleEvent()
    object Connecting : BleEvent()
    object Connected : BleEvent()
    object Disconnecting : BleEvent()
    object Disconnected : BleEvent()
}

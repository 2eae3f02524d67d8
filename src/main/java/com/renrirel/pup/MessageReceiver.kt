package com.renrirel.pup

import com.renrirel.bluetooth.IncomingMessage

/**
 * Responsible for receiving messages and decoding them from byte array
 */
interface MessageReceiver {
    /**
     * onCorruptedMessage receives the id of a message that failed to decode.
     */
    fun subscribe(onMessage: (IncomingMessage) -> Unit, onCorruptedMessage: (Int) -> Unit)
}

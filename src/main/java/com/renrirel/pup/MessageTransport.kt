package com.renrirel.pup

/**
 * Carries the bytes of flash messages to and from the device.
 */
interface MessageTransport {
    fun isAvailable(): Boolean

    /**
     * True when the device took the bytes.
     */
    suspend fun send(bytes: ByteArray): Boolean

    /**
     * The handler gets the bytes of each message the device sends.
     */
    fun subscribe(handler: (value: ByteArray) -> Unit)
}

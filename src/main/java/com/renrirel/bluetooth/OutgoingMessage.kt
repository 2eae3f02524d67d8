package com.renrirel.bluetooth

import com.renrirel.pup.ReplyExpectation

/**
 * A message sent to the flash. Its bytes are its kind followed by its values, each value in one
 * byte or, where it can pass 255, in two bytes big-endian.
 */
sealed class OutgoingMessage {
    abstract fun bytes(): ByteArray

    /**
     * Whether the sender waits for the flash's answer.
     */
    fun type(): ReplyExpectation = if (this is NoReply) ReplyExpectation.None else ReplyExpectation.Reply

    /**
     * The incoming message that answers this one; none answers a message that wants no reply.
     */
    open fun isAnsweredBy(message: IncomingMessage): Boolean = false
    /**
     * A message the flash does not answer.
     */
    sealed class NoReply : OutgoingMessage()

    /**
     * Asks the flash to report its buttons, video light, colour temperature range and intensity
     * range from now on.
     */
    class OutgoingMessageBuilder : NoReply() {
        override fun bytes(): ByteArray = byteArrayOf(KIND_SUBSCRIBE)

        override fun toString(): String = "Subscribe"
    }

    /**
     * Confirms the incoming message with this id.
     */
    class Ack(val messageId: Int) : NoReply() {
        override fun bytes(): ByteArray = byteArrayOf(KIND_ACK, messageId.toByte())

        override fun toString(): String = "Ack($messageId)"
    }

    /**
     * Tells the flash the incoming message with this id arrived corrupted.
     */
    class Nack(val messageId: Int) : NoReply() {
        override fun bytes(): ByteArray = byteArrayOf(KIND_NACK, messageId.toByte())

        override fun toString(): String = "Nack($messageId)"
    }

    /**
     * Switches the flash's video light on or off.
     */
    class SetTorchState(val on: Boolean) : OutgoingMessage() {
        override fun bytes(): ByteArray = byteArrayOf(KIND_SET_TORCH_STATE, if (on) 1 else 0)

        override fun isAnsweredBy(message: IncomingMessage): Boolean = message is IncomingMessage.TorchStateEvent

        override fun toString(): String = "SetTorchState($on)"
    }

    /**
     * Sets the video light's intensity, 20..100 (tenths of a step).
     */
    class SetVideoIntensity(val intensity: Int) : OutgoingMessage() {
        override fun bytes(): ByteArray = byteArrayOf(KIND_SET_VIDEO_INTENSITY, intensity.toByte())

        override fun isAnsweredBy(message: IncomingMessage): Boolean = message is IncomingMessage.IntensityRangeEvent

        override fun toString(): String = "SetVideoIntensity($intensity)"
    }

    private companion object {
        const val KIND_SUBSCRIBE: Byte = 0x01
        const val KIND_ACK: Byte = 0x02
        const val KIND_NACK: Byte = 0x03
        const val KIND_SET_TORCH_STATE: Byte = 0x04
        const val KIND_SET_VIDEO_INTENSITY: Byte = 0x05
    }
}

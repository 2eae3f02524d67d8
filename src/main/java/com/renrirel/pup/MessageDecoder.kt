/*
 * Splits one notification into typed incoming messages by walking it from the first byte to the
 * last. Each message's kind byte picks how many value bytes follow its two-byte header; the values
 * are then built into the matching event, and the next message begins just after them. Any
 * malformed message throws and aborts the whole notification, so messages already read from it are
 * never returned.
 */
package com.renrirel.pup

import com.renrirel.bluetooth.IncomingMessage

/**
 * Reads the messages in the bytes of one notification from the flash. Each message is its kind,
 * its id and its values, each value in one byte or, where it can pass 255, two bytes big-endian;
 * messages follow one another.
 */
internal class MessageDecoder {
    /**
     * An empty or one-byte notification throws here rather than giving an empty list.
     */
    fun decode(bytes: ByteArray): List<IncomingMessage> {
        if (bytes.size < 2) {
            throw BadMessageException("Message of ${bytes.size} bytes")
        }
        val messages = mutableListOf<IncomingMessage>()
        var offset = 0
        while (offset < bytes.size) {
            // One leftover byte after the last full message cannot hold a kind and an id, so it is
            // rejected.
            if (bytes.size - offset < 2) {
                throw BadMessageException("Trailing byte at $offset")
            }
            // Read signed: the four known kinds all lie below 0x80, so any kind byte from 0x80 up
            // comes out negative and lands in the unknown branch.
            val kind = bytes[offset].toInt()
            val id = bytes[offset + 1].toInt() and 0xFF
            // The length counts only the value bytes after the kind and id.
            val length = when (kind) {
                KIND_BUTTON -> 2
                KIND_TORCH_STATE -> 1
                KIND_COLOR_TEMPERATURE -> 4
                KIND_INTENSITY_RANGE -> 2
                else -> throw MessageIdException(id, "Unknown message kind $kind")
            }
            val start = offset + 2
            // A message cut short by the end of the notification throws with the id it carried.
            if (bytes.size - start < length) {
                throw MessageException(id, "Message kind $kind needs $length bytes, has ${bytes.size - start}")
            }
            messages.add(
                when (kind) {
                    KIND_BUTTON -> IncomingMessage.ButtonEvent(id, unsigned(bytes, start), unsigned(bytes, start + 1))
                    KIND_TORCH_STATE -> IncomingMessage.TorchStateEvent(id, bytes[start].toInt() != 0)
                    // Two-byte values: the bytes 0x13 0x05 0x15 0x7C 0x19 0x64 give id 5 with 5500
                    // and 6500.
                    KIND_COLOR_TEMPERATURE ->
                        IncomingMessage.ColorTemperatureEvent(id, short(bytes, start), short(bytes, start + 2))
                    else -> IncomingMessage.IntensityRangeEvent(id, unsigned(bytes, start), unsigned(bytes, start + 1))
                }
            )
            // A torch state message thus takes three bytes and a colour temperature message six.
            offset = start + length
        }
        return messages
    }

    /**
     * Masking keeps the byte 0xFF as 255 instead of -1.
     */
    private fun unsigned(bytes: ByteArray, index: Int): Int = bytes[index].toInt() and 0xFF

    private fun short(bytes: ByteArray, index: Int): Int = (unsigned(bytes, index) shl 8) or unsigned(bytes, index + 1)

    private companion object {
        const val KIND_BUTTON = 0x11
        const val KIND_TORCH_STATE = 0x12
        const val KIND_COLOR_TEMPERATURE = 0x13
        const val KIND_INTENSITY_RANGE = 0x14
    }
}

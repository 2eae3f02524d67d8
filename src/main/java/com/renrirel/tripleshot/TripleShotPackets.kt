package com.renrirel.tripleshot

import com.renrirel.api.Intensity
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToLong

private const val MICROS_PER_SECOND = 1_000_000.0

private const val UINT32_MASK = 0xffffffffL

private fun micros(seconds: Double): Int = (seconds * MICROS_PER_SECOND).roundToLong().toInt()

/**
 * Shot A, B or C (0, 1, 2) of a round: the round number and the shot.
 */
class ShotPacket(private val round: Int, private val shot: Int) : Packable {
    override fun pack(): ByteArray = byteArrayOf(round.toByte(), shot.toByte())
}

/**
 * The flash's answer to a round: the round number, then the flash's clock in microseconds when
 * shots A, B and C arrived (unsigned, little endian).
 */
class ShotArrivals(override val data: ByteArray) : Unpackable {
    val round: Int
        get() = data[0].toInt() and 0xff

    val timestampsPD: DoubleArray
        get() {
            val buffer = ByteBuffer.wrap(data, 1, data.size - 1).order(ByteOrder.LITTLE_ENDIAN)
            return DoubleArray(SHOTS) { (buffer.int.toLong() and UINT32_MASK) / MICROS_PER_SECOND }
        }

    val isComplete: Boolean
        get() = data.size >= 1 + SHOTS * Int.SIZE_BYTES

    companion object {
        const val SHOTS = 3
    }
}

/**
 * When the flash fires, on its own clock, for how long, how strong and at what colour
 * temperature: microseconds, microseconds, tenths of a stop, kelvin (little endian).
 */
class FlashSchedulePacket(
    private val timePD: Double,
    private val duration: Double,
    private val intensity: Intensity,
    private val temperature: Int
) : Packable {
    override fun pack(): ByteArray = ByteBuffer.allocate(PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(micros(timePD))
        .putInt(micros(duration))
        .put((intensity.value * TENTHS).roundToLong().toByte())
        .putShort(temperature.toShort())
        .array()

    private companion object {
        const val PACKET_SIZE = 11
        const val TENTHS = 10.0
    }
}

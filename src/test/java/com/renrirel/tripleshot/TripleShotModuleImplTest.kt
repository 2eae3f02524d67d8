package com.renrirel.tripleshot

import android.bluetooth.BluetoothGattCharacteristic
import com.renrirel.api.Intensity
import com.renrirel.bluetooth.BluetoothLeConnection
import core.BleConnectionBase
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The shot timer's rounds against a flash whose clock runs 5 s ahead of the camera's: the flash
 * answers each round with its clock at each shot's arrival.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TripleShotModuleImplTest {
    private val writes = mutableListOf<Pair<UUID, ByteArray>>()

    private val connection = object : BleConnectionBase() {
        override fun connect() {}

        override fun disconnect(waitAfterMs: Long) {}

        override fun getCharacteristic(uuid: UUID) = BluetoothGattCharacteristic(uuid, 0, 0)

        override fun enableNotifications(characteristic: BluetoothGattCharacteristic,
                                         callback: BluetoothLeConnection.NotificationCallback) {}

        override suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, data: ByteArray): Boolean {
            writes.add(characteristic.uuid to data)
            return true
        }
    }

    /** The k-th reading of the camera's clock is 100 s + k * 10 ms. */
    private val clock = object : MasterClock {
        var reads = 0

        override val masterClockTime: Double
            get() = 100.0 + 0.01 * reads++

        override fun sleepUntil(time: Double) {}
    }

    private val module = TripleShotModuleImpl(CoroutineScope(Dispatchers.Unconfined), connection, masterClock = clock)

    private val converged get() = (module.hasConvergedFlow as StateFlow<Boolean>).value

    /** One timer round answered with these radio delays of shots A, B and C. */
    private fun round(vararg delays: Double) {
        val first = clock.reads
        val round = writes.size / 3
        ShotTimerTask(module).run()
        val answer = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put(round.toByte())
        delays.forEachIndexed { shot, delay ->
            answer.putInt(Math.round((100.0 + 0.01 * (first + shot) + 5.0 + delay) * 1_000_000).toInt())
        }
        module.onReceivedData(answer.array())
    }

    @Test
    fun clocksConvergeOnceFourRoundsFastestShotsAgreeAndAFlashIsScheduledOnTheFlashClock() {
        round(0.004, 0.0021, 0.006)
        round(0.0024, 0.003, 0.009)
        round(0.005, 0.007, 0.0025)
        assertFalse(converged)
        round(0.0022, 0.004, 0.004)
        assertTrue(converged)
        // a round whose shots all went out late (held up in the phone's queue) leaves them converged
        round(0.03, 0.031, 0.032)
        assertTrue(converged)
        assertEquals(listOf(0, 1, 2).map { it.toByte() }, writes.take(3).map { it.second[1] })

        runBlocking { module.scheduleFlash(200.0, 0.002, Intensity(7.0), 5500, 0.001) }
        val schedule = ByteBuffer.wrap(writes.last().second).order(ByteOrder.LITTLE_ENDIAN)
        // the fastest shot of all (2.1 ms) sets the offset
        assertEquals(205_003_100, schedule.int)
        assertEquals(2_000, schedule.int)
        assertEquals(70.toByte(), schedule.get())
        assertEquals(5500.toShort(), schedule.short)
    }

    @Test
    fun roundsWhoseFastestShotsSpreadOverAMillisecondOrAnswersOfUnknownRoundsLeaveTheClocksApart() {
        round(0.002, 0.004, 0.004)
        round(0.0045, 0.004, 0.005)
        round(0.002, 0.003, 0.004)
        module.onReceivedData(byteArrayOf(42, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12))
        round(0.003, 0.004, 0.0025)
        assertFalse(converged)
        round(0.002, 0.002, 0.002)
        module.stop()
        round(0.002, 0.002, 0.002)
        assertFalse(converged)
    }
}

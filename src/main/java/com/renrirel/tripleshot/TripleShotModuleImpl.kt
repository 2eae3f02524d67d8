package com.renrirel.tripleshot

import android.os.SystemClock
import com.renrirel.api.Intensity
import com.renrirel.api.TripleShotModule
import com.renrirel.bluetooth.BluetoothLeConnection
import core.BleConnectionBase
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the flash's clock in step with the camera's: every half second a timer sends shots A, B
 * and C, the flash answers with its clock at each arrival, and the clock synchroniser learns the
 * offset from them. The clocks count as converged while the synchroniser's precision is within a
 * millisecond; a flash is then scheduled at a camera time turned into the flash's.
 */
class TripleShotModuleImpl(
    private val scope: CoroutineScope,
    private val connection: BleConnectionBase,
    private val clockSynchronizer: ClockSynchronizer = ClockSynchronizerImpl(),
    override val masterClock: MasterClock = SystemMasterClock
) : TripleShotModule {
    private val characteristics = TripleShotCharacteristicsProvider(connection)

    private val shots = listOf(
        characteristics.firstCharacteristic,
        characteristics.secondCharacteristic,
        characteristics.thirdCharacteristic
    )

    private val converged = MutableStateFlow(false)

    private val sentRounds = HashMap<Int, DoubleArray>()

    private var nextRound = 0

    private var timer: Timer? = null

    override val hasConvergedFlow: Flow<Boolean> = converged

    override fun start() {
        connection.enableNotifications(characteristics.charPdc5, BluetoothLeConnection.NotificationCallback {
            onReceivedData(it)
        })
        val shotTimer = Timer("triple-shot", true)
        shotTimer.scheduleAtFixedRate(ShotTimerTask(this), 0L, PERIOD_MS)
        timer = shotTimer
    }

    override fun stop() {
        timer?.cancel()
        timer = null
        synchronized(sentRounds) {
            sentRounds.clear()
        }
        clockSynchronizer.reset()
        converged.value = false
    }

    /**
     * Sends the shots of the next round, noting the camera's clock as each goes out.
     */
    fun fireABCShots() {
        val sent = DoubleArray(ShotArrivals.SHOTS)
        val round: Int
        synchronized(sentRounds) {
            round = nextRound
            nextRound = (nextRound + 1) % ROUND_NUMBERS
            sentRounds[round] = sent
            sentRounds.remove((round + ROUND_NUMBERS - KEPT_ROUNDS) % ROUND_NUMBERS)
        }
        scope.launch {
            shots.forEachIndexed { shot, characteristic ->
                sent[shot] = masterClock.masterClockTime
                connection.writeCharacteristic(characteristic, ShotPacket(round, shot).pack())
            }
        }
    }

    /**
     * The flash's answer to a round still known teaches the synchroniser; other data is ignored.
     */
    override fun onReceivedData(data: ByteArray) {
        val arrivals = ShotArrivals(data)
        if (!arrivals.isComplete) {
            return
        }
        val sent = synchronized(sentRounds) { sentRounds.remove(arrivals.round) } ?: return
        clockSynchronizer.update(ShotTimestamps(sent, arrivals.timestampsPD))
        converged.value = clockSynchronizer.precision <= PRECISION_LIMIT
    }

    override suspend fun scheduleFlash(timestampCD: Double, duration: Double, intensity: Intensity, temp: Int, offset: Double) {
        val timePD = clockSynchronizer.getPDTime(timestampCD + offset)
        connection.writeCharacteristic(characteristics.charPdc5, FlashSchedulePacket(timePD, duration, intensity, temp).pack())
    }

    /**
     * The camera's clock: the time since boot, which camera frames are stamped with.
     */
    object SystemMasterClock : MasterClock {
        override val masterClockTime: Double
            get() = SystemClock.elapsedRealtimeNanos() / NANOS_PER_SECOND

        override fun sleepUntil(time: Double) {
            val millis = ((time - masterClockTime) * MILLIS_PER_SECOND).toLong()
            if (millis > 0L) {
                Thread.sleep(millis)
            }
        }
    }

    private companion object {
        const val PERIOD_MS = 500L
        const val ROUND_NUMBERS = 256
        const val KEPT_ROUNDS = 8
        const val PRECISION_LIMIT = 0.001
        const val NANOS_PER_SECOND = 1_000_000_000.0
        const val MILLIS_PER_SECOND = 1_000.0
    }
}

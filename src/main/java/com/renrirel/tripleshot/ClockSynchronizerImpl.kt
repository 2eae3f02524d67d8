package com.renrirel.tripleshot

/**
 * Finds the flash's clock from the camera device's. A shot arrives at the flash's time = its
 * sending time + the clock offset + the radio's delay, so the fastest shot of a round tells the
 * offset best; the offset is the least of the last rounds' fastest, and the precision the spread
 * of the fastest minRounds of them (infinite until there are enough rounds): a round whose shots
 * all went out late, held up in the phone's queue, changes neither while minRounds rounds agree.
 */
class ClockSynchronizerImpl(private val rounds: Int = ROUNDS, private val minRounds: Int = MIN_ROUNDS) :
    ClockSynchronizer {
    private val fastest = ArrayDeque<Double>()

    override val precision: Double
        @Synchronized get() =
            if (fastest.size < minRounds) Double.POSITIVE_INFINITY else fastest.sorted()[minRounds - 1] - fastest.min()

    @Synchronized
    override fun update(state: ShotTimestamps) {
        val count = minOf(state.timestampsCD.size, state.timestampsPD.size)
        if (count == 0) {
            return
        }
        fastest.addLast((0 until count).minOf { state.timestampsPD[it] - state.timestampsCD[it] })
        while (fastest.size > rounds) {
            fastest.removeFirst()
        }
    }

    @Synchronized
    override fun getPDTime(timestampCD: Double): Double {
        check(fastest.isNotEmpty()) { "Clocks not synchronised" }
        return timestampCD + fastest.min()
    }

    @Synchronized
    override fun reset() {
        fastest.clear()
    }

    private companion object {
        const val ROUNDS = 8
        const val MIN_ROUNDS = 4
    }
}

package com.renrirel.tripleshot

import java.util.TimerTask

/**
 * Timer task that makes the module fire the A, B and C shots.
 */

class ShotTimerTask(private val module: TripleShotModuleImpl) : TimerTask() {

    /**
     * Called on the Timer's own thread each time the schedule fires.
     */
    override fun run() {
        module.fireABCShots()
    }
}

package com.hihonor.camera2.function.videoencoder.encoder

import java.util.concurrent.ConcurrentHashMap

/**
 * Used to create audio track index map
 *
 */
object AudioTrackIndexMapInitializer : () -> MutableMap<Int, Int> {

    /**
     * Invoke track index map
     *
     * @return  new concurrent track index map
     */
    override fun invoke(): MutableMap<Int, Int> = ConcurrentHashMap()
}

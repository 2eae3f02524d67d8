package com.hihonor.camera2.function.videoencoder.encoder

import java.util.concurrent.ConcurrentHashMap

/**
 * Used to create video track index map
 *
 */
object VideoTrackIndexMapInitializer : () -> MutableMap<Int, Int> {

    /**
     * Invoke track index map
     *
     * @return  new concurrent track index map
     */
    override fun invoke(): MutableMap<Int, Int> = ConcurrentHashMap()
}

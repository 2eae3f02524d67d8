package com.hihonor.camera2.function.videoencoder.encoder

import java.util.concurrent.ConcurrentHashMap

/**
 * Used to create map for MuxerWrapper
 *
 */
object MuxerWrapperMapInitializer : () -> MutableMap<String, MediaMuxerWrapper> {

    /**
     * Using map to store muxer wrapper
     *
     * @return new concurrent muxer wrapper map
     */
    override fun invoke(): MutableMap<String, MediaMuxerWrapper> = ConcurrentHashMap()
}

/*
 * Callbacks a render engine uses to report first and rendered frames.
 */
package com.hihonor.camera2.function.glrender.intf

interface FrameUpdateListener {
    fun onFirstFrameUpdated():Boolean

    fun onFrameRendered()
}

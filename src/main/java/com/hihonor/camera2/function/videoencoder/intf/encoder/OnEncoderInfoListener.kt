/*
 * Single-method listener that receives encoder info events as two integers.
 */
package com.hihonor.camera2.function.videoencoder.intf.encoder

/**
 * MediaEncoderInfo callback
 */
interface OnEncoderInfoListener {

    fun onInfo(what: Int, extra: Int)
}

package com.hihonor.camera2.mode.videotrack.encoder.callback

/**
 * 编码状态回调
 */
interface TrackEncoderStatusCallback {

    /**
     * 编码开始
     */
    fun onStart(sessionKey: Long)

    /**
     * 编码暂停
     */
    fun onPause(sessionKey: Long)

    /**
     * 编码恢复
     */
    fun onResume(pauseTime: Long, sessionKey: Long)

    /**
     * 编码保存
     */
    fun onStop(sessionKey: Long)
}

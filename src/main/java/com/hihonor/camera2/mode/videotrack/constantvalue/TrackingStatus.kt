/*
 * Byte codes for the ongoing tracking state, running from no result yet, through steady tracking,
 * to brief and then continued loss.
 */
package com.hihonor.camera2.mode.videotrack.constantvalue

object TrackingStatus {

    /**
     * 还没拿到tracking到的状态
     */
    const val TRACKING_IDLE: Byte = 0

    /**
     * 表示当前正在重点跟踪，状态正常
     */
    const val TRACKING_KEEP: Byte = 1

    /**
     * 表示当前短暂丢失人脸跟踪
     */
    const val TRACKING_TEMP_LOSE: Byte = 2

    /**
     * 表示当前连续丢失人脸跟踪
     */
    const val TRACKING_CONTINUED_LOSE: Byte = 3
}

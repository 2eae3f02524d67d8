/*
 * Byte codes for a single tracking result; the negative code sits outside the 0 to 2 range of real
 * outcomes.
 */
package com.hihonor.camera2.mode.videotrack.constantvalue

object TrackingStatusValue {

    /**
     * 无效状态
     */
    const val TRACKING_INVALID: Byte = -1

    /**
     * 表示当前没有找到人脸
     */
    const val TRACKING_FAIL: Byte = 0

    /**
     * 表示当前跟踪成功
     */
    const val TRACKING_SUCCESS: Byte = 1

    /**
     * 表示当前短暂丢失人脸跟踪
     */
    const val LOSE_TRACKING: Byte = 2
}

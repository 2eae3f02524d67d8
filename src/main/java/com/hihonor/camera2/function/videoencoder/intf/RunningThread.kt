/*
 * Declares a source-only annotation that tags functions and property accessors with the thread
 * they run on, using the companion's three string constants as values.
 */
package com.hihonor.camera2.function.videoencoder.intf

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * @功能描述 : 说明指出函数运行在那个线程的注解
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class RunningThread(val value: String) {
    companion object {
        const val MAIN_THREAD = "MainThread"
        const val ANY_THREAD = "AnyThread"
        const val ENCODE_THREAD = "EncodeThread"
    }
}

/*
 * Supplies coroutine dispatchers for main-thread, IO, CPU-bound and network work.
 */
package com.renrirel.extensions.async

import kotlinx.coroutines.CoroutineDispatcher

interface AppDispatchers {
    val mainThreadDispatcher: CoroutineDispatcher
    val ioDispatcher: CoroutineDispatcher
    val cpuDispatcher: CoroutineDispatcher

    val networkExecutor: CoroutineDispatcher
}

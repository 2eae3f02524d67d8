/*
 * Supplies executors for main-thread, IO and UI background work, and checks for the main thread.
 */
package com.renrirel.extensions.async

import java.util.concurrent.Executor

interface AppExecutors {
    fun newSingleThreadExecutor(): Executor
    val mainThreadExecutor: Executor
    val ioExecutor: Executor
    val uiBackgroundExecutor: Executor
    fun isMainThread(): Boolean
}

/*
 * Creates a ListenableWorker from an application context and the worker's parameters.
 */
package com.renrirel.extensions.di

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

interface ChildWorkerFactory {
    fun create(
        appContext: Context,
        params: WorkerParameters
    ): ListenableWorker
}

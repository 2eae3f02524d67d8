package com.renrirel.extensions.coroutines

/**
 * AutoCloseable whose close() is suspendable.
 */
interface AutoCloseable {
    /**
     * Suspends until release finishes, so it must be called from a coroutine.
     */
    suspend fun close()
}

/*
 * Logs debug messages, and warnings and errors from either messages or throwables.
 */
package com.renrirel.log

interface Logger {
    fun d(message: String)
    fun w(message: String)
    fun w(throwable: Throwable)
    fun e(message: String)
    fun e(throwable: Throwable)
}

/*
 * Exposes whether the current build is a debug build.
 */
package com.renrirel.extensions.android

interface BuildConfigProvider {
    val isDebug: Boolean
}

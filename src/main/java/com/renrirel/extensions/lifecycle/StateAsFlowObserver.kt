/*
 * Declares an observer, private to this file, whose onStateChanged throws NullPointerException for
 * any lifecycle event it receives.
 */
package com.renrirel.extensions.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class StateAsFlowObserver : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        throw NullPointerException()
    }
}

/*
 * Lets listeners subscribe to and unsubscribe from surface lifecycle events of a GL-backed view,
 * in the shape of SurfaceHolder callbacks, with Callback2 adding synchronous and asynchronous
 * redraw requests.
 */
package com.hihonor.camera2.function.glrender.intf.glwrap

import android.view.SurfaceHolder

interface GlSurfaceListener {
	fun addCallback(callback: Callback?)
	fun removeCallback(callback: Callback?)

	interface Callback {
		fun surfaceCreated(holder: SurfaceHolder)
		fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int)
		fun surfaceDestroyed(holder: SurfaceHolder)
	}

	interface Callback2 : Callback {
		fun surfaceRedrawNeeded(holder: SurfaceHolder)
		fun surfaceRedrawNeededAsync(holder: SurfaceHolder, drawingFinished: Runnable)
	}
}

/*
 * Receives lifecycle events of a SurfaceTexture used for GL rendering: availability, size changes,
 * per-frame updates and destruction, which returns a Boolean.
 */
package com.hihonor.camera2.function.glrender.intf.glwrap

import android.graphics.SurfaceTexture

interface GlTextureListener {
	fun onGlSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int)
	fun onGlSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int)
	fun onGlSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean
	fun onGlSurfaceTextureUpdated(surface: SurfaceTexture)
}

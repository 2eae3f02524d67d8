package com.hihonor.camera2.function.glrender.intf.glwrap

import android.graphics.SurfaceTexture
import android.opengl.EGLContext

interface RendererCallback {
	/**
	 * Callback where the renderer draw frame operation should be done
	 *
	 */
	fun onDrawFrame()

	/**
	 * Callback where the renderer shared texture creation is done
	 *
	 * @param textureId textureId
	 */
	fun onSharedTextureCreated(textureId: Int)

	/**
	 * render OES texture surface create done. please attach the surface to CAMERA
	 */
	fun onOesSurfaceCreated(surfaceTexture: SurfaceTexture?)

	/**
	 * Callback where the renderer shared context creation is done
	 */
	fun onSharedContextCreated(eglCtx: EGLContext)
}

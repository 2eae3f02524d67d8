package com.hihonor.camera2.function.glrender.intf.glwrap

/**
 * Reports GL surface lifecycle events, plus a notice after each frame is drawn.
 */
interface RenderStateCallback {

	/**
	 * Render gl surface created
	 */
	fun onSurfaceCreated()

	/**
	 * Render gl context size changed
	 *
	 * @param width width
	 * @param height height
	 */
	fun onSurfaceChanged(width: Int, height: Int)

	/**
	 * Render gl surface destroy
	 */
	fun onSurfaceDestroy()

	/**
	 * Render gl frame drawn.
	 */
	fun onFrameDrawn()
}

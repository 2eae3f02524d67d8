/*
 * Contract for one GL render stage: building the shader program, vertex and frame buffers from a
 * RenderConfig, handling viewport changes, drawing each frame to an Int result, and giving a rank.
 */
package com.hihonor.camera2.function.glrender.intf

import glengine.RenderConfig

interface Render {

    fun initProgram(renderConfig: RenderConfig)

    fun initVbo()

    fun initFbo(renderConfig: RenderConfig)

    fun initRender(renderConfig: RenderConfig)

    fun attach()

    fun onViewPortChange(width: Int, height: Int)

    fun onRenderFrame(renderConfig: RenderConfig): Int

    fun initBuffer()

    fun detach()

    fun getRank(): Int

    fun getFragmentShaderSource(): Int

    fun getVertexShaderSource(): Int
}

/*
 * Declares a render service that takes a texture index and collaborate render operations as
 * strings, and keeps two separate groups of listeners, one per callback interface, with add,
 * remove and clear methods.
 */
package com.hihonor.camera2.api.platform.service

/**
 * RenderService
 */
interface GlRenderService {

    fun updateRenderTextureIndex(index: String)

    fun handleCollaborateOtherRender(renderType: String, renderValue: String)

    /**
     * Both callback interfaces give their method an empty default body, so a listener overrides
     * only the call it needs.
     */
    interface RenderServiceCallback {
        fun updateRenderTextureIndex(texIndex: String) {}
    }

    interface CollaborateRenderServiceCallback {
        /**
         * handle collaborate other service render operator
         *
         * @param renderType collaborate service render operator type
         * @param renderValue collaborate service render operator value
         */
        fun handleCollaborateOtherRender(renderType: String, renderValue: String) {}
    }

    fun addRenderServiceCallback(
        renderServiceCallback: RenderServiceCallback,
    )

    fun removeRenderServiceCallback(
        renderServiceCallback: RenderServiceCallback,
    )

    fun addCollaborateRenderServiceCallback(
        renderServiceCallback: CollaborateRenderServiceCallback,
    )

    fun removeCollaborateRenderServiceCallback(
        renderServiceCallback: CollaborateRenderServiceCallback,
    )

    fun clearRenderServiceCallback()
}

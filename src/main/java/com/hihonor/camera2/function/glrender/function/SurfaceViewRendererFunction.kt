/*
 * Routes the camera preview through a GL render engine that draws onto a SurfaceView. On attach it
 * marks the camera service and preview flow as GL-rendered and registers a surface callback. When
 * the camera asks for a preview surface, the callback refreshes the SurfaceView, builds the engine
 * with the view's surface as output, and returns the engine's input surface to the camera. Two
 * ConditionVariables coordinate threads: one waits for a posted view refresh, the other lets
 * detach wait for a surface creation in progress. set adds or removes single renders by key, and
 * detach stops the engine and releases the renders.
 */
package com.hihonor.camera2.function.glrender.function

import android.app.Activity
import android.os.ConditionVariable
import android.util.Size
import android.view.Surface
import android.view.SurfaceView
import android.view.View

import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.cameraservice.CameraService
import com.hihonor.camera2.api.internal.PreviewFlowImpl
import com.hihonor.camera2.api.platform.CameraEnvironment
import com.hihonor.camera2.api.platform.PlatformService
import com.hihonor.camera2.api.platform.service.GlRenderService
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase
import com.hihonor.camera2.function.effect.EffectFilterService
import com.hihonor.camera2.function.glrender.intf.FrameUpdateListener
import com.hihonor.camera2.ui.page.CapturePreviewUtil
import com.hihonor.camera2.utils.ActivityUtil
import com.hihonor.camera2.utils.AppUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log

import glengine.RenderConfig
import glengine.RenderEngine
import glengine.RenderManager

class SurfaceViewRendererFunction : FunctionBase() {

    private lateinit var effectFilterService: EffectFilterService
    private lateinit var cameraService: CameraService
    private lateinit var cameraEnvironment: CameraEnvironment

    /**
     * Set only while detach runs, so a surface request arriving off the UI thread skips the posted
     * refresh instead of waiting up to 1800 ms for it.
     */
    private var detaching = false
    /**
     * Starts open; it is closed before a refresh is posted and reopened by refreshSurfaceView, so
     * the requesting thread blocks until the refresh has run or the timeout passes.
     */
    private val surfaceViewUpdated = ConditionVariable(true)
    /**
     * Closed for the length of onCreatePreviewSurface, so detach can wait up to 2000 ms for a
     * surface creation in progress before tearing the engine down.
     */
    private val previewSurfaceDone = ConditionVariable(true)
    private val renderEngine by lazy { RenderEngine() }
    private val renderManager by lazy { RenderManager(env.context) }

    private val frameUpdateListener = object : FrameUpdateListener {
        // Forwards the first rendered frame only when the preview flow is a PreviewFlowImpl; the
        // return value tells the caller whether that happened.
        override fun onFirstFrameUpdated() : Boolean {
            var isReported = false
            if (env.mode.previewFlow is PreviewFlowImpl) {
                (env.mode.previewFlow as PreviewFlowImpl).onFirstRenderFrameAvailable()
                isReported = true
            }
            return isReported
        }

        override fun onFrameRendered() {}
    }

    private val createSurfaceCallback = object : CameraService.CreateSurfaceCallback() {
        override fun onCreatePreviewSurface(
            oldPreview: Surface,
            previewSize: Size,
            extend: Map<Int, Surface>?
        ): Surface {
            // The engine draws onto the SurfaceView while the camera writes into the returned
            // input surface, so the view is refreshed and its surface checked before the engine is
            // built.
            val log = Log.begin(TAG, "onCreatePreviewSurface $previewSize")
            previewSurfaceDone.close()
            updateSurfaceView()
            val surfaceView = cameraEnvironment.get(SurfaceView::class.java)
            // With no view or an invalid holder surface, the engine is not built and the camera
            // keeps its old surface.
            if (surfaceView != null && surfaceView.holder.surface.isValid) {
                val newPreview = createRenderSurface(previewSize, surfaceView)
                previewSurfaceDone.open()
                log.end()
                return newPreview
            }
            Logger.e(TAG, "surface was not valid ")
            // previewSurfaceDone is reopened on both paths, so a waiting detach is always
            // released.
            previewSurfaceDone.open()
            return oldPreview
        }

        override fun useServiceHost(): Boolean {
            return false
        }
    }

    private fun updateSurfaceView() {
        val sv = cameraEnvironment.get(SurfaceView::class.java) ?: return
        val log = Log.begin(TAG, "updateSurfaceView")
        val context = env.context
        // On the UI thread the visibility toggle runs inline; on any other thread it is posted to
        // the view, and this thread waits for it.
        if (context is Activity && ActivityUtil.isInUiThread(context)) {
            CapturePreviewUtil.setObtainCurrentFrameForBlurStatus(OBTAIN_FRAME_STATUS_VISIBILITY,
                true)
            sv.visibility = View.GONE
            sv.visibility = View.VISIBLE
        } else {
            // During detach this wait is skipped, so detach's own wait on previewSurfaceDone is
            // not stretched by the 1800 ms block.
            if (detaching) {
                Logger.d(TAG, "mDetachWaitCreatePreviewSurfaceDone is true!")
                return
            }
            surfaceViewUpdated.close()
            sv.post { refreshSurfaceView(sv) }
            val blockLog: Log = Log.begin(TAG, "mWaitSurfaceViewUpdate.block")
            // Waits at most 1800 ms; on timeout it carries on even if the refresh has not run.
            surfaceViewUpdated.block(1800)
            blockLog.end()
        }
        log.end()

    }

    private fun createRenderSurface(previewSize: Size, surfaceView: SurfaceView): Surface {
        // The engine is un-stopped first because detach leaves it stopped.
        renderEngine.setStopped(false)
        // Height is passed before width, so a 1920x1080 preview gives RenderConfig(1080, 1920,
        // ...); the config also records front facing and the effects supported for this mode and
        // facing.
        val renderConfig = RenderConfig(previewSize.height, previewSize.width,
            CameraUtil.isFrontCamera(cameraService.cameraCharacteristics))
            .also { renderConfig ->
                effectFilterService.getSupportedEffectList(null, env.modeName,
                    env.isFrontCamera).run {
                    renderConfig.setEffectSupportList(effectFilterService.getEffectSupportListByFilterIndexList(this))
                }
            }
        renderEngine.init(renderConfig, frameUpdateListener)
        renderEngine.setOutputSurface(surfaceView.holder.surface)
        renderEngine.initEgl()
        renderEngine.setRenders(renderManager.getRenders())
        renderEngine.prepare()
        return renderEngine.createInputSurface(renderConfig)
    }

    private fun refreshSurfaceView(surfaceView: SurfaceView) {
        val log = Log.begin(TAG, "refreshSurfaceView")
        CapturePreviewUtil.setObtainCurrentFrameForBlurStatus(OBTAIN_FRAME_STATUS_VISIBILITY,
            true)
        surfaceView.visibility = View.GONE
        surfaceView.visibility = View.VISIBLE
        log.end()
        // Opening last releases the thread blocked in updateSurfaceView only after the toggle is
        // done.
        surfaceViewUpdated.open()
    }

    override fun getFeatureId(): FeatureId {
        return FeatureId.SURFACE_VIEW_RENDERER
    }

    override fun attach(env: FunctionEnvironmentInterface) {
        val log = Log.begin(TAG, "attach")
        super.attach(env)
        cameraEnvironment = ActivityUtil.getCameraEnvironment(this.env.context)
        effectFilterService = cameraEnvironment.get(PlatformService::class.java)
            .getService(EffectFilterService::class.java)
        cameraService = cameraEnvironment.get(CameraService::class.java)
        // Both the camera service and the preview flow are marked as GL-rendered; detach clears
        // both flags.
        cameraService.setPreviewRenderByGl(true)
        cameraService.setCreateSurfaceCallback(createSurfaceCallback)

        this.env.mode.previewFlow.setPreviewRenderByGl(true)
        log.end()
    }

    /**
     * A known key with an even number adds that render and an odd one removes it, so "4" adds and
     * "5" removes; unknown keys change nothing, and true is returned either way.
     */
    override fun set(value: String, param1: Boolean, param2: Boolean, param3: Boolean): Boolean {
        val render = renderManager.getRender(value)
        if (render != null) {
            val add = Integer.parseInt(value) % 2 == 0
            renderEngine.run {
                if (add) {
                    addRender(render)
                } else {
                    removeRender(render)
                }
            }
        }
        return true
    }

    override fun detach(fullDetach: Boolean) {
        val log = Log.begin(TAG, "detach")
        cameraService.setPreviewRenderByGl(false)
        // detaching is set before the wait, so an in-progress surface request does not block on
        // the view refresh.
        detaching = true
        // Waits up to 2000 ms for onCreatePreviewSurface to finish before the callback is removed
        // and the engine stopped.
        previewSurfaceDone.block(2000)
        cameraService.setCreateSurfaceCallback(null)
        renderEngine.setStopped(true)
        renderManager.release()
        env.platformService.getService(GlRenderService::class.java).clearRenderServiceCallback()
        env.platformService.getService(GlRenderService::class.java)
            .handleCollaborateOtherRender("51", "")
        // Reset before super.detach, so the flag covers only the waiting and teardown above.
        detaching = false
        super.detach(fullDetach)
        env.mode.previewFlow.setPreviewRenderByGl(false)
        log.end()
    }

    /**
     * Offered only in modes that AppUtil reports as GL render modes.
     */
    override fun isAvailable(env: FunctionEnvironmentInterface): Boolean {
        return AppUtil.isGlRenderMode(env.modeName)
    }

    companion object {
        private const val TAG = "SurfaceViewRendererFunction"
        private const val OBTAIN_FRAME_STATUS_VISIBILITY = 3
    }

}

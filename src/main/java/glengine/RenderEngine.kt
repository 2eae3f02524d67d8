/*
 * Draws the camera preview with GL on one HandlerThread. init starts that thread. initEgl makes
 * the context current on the output surface. prepare builds the preview program and sets the
 * renders up. createInputSurface makes the external texture the camera fills. Each frame reaching
 * that texture calls drawFrame on the GL thread: it draws a full-screen quad, lets each render
 * draw over it, swaps buffers and tells the listener. Every GL call goes through runOnGlThread, so
 * it runs on the thread where the context is current.
 */
package glengine

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.glrender.intf.FrameUpdateListener
import com.hihonor.camera2.function.glrender.intf.Render
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Draws the camera preview with GL on its own thread: the camera fills the input surface (an
 * external texture), each frame is drawn onto the output surface (the SurfaceView), the renders
 * draw over it in rank order, and the frame listener hears of the first frame and of each frame
 * drawn. While stopped, frames are dropped.
 */
class RenderEngine {
    /**
     * A copy-on-write list, so drawFrame can iterate it on the GL thread while setRenders changes
     * it from another thread without a concurrent-modification error.
     */
    private val renders = CopyOnWriteArrayList<Render>()

    /**
     * Written by callers on any thread and read by drawFrame on the GL thread.
     */
    @Volatile
    private var isStopped = false

    private var renderConfig: RenderConfig? = null
    private var frameUpdateListener: FrameUpdateListener? = null
    private var outputSurface: Surface? = null

    private var glThread: HandlerThread? = null
    private var glHandler: Handler? = null

    private var eglDisplay: EGLDisplay? = null
    private var eglContext: EGLContext? = null
    private var eglSurface: EGLSurface? = null

    private var program = 0
    private var oesTextureId = 0
    private var inputTexture: SurfaceTexture? = null
    private var inputSurface: Surface? = null
    /**
     * Reset by init and cleared only when the listener's onFirstFrameUpdated returns true, so the
     * listener is asked again on each frame until it accepts one.
     */
    private var isFirstFrame = true
    private val texMatrix = FloatArray(16)

    /**
     * A direct buffer in native byte order, because glVertexAttribPointer reads vertex data
     * straight from client memory at draw time.
     */
    private val quad: FloatBuffer = ByteBuffer.allocateDirect(QUAD.size * Float.SIZE_BYTES)
        .order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(QUAD).position(0) }

    fun setStopped(stopped: Boolean) {
        isStopped = stopped
    }

    /**
     * Takes the frame size and effects of the next preview and starts the GL thread once.
     */
    fun init(config: RenderConfig, listener: FrameUpdateListener) {
        renderConfig = config
        frameUpdateListener = listener
        isFirstFrame = true
        // The thread and its handler are made only on the first init; later calls just replace the
        // config and listener.
        if (glThread == null) {
            glThread = HandlerThread(TAG).also {
                it.start()
                glHandler = Handler(it.looper)
            }
        }
    }

    fun setOutputSurface(surface: Surface) {
        outputSurface = surface
    }

    /**
     * Makes the GL context on the output surface, or moves an existing one onto it.
     */
    fun initEgl() = runOnGlThread {
        if (eglDisplay == null) {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            EGL14.eglInitialize(eglDisplay, version, 0, version, 1)
        }
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Asks for one config with 8-bit RGBA, ES 2 rendering and the recordable attribute; the
        // window surface and the context are both made with it.
        EGL14.eglChooseConfig(eglDisplay, CONFIG_ATTRIBUTES, 0, configs, 0, 1, count, 0)
        // With no config the call stops before any surface is made, so drawFrame skips frames
        // while eglSurface is still null.
        if (count[0] == 0 || configs[0] == null) {
            Logger.e(TAG, "no EGL config")
            return@runOnGlThread
        }
        // The context is kept across output surface changes, so the program and textures made in
        // it stay valid.
        if (eglContext == null) {
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        }
        // Any previous window surface is destroyed before a new one is made on the current output
        // surface.
        eglSurface?.let { EGL14.eglDestroySurface(eglDisplay, it) }
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], outputSurface,
            intArrayOf(EGL14.EGL_NONE), 0)
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
    }

    /**
     * Runs on the calling thread and sets nothing up; prepare or the caller must set the new
     * renders up. They are kept sorted by rank.
     */
    fun setRenders(newRenders: List<Render>) {
        renders.clear()
        renders.addAll(newRenders.sortedBy { it.getRank() })
    }

    fun addRender(render: Render) = runOnGlThread {
        // A render already in the list is ignored. Without a config, setUp is skipped and the
        // render is added unprepared until prepare runs.
        if (!renders.contains(render)) {
            renderConfig?.let { setUp(render, it) }
            renders.add(render)
            renders.sortWith(compareBy { it.getRank() })
        }
    }

    fun removeRender(render: Render) = runOnGlThread {
        if (renders.remove(render)) {
            render.detach()
        }
    }

    /**
     * Builds the preview program and sets the renders up on the GL thread.
     */
    fun prepare() = runOnGlThread {
        // createProgram returns 0 when a shader fails to compile, so a later prepare tries again.
        if (program == 0) {
            program = createProgram()
        }
        val config = renderConfig ?: return@runOnGlThread
        renders.forEach { setUp(it, config) }
    }

    /**
     * The surface the camera draws the preview into; frames arriving on it are drawn at once.
     */
    fun createInputSurface(config: RenderConfig): Surface {
        // Filled inside the GL thread block. If that block has not finished within the wait, the
        // fallback surface on a new SurfaceTexture is returned instead, and drawFrame never sees
        // its frames.
        var surface: Surface? = null
        runOnGlThread {
            // Replaces any earlier input texture and surface, so only the newest one drives
            // drawFrame.
            releaseInput()
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            oesTextureId = textures[0]
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            // The config holds the portrait size, the camera the landscape one.
            val texture = SurfaceTexture(oesTextureId).apply {
                // A portrait config of 1080 by 1920 gives a buffer of 1920 by 1080.
                setDefaultBufferSize(config.height, config.width)
                // Frame callbacks go to glHandler, so drawFrame runs where the context is current.
                setOnFrameAvailableListener({ drawFrame() }, glHandler)
            }
            inputTexture = texture
            surface = Surface(texture).also { inputSurface = it }
        }
        return surface ?: Surface(SurfaceTexture(0))
    }

    /**
     * Order of set-up: program, vertex buffer, framebuffer, render state, then attach.
     */
    private fun setUp(render: Render, config: RenderConfig) {
        render.initProgram(config)
        render.initVbo()
        render.initFbo(config)
        render.initRender(config)
        render.attach()
    }

    private fun drawFrame() {
        val texture = inputTexture ?: return
        val config = renderConfig ?: return
        // Each arriving frame is latched before the stop check, so a dropped frame still frees its
        // buffer for the next one.
        texture.updateTexImage()
        if (isStopped || eglSurface == null) {
            return
        }
        texture.getTransformMatrix(texMatrix)
        // The viewport uses the config's portrait size, the same size the output surface is drawn
        // at.
        GLES20.glViewport(0, 0, config.width, config.height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val texCoord = GLES20.glGetAttribLocation(program, "aTexCoord")
        // Each vertex is four floats (x, y, u, v), so both attributes use a 16-byte stride:
        // positions start at float 0 and texture coordinates at float 2.
        quad.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, STRIDE, quad)
        GLES20.glEnableVertexAttribArray(position)
        quad.position(2)
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, STRIDE, quad)
        GLES20.glEnableVertexAttribArray(texCoord)
        // The texture's transform matrix corrects the orientation and crop of the camera buffer in
        // the vertex shader.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(texCoord)
        // Renders draw after the preview quad and before the swap, in rank order, so they appear
        // over the preview.
        renders.forEach { it.onRenderFrame(config) }
        EGL14.eglSwapBuffers(eglDisplay, eglSurface)
        val listener = frameUpdateListener ?: return
        if (isFirstFrame) {
            // The first-frame flag falls only when the listener accepts the frame; onFrameRendered
            // is called on every frame either way.
            isFirstFrame = !listener.onFirstFrameUpdated()
        }
        listener.onFrameRendered()
    }

    /**
     * The texture name is deleted through GL, so this runs on the GL thread, called from
     * createInputSurface.
     */
    private fun releaseInput() {
        inputSurface?.release()
        inputTexture?.release()
        inputSurface = null
        inputTexture = null
        if (oesTextureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(oesTextureId), 0)
            oesTextureId = 0
        }
    }

    /**
     * Runs the block on the GL thread and waits for it; on the GL thread itself, or before init,
     * it runs at once.
     */
    private fun runOnGlThread(block: () -> Unit) {
        val handler = glHandler
        // Running inline on the GL thread avoids that thread waiting on itself. Before init there
        // is no handler, so the block runs on the caller.
        if (handler == null || Looper.myLooper() == handler.looper) {
            block()
            return
        }
        val done = ConditionVariable()
        handler.post {
            try {
                block()
            } finally {
                // Opened in finally, so the waiting caller wakes even if the block throws.
                done.open()
            }
        }
        // The caller waits at most WAIT_MS; after a timeout it goes on while the block may still
        // run later.
        done.block(WAIT_MS)
    }

    companion object {
        private const val TAG = "RenderEngine"
        private const val WAIT_MS = 2000L
        /**
         * 4 floats of 4 bytes each: 16 bytes per vertex.
         */
        private const val STRIDE = 4 * Float.SIZE_BYTES
        private const val EGL_RECORDABLE_ANDROID = 0x3142

        /**
         * Full-screen triangle strip, x, y then u, v per vertex.
         */
        private val QUAD = floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f)

        private val CONFIG_ATTRIBUTES = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE
        )

        /**
         * Passes each position through unchanged and moves each texture coordinate by uTexMatrix.
         */
        private const val VERTEX_SHADER = "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n"

        /**
         * The extension line is needed for samplerExternalOES, the sampler type of the camera's
         * external texture.
         */
        private const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n"

        private fun loadShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            // A shader that fails to compile is deleted and reported as 0.
            if (compiled[0] == 0) {
                Logger.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader))
                GLES20.glDeleteShader(shader)
                return 0
            }
            return shader
        }

        private fun createProgram(): Int {
            val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
            val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER)
            if (vertexShader == 0 || fragmentShader == 0) {
                return 0
            }
            val program = GLES20.glCreateProgram()
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, fragmentShader)
            GLES20.glLinkProgram(program)
            // The shaders can be deleted once linked; the program keeps what it needs.
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
            return program
        }
    }
}

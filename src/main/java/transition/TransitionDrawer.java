package transition;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.hihonor.camera2.function.twinsvideo.filter.MultiVideoTextureFilter;
import com.hihonor.camera2.function.twinsvideo.transition.IReleasable;

import gles.FrameBuffer;
import glutil.GlUtil;
import shader.ShaderManager;

/**
 * Base of the video transition drawers: holds the drawer's program with its common attribute and
 * uniform locations, a full-screen quad, the frame buffers it draws into and the transition clock.
 * Each draw sets progress from the clock (below 0 before the first transition) and lets the
 * drawer turn the input textures into the texture it returns.
 */
public abstract class TransitionDrawer implements IReleasable {
    protected final ShaderManager shaderManager;

    protected final MultiVideoTextureFilter textureFilter;

    protected TransitionTimer timer;

    protected float progress = -1.0f;

    protected int orientation;

    protected int program;

    protected int positionLocation;

    protected int texCoordLocation;

    protected int textureLocation;

    protected int texMatrixLocation;

    protected int mvpMatrixLocation;

    protected int factorLocation;

    protected float[] projectionViewMatrix = new float[16];

    protected float[] mvpMatrix = new float[16];

    protected int[] defaultVertexBuffer = new int[1];

    protected FrameBuffer[] frameBuffers;

    protected int[] currentTexIds = new int[1];

    private boolean isResourcesReady = false;

    /**
     * Full-screen quad as a triangle strip, x, y then u, v per vertex.
     */
    private final float[] defaultVertexCoords = {
            -1F, -1F, 0F, 0F,
            1F, -1F, 1F, 0F,
            -1F, 1F, 0F, 1F,
            1F, 1F, 1F, 1F
    };

    protected TransitionDrawer(ShaderManager shaderManager, MultiVideoTextureFilter textureFilter, String shaderKey) {
        this.shaderManager = shaderManager;
        this.textureFilter = textureFilter;
        this.program = shaderManager.getProgram(shaderKey);
        Matrix.setIdentityM(projectionViewMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * Starts the transition again from its beginning.
     */
    public abstract void restartTimer();

    /**
     * Draws one frame of the transition from the input textures.
     *
     * @param inputIds the input textures
     * @return the texture drawn
     */
    protected abstract int process(int[] inputIds);

    /**
     * Looks up the common locations of the program and uploads the full-screen quad; runs on the
     * first draw, on the GL thread.
     */
    protected void initResources() {
        positionLocation = GLES20.glGetAttribLocation(program, "aVerPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexPosition");
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        factorLocation = GLES20.glGetUniformLocation(program, "uFactor");
        GLES20.glGenBuffers(1, defaultVertexBuffer, 0);
        GlUtil.uploadBuffer(defaultVertexBuffer[0], defaultVertexCoords);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Whether a transition started and has not reached its end.
     */
    public boolean isRunning() {
        return timer != null && timer.getProgress(System.currentTimeMillis()) <= 1.0f;
    }

    /**
     * Draws the frame of the transition at this moment.
     *
     * @param inputIds the input textures
     * @return the texture drawn
     */
    public final int draw(int[] inputIds) {
        if (!isResourcesReady) {
            initResources();
            isResourcesReady = true;
        }
        progress = timer == null ? -1.0f : timer.getProgress(System.currentTimeMillis());
        return process(inputIds);
    }

    @Override
    public void release() {
        if (isResourcesReady) {
            GLES20.glDeleteBuffers(1, defaultVertexBuffer, 0);
        }
        if (frameBuffers != null) {
            for (FrameBuffer frameBuffer : frameBuffers) {
                if (frameBuffer != null) {
                    frameBuffer.destroy();
                }
            }
            frameBuffers = null;
        }
        isResourcesReady = false;
    }
}

/*
 * Renders a 450 ms rotate transition on one video texture: the live frame turns up to 36 degrees,
 * its uScale drops from 1 to 0.95 and it fades during the first two thirds of progress, while a
 * blurred copy turns in from the opposite side over the last two thirds. process() first builds
 * the blur when needed, running a separable blur with blurProgram through the two ping-pong
 * frameBuffers. It then draws both layers with program and alpha blending into fbo and returns
 * that texture. The attribute and uniform location fields are shared by both programs, so
 * process() reassigns them before and after the blur.
 */
package com.hihonor.camera2.function.twinsvideo.transition.drawer;

import logging.DebugLog;

import gles.FrameBuffer;

import transition.TransitionTimer;
import transition.TransitionDrawer;

import shader.ShaderManager;

import glutil.GlUtil;

import text.StringBuilderUtil;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.function.resolution.uiservice.PreviewResolutionHelper;
import com.hihonor.camera2.function.twinsvideo.filter.MultiVideoTextureFilter;
import com.hihonor.camera2.function.twinsvideo.transition.util.TransConstants$Shader;

public final class SingleRotateDrawer extends TransitionDrawer {
    /**
     * Program for the separable blur passes; its attribute and uniform locations are looked up
     * again on every blur rather than cached.
     */
    private int blurProgram;
    private int inputTextId;
    /**
     * Texture of frameBuffers[0] after the last blur; it is 0 until the first blur, which forces a
     * blur on the first process call.
     */
    private int blurTextId;
    private int directionLocation;
    private int scaleLocation;
    private int opacityLocation;

    private AccelerateDecelerateInterpolator accelerateInterpolator;
    private Interpolator interpolator;

    private FrameBuffer fbo;
    /**
     * Set once a blur is made and cleared after progress passes 0.3333, so blurring happens on one
     * frame each time progress is in the first third.
     */
    private boolean hasGotBlur = false;

    private float[] rotateMatrix = new float[16];

    private int[] vertexBuffer = new int[1];

    /**
     * Full-screen quad as a triangle strip, four floats per vertex: clip-space x and y, then
     * texture u and v.
     */
    private float[] vertexCoords = {
            -1F, -1F, 0F, 0F,
            1F, -1F, 1F, 0F,
            -1F, 1F, 0F, 1F,
            1F, 1F, 1F, 1F
    };

    /**
     * Chooses the transform drawScene applies: live frame rotating out, blurred frame rotating in,
     * or flat.
     */
    private enum SceneType {
        DEFAULT,
        FOREGROUND,
        BACKGROUND
    }

    public SingleRotateDrawer(ShaderManager shaderManager, MultiVideoTextureFilter multiVideoTextureFilter) {
        super(shaderManager, multiVideoTextureFilter, TransConstants$Shader.SINGLE_ROTATE);
        blurProgram = shaderManager.getProgram(TransConstants$Shader.SINGLE_ROTATE_BLUR);
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
        interpolator = DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33);
        float[] fArr = new float[16];
        float[] fArr2 = new float[16];
        // Perspective with a 45 degree vertical field of view and aspect 1; fArr2[0] then holds
        // 1/tan(22.5°) ≈ 2.414.
        Matrix.perspectiveM(fArr2, 0, 45.0f, 1.0f, 0.1f, 100.0f);
        // Placing the eye at z ≈ 2.414 looking at the origin makes the unrotated quad, half-height
        // 1 at z = 0, exactly fill the view, since 2.414 × tan(22.5°) = 1.
        Matrix.setLookAtM(fArr, 0, 0.0f, 0.0f, fArr2[0], 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(projectionViewMatrix, 0, fArr2, 0, fArr, 0);
        // This quad serves only the rotated draw; the blur passes use defaultVertexBuffer instead.
        GLES20.glGenBuffers(1, vertexBuffer, 0);
        GlUtil.uploadBuffer(vertexBuffer[0], vertexCoords);
    }

    @Override
    public final void restartTimer() {
        // Each restart begins a fresh 450 ms timer from the current wall-clock time.
        timer = new TransitionTimer(System.currentTimeMillis(), 450L);
    }

    @Override
    public final void release() {
        super.release();
        if (vertexBuffer != null) {
            GLES20.glDeleteBuffers(1, vertexBuffer, 0);
        }
        if (fbo != null) {
            fbo.destroy();
        }
    }

    /**
     * Scale falls from 1 to 0.95 along an accelerate-decelerate curve over f in [0, 0.6667]; e.g.
     * f = 0.3333 maps to 0.5, the curve gives 0.5, so 1 - 0.5 × 0.05 = 0.975. Outside that range
     * it returns 0.
     */
    private float computeScale(float f) {
        if (f < 0.0f || f > 0.6667f) {
            return 0.0f;
        }
        return 1.0f - accelerateInterpolator.getInterpolation(f / 0.6667f) * 0.050000012f;
    }

    /**
     * Over the same range opacity is 1 minus the resource curve at f/0.6667; outside it returns 0,
     * so a layer past two thirds of its own progress is fully transparent.
     */
    private float computeOpacity(float f) {
        if (f < 0.0f || f > 0.6667f) {
            return 0.0f;
        }
        return 1.0f - interpolator.getInterpolation(f / 0.6667f);
    }

    private void drawScene(SceneType sceneType) {
        float rotation = 0.0f;
        float x = 1.0f;
        float y = 0.0f;
        // Reset on every call so rotations never accumulate across frames.
        Matrix.setIdentityM(rotateMatrix, 0);

        // Rotate around the vertical axis, or around the horizontal one at 90/270 degrees
        switch (sceneType) {
            case FOREGROUND:
                // The live layer turns from 0 to 36 degrees as progress runs 0 to 0.6667; e.g.
                // progress 0.3333 maps to 0.5, the curve gives 0.5, so 18 degrees. Beyond 0.6667
                // the angle returns to 0 but scale and opacity are 0.
                if (progress < 0.0f || progress > 0.6667f) {
                    rotation = 0.0f;
                } else {
                    rotation = accelerateInterpolator.getInterpolation(progress / 0.6667f) * 36.0f;
                }
                if (orientation == 90 || orientation == 270) {
                    x = 1.0f;
                    y = 0.0f;
                } else {
                    x = 0.0f;
                    y = 1.0f;
                }
                Matrix.rotateM(rotateMatrix, 0, rotation, x, y, 0.0f);
                GLES20.glUniform1f(scaleLocation, computeScale(progress));
                GLES20.glUniform1f(opacityLocation, computeOpacity(progress));
                break;
            case BACKGROUND:
                // Mirrors the foreground on 1 - progress with a negative angle: at progress 0.3333
                // the blurred layer sits at -36 degrees and reaches 0 degrees with scale 1 at
                // progress 1. Below progress 0.3333 it is invisible.
                if (1.0f - progress < 0.0f || 1.0f - progress > 0.6667f) {
                    rotation = 0.0f;
                } else {
                    rotation = -(accelerateInterpolator.getInterpolation((1.0f - progress) / 0.6667f) * 36.0f);
                }
                if (orientation == 90 || orientation == 270) {
                    x = 1.0f;
                    y = 0.0f;
                } else {
                    x = 0.0f;
                    y = 1.0f;
                }
                Matrix.rotateM(rotateMatrix, 0, rotation, x, y, 0.0f);
                GLES20.glUniform1f(scaleLocation, computeScale(1.0f - progress));
                GLES20.glUniform1f(opacityLocation, computeOpacity(1.0f - progress));
                break;
            default:
                // Flat full-size opaque draw with no rotation.
                GLES20.glUniform1f(scaleLocation, 1.0f);
                GLES20.glUniform1f(opacityLocation, 1.0f);
                break;
        }
        // mvp = projection × view × rotation, so vertices are rotated before the camera and
        // perspective apply.
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, mvpMatrix, 0, projectionViewMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, mvpMatrix, 0, rotateMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        // Relies on the caller having made program current and bound the quad attributes and this
        // layer's texture.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    protected final void initResources() {
        super.initResources();
        Size sizePV = PreviewResolutionHelper.getPreviewSize();
        // fbo receives the final composite and the two frameBuffers hold the blur ping-pong, all
        // at preview size.
        fbo = new FrameBuffer(sizePV, 0);
        frameBuffers = new FrameBuffer[2];
        for (int i = 0; i < 2; i++) {
            frameBuffers[i] = new FrameBuffer(sizePV, 0);
        }
        // These uniforms belong to program, not blurProgram, so drawScene must run only while
        // program is in use.
        scaleLocation = GLES20.glGetUniformLocation(program, "uScale");
        opacityLocation = GLES20.glGetUniformLocation(program, "uOpacity");
    }

    @Override
    protected final int process(int[] inputIds) {
        // Only the first input texture is used.
        this.inputTextId = inputIds[0];
        // Blur the input when no blurred texture exists yet, or once during the first third of the transition
        if (blurTextId == 0 || (progress < 0.3333f && !hasGotBlur)) {
            // Point the shared location fields at blurProgram for the passes; they are set back to
            // program's locations after the blur.
            directionLocation = GLES20.glGetUniformLocation(blurProgram, "uDirection");
            positionLocation = GLES20.glGetAttribLocation(blurProgram, "aVerPosition");
            texCoordLocation = GLES20.glGetAttribLocation(blurProgram, "aTexPosition");
            textureLocation = GLES20.glGetUniformLocation(blurProgram, "uTexture");
            texMatrixLocation = GLES20.glGetUniformLocation(blurProgram, "uTexMatrix");
            GLES20.glUseProgram(blurProgram);
            GLES20.glUniform1f(factorLocation, 1.0f);
            GlUtil.setupVertexAttribs(positionLocation, texCoordLocation, defaultVertexBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(textureLocation, 0);
            Logger.d("SingleRotateDrawer", "gaussianBlur() texId: " + inputIds[0]);
            // Separable blur, ping-ponged between the two frame buffers
            frameBuffers[1].bind();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputIds[0]);
            float xFactor = 2.0f;
            GLES20.glUniform2f(directionLocation, 0.0f, 2.0f);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glFlush();
            frameBuffers[1].unbind();
            // Passes alternate buffers, each reading the other's texture; counting the first and
            // last passes, strengths run vertical 2, horizontal 2, vertical 5, horizontal 5,
            // vertical 8, horizontal 8.
            for (int pass = 1; pass < 3; pass++) {
                float x = 2.0f + (pass - 1) * 3.0f;
                frameBuffers[0].bind();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffers[1].getTextureId());
                GLES20.glUniform2f(directionLocation, x, 0.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glFlush();
                frameBuffers[0].unbind();
                frameBuffers[1].bind();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffers[0].getTextureId());
                GLES20.glUniform2f(directionLocation, 0.0f, 2.0f + pass * 3.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glFlush();
                frameBuffers[1].unbind();
            }
            // The final horizontal pass lands in frameBuffers[0], whose texture becomes
            // blurTextId.
            frameBuffers[0].bind();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffers[1].getTextureId());
            GLES20.glUniform2f(directionLocation, xFactor * 4.0f, 0.0f);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glFlush();
            frameBuffers[0].unbind();
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
            // Restore the shared location fields to program's inputs; without this the composite
            // below would use blurProgram's locations.
            positionLocation = GLES20.glGetAttribLocation(program, "aVerPosition");
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTexPosition");
            textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
            texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
            blurTextId = frameBuffers[0].getTextureId();
            hasGotBlur = true;
        } else if (progress > 0.3333f && hasGotBlur) {
            hasGotBlur = false;
        }

        LogAndTextHelper.appendAndLog(StringBuilderUtil.newBuilder("process = ").append(progress).append(" mInputTextId: ").append(inputTextId)
                .append(", mBlurTextId: ").append(blurTextId).append(", mHasGotBlur: "), hasGotBlur, "SingleRotateDrawer");
        // textureIds is the same array as currentTexIds, so writing it below changes the returned
        // value.
        int[] textureIds = currentTexIds;
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GlUtil.setupVertexAttribs(positionLocation, texCoordLocation, vertexBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureLocation, 0);
        // Both layers are composed into fbo, cleared first so the previous composite does not show
        // through transparent areas.
        fbo.bind();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Outside [0, 1] only the blurred texture is drawn, flat and opaque.
        if (progress < 0.0f || progress > 1.0f) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTextId);
            drawScene(SceneType.DEFAULT);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextId);
            drawScene(SceneType.FOREGROUND);
            // The blurred layer is drawn second, so between progress 0.3333 and 0.6667 it is
            // blended over the live layer by its own opacity.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTextId);
            drawScene(SceneType.BACKGROUND);
        }
        GLES20.glFlush();
        fbo.unbind();
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
        textureIds[0] = fbo.getTextureId();
        DebugLog.appendAndLog(StringBuilderUtil.newBuilder("mCurrentTexIds[0]: "), this.currentTexIds[0], "SingleRotateDrawer");
        return this.currentTexIds[0];
    }
}
